/*
 * Holds a version check result as strings: whether an update exists, whether it is forced, the
 * download address and a description.
 */
package com.lanvaria.testapp511964.bean;

/**
 * Version check result. update and forceupdate hold "true" or "false".
 */
public class VersionInfo {

	/**
	 * Because this is a string, test it with "true".equals(update), which also treats null as no
	 * update.
	 */
	private String update;

	private String forceupdate;

	private String url;

	private String description;

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getForceupdate() {
		return forceupdate;
	}

	public void setForceupdate(String forceupdate) {
		this.forceupdate = forceupdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
