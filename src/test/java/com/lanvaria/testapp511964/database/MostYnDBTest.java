/*
 * Checks the app's own database on two points. The bundled city table answers a lookup by code.
 * The current-user table keeps only the latest inserted user, so inserting a second user replaces
 * the first and deleting leaves no current user.
 */
package com.lanvaria.testapp511964.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MostYnDBTest {

	@Test
	public void keepsOneCurrentUserAndTheProvinceCities() {
		MostYnDB db = MyApplaction.getInstance().getDB();
		assertEquals("昆明市", db.getCityByBDCode("104").get(0).getName());
		// Robolectric gives each test a fresh application, so no user is stored yet.
		assertNull(db.getCurrentUser());

		UserInfo first = new UserInfo();
		first.setId("7");
		first.setUserNO("13800000000");
		first.setNickName("阿诗玛");
		db.insertCurrentUser(first);
		UserInfo second = new UserInfo();
		second.setId("8");
		second.setUserNO("13900000000");
		db.insertCurrentUser(second);
		// The second insert replaced the first rather than adding a row.
		assertEquals("8", db.getCurrentUser().getId());
		assertEquals("13900000000", db.getCurrentUser().getUserNO());

		db.deleteCurrentUser();
		assertNull(db.getCurrentUser());
	}
}
