/*
 * Plain holder for an event's id, title and subtitle, filled through its setters and read back
 * through its getters.
 */
package com.lanvaria.testapp511964.bean;

/**
 * An event (activity) shown in the events list.
 */
public class Event {

	private String id;

	private String title;

	private String subTitle;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

}
