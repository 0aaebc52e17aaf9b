/*
 * Shows and updates one notification per music download, keyed by the bean's id, driven by
 * MusicDownloadBean events that EventBus hands to onEventMainThread on the main thread. onCreate
 * registers for those events and starts the download thread that MusicDownLoadManage returns;
 * onDestroy unregisters and stops that task. A state-0 event builds a new notification with an
 * indeterminate bar, and any other state updates the bar and text. The manager and builder fields
 * are set only by showNotification, so an update can only follow a state-0 event.
 */
package com.lanvaria.testapp511964.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.task.MusicDownLoadManage;
import com.lanvaria.testapp511964.task.MusicDownLoadTask;

import de.greenrobot.event.EventBus;

public class AppService extends Service {

	private NotificationManager manager;
	private NotificationCompat.Builder mBuilder;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void showNotification(MusicDownloadBean musicDownloadBean) {
		// Both fields are rebuilt on every state-0 event, so a later download replaces the shared
		// builder and later updates for any id are built from it.
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);

		mBuilder.setContentTitle("最云南").setContentText(musicDownloadBean.getMusicName() + "下载") // 设置下拉时显示的内容
				.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()) // 设置该通知发生的时间
				.setAutoCancel(false).setOngoing(false).setSmallIcon(R.drawable.logo3).setProgress(100, 0, true);
		// Using the bean id as the notification id gives each download its own entry, and posting
		// the same id again replaces that entry in place.
		manager.notify(musicDownloadBean.getId(), mBuilder.build());
	}

	public void updateNotification(MusicDownloadBean musicDownloadBean) {
		// The bar becomes determinate against a max of 100, so getDownloadProgress is read as a
		// percentage from 0 to 100.
		mBuilder.setProgress(100, musicDownloadBean.getDownloadProgress(), false);
		setNotiText(musicDownloadBean);
		manager.notify(musicDownloadBean.getId(), mBuilder.build());
	}

	// 根据状态显示内容
	public void setNotiText(MusicDownloadBean musicDownloadBean) {
		// A state outside 0 to 3 leaves this empty, so the notification text is blanked.
		String contentText = "";
		if (musicDownloadBean.getDownloadState() == 0) {
			contentText = musicDownloadBean.getMusicName() + "开始下载";
		} else if (1 == musicDownloadBean.getDownloadState()) {
			contentText = musicDownloadBean.getMusicName() + "正在下载";
		} else if (2 == musicDownloadBean.getDownloadState()) {
			contentText = musicDownloadBean.getMusicName() + "下载成功";
		} else if (3 == musicDownloadBean.getDownloadState()) {
			contentText = musicDownloadBean.getMusicName() + "下载失败";
		}
		mBuilder.setContentText(contentText);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This two-argument register only delivers MusicDownloadBean events, dispatched to
		// onEventMainThread by its method name.
		EventBus.getDefault().register(this, MusicDownloadBean.class);
		MusicDownLoadTask musicDownLoadTask = MusicDownLoadManage.INSTANCE.startMusicDownLoadTask(this);
		// The manager may return null or an already running thread, and a Java thread can be
		// started only once, so start is guarded.
		if (musicDownLoadTask != null && !musicDownLoadTask.isAlive()) {
			musicDownLoadTask.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this, MusicDownloadBean.class);
		MusicDownLoadManage.INSTANCE.stopMusicDownLoadTask();
	}

	/**
	 * EventBus接收消息的方法 ，事件在主线程中运行，通过异步更新UI线程
	 * 
	 * @param musicDownloadBean
	 */
	public void onEventMainThread(MusicDownloadBean musicDownloadBean) {
		System.out.println(musicDownloadBean.toString());
		// State 0 opens the notification, and every other state updates it using the builder that
		// call created.
		if (musicDownloadBean.getDownloadState() == 0) {
			showNotification(musicDownloadBean);
		} else {
			updateNotification(musicDownloadBean);
		}
	}
}
