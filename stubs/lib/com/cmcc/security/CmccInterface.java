/*
 * Stand-in for China Mobile's com.cmcc.security.CmccInterface: loads an SDK class by name with the
 * context's class loader.
 */
package com.cmcc.security;

import android.content.Context;

public class CmccInterface {

	/** 找不到时返回 null */
	public static Class<?> getClass(Context context, String className) {
		try {
			return Class.forName(className, true, context.getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
