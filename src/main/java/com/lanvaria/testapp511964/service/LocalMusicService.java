/*
 * Plays the shared list Constants.musics through one MediaPlayer. It takes control codes from
 * broadcasts with RECEIVE_HANDLE_MSG_ACTION and reports the current bean, index, position,
 * duration and state back in RECEIVE_UI_MSG_ACTION broadcasts. prepareAndPlay is the core: it
 * wraps the index around the list, reloads the player, starts it, and starts a one-second Timer
 * that broadcasts progress. The receiver updates state only after prepareAndPlay has set
 * curPlayMusic, and the completion listener moves to the next track with wraparound.
 */
package com.lanvaria.testapp511964.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.Constants.LocalMusicConstant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐播放服务组件
 * 
 */
public class LocalMusicService extends Service {
	/**
	 * The player is static and created in onCreate; onDestroy releases it and sets it to null.
	 */
	private static MediaPlayer mediaPlayer;
	private MusicDownloadBean curPlayMusic;
	/**
	 * While this is true, the timer task skips its progress broadcast.
	 */
	private boolean isChanging = false;
	private int curPlayIndex = 0;
	private MusicSercieReceiver receiver;
	/**
	 * Holds a LocalMusicConstant play state; the receiver changes it, and prepareAndPlay resets it
	 * to NON when the list is empty.
	 */
	private int state = LocalMusicConstant.MUSIC_PLAY_STATE_NON;
	/**
	 * The task itself sets this on its first run, so prepareAndPlay cancels the old timer only
	 * after its task has run at least once.
	 */
	private boolean isTimerRunning=false;
	Timer mTimer;
	TimerTask mTimerTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		//注册广播接收器
		receiver = new MusicSercieReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		registerReceiver(receiver, intentFilter);
		
		//初始化播放器，并注册对应的事件监听
		mediaPlayer = new MediaPlayer();
		
		//播放完成监听,自动播放下一首
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The index goes up before the call, so finishing the last track wraps to index 0;
				// state is left unchanged.
				curPlayIndex++;
				prepareAndPlay(curPlayIndex);
			}
		});
	}
	
	/**
	 * 初始化音频文件，并准备播放
	 * @param starPos
	 */
	protected void prepareAndPlay(int starPos) {
		// The previous progress timer is stopped so only one task at a time sends progress.
		if (isTimerRunning) {
			mTimer.cancel();
			isTimerRunning=false;
		}
		
		// A null or empty list clears the current track and sends zero time and progress, so the
		// UI shows no track.
		if (!(Constants.musics != null && Constants.musics.size() > 0)) {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				curPlayMusic = null;
			}
			state = LocalMusicConstant.MUSIC_PLAY_STATE_NON;
			//给UI发送消息，通知显示默认时间，播放进度和无当前音频
			senMsgToUI(0,0,false);
			return;
		}
		
		// Wrapping example for 3 tracks: index 3 or more becomes 0, and a negative index becomes
		// 2, the last one.
		if (starPos > Constants.musics.size() - 1) {
			starPos = 0;
			curPlayIndex = 0;
		}

		if (starPos < 0) {
			starPos = Constants.musics.size() - 1;
			curPlayIndex = Constants.musics.size() - 1;
		}

		//给UI发送消息，通知显示默认时间，播放进度
		senMsgToUI(0,0,false);
		
		// 根据指定位置获取音频文件
		curPlayMusic = Constants.musics.get(curPlayIndex);

		// prepare is synchronous; any failure is only printed, and the progress timer below still
		// starts.
		try {
			// 初始化音频文件
			mediaPlayer.reset();
			mediaPlayer.setDataSource(curPlayMusic.getFilePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//启动音频进度同步子线程
		mTimer = new Timer();
		// The task runs on the Timer's own thread and reads the player's position and duration, in
		// milliseconds, each second.
		mTimerTask=new TimerTask() {
			@Override
			public void run() {
				isTimerRunning=true;
				if (!isChanging) {
					try {
						int progress = mediaPlayer.getCurrentPosition();
						int duration = mediaPlayer.getDuration();
						senMsgToUI(duration,progress,true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The first run has no delay, and later runs come every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * 发送消息给UI更新音频信息
	 * 
	 * @param duration
	 * @param progress
	 * @param isUpdateDuaration
	 */
	public void senMsgToUI(int duration, int progress, boolean isUpdateDuaration) {
		Intent intent = new Intent();
		// curPlayMusic may be null here, as in the empty-list case, so receivers must handle a
		// missing track.
		intent.putExtra("music", curPlayMusic);
		intent.putExtra("isUpdateDuration", isUpdateDuaration);
		intent.putExtra("duration", duration);
		intent.putExtra("curPlayIndex", curPlayIndex);
		intent.putExtra("progress", progress);
		intent.putExtra("state", state);
		intent.setAction(LocalMusicConstant.RECEIVE_UI_MSG_ACTION);
		this.sendBroadcast(intent);
	}

	/**
	 * 音乐控制接收器
	 * 
	 */
	class MusicSercieReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int control = intent.getIntExtra("control", -1);
			int progress = intent.getIntExtra("progress", -1);
			switch (control) {
			// 播放和暂停
			case LocalMusicConstant.MUSIC_PLAY_STATE_PLAY:
				// PLAY toggles: PAUSE resumes, PLAY does nothing, and any other state, such as NON
				// or STOP, reloads the current index.
				if (state == LocalMusicConstant.MUSIC_PLAY_STATE_PAUSE) {
					// 如果原来是暂停状态,则恢复播放
					if (mediaPlayer != null && curPlayMusic != null) {
						mediaPlayer.start();
					}
				} else if (state != LocalMusicConstant.MUSIC_PLAY_STATE_PLAY) {
					// 如果原来是未开始播放或播放完成状态,则重新进行播放
					prepareAndPlay(curPlayIndex);
				}
				// State becomes PLAY only if a track was loaded, so an empty list keeps it at NON.
				if (curPlayMusic != null) {
					state = LocalMusicConstant.MUSIC_PLAY_STATE_PLAY;
				}
				 break;
			// 停止
			case LocalMusicConstant.MUSIC_PLAY_STATE_STOP:
				// After stop the player must be prepared again; setting state to STOP makes the
				// next PLAY go through prepareAndPlay.
				if (state == LocalMusicConstant.MUSIC_PLAY_STATE_PLAY || state == LocalMusicConstant.MUSIC_PLAY_STATE_PAUSE) {
					if (mediaPlayer != null && curPlayMusic != null) {
						mediaPlayer.stop();
					}
					if (curPlayMusic != null) {
						state = LocalMusicConstant.MUSIC_PLAY_STATE_STOP;
					}
				}

				break;
			// 暂停
			case LocalMusicConstant.MUSIC_PLAY_STATE_PAUSE:
				if (state == LocalMusicConstant.MUSIC_PLAY_STATE_PLAY) {
					if (mediaPlayer != null && curPlayMusic != null) {
						mediaPlayer.pause();
					}
					if (curPlayMusic != null) {
						state = LocalMusicConstant.MUSIC_PLAY_STATE_PAUSE;
					}
				}

				break;
			// 上一步
			case LocalMusicConstant.MUSIC_PLAY_STATE_PREVIOUS:
				// Pre-decrement keeps curPlayIndex equal to the argument, and from index 0 it goes
				// to -1, which wraps to the last track.
				prepareAndPlay(--curPlayIndex);
				if (curPlayMusic != null) {
					state = LocalMusicConstant.MUSIC_PLAY_STATE_PLAY;
				}
 				break;
			// 下一步
			case LocalMusicConstant.MUSIC_PLAY_STATE_NEXT:
				prepareAndPlay(++curPlayIndex);
				if (curPlayMusic != null) {
					state = LocalMusicConstant.MUSIC_PLAY_STATE_PLAY;
				}
				break;
			// 音频选择
			case LocalMusicConstant.MUSIC_PLAY_STATE_SECLECT:
				// The key is "Index" with a capital I; if it is missing, -1 wraps to the last
				// track.
				curPlayIndex = intent.getIntExtra("Index", -1);
				prepareAndPlay(curPlayIndex);
				if (curPlayMusic != null) {
					state = LocalMusicConstant.MUSIC_PLAY_STATE_PLAY;
				}
				break;
			// 音频进度跳转
			case LocalMusicConstant.MUSIC_PLAY_LOCATION:
				if (mediaPlayer != null && curPlayMusic != null) {
					// seekTo takes milliseconds, so progress must be a position in ms, the same
					// unit the timer reports.
					mediaPlayer.seekTo(progress);
				}
				break;
			//当前播放音频的删除逻辑
			case LocalMusicConstant.MUSIC_LIST_DELETE_LOCATION:
				// Tracks are matched by name, not identity; with nothing playing, nothing happens,
				// and state is not changed in either branch.
				MusicDownloadBean deleteMusic = (MusicDownloadBean) intent.getSerializableExtra("deleteMusic");
				if (curPlayMusic != null) {
					//如果删除对象为当前对象
					if (deleteMusic.getMusicName().equals(curPlayMusic.getMusicName())) {
						// The same index is played again and wraps to 0 if it is now past the end
						// of the list.
						prepareAndPlay(curPlayIndex);
					} else {
						//如果删除对象非当前对象,获取当前对象在音频列表中的索引，并重新启动播放
						for (int i = 0; i < Constants.musics.size(); i++) {
							if (curPlayMusic.getMusicName().equals(Constants.musics.get(i).getMusicName())) {
								curPlayIndex = i;
								break;
							}
						}
						prepareAndPlay(curPlayIndex);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 组件结束时释放资源
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered first so no control broadcast reaches a released player.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
