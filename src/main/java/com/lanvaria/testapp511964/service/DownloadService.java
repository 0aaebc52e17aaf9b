/*
 * Downloads a file named by start-intent extras into the cache directory with xUtils HttpUtils,
 * tracking it in a single notification and toasts. Download callbacks only post what-codes to a
 * Handler built on the service's thread, and the Handler does all notification work. The path is
 * onStartCommand, then downFile, which rejects names resolving outside the cache directory, then
 * onStart posting DOWN_START, which creates the notification. After that, progress, success and
 * failure messages reuse it. Success or failure calls stopSelf, and onDestroy cancels any download
 * still running.
 */
package com.lanvaria.testapp511964.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.util.FileUtils;
import com.lanvaria.testapp511964.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class DownloadService extends Service {

	/**
	 * These what-codes travel only from the download callbacks to the handler below.
	 */
	private static final int DOWN_SUCCESS = 10;
	private static final int DOWN_FAILURE = 11;
	private static final int DOWN_START = 12;
	private static final int DOWN_LOADING = 13;
	private String fileName;
	private HttpHandler<File> httpHandler;
	/**
	 * The id is fixed, so every download started through this service shares one notification
	 * entry.
	 */
	private int notification_id = 1111;
	private NotificationManager manager;
	private NotificationCompat.Builder mBuilder;
	private boolean isFinlish = false;
	private Notification notification;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * The Handler is created with no Looper argument while the service is being built, so it binds
	 * to the service's main thread, and its cases run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWN_START:
				// This must be handled before any other case, because the others use manager and
				// mBuilder, which only showNotification sets.
				showNotification();
				ToastUtil.showLongToast("应用开始下载");
				break;
			case DOWN_LOADING:
				setNotiText("正在下载");
				// arg1 holds the whole percentage computed in onLoading, for example 25 for a
				// quarter.
				int count = msg.arg1;
				updateProgress(count);
				if (count == 100) {
					setNotiText("下载完成,点击安装");
				}
				break;
			case DOWN_SUCCESS:
				setNotiText("下载完成,点击安装");
				ToastUtil.showLongToast("应用下载完成,请点击安装");
				// stopSelf leads to onDestroy, but the notification is never cancelled, so it
				// stays with its final text.
				stopSelf();
				break;
			case DOWN_FAILURE:
				setNotiText("下载失败");
				ToastUtil.showLongToast("应用下载失败");
				stopSelf();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 进程被杀后系统重启服务时 intent 为 null，下载已不在
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		String url = intent.getStringExtra("url");
		// Each start command overwrites fileName and httpHandler, so only the latest download is
		// tracked for cancelling.
		fileName = intent.getStringExtra("fileName");
		downFile(url, fileName);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// Cancelling here keeps callbacks from posting to the handler after the service is gone.
		if (httpHandler != null && !httpHandler.isCancelled()) {
			httpHandler.cancel();
		}
		stopSelf();
		super.onDestroy();
	}

	// 下载文件
	public void downFile(String url, String fileName) {

		// Null names and names that escape the cache directory, such as one starting with "../",
		// stop the service before any request is made.
		if (!isInCacheDir(fileName)) {
			stopSelf();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		// The target path is built by the same string concatenation used in isInCacheDir and
		// showNotification, so all three refer to the same file.
		httpHandler = httpUtils.download(url, FileUtils.getCacheFile() + fileName, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(DOWN_START);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// 服务器没给出文件长度时算不出百分比
				if (total <= 0) {
					return;
				}
				// Example: current 512 and total 2048 give 0.25, times 100 is 25.0, "##" formats
				// it as "25", and arg1 becomes 25.
				Double count = Double.valueOf(current) / Double.valueOf(total);
				Log.i("DownloadService", "current:" + current + "--total:" + total + "--百分比" + count);
				Message message = Message.obtain();
				DecimalFormat df = new DecimalFormat("##");
				message.arg1 = Integer.valueOf(df.format(count * 100));
				message.what = DOWN_LOADING;
				// Each progress message is delayed by one second, while DOWN_SUCCESS below is sent
				// at once, so progress messages can be handled after the success message.
				handler.sendMessageDelayed(message, 1000);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				handler.sendEmptyMessage(DOWN_SUCCESS);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(DOWN_FAILURE);
			}
		});
	}

	public void showNotification() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 点击后直接跳转的安装页面
		intent.setDataAndType(Uri.fromFile(new File(FileUtils.getCacheFile() + fileName)),
				"application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentTitle("最云南下载").setContentText("开始下载").setTicker("最云南开始更新") // 设置下拉时显示的内容
				.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setAutoCancel(false)
				.setOngoing(false).setSmallIcon(R.drawable.logo3).setProgress(100, 0, false);
		manager.notify(notification_id, mBuilder.build());
	}

	// 消失
	public void dissmissNotication() {
		mBuilder.setProgress(0, 0, false);
		manager.cancel(notification_id);
	}

	// 根据状态显示内容
	public void setNotiText(String text) {
		// setNotiText and updateProgress each repost the whole notification under the same id, and
		// both need showNotification to have run first.
		mBuilder.setContentText(text);
		manager.notify(notification_id, mBuilder.build());
	}

	public void updateProgress(int count) {
		mBuilder.setProgress(100, count, false);
		manager.notify(notification_id, mBuilder.build());
	}

	private static boolean isInCacheDir(String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." and symlinks; for example, with base /x/cache and name
			// "../a.apk", the target /x/a.apk lacks the prefix and is rejected.
			String base = new File(FileUtils.getCacheFile()).getCanonicalPath();
			String target = new File(FileUtils.getCacheFile() + fileName).getCanonicalPath();
			// The trailing separator stops a sibling directory such as /x/cache2 from matching the
			// base /x/cache.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
