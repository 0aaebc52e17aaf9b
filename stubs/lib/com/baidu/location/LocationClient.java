/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the phone's positioning
 * service): each start()/requestLocation() reports, on the main thread, what Android's
 * LocationManager last knew (gps if the option opens it, then network) as a GPS fix (61) or a
 * network fix (161), with the city from Android's Geocoder and its Baidu city code (bdCode) from
 * assets/citymap.json; without a fix it reports 62.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.lanvaria.testapp511964.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		post();
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		post();
		return 0;
	}

	public void stop() {
		started = false;
	}

	private void post() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		BDLocation bd = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = option.openGps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (fix == null) {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return bd;
		}
		bd.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.GPS_FIX : BDLocation.NETWORK_FIX;
		// Android's coordinates pass through unchanged, whereas the Baidu SDK converts them to the
		// type set by setCoorType.
		bd.latitude = fix.getLatitude();
		bd.longitude = fix.getLongitude();
		if (option.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(bd.latitude, bd.longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					bd.city = addresses.get(0).getLocality();
					bd.cityCode = bdCode(bd.city);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bd;
	}

	/** citymap.json 里城市名对应的百度城市码；"昆明" 或 "昆明市" 都对得上 "昆明市" */
	private String bdCode(String city) throws Exception {
		if (city == null || city.length() == 0) {
			return null;
		}
		String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
		JSONArray records = new JSONObject(Utils.getStringFromAsset("citymap.json", context)).getJSONArray("RECORDS");
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (record.getString("city_name").startsWith(name)) {
				return record.getString("bdCode");
			}
		}
		return null;
	}
}
