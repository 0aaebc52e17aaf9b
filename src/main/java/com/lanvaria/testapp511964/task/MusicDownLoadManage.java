/*
 * Keeps one MusicDownLoadTask per process: the enum singleton creates it on first request, and
 * stop interrupts and drops it so the next request builds a new one.
 */
package com.lanvaria.testapp511964.task;

import android.content.Context;

public enum MusicDownLoadManage {
	INSTANCE;
	private MusicDownLoadTask musicDownLoadTask;
	public synchronized MusicDownLoadTask startMusicDownLoadTask(Context context) {
		if(musicDownLoadTask == null){
			musicDownLoadTask = new MusicDownLoadTask(context);
		}
		// Only names the thread; starting it is left to the caller.
		if(musicDownLoadTask != null && !musicDownLoadTask.isAlive()){
			musicDownLoadTask.setName("musicDownLoadTask");
		}
		return musicDownLoadTask;
	}
	public synchronized void stopMusicDownLoadTask() {
		if(musicDownLoadTask != null){
			musicDownLoadTask.interrupt();
			musicDownLoadTask = null;
		}
	}
}
