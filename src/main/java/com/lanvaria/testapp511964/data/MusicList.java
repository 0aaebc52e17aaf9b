/*
 * Wraps a list of MusicListBean items, which stays null until setData is called.
 */
package com.lanvaria.testapp511964.data;

import java.util.List;

public class MusicList {

	private List<MusicListBean> data;
	
	public List<MusicListBean> getData() {
		return data;
	}

	public void setData(List<MusicListBean> data) {
		this.data = data;
	}

}
