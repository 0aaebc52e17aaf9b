/*
 * Builds the JSONObject results that the SDK hands back to callers, and each one carries a
 * resultCode entry under the SsoSdkConstants key. getResult turns a bare code into a default
 * message and delegates to its two-argument overload. The other builders copy token, user-list,
 * APK-address or valid-code fields from a Bundle or from their arguments. Every builder logs a
 * JSONException instead of throwing it, and then returns whatever the object holds at that point.
 */
package com.cmcc.hysso.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.hysso.sdk.util.LogUtil;
import com.cmcc.hysso.sdk.util.SsoSdkConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnResult {
	/**
	 * get default result by resultCode
	 */
	public static JSONObject getResult(int resultCode) {
		// Codes other than the four listed keep the empty string, which the overload then omits,
		// so getResult(102000) yields just {"resultCode":102000}.
		String resultString = "";
		switch (resultCode) {
		case 102001:
			resultString = "ssoservice bind failed.";
			break;
		case 102202:
			resultString = "app sign check failed";
			break;
		case 102203:
			resultString = "input param is null";
			break;
		case 102204:
			resultString = "get token is running";
		default:
			break;
		}

		return getResult(resultCode, resultString);
	}

	/**
	 * Both overloads funnel here, so the output shape for plain error results is decided in one
	 * place.
	 */
	public static JSONObject getResult(int resultCode, String resultString) {
		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put(SsoSdkConstants.VALUES_KEY_RESULT_CODE, resultCode);
			// The resultString key is left out entirely when the text is null or empty, rather
			// than written as an empty value.
			if (!TextUtils.isEmpty(resultString)) {
				jsonobj.put(SsoSdkConstants.VALUES_KEY_RESULT_STRING,
						resultString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}

		return jsonobj;
	}

	public static JSONObject getUserList(Bundle values) {
		JSONObject jsonobj = new JSONObject();

		try {
			// Values are copied with Bundle.get, so the JSON holds whatever type the caller
			// stored, and nothing is converted or checked.
			jsonobj.put(SsoSdkConstants.VALUES_KEY_RESULT_CODE,
					values.get(SsoSdkConstants.VALUES_KEY_RESULT_CODE));
			jsonobj.put(SsoSdkConstants.VALUES_KEY_USERLIST,
					values.get(SsoSdkConstants.VALUES_KEY_USERLIST));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}

		return jsonobj;
	}

	public static JSONObject getResultForToken(Bundle values) {
		JSONObject jsonobj = new JSONObject();

		try {
			// The success code is fixed here rather than read from the Bundle, unlike getUserList,
			// which forwards the Bundle's own code.
			jsonobj.put(SsoSdkConstants.VALUES_KEY_RESULT_CODE,
					102000);
			jsonobj.put(SsoSdkConstants.VALUES_KEY_PASSID,
					values.getString(SsoSdkConstants.VALUES_KEY_PASSID));
			jsonobj.put(SsoSdkConstants.VALUES_KEY_TOKEN,
					values.getString(SsoSdkConstants.VALUES_KEY_TOKEN));

			String password = values
					.getString(SsoSdkConstants.VALUES_KEY_PASSWORD);
			// Username and password are added together, and only when the password is non-empty;
			// the username is then copied even if it is blank.
			if (!TextUtils.isEmpty(password)) {
				jsonobj.put(SsoSdkConstants.VALUES_KEY_USERNAME,
						values.getString(SsoSdkConstants.VALUES_KEY_USERNAME));
				jsonobj.put(SsoSdkConstants.VALUES_KEY_PASSWORD, password);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}
		return jsonobj;
	}
	
	/**
	 * Pairs a result code with the APK address under the same apkUrl key that
	 * HttpUtil.parseResponse reads.
	 */
	public static JSONObject callbackForUri(int resultCode, String uri) {
		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put(SsoSdkConstants.VALUES_KEY_RESULT_CODE,
					resultCode);
			jsonobj.put(SsoSdkConstants.VALUES_KEY_APKURI, uri);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}
		return jsonobj;
	}
	/**
	 * Pairs a result code with the valid code string, which is passed through unchanged.
	 */
	public static JSONObject callbackForRandom(int resultCode, String validCode) {
		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put(SsoSdkConstants.VALUES_KEY_RESULT_CODE,
					resultCode);
			jsonobj.put(SsoSdkConstants.VALUES_KEY_VALIDCODE, validCode);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.info("JSONException : " + e.getMessage());
		}
		return jsonobj;
	}
	
}
