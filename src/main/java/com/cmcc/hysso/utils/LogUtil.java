/*
 * Writes info-level messages to the system log under a fixed tag.
 */
package com.cmcc.hysso.utils;

import android.util.Log;

public class LogUtil {

	public static void info(String msg) {
		Log.i("CMCC_SSO", msg);
	}
}
