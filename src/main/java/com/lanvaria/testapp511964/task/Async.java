/*
 * Downloads one song off the UI thread and keeps its progress in a fileDownloading row so a later
 * task can resume. onPreExecute finds or creates the row and target file, doInBackground resumes
 * from curSize with an HTTP Range request and writes at that offset, and onPostExecute drops the
 * task from the shared AppConstants collections. pause and continued only flip a flag the loop
 * polls, while setCancel(false) stops the loop and removes the row and file.
 */
package com.lanvaria.testapp511964.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import com.lanvaria.testapp511964.db.DBHelper;
import com.lanvaria.testapp511964.util.AppConstants;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 歌曲下载任务：把 dataMap 的 url 下载到 <sdcard>/zuiyn/歌名_歌手.mp3（下载管理页列出的目录），
 * 进度写在 fileDownloading 表里（下载界面每秒读取），下载完或取消后删掉这一行；总大小也记在 dataMap 的 total 里。
 * 暂停时只是等待，表里的行和已下的字节都保留，退出后还能从 downloadBytes 续传。
 */
public class Async extends AsyncTask<String, Void, Boolean> {

	private HashMap<String, String> dataMap;
	private Context context;
	/** 已下载的字节数，续传时从这里开始 */
	private int curSize = 0;
	private volatile boolean paused = false;
	/** setCancel(false) 取消下载 */
	private volatile boolean running = true;
	private DBHelper dbHelper;
	/**
	 * Id of this task's row, set in onPreExecute; every update and delete targets it.
	 */
	private long rowId;
	private File file;

	public HashMap<String, String> getDataMap() {
		return dataMap;
	}

	public void setDataMap(HashMap<String, String> dataMap) {
		this.dataMap = dataMap;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCurSize(int curSize) {
		this.curSize = curSize;
	}

	public void pause() {
		paused = true;
	}

	public void continued() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	/** 调用方传 false 取消：马上删掉表里的行和没下完的文件，下载线程随后停下 */
	public void setCancel(boolean running) {
		this.running = running;
		if (!running) {
			deleteRow();
			file.delete();
		}
	}

	/** 在调用 execute 的线程上执行，所以任务一开始表里就有这一行；续传的任务沿用已有的行 */
	@Override
	protected void onPreExecute() {
		dbHelper = new DBHelper(context);
		String savePath = Environment.getExternalStorageDirectory().getPath() + "/zuiyn/";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matching both url and name lets a resumed task reuse its row and the file name stored
		// there.
		Cursor cursor = db.rawQuery("SELECT _id, fileName FROM fileDownloading WHERE downloadUrl=? AND name=?",
				new String[] { dataMap.get("url"), dataMap.get("name") });
		if (cursor.moveToFirst()) {
			rowId = cursor.getLong(0);
			file = new File(savePath, cursor.getString(1));
		} else {
			String singer = dataMap.get("singer");
			// Example: name A with singer B gives A_B.mp3; an empty or missing singer gives A.mp3.
			String fileName = dataMap.get("name") + (singer == null || singer.length() == 0 ? "" : "_" + singer) + ".mp3";
			file = new File(savePath, fileName);
			ContentValues values = new ContentValues();
			values.put("name", dataMap.get("name"));
			values.put("appId", dataMap.get("id"));
			values.put("downloadUrl", dataMap.get("url"));
			values.put("savePath", savePath);
			values.put("fileName", fileName);
			values.put("downloadBytes", curSize);
			values.put("totalBytes", 0);
			dataMap.put("total", "0");
			rowId = db.insert("fileDownloading", null, values);
		}
		cursor.close();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			waitWhilePaused();
			if (!running) {
				return false;
			}
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// After 1000 stored bytes this asks for bytes=1000- only.
			if (curSize > 0) {
				conn.setRequestProperty("Range", "bytes=" + curSize + "-");
			}
			int code = conn.getResponseCode();
			// 200 means the whole file is coming and 206 only the requested tail; any other status
			// returns false and keeps the row for a later try.
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持断点续传，从头下载
				curSize = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			ContentValues total = new ContentValues();
			// The response length covers only the new part, so the stored bytes are added back to
			// get the file total.
			total.put("totalBytes", curSize + conn.getContentLength());
			updateRow(total);
			dataMap.put("total", total.getAsString("totalBytes"));
			file.getParentFile().mkdirs();
			out = new RandomAccessFile(file, "rw");
			// Truncating to curSize drops anything past the resume point before writing there;
			// after a 200 the file restarts empty.
			out.setLength(curSize);
			out.seek(curSize);
			in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long lastSave = 0;
			int len;
			// Checking running before each read lets a cancel stop the loop within one buffer;
			// saving at most every 500 ms limits database writes.
			while (running && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				curSize += len;
				if (System.currentTimeMillis() - lastSave > 500) {
					saveProgress();
					lastSave = System.currentTimeMillis();
				}
				waitWhilePaused();
			}
			// A completed download removes its row; a cancelled one already lost it in setCancel.
			if (running) {
				deleteRow();
			}
			return running;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 结束（完成、取消或出错）后从任务列表里移除；出错时表里的行留着，下次打开下载管理可续传 */
	@Override
	protected void onPostExecute(Boolean success) {
		String url = dataMap.get("url");
		// Only remove the map entry that still points at this task, so a newer task for the same
		// url survives.
		if (AppConstants.mapTask.get(url) == this) {
			AppConstants.mapTask.remove(url);
		}
		AppConstants.listUrl.remove(url);
		dbHelper.close();
	}

	private void waitWhilePaused() throws InterruptedException {
		// Saving on entering a pause records the exact position; the wait also ends on cancel.
		if (paused) {
			saveProgress();
		}
		while (paused && running) {
			Thread.sleep(300);
		}
	}

	private void saveProgress() {
		ContentValues values = new ContentValues();
		values.put("downloadBytes", curSize);
		updateRow(values);
	}

	private void updateRow(ContentValues values) {
		dbHelper.getWritableDatabase().update("fileDownloading", values, "_id=?",
				new String[] { String.valueOf(rowId) });
	}

	private void deleteRow() {
		dbHelper.getWritableDatabase().delete("fileDownloading", "_id=?",
				new String[] { String.valueOf(rowId) });
	}
}
