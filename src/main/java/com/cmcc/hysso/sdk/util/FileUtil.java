/*
 * Reads and writes whole files in the app's private files directory, returning null or false
 * instead of throwing when I/O fails.
 */
package com.cmcc.hysso.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录(files)下的文件读写
 */
public class FileUtil {

	// 读取文件,不存在或读取失败时返回null
	public static byte[] readFile(String name, Context context) {
		try {
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 1 KB chunks, so a 2500-byte file takes three reads of 1024, 1024 and 452
			// bytes.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	// 保存文件,成功返回true
	public static boolean saveFile(String name, byte[] data, Context context, int mode) {
		try {
			// mode goes straight to openFileOutput, so it decides whether data replaces or is
			// appended to the file.
			FileOutputStream out = context.openFileOutput(name, mode);
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			LogUtil.error("saveFile " + name + " failed: " + e);
			return false;
		}
	}
}
