/*
 * Stand-in for Umeng's com.umeng.analytics.MobclickAgent (an analytics service): session
 * start/end calls that record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
