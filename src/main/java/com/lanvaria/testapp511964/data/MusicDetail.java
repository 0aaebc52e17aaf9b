/*
 * Serializable holder for one song's download URL, file size, lyric text, picture URL, singer and
 * song name, with plain getters and setters.
 */
package com.lanvaria.testapp511964.data;

import java.io.Serializable;

public class MusicDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	private String durl;
	
	/**
	 * Boxed Long, so filesize is null until set, and unboxing it then throws NullPointerException.
	 */
	private Long filesize;
	
	private String lrc;
	
	private String picurl;
	
	private String singername;
	
	private String songname;

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public Long getFilesize() {
		return filesize;
	}

	public void setFilesize(Long filesize) {
		this.filesize = filesize;
	}

	public String getLrc() {
		return lrc;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getSingername() {
		return singername;
	}

	public void setSingername(String singername) {
		this.singername = singername;
	}

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}
	
	
}
