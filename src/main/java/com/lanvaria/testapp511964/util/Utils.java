/*
 * Reads the app's version code from the package manager, returning 0 if its own package is not
 * found, and loads an asset file whole as UTF-8 text, returning null on an I/O error.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	// 获取应用版本号
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 读取assets中的文件内容(UTF-8)
	public static String getStringFromAsset(String fileName, Context context) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Bytes are collected in 4 KB chunks and decoded only at the end, so a multi-byte
			// character split across chunks still decodes correctly.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
