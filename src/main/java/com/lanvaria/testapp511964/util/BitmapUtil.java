/*
 * Writes a bitmap as a JPEG to one fixed file on external storage, replacing any earlier copy.
 */
package com.lanvaria.testapp511964.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 保存logo到SD卡 zuiyunnan/zuiyunnan.jpg,分享时使用
	 */
	public static void saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/zuiyunnan");
		dir.mkdirs();
		File file = new File(dir, "zuiyunnan.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; I/O failures are only logged, so callers
			// get no sign the file was not written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
