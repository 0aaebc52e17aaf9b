/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one result of LocationClient.
 */
package com.baidu.location;

public class BDLocation {
	/** GPS定位结果 */
	static final int GPS_FIX = 61;
	/** 网络定位结果 */
	static final int NETWORK_FIX = 161;
	/** 定位失败 */
	static final int NO_FIX = 62;

	int locType = NO_FIX;
	double latitude;
	double longitude;
	String city;
	String cityCode;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
