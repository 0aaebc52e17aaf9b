package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Makes a saved file visible to the media library.
 */
public class MusicScanner {
	/**手动扫描文件
	 */
	public static void scanFileAsync(Context ctx, String filePath) {
		// From KITKAT the MediaScannerConnection call is used; older versions get the mount
		// broadcast instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			MediaScannerConnection.scanFile(ctx, new String[] { filePath },
					null, null);
		} else {
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
			scanIntent.setData(Uri.fromFile(new File(filePath)));
			ctx.sendBroadcast(scanIntent);
		}
	}
}
