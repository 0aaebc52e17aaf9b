/*
 * Wraps a list of FoundInfo entries as data, with a plain getter and setter.
 */
package com.lanvaria.testapp511964.bean;

import java.util.List;

public class FoundList {
	
	private List<FoundInfo> data;

	public List<FoundInfo> getData() {
		return data;
	}

	public void setData(List<FoundInfo> data) {
		this.data = data;
	}

}
