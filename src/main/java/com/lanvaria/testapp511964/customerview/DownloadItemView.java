/*
 * Shows one download row with a name, a percent label and a progress bar for the task stored under
 * a URL in AppConstants.mapTask. The first percent comes from the task's pos and total values.
 * After that, a runnable polls the fileDownloading table every second for downloadBytes and
 * totalBytes, and it stops when the view is detached. The pause and resume buttons call pause() or
 * continued() on the shared task and swap which of the two buttons is visible.
 */
package com.lanvaria.testapp511964.customerview;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.db.DBHelper;
import com.lanvaria.testapp511964.task.Async;
import com.lanvaria.testapp511964.util.AppConstants;

import java.util.HashMap;

public class DownloadItemView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private TextView tvName;
	private TextView tvProgress;
	private ProgressBar pbPercent;
	private Button btnPause;
	private Button btnResume;
	/**
	 * Taken from the task at construction; its url and name keys select the table row, and its pos
	 * and total keys give the first percent.
	 */
	private HashMap<String, String> dataMap = null;
	private String urlString;
	private DBHelper dbHelper;
	/**
	 * Bound to the constructing thread's looper; it carries the polling runnable.
	 */
	private Handler handler;

	/**
	 * Expects a task already stored in AppConstants.mapTask under urlString, since initView reads
	 * that task's data map.
	 */
	public DownloadItemView(Context context, String urlString, int i) {
		super(context);
		this.context = context;
		this.urlString = urlString;
		dbHelper = new DBHelper(context);
		handler = new Handler();
		initView();
	}

	private void initView() {
		RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(
				context).inflate(R.layout.download_list_item, null);
		addView(itemLayout);
		tvName = (TextView) itemLayout.findViewById(R.id.tvSoftwareName);
		tvProgress = (TextView) itemLayout.findViewById(R.id.tvProgress);
		pbPercent = (ProgressBar) itemLayout.findViewById(R.id.pbPercent);
		btnPause = (Button) itemLayout.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);
		btnResume = (Button) itemLayout.findViewById(R.id.btnResume);
		btnResume.setOnClickListener(this);
		boolean isPause = false;
		if (AppConstants.mapTask.containsKey(urlString)) {
			Async mTask = AppConstants.mapTask.get(urlString);
			dataMap = mTask.getDataMap();
			isPause = mTask.isPaused();
		}
		// A paused task starts with only the resume button visible.
		if (isPause) {
			btnPause.setVisibility(INVISIBLE);
			btnResume.setVisibility(VISIBLE);
		}
		tvName.setText(dataMap.get("name"));
		// The percent is truncated to an int, e.g. pos 250 and total 1000 give 25.
		int percent = (int) (Double.parseDouble(dataMap.get("pos"))
				/ Double.parseDouble(dataMap.get("total")) * 100);
		pbPercent.setProgress(percent);
		handler.postDelayed(runnable, 1000);
	}

	private Runnable runnable = new Runnable() {//每秒从数据库读取并刷新下载进度
		@Override
		public void run() {
			// Both values are reset on every poll, so nothing carries over from the previous read.
			String dbDownloadBytes = "";
			String totalBytes = "";
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "SELECT downloadBytes, totalBytes FROM "
					+ "fileDownloading WHERE downloadUrl=? AND name=?";
			Cursor cursor = db.rawQuery(sql, new String[] { dataMap.get("url"),
					dataMap.get("name") });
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
			// No matching row is treated as finished: both values become 100, so the bar and the
			// label show 100%.
			if (count < 1) {
				totalBytes = "100";
				dbDownloadBytes = "100";
			}
			// Uses the same truncating formula as the first value, e.g. 3 of 4 bytes gives 75.
			int percent = (int) (Double.parseDouble(dbDownloadBytes)
					/ Double.parseDouble(totalBytes) * 100);
			pbPercent.setProgress(percent);
			tvProgress.setText(percent + "%");
			// Reposts itself, so the polling runs until the view is taken off the screen.
			handler.postDelayed(runnable, 1000);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the pending runnable ends the self-reposting loop.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPause:
			pauseDownload();
			break;
		case R.id.btnResume:
			resumeDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the buttons first, then pauses the shared task if one is still stored under the URL;
	 * the buttons swap even when no task is stored.
	 */
	private void pauseDownload() {
		btnPause.setVisibility(INVISIBLE);
		btnResume.setVisibility(VISIBLE);
		if (AppConstants.mapTask.containsKey(urlString)) {
			Async pauseTask = AppConstants.mapTask.get(urlString);
			if(pauseTask!=null){
				pauseTask.pause();
			}
		}
	}

	/**
	 * Shows the pause button again, hides resume, and calls continued() on the stored task, if
	 * there is one.
	 */
	private void resumeDownload() {
		btnPause.setVisibility(VISIBLE);
		btnResume.setVisibility(INVISIBLE);
		if (AppConstants.mapTask.containsKey(urlString)) {
			Async continueTask = AppConstants.mapTask.get(urlString);
			continueTask.getDataMap();
			continueTask.getContext();
			if(continueTask!=null){
				continueTask.continued();
			}
		}
	}
}
