package com.lanvaria.testapp511964.data;

import java.util.List;

/**
 * Wrapper whose payload is the list of a nation's songs held in data.
 */
public class MusicDetailList {

	/**
	 * Null until set, so check it before iterating.
	 */
	private List<MusicBean> data;

	public List<MusicBean> getData() {
		return data;
	}

	public void setData(List<MusicBean> data) {
		this.data = data;
	}

}
