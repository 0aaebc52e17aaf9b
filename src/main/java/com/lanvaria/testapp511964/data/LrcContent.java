/*
 * Pairs one lyric line with its time, and the empty constructor leaves the text null and the time
 * 0 until the setters fill them.
 */
package com.lanvaria.testapp511964.data;

/**
 * A lyric line and its time in milliseconds.
 */
public class LrcContent {

	private String lrcStr;

	private int lrcTime;

	public LrcContent() {
	}

	public LrcContent(String lrcStr, int lrcTime) {
		this.lrcStr = lrcStr;
		this.lrcTime = lrcTime;
	}

	public String getLrcStr() {
		return lrcStr;
	}

	public void setLrcStr(String lrcStr) {
		this.lrcStr = lrcStr;
	}

	public int getLrcTime() {
		return lrcTime;
	}

	public void setLrcTime(int lrcTime) {
		this.lrcTime = lrcTime;
	}

}
