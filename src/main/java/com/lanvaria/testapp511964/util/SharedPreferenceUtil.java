/*
 * Static helpers over the private best_yn preferences file: the one-argument forms read and write
 * the string under KEY, the named forms use any key. The SharedPreferences handle is cached in a
 * static on first call, so the first caller's Context opens the file and later contexts are
 * ignored.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	public final static String NAME = "best_yn";
	public final static String KEY = "key";

	private static SharedPreferences share;

	public static boolean putKey(Context context, String key) {
		if (share == null)
			share = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(KEY, key);
		// commit writes synchronously and returns whether it succeeded.
		return edit.commit();
	}

	public static String getKey(Context context) {
		if (share == null)
			share = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// A missing key reads as an empty string.
		return share.getString(KEY, "");
	}

	public static boolean putKey(Context context, String name, String key) {
		if (share == null)
			share = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(name, key);
		return edit.commit();
	}

	public static String getKey(Context context, String name) {
		if (share == null)
			share = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return share.getString(name, "");

	}

	public static boolean removeKey(Context context, String name) {
		if (share == null)
			share = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.remove(name);
		return edit.commit();
	}
}
