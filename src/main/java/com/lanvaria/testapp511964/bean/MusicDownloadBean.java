/*
 * Serializable record of one song, either downloaded or found locally, holding its names, file
 * locations, download progress and state, and length. id and fileDownloadPath have getters but no
 * setters here.
 */
package com.lanvaria.testapp511964.bean;

import java.io.Serializable;

/**
 * A song that is downloaded or found on the device; stored by DbUtils (id is the autoincrement key).
 * downloadState: 0 start, 1 loading, 2 success, 3 fail. duration is in milliseconds.
 */
public class MusicDownloadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String musicName;

	private String singerName;

	private String fileName;

	private String filePath;

	private String fileDownloadPath;

	private int downloadProgress;

	/**
	 * Holds one of 0 to 3 as listed in the class comment, but nothing here checks the range, so
	 * setDownloadState accepts any int.
	 */
	private int downloadState;

	/**
	 * The value is in milliseconds, so 225000 is a track of 3 min 45 s.
	 */
	private int duration;

	public int getId() {
		return id;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileDownloadPath() {
		return fileDownloadPath;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		// Lists every field, which helps in logs when tracing how a download's progress and state
		// change.
		return "MusicDownloadBean [id=" + id + ", musicName=" + musicName + ", singerName=" + singerName
				+ ", fileName=" + fileName + ", filePath=" + filePath + ", fileDownloadPath=" + fileDownloadPath
				+ ", downloadProgress=" + downloadProgress + ", downloadState=" + downloadState
				+ ", duration=" + duration + "]";
	}

}
