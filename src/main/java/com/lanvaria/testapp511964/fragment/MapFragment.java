package com.lanvaria.testapp511964.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.YunNanCityInfo;

/**
 * "地图" tab: shows the city that BDLocationUtil stored as the current city. It is read again on
 * every resume, because the location result may arrive after the tab was first shown.
 */
public class MapFragment extends BaseFragment {

	private TextView mLocationTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map, container, false);
		((TextView) rootView.findViewById(R.id.titleTV)).setText("地图");
		mLocationTV = (TextView) rootView.findViewById(R.id.location);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is null until a current city has been stored. The "getting location" text then
		// stays until a later resume.
		YunNanCityInfo city = getApp().getDB().getCurrentCity();
		if (city == null) {
			mLocationTV.setText("正在获取位置信息");
		} else {
			mLocationTV.setText("当前城市：" + city.getName());
		}
	}
}
