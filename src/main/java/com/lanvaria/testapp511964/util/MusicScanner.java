package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Makes a saved file visible to the media library.
 */
public class MusicScanner {
	/**手动扫描文件，扫描结束后在主线程上运行 onScanned
	 */
	public static void scanFileAsync(Context ctx, String filePath, final Runnable onScanned) {
		final Handler main = new Handler(Looper.getMainLooper());
		// From KITKAT the MediaScannerConnection call is used; older versions get the mount
		// broadcast instead, whose end isn't reported here, so onScanned runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			MediaScannerConnection.scanFile(ctx, new String[] { filePath },
					null, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							main.post(onScanned);
						}
					});
		} else {
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
			scanIntent.setData(Uri.fromFile(new File(filePath)));
			ctx.sendBroadcast(scanIntent);
			main.post(onScanned);
		}
	}
}
