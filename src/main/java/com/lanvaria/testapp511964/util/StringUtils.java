/*
 * Small string checks that treat null as failing.
 */
package com.lanvaria.testapp511964.util;

public class StringUtils {

	// 不为null且不为空串
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	// 11位手机号,以1开头
	public static boolean isMobileNumber(String mobile) {
		// matches needs the whole string to fit, so 1 followed by ten digits passes, while twelve
		// digits or a padding space fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	// 密码格式:6-16位字母或数字
	public static boolean isVerifyPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	// null转成空串
	public static String nvl(String str) {
		return str == null ? "" : str;
	}
}
