/*
 * Runs a two-tab screen. The left tab plays mp3 files from the zuiyn folder on external storage,
 * and the right tab lists download tasks. For playback, addMusic scans the folder into
 * adapter.list, and adapter.pos marks the current track. next, playFromStart and the completion
 * listener move pos, refresh the labels, then call play, so playback runs through the list and
 * wraps back to the first track. Download rows come from the shared AppConstants.mapTask (url to
 * task) and AppConstants.listUrl. refreshItemView rebuilds the rows, restoring paused tasks from
 * the fileDownloading table when both collections are empty. mHandler is handed to the adapter and
 * to each row: message 1 rebuilds the rows and 999 plays the track at pos.
 */
package com.lanvaria.testapp511964.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.LocalPlayAdapter;
import com.lanvaria.testapp511964.customerview.DownLoadView;
import com.lanvaria.testapp511964.data.LocalMusic;
import com.lanvaria.testapp511964.db.DBHelper;
import com.lanvaria.testapp511964.task.Async;
import com.lanvaria.testapp511964.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 任务： 本地音乐列表播放
 */
public class DownManagerActivity extends BaseActivity {
	private RelativeLayout leftTitleLayout, rightTitleLayout;

	private LinearLayout leftLayout, rightLayout;

	private LinearLayout llDownloadLayout;

	private ImageButton playButton, nextButton;

	private LocalPlayAdapter adapter;

	private MediaPlayer player;

	private ListView list;

	/**
	 * adapter.list is later pointed at this same list, so clearing adapter.list in deleteAll also
	 * empties this one and allows a fresh scan.
	 */
	private List<LocalMusic> localMusics = new ArrayList<LocalMusic>();

	private ScrollView scDownload;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshItemView();
				break;
			// Plays whatever adapter.pos currently points at, then shows that track's name and
			// singer.
			case 999:
				play();
				refreshUI();
				break;
			default:
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downmanager);
		// initView must run first because addMusic writes into the adapter it creates.
		initView();
		initData();
	}

	private void initView() {
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		leftTitleLayout = (RelativeLayout) findViewById(R.id.left_title_layout);
		rightTitleLayout = (RelativeLayout) findViewById(R.id.right_title_layout);
		scDownload = (ScrollView) findViewById(R.id.svDownload);
		scDownload.setSmoothScrollingEnabled(true);
		llDownloadLayout = (LinearLayout) findViewById(R.id.llDownloadLyout);
		list = (ListView) findViewById(R.id.local_list);
		adapter = new LocalPlayAdapter(this, mHandler);
		list.setAdapter(adapter);
		playButton = (ImageButton) findViewById(R.id.play);
		nextButton = (ImageButton) findViewById(R.id.play_next);
		player = new MediaPlayer();
		// Finishing a track advances to the next one, so the whole list plays in a loop.
		player.setOnCompletionListener(new MyPlayerListener());

		leftTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initLayout(0);
				// The folder is rescanned only when the list is empty, for example after
				// deleteAll, so tracks are not added twice.
				if (adapter.list.size() == 0) {
					addMusic();
				}
			}
		});
		findViewById(R.id.play_all).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playFromStart();
			}
		});
		findViewById(R.id.delete_all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteAll();
					}
				});
		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles playback; the icon shows the action the next tap will perform.
				if (player.isPlaying()) {
					playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));
					player.pause();
				} else {
					player.start();
					playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_selector));
				}
			}
		});
		findViewById(R.id.play_next).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						next();
					}
				});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTitleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initLayout(1);
				refreshItemView();
			}
		});

		findViewById(R.id.all_pause).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pauses every download task in the shared map.
				Iterator<String> it = AppConstants.mapTask.keySet().iterator();
				while (it.hasNext()) {
					AppConstants.mapTask.get(it.next()).pause();
				}
			}
		});

		findViewById(R.id.all_start).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Iterator<String> it = AppConstants.mapTask.keySet().iterator();
						while (it.hasNext()) {
							AppConstants.mapTask.get(it.next()).continued();
						}

					}
				});
		findViewById(R.id.all_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Iterator<String> it = AppConstants.mapTask.keySet().iterator();
						while (it.hasNext()) {
							try {
								// A failure on one task is swallowed so the loop still reaches the
								// rest; both shared collections are then emptied.
								AppConstants.mapTask.get(it.next()).setCancel(false);
							} catch (Exception e) {
							}
						}
						AppConstants.mapTask.clear();
						AppConstants.listUrl.clear();
						refreshItemView();
					}
				});
	}

	/**
	 * 0 selects the left (local music) tab and 1 selects the right (downloads) tab; any other
	 * value changes nothing.
	 */
	private void initLayout(int i) {

		if (i == 0) {
			((TextView) findViewById(R.id.left_title)).setTextColor(Color.argb(
					255, 112, 16, 161));
			((TextView) findViewById(R.id.right_title)).setTextColor(Color
					.argb(255, 153, 153, 153));
			findViewById(R.id.left_line).setVisibility(View.VISIBLE);
			findViewById(R.id.right_line).setVisibility(View.INVISIBLE);
			rightLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
		} else if (i == 1) {
			((TextView) findViewById(R.id.right_title)).setTextColor(Color
					.argb(255, 112, 16, 161));
			((TextView) findViewById(R.id.left_title)).setTextColor(Color
					.argb(255, 153, 153, 153));
			findViewById(R.id.right_line).setVisibility(View.VISIBLE);
			findViewById(R.id.left_line).setVisibility(View.INVISIBLE);
			leftLayout.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
		}
	}

	private void next() {
		if (adapter.list.size() == 0) {
			return;
		}
		// Wraps around: with 3 tracks, pos 2 goes back to 0.
		if (adapter.pos < adapter.list.size() - 1) {
			adapter.pos++;
		} else {
			adapter.pos = 0;
		}
		// Labels and list highlight are updated before play, which reads the same pos.
		refreshUI();
		adapter.notifyDataSetChanged();
		play();
	}

	private void playFromStart() {
		// Does nothing when there are no tracks.
		if (adapter.list.size() > 0) {
			adapter.pos = 0;
			refreshUI();
			adapter.notifyDataSetChanged();
			play();
		}
	}

	private void deleteAll() {
		if (player.isPlaying()) {
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));	
		}
		// Pauses unconditionally, but the icon is swapped only if something was playing.
		player.pause();
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/zuiyn/");
		deleteSDFile(file);
		adapter.list.clear();
		playButton.setEnabled(false);
		nextButton.setEnabled(false);
		// With the list empty, pos is set to -1 and the play and next buttons are disabled.
		adapter.pos = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Deletes recursively: a directory's children first, then the directory itself. It returns
	 * true whatever the individual deletes report.
	 */
	public boolean deleteSDFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件

			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (File file2 : files) { // 遍历目录下所有的文件
					deleteSDFile(file2); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete();
		}
		return true;
	}

	private void refreshItemView() {
		llDownloadLayout.removeAllViews();
		// With no tasks in memory, unfinished downloads are reloaded from the fileDownloading
		// table. Each row registers its url in listUrl and mapTask, starts its task and pauses it
		// straight away so it can be resumed later, and gets a DownLoadView.
		if (AppConstants.mapTask.size() == 0 && AppConstants.listUrl.size() == 0) {
			DBHelper db_helper = new DBHelper(this);
			SQLiteDatabase db = db_helper.getReadableDatabase();
			String sql = "SELECT name,downloadUrl,downloadBytes,totalBytes FROM fileDownloading";
			Cursor cursor = db.rawQuery(sql, new String[] {});
			int len = cursor.getCount();
			if (len > 0) {
				int i = 0;
				while (cursor.moveToNext()) {
					Async asy = new Async();
					HashMap<String, String> m = new HashMap<String, String>();
					m.put("name", cursor.getString(0));
					m.put("url", cursor.getString(1));
					m.put("pos", cursor.getString(2));
					m.put("total", cursor.getString(3));
					AppConstants.listUrl.add(cursor.getString(1));
					asy.setDataMap(m);
					asy.setContext(this);
					// downloadBytes is parsed as an int to give the saved progress; a non-numeric
					// value throws NumberFormatException.
					asy.setCurSize(Integer.parseInt(cursor.getString(2)));
					AppConstants.mapTask.put(cursor.getString(1), asy);
					// Each restored task gets its own pool of 5 threads. shutdown lets the task
					// already submitted keep running but accepts no more.
					ExecutorService pool = Executors.newFixedThreadPool(5);
					asy.executeOnExecutor(pool,
							new String[] { cursor.getString(1) });
					pool.shutdown();
					asy.pause();
					DownLoadView v = new DownLoadView(this,
							cursor.getString(1), mHandler);
					// Id and tag both come from the row index i, so rows are numbered 0, 1, 2, …
					// in table order.
					v.setId(i);
					v.setTag("downloadItemView_" + i);
					llDownloadLayout.addView(v);
					i++;
				}
			}
			cursor.close();
			db.close();
		} else {
			// Otherwise one row is rebuilt for each url in listUrl, in list order.
			for (int i = 0; i < AppConstants.listUrl.size(); i++) {
				DownLoadView v = new DownLoadView(this,
						AppConstants.listUrl.get(i), mHandler);
				v.setId(i);
				v.setTag("downloadItemView_" + i);
				llDownloadLayout.addView(v);
			}
		}
	}

	private void addMusic() {
		File file = new File(Environment
				.getExternalStorageDirectory().getPath() + "/zuiyn/");
		// A missing folder leaves the list as it is.
		if (!file.exists() || !file.isDirectory()) {
			return;
		}
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().endsWith("mp3")) {
				LocalMusic localMusic = new LocalMusic();
				// File names are split on the first underscore, and the last 4 characters (".mp3")
				// are cut off. "Song_Singer.mp3" gives name "Song" and singer "Singer",
				// "a_b_c.mp3" gives "a" and "b_c", and "Song.mp3" gives "Song" with an empty
				// singer.
				if ((files[i].getName().split("_")).length > 1) {
					localMusic.setName(files[i].getName().split("_")[0]);
					localMusic.setSinger(files[i]
							.getName()
							.substring(
									files[i].getName().indexOf("_") + 1,
									files[i].getName().length() - 4));
				} else {
					localMusic.setName(files[i].getName().substring(0,
							files[i].getName().length() - 4));
					localMusic.setSinger("");
				}
				localMusic.setPath(Environment
						.getExternalStorageDirectory().getPath() + "/zuiyn/"
						+ files[i].getName());
				localMusics.add(localMusic);
			}
		}
		adapter.list = localMusics;
		adapter.notifyDataSetChanged();
	}

	/**
	 * reset returns the player to idle so a new data source can be set; prepare blocks until the
	 * file is ready. Any error is only printed, after the icon has already switched to pause.
	 */
	private void play() {
		try {
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_selector));
			player.reset();
			player.setDataSource(adapter.list.get(adapter.pos).getPath());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshUI() {
		((TextView) findViewById(R.id.music_name)).setText(adapter.list
				.get(adapter.pos).getName());
		((TextView) findViewById(R.id.music_content)).setText(adapter.list
				.get(adapter.pos).getSinger());
	}

	protected void onStop() {
		super.onStop();
		// Playback is reset when the screen leaves the foreground; the player itself is released
		// only in onDestroy.
		player.reset();
	}

	protected void onDestroy() {
		super.onDestroy();
		player.release();
	}

	private void initData() {
		addMusic();
	}

	private final class MyPlayerListener implements
			MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// The play icon is shown briefly, then next calls play, which switches it back to
			// pause.
			playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));
			next();
		}
	}
}
