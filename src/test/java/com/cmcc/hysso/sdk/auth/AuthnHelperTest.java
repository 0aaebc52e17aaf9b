/*
 * Checks that getAccessToken refuses bad input: an empty app id or a whitespace-only key answers
 * the listener with result code 102203, and a null listener gets no call at all.
 */
package com.cmcc.hysso.sdk.auth;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthnHelperTest {

	@Test
	public void refusesAMissingAppIdOrKeyAndAMissingListener() {
		AuthnHelper helper = new AuthnHelper(RuntimeEnvironment.getApplication());
		final List<JSONObject> results = new ArrayList<JSONObject>();
		TokenListener listener = new TokenListener() {
			@Override
			public void onGetTokenComplete(JSONObject json) {
				results.add(json);
			}
		};
		helper.getAccessToken("", "key", "", "default", listener);
		helper.getAccessToken("id", "  ", "", "default", listener);
		helper.getAccessToken("id", "key", "", "default", null);
		// Only two of the three calls can reach a listener, since the third passes null.
		assertEquals(2, results.size());
		assertEquals(102203, results.get(0).optInt("resultCode"));
		assertEquals(102203, results.get(1).optInt("resultCode"));
	}
}
