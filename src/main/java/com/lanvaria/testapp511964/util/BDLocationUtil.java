/*
 * Requests the device location through the Baidu location client and records a current city in the
 * app database from the answer. startLocService builds a new client, listener and options, then
 * getLoc starts the client if needed and asks for a location. The static listener maps a GPS or
 * network fix to a city by its city code. A failed fix, or a code without exactly one match,
 * stores a fallback city with code "000000". Client, listener and last location live in static
 * fields shared by all callers.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanvaria.testapp511964.bean.YunNanCityInfo;
import com.lanvaria.testapp511964.database.MostYnDB;

import java.util.List;

public class BDLocationUtil {
	private static final String TAG = "BDLocationUtil";
	
	private static LocationClient mLocationClient;
	private static BDLocationListener mBDLocationListener;
	private static BDLocation mLocation;
	private static LocationClientOption option;
	private static Boolean isLocSuccess = false;
	private Context context;
	
	public BDLocationUtil() {
		super();
	}

	public static void startLocService(Context ctx) {
		// Each call replaces the static client and listener, and stopLocService acts on whichever
		// client was built last.
		mBDLocationListener = new MyLocationListener();
		
		mLocationClient = new LocationClient(ctx); // 声明LocationClient类
		mLocationClient.registerLocationListener(mBDLocationListener);// 注册监听函数
		
		option = new LocationClientOption();
		
		// Gps是否开启（true）--用于定位
		option.setOpenGps(true);
		
		// 可选，设置定位模式，默认高精度,LocationMode.Hight_Accuracy：高精度；
		// LocationMode. Battery_Saving：低功耗； LocationMode. Device_Sensors：仅使用设备；
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		
		// 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标； 海外地区定位，无需设置坐标类型，统一返回WGS84类型坐标
		option.setCoorType("bd09ll");
		
		// 可选，设置发起定位请求的间隔，int类型，单位ms
		option.setScanSpan(0);
		
		// 可选，设置是否需要地址信息
		option.setIsNeedAddress(true);
		
		// 可选，设置是否需要方向信息
		option.setNeedDeviceDirect(false);
		
		mLocationClient.setLocOption(option);
		
		getLoc();
		
	}

	private static void getLoc() {
		Log.v(TAG, "正在获取位置信息");
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		mLocationClient.requestLocation();
	}

    public static void stopLocService(){
    	if(mLocationClient != null && mLocationClient.isStarted()){
    		mLocationClient.stop();
    	}
    }

	public static MyApplaction getApp() {
		return MyApplaction.getInstance();
	}

	public static MostYnDB getDB() {
		return getApp().getDB();
	}
    
	// 定位回调
	static class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 获取location对象的bdCode，和本地数据库的比对
			mLocation = location;
			Log.v(TAG, "onReceiveLocation");
			String cityBdCode;
			// 61：GPS定位结果，161：网络定位结果
			if (mLocation != null && (mLocation.getLocType() == 61 || mLocation.getLocType() == 161)) {
				cityBdCode = mLocation.getCityCode();
				isLocSuccess = true;
				List<YunNanCityInfo> cityInfos = getApp().getDB().getCityByBDCode(cityBdCode);
				// Only a single match is used; zero or several rows fall back to the same default
				// city as a failed fix.
				if (cityInfos != null && cityInfos.size() == 1) {
					getApp().getDB().insertCurrentCity(cityInfos.get(0));
				}else{
					YunNanCityInfo defultCity = new YunNanCityInfo();
					defultCity.setCode("000000");
					defultCity.setName("云南");
					defultCity.setBdCode("");
					getApp().getDB().insertCurrentCity(defultCity);
				}
			} else {
				isLocSuccess = false;
				YunNanCityInfo defultCity = new YunNanCityInfo();
				defultCity.setCode("000000");
				defultCity.setName("云南");
				defultCity.setBdCode("");
				getApp().getDB().insertCurrentCity(defultCity);
			}

			// isLocSuccess stays true when the fix was good but the city fell back, so this log
			// marks only a rejected fix.
			if (!isLocSuccess) {
				Log.v(TAG, "定位失败，默认选择云南城市");
			}
		}
	}
}
