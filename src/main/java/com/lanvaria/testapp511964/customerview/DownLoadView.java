/*
 * Shows one download row for the task stored under a URL in AppConstants.mapTask: song and singer
 * names, downloaded and total size in megabytes, and a ring progress. On creation it inflates the
 * row, reads the task's data map and pause state, and schedules a runnable. Once a second, the
 * runnable reads the downloadBytes and totalBytes columns of the fileDownloading table and feeds
 * them to the LoadingView. The pause label switches the shared task between pause() and
 * continued(). Cancel removes the URL from AppConstants.listUrl and signals the handler supplied
 * by the creator, and polling stops when the view is detached.
 */
package com.lanvaria.testapp511964.customerview;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.db.DBHelper;
import com.lanvaria.testapp511964.task.Async;
import com.lanvaria.testapp511964.util.AppConstants;

import java.util.HashMap;

public class DownLoadView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private TextView pause;
	private ImageView cancel;
	private TextView currentSize;
	private TextView totalSize;
	private LoadingView loading;
	private TextView songName;
	private TextView singerName;
	/**
	 * Taken from the task at construction; this view reads its name, singer, url and total keys.
	 */
	private HashMap<String, String> dataMap = null;
	private DBHelper dbHelper;
	/**
	 * Bound to the looper of the thread that builds the view; the polling runnable is posted to it
	 * and updates the views from there.
	 */
	private Handler handler;
	/**
	 * Kept as a field so that when the row is gone from the table, the last known total can stand
	 * in for the downloaded byte count; the task's own total stands in when no row was ever read.
	 */
	String totalBytes = "";
	/**
	 * Supplied by the creator; it receives an empty message with code 1 when this row is
	 * cancelled.
	 */
	private Handler mHandler;
	/**
	 * The download URL, used as the key into AppConstants.mapTask and as the value matched in
	 * AppConstants.listUrl.
	 */
	private String downStr;

	/**
	 * Expects a task already stored in AppConstants.mapTask under urlString, since initView reads
	 * that task's data map.
	 */
	public DownLoadView(Context context, String urlString, Handler thandler) {
		super(context);
		downStr = urlString;
		mContext = context;
		dbHelper = new DBHelper(context);
		handler = new Handler();
		mHandler = thandler;
		initView();
	}

	private void initView() {
		RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(
				mContext).inflate(R.layout.item_downing, null);
		addView(itemLayout);
		cancel = (ImageView) itemLayout.findViewById(R.id.cancel);
		loading = (LoadingView) itemLayout.findViewById(R.id.loading);
		currentSize = (TextView) itemLayout.findViewById(R.id.current_size);
		totalSize = (TextView) itemLayout.findViewById(R.id.total_size);
		songName = (TextView) itemLayout.findViewById(R.id.song_name);
		singerName = (TextView) itemLayout.findViewById(R.id.singer_name);
		pause = (TextView) itemLayout.findViewById(R.id.play_pause);
		pause.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// A row built for a paused task starts with the resume label; otherwise the layout's own
		// label stays.
		boolean isPause = false;
		if (AppConstants.mapTask.containsKey(downStr)) {
			Async mTask = AppConstants.mapTask.get(downStr);
			dataMap = mTask.getDataMap();
			isPause = mTask.isPaused();
		}
		if (isPause) {
			pause.setText("点击继续下载");
		}
		songName.setText(dataMap.get("name"));
		singerName.setText(dataMap.get("singer"));
		// Starts the one-second polling loop; the runnable reposts itself until the row is taken
		// off the screen.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the pending runnable ends the self-reposting loop, so no queries run for a row
		// that is no longer shown.
		handler.removeCallbacks(runnable);
	}

	private Runnable runnable = new Runnable() {//每秒从数据库读取并刷新下载进度
		@Override
		public void run() {
			String dbDownloadBytes = "";
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "SELECT downloadBytes, totalBytes FROM fileDownloading WHERE downloadUrl=? AND name=?";
			Cursor cursor = db.rawQuery(sql, new String[] {
					dataMap.get("url"), dataMap.get("name") });
			int count = cursor.getCount();
			if (count > 0) {
				// If several rows match, the values of the last one are kept.
				while (cursor.moveToNext()) {
					dbDownloadBytes = cursor.getString(0);
					totalBytes = cursor.getString(1);
				}
			}
			cursor.close();
			db.close();
			if (count < 1) {
				// Shows the download as complete, also when it ended before the first refresh.
				if (totalBytes.length() == 0) {
					totalBytes = dataMap.get("total");
				}
				dbDownloadBytes = totalBytes;
			}
			// Bytes are shown as megabytes with float division, e.g. 5242880 bytes gives 5.0M.
			currentSize.setText(Float.parseFloat(dbDownloadBytes) / 1024 / 1024
					+ "M");
			totalSize.setText(Float.parseFloat(totalBytes) / 1024 / 1024 + "M");
			// Passes raw byte counts; LoadingView animates from its previous value to this one and
			// turns the ratio into the arc and the percent.
			loading.change(Float.parseFloat(dbDownloadBytes),
					Float.parseFloat(totalBytes));
			handler.postDelayed(runnable, 1000);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Acts only while the task is still stored, and sets the label to the action opposite to
		// the new state.
		case R.id.play_pause:
			if (AppConstants.mapTask.containsKey(downStr)) {
				Async pauseTask = AppConstants.mapTask.get(downStr);
				boolean isPause = pauseTask.isPaused();
				if (isPause) {
					pauseTask.continued();
					pause.setText("点击暂停");
				} else {
					pauseTask.pause();
					pause.setText("点击继续下载");
				}
			}
			break;
		case R.id.cancel:
			// 移除下载请求（已下完的任务不在 mapTask 里了）
			if (AppConstants.mapTask.containsKey(downStr)) {
				AppConstants.mapTask.get(downStr).setCancel(false);
			}
			// Entries equal to this URL are taken out of the shared URL list.
			for(int i = 0;i < AppConstants.listUrl.size();i++){
				if(AppConstants.listUrl.get(i).equals(downStr)){
					AppConstants.listUrl.remove(i);
				}
			}
			// Tells the creator through its handler, with message code 1, that this row was
			// cancelled.
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}
}
