/*
 * Builds folders under a fixed root on external storage, created on demand and returned with a
 * trailing slash, turns a picked Uri into a file path, and deletes single files.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

	// 应用更新包(APK)的下载目录,以"/"结尾
	public static String getCacheFile() {
		return getCacheFilePathByTypeFileName("Download");
	}

	/**
	 * SD卡/MostYunNan/type 目录(不存在则创建),以"/"结尾
	 */
	public static String getCacheFilePathByTypeFileName(String type) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.MOSTYN_ROOT_DIR + "/" + type);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 把content://或file://的Uri转成文件路径；查不到时返回空串，调用方上传时按文件不存在处理
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		// Content Uris are resolved through the media DATA column; a null cursor or no row leaves
		// the empty path.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}

	// 删除单个文件
	public static boolean delOneFile(String path) {
		File file = new File(path);
		// A directory or missing path returns false without a delete attempt.
		return file.isFile() && file.delete();
	}
}
