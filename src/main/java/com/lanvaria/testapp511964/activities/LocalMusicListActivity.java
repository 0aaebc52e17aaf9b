/*
 * Lists the MP3 and WMA tracks that the media store finds under the app's local music folder, and
 * drives playback by broadcasting control intents to LocalMusicService, which it starts during
 * setup. Setup starts the service, wires the seek bar, builds the list adapter and registers two
 * receivers, then asks MusicScanner to scan the folder. When the scan ends, the readList runnable
 * reruns ScanSdReceiver, which requeries the media store, publishes the list to Constants.musics
 * and refreshes the adapter. The service reports back through RECEIVE_UI_MSG_ACTION broadcasts,
 * which MusicPlayUIReceiver uses to update the state, the current track, the play icon and the
 * progress views. A stop command goes out in onStop, and both receivers are unregistered in
 * onDestroy.
 */
package com.lanvaria.testapp511964.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.LocalMusicApadter;
import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.service.LocalMusicService;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.DateUtil;
import com.lanvaria.testapp511964.util.FileUtils;
import com.lanvaria.testapp511964.util.MusicScanner;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 音乐列表界面
 */
@ContentView(R.layout.activity_local_music_list)
public class LocalMusicListActivity extends BaseActivity{

	@ViewInject(R.id.lv_localMusic)
	private ListView lv_localMusic; //本地音乐	
	@ViewInject(R.id.sb_song)
	private SeekBar sb_song; //歌曲进度
	@ViewInject(R.id.btn_pre)
	private ImageButton btn_pre; //上一首	
	@ViewInject(R.id.btn_startOrPause)
	private ImageButton btn_startOrPause; //播放或停止
	@ViewInject(R.id.btn_next)
	private ImageButton btn_next; //下一首
	@ViewInject(R.id.tv_musicName)
	private TextView tv_musicName; //歌名
	@ViewInject(R.id.tv_playTime)
	private TextView tv_playTime; //当前歌曲播放时间
	@ViewInject(R.id.tv_songTime)
	private TextView tv_songTime; //歌曲总时间
	
	private MusicPlayUIReceiver musicPlayUIReceiver; //音乐播放前台广播接收器
	
	/**
	 * Holds the latest media store result. ScanSdReceiver replaces it as a whole, and it becomes
	 * null when the query finds no matching rows.
	 */
	private List <MusicDownloadBean> localMusics = new ArrayList<MusicDownloadBean>();
	
	private LocalMusicApadter localMusicApadter; //本地音乐适配器
	
	/**
	 * Track last reported by the service. It stays null until a UI broadcast carries one, and
	 * while it is null refreshMusicName shows placeholders.
	 */
	private MusicDownloadBean music; //音乐
	
	/**
	 * Created when the activity is constructed, so register() and readList can both use it. It is
	 * set to null in onDestroy, which turns a late readList run into a no-op.
	 */
	ScanSdReceiver scanSdReceiver = new ScanSdReceiver(); //扫描SD卡
	
	/**
	 * Last playback state reported by the service, and 0 until the first UI broadcast arrives. The
	 * play button sends pause only when this equals MUSIC_PLAY_STATE_PLAY.
	 */
	int state = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ViewUtils.inject applies the @ContentView layout, because Android
		// rejects window feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   //去除标题栏
		// Injects the layout, the annotated views and the click handlers; every later setup step
		// uses these fields.
		ViewUtils.inject(this);
		setDefaultValue();
		
	}
	private void setDefaultValue() {
		initTitle("本地音乐"); 		
		startMusicService(); //开启服务
		setSeekBar();  //设置进度条
		setAdapterToLv();       //设置适配器
		register();
		// The scan is asynchronous and calls readList when it ends. setAdapterToLv has already run
		// by then, so readList only swaps data into an existing adapter.
		MusicScanner.scanFileAsync(this,FileUtils. getCacheFilePathByTypeFileName(Constants.localMusicSavePath), readList); //增加扫描功能
	}
	
	//扫描结束后重读媒体库（scanFile 不发扫描完成广播）
	Runnable readList = new Runnable() {
		@Override
		public void run() {
			if (scanSdReceiver != null) {
				scanSdReceiver.onReceive(LocalMusicListActivity.this, null);
			}
		}
	};
	
	@OnItemClick(R.id.lv_localMusic)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		sendBroadcastToService(position); //选中这首歌发送广播给服务
	}
	
	private void setSeekBar() {
		//拖拽改变进度
		sb_song.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Only user drags are forwarded. MusicPlayUIReceiver's setProgress calls also fire
				// this listener and would otherwise send a seek back to the service on every
				// update.
				if (fromUser) {
					// The requery acts as a guard: no seek is sent when the media store returns no
					// matching rows.
					if (queryMusicList() != null) {
						seekSong(progress);
					}
				}
			}
		});
	}
	
	/**
	 * Progress uses the same units as the max, which is set from the service's duration, so it is
	 * passed on unchanged.
	 */
	public void seekSong(int progress) {
		Intent intent = new Intent(
				Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		intent.putExtra("progress", progress);
		intent.putExtra("control", Constants.LocalMusicConstant.MUSIC_PLAY_LOCATION);
		sendBroadcast(intent);
	}
	
	/**
	 * The first call creates the adapter, copies in the current contents (still empty during
	 * setup) and hooks readList as its scan callback. Later calls put the localMusics reference
	 * itself into the adapter and redraw.
	 */
	private void setAdapterToLv(){
		if (localMusicApadter == null) {
			localMusicApadter = new LocalMusicApadter(this);
			localMusicApadter.onScanned = readList;
			localMusicApadter.musicDownloadBeans.addAll(localMusics);
			lv_localMusic.setAdapter(localMusicApadter);  			
		} else {
			localMusicApadter.musicDownloadBeans = localMusics;
			localMusicApadter.notifyDataSetChanged(); //刷新数据 
		}
	}
	
	/**
	 * Queries external audio for MP3 or WMA rows, keeps those whose path contains the local music
	 * folder and maps each one to a bean. It returns null when the cursor is empty or the query
	 * throws, and callers treat null as no music. It returns an empty list when rows exist but
	 * none lie in the folder.
	 */
	public List<MusicDownloadBean> queryMusicList() { 
	   List<MusicDownloadBean> list = null;
	   Cursor cursor = null;
	    try {
	     Uri SD_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	     String selection = MediaStore.Audio.Media.MIME_TYPE + "=? or "
	       + MediaStore.Audio.Media.MIME_TYPE + "=?";
	     cursor = getContentResolver().query(SD_CONTENT_URI,
	       new String[]{ MediaStore.Audio.Media._ID,
	       MediaStore.Audio.Media.DISPLAY_NAME,
	       MediaStore.Audio.Media.TITLE,
	       MediaStore.Audio.Media.DURATION,
	       MediaStore.Audio.Media.ARTIST,
	       MediaStore.Audio.Media.ALBUM,
	       MediaStore.Audio.Media.YEAR,
	       MediaStore.Audio.Media.MIME_TYPE,
	       MediaStore.Audio.Media.SIZE,
	       MediaStore.Audio.Media.DATA },
	       selection,
	       new String[]{ "audio/mpeg", "audio/x-ms-wma" },
	       null);
	     if (cursor != null && cursor.getCount() > 0) {
	      list = new ArrayList<MusicDownloadBean>(); 
	    	  while (cursor.moveToNext()) { 
	    		  // Index 9 is DATA in the projection order, and every index below follows that
	    		  // same array.
	    		  String filePath = cursor.getString(9);
	    		  if(filePath==null || !filePath.contains(Constants.localMusicSavePath)){
	    			  continue; 
	    		  }
		    	  MusicDownloadBean musicDownloadBean = new MusicDownloadBean();
		    	  musicDownloadBean.setFileName(cursor.getString(1)); //名字
		    	  // For example, the title "Song-Singer" gives the name "Song". A title without
		    	  // "-" gets the unknown-song placeholder.
		    	  if(cursor.getString(2)!=null && cursor.getString(2).contains("-")){ //有的音乐标题中带"-" 需要截取中间一部分歌名和歌手
		    		  musicDownloadBean.setMusicName(cursor.getString(2).split("-")[0]); //歌名
		    	  }else{
		    		  musicDownloadBean.setMusicName("未知歌曲");  //歌名	    		  
		    	  }	     		
		    	  musicDownloadBean.setDuration(cursor.getInt(3)); //时间	    		 
		    	  // The artist column is used unless it is missing or holds the media store's
		    	  // "<unknown>" marker. Otherwise the text after the first "-" is used, so
		    	  // "Song-Singer" gives "Singer".
		    	  if(cursor.getString(4)!=null && !"<unknown>".equals(cursor.getString(4))){
		    		  musicDownloadBean.setSingerName(cursor.getString(4)); //歌手	    		  
	    		  }else if (cursor.getString(2)!=null && cursor.getString(2).contains("-")) {
	    			  musicDownloadBean.setSingerName(cursor.getString(2).split("-")[1]); //歌手	  
				}else{
					musicDownloadBean.setSingerName("未知歌手");  //歌手
				}
		    	  if(cursor.getString(9)!=null){
		    		  musicDownloadBean.setFilePath(cursor.getString(9)); //地址
		    	  }
		    	  list.add(musicDownloadBean);	    	    
	    	  } 
	     } 
	    } catch (Exception e) {
	     e.printStackTrace();
	    } finally { 
	     if (cursor != null) {
	      cursor.close();
	     }
	    }
	   return list;
	}
	
	/**
	 * Each button requeries the media store first and shows a toast instead of sending a command
	 * when nothing is found.
	 */
	@OnClick({R.id.btn_pre,R.id.btn_startOrPause,R.id.btn_next})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_pre: //上一首		
			if (queryMusicList() != null) {
				preSong();
				refreshMusicName();
			} else {
				showToast("请到聆听云南模块下载");
			}
			break;
		case R.id.btn_startOrPause: //播放或停止		
			if (queryMusicList() != null) {
				// Pauses when the service last reported playing and plays otherwise. The icon is
				// drawn from the old state here and is corrected when the next UI broadcast
				// updates state.
				if (state == Constants.LocalMusicConstant.MUSIC_PLAY_STATE_PLAY) {
					playPause();
				} else {
					playMusic();
				}
				 setBgToPlayBtn();
			} else {
				showToast("请到聆听云南模块下载");
			}
			setBgToPlayBtn();
			break;
		case R.id.btn_next: //下一首			
				if (queryMusicList() != null) {
					nextSong();
					refreshMusicName();
				} else {
					showToast("请到聆听云南模块下载");
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * Every command shares the RECEIVE_HANDLE_MSG_ACTION action, and its "control" extra selects
	 * the operation.
	 */
	public void preSong() {
		Intent intent = new Intent();
		intent.setAction(Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		intent.putExtra("control", Constants.LocalMusicConstant.MUSIC_PLAY_STATE_PREVIOUS); //上一首
		sendBroadcast(intent);
	}
	
	public void setBgToPlayBtn(){
		if(state==Constants.LocalMusicConstant.MUSIC_PLAY_STATE_PLAY){
			btn_startOrPause.setBackgroundResource(R.drawable.pause_normal); //播放中显示暂停图标
		}else{
			btn_startOrPause.setBackgroundResource(R.drawable.play_normal_click); //未播放显示播放图标
		}	
	}
	
	public void playPause() {
		Intent intent = new Intent();
		intent.setAction(Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		intent.putExtra("control", Constants.LocalMusicConstant.MUSIC_PLAY_STATE_PAUSE); //暂停
		sendBroadcast(intent);
	}
	
	public void playStop() {
		Intent intent = new Intent();
		intent.setAction(Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		intent.putExtra("control", Constants.LocalMusicConstant.MUSIC_PLAY_STATE_STOP); //停止
		sendBroadcast(intent);
	}
	
	public void playMusic() {
		Intent intent = new Intent();
		intent.setAction(Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		intent.putExtra("control", Constants.LocalMusicConstant.MUSIC_PLAY_STATE_PLAY); //播放
		sendBroadcast(intent);
	}
	
	public void nextSong() {
		Intent intent = new Intent();
		intent.setAction(Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		intent.putExtra("control", Constants.LocalMusicConstant.MUSIC_PLAY_STATE_NEXT); //下一首
		sendBroadcast(intent);
	}
	
	public void startMusicService(){
		Intent intent = new Intent(this,LocalMusicService.class);
		startService(intent);      //开启音乐服务
	}
	public void stopMusicService(){
		Intent intent = new Intent(this,LocalMusicService.class);
		stopService(intent);   //关闭音乐服务
	}
	
	/**
	 * Media scanner broadcasts carry file: URIs, so the filter needs the file data scheme or those
	 * intents would not match.
	 */
	public void register(){
		IntentFilter intentfilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentfilter.addDataScheme("file");		
		registerReceiver(scanSdReceiver, intentfilter);  //注册扫描SD卡广播接收器
		musicPlayUIReceiver = new MusicPlayUIReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.LocalMusicConstant.RECEIVE_UI_MSG_ACTION);
		registerReceiver(musicPlayUIReceiver, filter);  //注册音乐播放UI广播接收器 
		
	}
	//发送广播给服务
	public void sendBroadcastToService(int curIndex){
		Intent intent = new Intent();
		intent.setAction(Constants.LocalMusicConstant.RECEIVE_HANDLE_MSG_ACTION);
		intent.putExtra("control", Constants.LocalMusicConstant.MUSIC_PLAY_STATE_SECLECT);
		intent.putExtra("Index",curIndex);
		sendBroadcast(intent);
	}
	@Override
	protected void onStop() {
		super.onStop();
        playStop(); //停止播放	        
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(scanSdReceiver!=null){
			unregisterReceiver(scanSdReceiver);
			scanSdReceiver = null;
		}
		if(musicPlayUIReceiver!=null){
			unregisterReceiver(musicPlayUIReceiver);
			musicPlayUIReceiver = null;
		}
	}
	/**
	 * Shows only the text before the first "-" in the name. The duration in milliseconds goes
	 * through a Date with mm:ss, so 185000 shows 03:05.
	 */
	public void refreshMusicName(){
		if(music!=null){
			String musicName = music.getMusicName();
			if(musicName.contains("-")){
				tv_musicName.setText(musicName.split("-")[0]);	
			}else{
				tv_musicName.setText(music.getMusicName());			
			}	
			tv_songTime.setText(DateUtil.formatDate(new Date(music.getDuration()), "mm:ss")); //歌曲总时间
		}else{
			tv_musicName.setText("暂无歌曲");
			tv_playTime.setText("00:00"); //当前歌曲播放时间
			tv_songTime.setText("00:00"); //歌曲总时间
			sb_song.setProgress(0); //进度
		}	
	
	}
	//扫描SD卡 获取本地文件
	public class ScanSdReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores its arguments, so it serves the scanner's started and finished broadcasts as
			// well as readList's direct call. Constants.musics receives the same list object.
			localMusics = queryMusicList();
			Constants.musics = localMusics;
			setAdapterToLv(); //设置适配器 
		}
		
	}
	
	//音乐播放UI广播接收器
	class MusicPlayUIReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast updates state, music and the play icon, while the progress views
			// change only when isUpdateDuration is set. A missing state defaults to STOP, which
			// shows the play icon.
			int duration = intent.getIntExtra("duration", 0);
			int progress = intent.getIntExtra("progress", 0);
			state = intent.getIntExtra("state", Constants.LocalMusicConstant.MUSIC_PLAY_STATE_STOP);
			music = (MusicDownloadBean) intent.getSerializableExtra("music");
			boolean isUpdateDuration = intent.getBooleanExtra("isUpdateDuration", false);
			setBgToPlayBtn();
			if(isUpdateDuration){
				tv_playTime.setText(DateUtil.formatDate(new Date(progress), "mm:ss"));
				// Max is set before progress because SeekBar clamps progress to its current max;
				// with the default max of 100, a progress of 5000 would be cut to 100.
				sb_song.setMax(duration);
				sb_song.setProgress(progress);
			}
			refreshMusicName();
		}
	}
}
