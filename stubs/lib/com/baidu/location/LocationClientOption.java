/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. LocationClient
 * reads openGps and isNeedAddress; the other settings are taken and have no effect here.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored in this stub, whereas the Baidu SDK reports its coordinates in the type named here.
	 */
	public void setCoorType(String coorType) {
	}

	/** 每次 start()/requestLocation() 只定位一次，不按间隔重复 */
	public void setScanSpan(int scanSpan) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setAddrType(String addrType) {
	}
}
