/*
 * Formats dates with a SimpleDateFormat built per call, using the default locale and time zone.
 */
package com.lanvaria.testapp511964.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	// 按格式获取当前时间
	public static String getCurrentDate(String pattern) {
		return formatDate(new Date(), pattern);
	}

	// 按格式格式化时间
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
