/*
 * Runs one consumer thread that takes queued MusicDownloadBean entries one at a time and hands
 * each one not yet finished to an HttpUtils download. addDataQueue appends under the shared lock
 * and signals the condition that run waits on while the list is empty; an interrupt during that
 * wait ends run. The download callbacks move the bean through states 0 (started), 1 (loading with
 * a percent), 2 (done) and 3 (failed). Each callback saves the bean through mostYNDBUtils and
 * posts it on EventBus only when that save returns true.
 */
package com.lanvaria.testapp511964.task;

import android.content.Context;

import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.db.MostYNDBUtils;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicDownLoadTask extends Thread {
	private final Lock lock = new ReentrantLock();
	private final Condition empty = lock.newCondition();
	/**
	 * Guarded by lock: run polls it and addDataQueue appends to it, both while holding the lock.
	 */
	private LinkedList<MusicDownloadBean> downLoadList = new LinkedList<MusicDownloadBean>();

	private MostYNDBUtils mostYNDBUtils = null;
	public MusicDownLoadTask(Context context) {
		mostYNDBUtils = MostYNDBUtils.getInstance(context);
	}

	@Override
	public void run() {
		try {
			while (true) {
				// The list is checked, polled and waited on under the lock that addDataQueue holds
				// while it writes and signals, so no signal is lost; finally releases it also when
				// the wait is interrupted.
				lock.lock();
				try {
					if (downLoadList != null && downLoadList.size() > 0) {
						downloadTask();
					} else {
						empty.await(); // 等待
					}
				} finally {
					lock.unlock();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 下载歌曲任务
	 */
	public void downloadTask() {
		// poll would return null on an empty list; run calls this only after seeing size > 0 under
		// the lock, so the bean is present.
		MusicDownloadBean downloadBean = downLoadList.poll();
		int downloadState = downloadBean.getDownloadState(); // 获取下载标示
		// State 2 is set by onSuccess below, so a bean already downloaded is dropped without a new
		// request.
		if (2 != downloadState) { // 没有下载完成
			download(downloadBean);
		}
	}

	public void download(final MusicDownloadBean downloadBean) {
		HttpUtils httpUtils = new HttpUtils();
		// The target is filePath and fileName joined with no separator, so filePath must end with
		// one, e.g. "/sdcard/Music/" + "a.mp3".
		httpUtils.download(downloadBean.getFileDownloadPath(), downloadBean.getFilePath() +downloadBean.getFileName(),
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						downloadBean.setDownloadProgress(0);
						downloadBean.setDownloadState(0);

						boolean flag = mostYNDBUtils.updateMusicDownloadBean(downloadBean);
						if (flag) {
							updateDownloadBean(downloadBean);
						}

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Worked example: current 512 and total 2048 give 0.25, formatted as "25";
						// an unknown total (0 or less) shows 0.
						Double count = total > 0 ? (double) current / total : 0;
						DecimalFormat df = new DecimalFormat("##");
						downloadBean.setDownloadProgress(Integer.parseInt(df.format(count * 100)));
						downloadBean.setDownloadState(1);

						boolean flag = mostYNDBUtils.updateMusicDownloadBean(downloadBean);
						if (flag) {
							updateDownloadBean(downloadBean);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

						downloadBean.setDownloadProgress(100);
						downloadBean.setDownloadState(2);

						boolean flag = mostYNDBUtils.updateMusicDownloadBean(downloadBean);
						if (flag) {
							updateDownloadBean(downloadBean);
						}
						ToastUtil.showShortToast(MyApplaction.getInstance(), "下载成功");

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// A failure also reports 100, so listeners tell it apart from success by
						// state 3, not by progress.
						downloadBean.setDownloadProgress(100);
						downloadBean.setDownloadState(3);

						boolean flag = mostYNDBUtils.updateMusicDownloadBean(downloadBean);
						if (flag) {
							updateDownloadBean(downloadBean);
						}

						ToastUtil.showShortToast(MyApplaction.getInstance(), "此歌曲暂时无法下载");
					}
				});
	}

	/**
	 * 添加下载任务并唤醒等待中的下载线程
	 * 
	 * @param downloadBean
	 */
	public void addDataQueue(MusicDownloadBean downloadBean) {
		lock.lock();
		if (downLoadList.offer(downloadBean)) {
			// Wakes the run thread if it is waiting in empty.await(); offer on a LinkedList adds
			// the bean at the tail.
			empty.signal();
		}
		lock.unlock();
	}

	/**
	 * 同步下载进度
	 */
	public void updateDownloadBean(MusicDownloadBean downloadBean) {
		// Posts the same bean object the callbacks keep changing, so subscribers see its current
		// fields rather than a snapshot.
		EventBus.getDefault().post(downloadBean);
	}

	private String getDownloadUrl(MusicDownloadBean downloadBean) {
		// Returns the download path cut before its first '?', e.g. "x/a.mp3?t=1" becomes
		// "x/a.mp3"; a path without '?' comes back unchanged.
		String uniqueUrl = downloadBean.getFileDownloadPath();// 去掉?后边的校验码
		if (StringUtils.isNotEmpty(downloadBean.getFileDownloadPath()) && uniqueUrl.indexOf("?") >= 0) {
			uniqueUrl = uniqueUrl.substring(0, uniqueUrl.indexOf("?"));
		}
		return uniqueUrl;
	}

}
