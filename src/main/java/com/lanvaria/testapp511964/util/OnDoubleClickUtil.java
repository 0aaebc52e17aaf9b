/*
 * Disables the view at once and re-enables it one second later on the main thread.
 */
package com.lanvaria.testapp511964.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 防止双击:点击后让控件暂时不可用,约1秒后恢复
 */
public class OnDoubleClickUtil {

	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void confiltClick(final View view) {
		view.setEnabled(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, 1000);
	}
}
