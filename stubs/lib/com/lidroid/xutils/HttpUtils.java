// Stand-in for xUtils 2's HttpUtils: downloads a URL to a file on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * GETs url into the file target; the callback runs on the main thread: onStart, onLoading (at most
	 * about once a second), then onSuccess or onFailure. After cancel() nothing more is reported.
	 */
	public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread here, whereas xUtils runs downloads on a shared pool
		// with a small thread limit. So in this stub, many downloads started at once all run
		// together.
		new Thread(() -> {
			mainHandler.post(() -> callBack.onStart());
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				int code = connection.getResponseCode();
				if (code >= 300) {
					throw new HttpException(code + " " + connection.getResponseMessage());
				}
				final long total = connection.getContentLengthLong();
				final File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long current = 0;
				long lastReport = 0;
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int n;
					while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						long now = SystemClock.uptimeMillis();
						if (total > 0 && (now - lastReport >= 1000 || current == total)) {
							lastReport = now;
							final long loaded = current;
							mainHandler.post(() -> {
								if (!handler.isCancelled()) {
									callBack.onLoading(total, loaded, false);
								}
							});
						}
					}
				}
				mainHandler.post(() -> {
					if (!handler.isCancelled()) {
						callBack.onSuccess(new ResponseInfo<File>(file));
					}
				});
			} catch (IOException | HttpException e) {
				final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
				mainHandler.post(() -> {
					if (!handler.isCancelled()) {
						callBack.onFailure(error, error.getMessage());
					}
				});
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}).start();
		return handler;
	}
}
