/*
 * Plays one URL at a time through a public static MediaPlayer, taking commands from start intents
 * whose extras carry an "action" string. MUSIC_PREPARE stores the URL and starts async
 * preparation; onPrepared then records the duration and broadcasts ACTION_PREPARE_OK plus an
 * initial progress update. MUSIC_PLAY starts the player and a background thread that broadcasts
 * position each second until it is replaced, the player is cleared, or the position reaches total.
 * Completion rewinds, pauses and broadcasts. Next only pauses and broadcasts, and status reports
 * isPlaying.
 */
package com.lanvaria.testapp511964.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

import com.lanvaria.testapp511964.util.Constants.MUSIC_ACTION;

import java.io.IOException;

public class PlayerService extends Service implements Runnable, MediaPlayer.OnCompletionListener {
	/**
	 * The field is public and static, so a player left from an earlier instance is released in
	 * onCreate before a new one is made.
	 */
	public static MediaPlayer mMediaPlayer = null;
	/**
	 * Nothing shown changes this from false, so setLooping(false) lets onCompletion fire at the
	 * end of a track.
	 */
	private static boolean isLoop = false;
	/**
	 * run compares this with the current thread, so assigning a new thread or null makes the old
	 * loop stop.
	 */
	private static Thread thread;
	private String playUrl = "";
	private int pos = -1;
	/**
	 * total is the duration in ms from onPrepared; until then it is 0, and a progress thread would
	 * exit at once because 0 < 0 is false.
	 */
	int total = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.pause();// 暂停播放
			mMediaPlayer.reset();// 重置
			mMediaPlayer.release();// 释放资源
			mMediaPlayer = null;

		}
		// 创建mediaplayer对象
		mMediaPlayer = new MediaPlayer();

		// 播放完毕后跳转到适当的位置
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(new MyPrepareListener());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cleanUp();
	}

	private void cleanUp() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		thread = null;
	}

	/**
	 * The default implementation passes the intent to onStart, where the commands are handled.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {

			Bundle bund = intent.getExtras();
			if (bund != null) {
				String action = bund.getString("action");
				if (action.equals(MUSIC_ACTION.MUSIC_PREPARE)) {
					playUrl = intent.getStringExtra("url");

					pos = intent.getIntExtra("pos", -1);

					// prepareAsync returns at once; playback does not start here, and a later
					// MUSIC_PLAY is needed.
					playMusic();

				} else if (action.equals(MUSIC_ACTION.MUSIC_PAUSE)) {

					pause();

				} else if (action.equals(MUSIC_ACTION.MUSIC_NEXT)) {

					next();

				} else if (action.equals(MUSIC_ACTION.MUSIC_PLAY)) {
					play();
				} else if (action.equals(MUSIC_ACTION.MUSIC_STATUS)) {
					status();
				}

			}
		}
	}

	private void status() {

		Intent intent = new Intent();
		intent.setAction(MUSIC_ACTION.ACTION_PLAY_STATE);

		intent.putExtra("isruning", mMediaPlayer.isPlaying());
		sendBroadcast(intent);

	}

	/**
	 * Only one progress thread runs at a time; a new one starts only if none exists or the last
	 * has ended.
	 */
	private void play() {
		mMediaPlayer.start();

		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}

	}

	private void next() {

		// The service does not choose the next track; it pauses and leaves that to whoever
		// receives ACTION_PLAY_NEXT.
		mMediaPlayer.pause();

		Intent intent = new Intent();
		intent.setAction(MUSIC_ACTION.ACTION_PLAY_NEXT);

		sendBroadcast(intent);

	}

	private void pause() {
		mMediaPlayer.pause();

	}

	private void replay() {

		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.seekTo(0);
		} else {
			mMediaPlayer.start();
		}

	}

	public void playMusic() {

		try {
			// reset is needed before setDataSource on a player that already holds a source.
			mMediaPlayer.reset();

			mMediaPlayer.setDataSource(playUrl);
			mMediaPlayer.prepareAsync();

			mMediaPlayer.setLooping(isLoop);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		int CurrentPosition = 0;
		// Example: with total 180000 ms, the loop ends once a read position reaches 180000, or
		// when thread is replaced or set to null in cleanUp.
		while (thread == Thread.currentThread() && mMediaPlayer != null && CurrentPosition < total) {
			try {
				// Sleeping first means the first update comes one second after play; if
				// interrupted, the old position is broadcast again.
				Thread.sleep(1000);
				if (mMediaPlayer != null)
					CurrentPosition = mMediaPlayer.getCurrentPosition();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.setAction(MUSIC_ACTION.ACTION_PLAY_UPDATE);
			intent.putExtra("time", CurrentPosition);
			intent.putExtra("total", total);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mMediaPlayer.seekTo(0);
		mMediaPlayer.pause();
		Intent intent = new Intent();
		intent.setAction(MUSIC_ACTION.ACTION_PLAY_COMPLTET);

		sendBroadcast(intent);
	}

	private class MyPrepareListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Duration is in milliseconds and gives the loop bound for the progress thread.
			total = mMediaPlayer.getDuration();

			Intent intent = new Intent();
			intent.setAction(MUSIC_ACTION.ACTION_PREPARE_OK);

			PlayerService.this.sendBroadcast(intent);
			// The same Intent object is reused, now with a new action and time 0, so the UI can
			// set its bar before playback begins.
			intent.setAction(MUSIC_ACTION.ACTION_PLAY_UPDATE);
			intent.putExtra("time", 0);
			intent.putExtra("total", total);
			PlayerService.this.sendBroadcast(intent);// ui进度条播放的进度值及总时长
		}
	}

}
