/*
 * Converts dp to pixels by screen density, rounding to nearest: 3 dp at density 1.5 is 4.5, plus
 * 0.5 truncates to 5.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;

public class DensityUtils {

	// dp转px
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// dip转px
	public static int dip2px(Context context, float dipValue) {
		return dp2px(context, dipValue);
	}
}
