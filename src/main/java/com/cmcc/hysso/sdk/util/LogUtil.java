/*
 * Thin wrappers that send info, debug and error messages to the system log under one fixed tag.
 */
package com.cmcc.hysso.sdk.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "CMCC_SSO";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
