/*
 * Logs at info or error level, tagging each line with the passed object's simple class name.
 */
package com.lanvaria.testapp511964.util;

import android.util.Log;

/**
 * 日志工具,TAG取调用对象的类名
 */
public class L {

	public static void i(Object tagOwner, String msg) {
		Log.i(tagOwner.getClass().getSimpleName(), msg);
	}

	public static void e(Object tagOwner, String msg) {
		Log.e(tagOwner.getClass().getSimpleName(), msg);
	}
}
