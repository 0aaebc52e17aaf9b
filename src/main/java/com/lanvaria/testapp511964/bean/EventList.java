/*
 * Wraps one Disstance value as data, exposed through a plain getter and setter.
 */
package com.lanvaria.testapp511964.bean;

public class EventList {
	
	private Disstance data;

	public Disstance getData() {
		return data;
	}

	public void setData(Disstance data) {
		this.data = data;
	}

}
