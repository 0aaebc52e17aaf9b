/*
 * Holds the newest release's numeric code, display name and download address, and whether updating
 * is forced.
 */
package com.lanvaria.testapp511964.bean;

/**
 * The latest version (/sys_getLatestVersion). isForce: 1 = forced update, 0 = optional.
 */
public class Version {

	private int versionCode;

	private String versionName;

	/**
	 * This is an int flag, not a boolean: 1 forces the update and 0 leaves it optional, and other
	 * values are not checked here.
	 */
	private int isForce;

	private String apkUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getIsForce() {
		return isForce;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

}
