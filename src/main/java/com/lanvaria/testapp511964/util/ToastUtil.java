/*
 * Short toasts use the caller's context; long toasts use the context stored on MyApplaction, so
 * they need none.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 使用Application的context
	public static void showLongToast(String msg) {
		Toast.makeText(MyApplaction.context, msg, Toast.LENGTH_LONG).show();
	}
}
