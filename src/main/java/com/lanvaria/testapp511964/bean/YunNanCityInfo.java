/*
 * Holds a city's code, name and a second code, and builds itself from a row of the citymap table.
 */
package com.lanvaria.testapp511964.bean;

import android.database.Cursor;

import com.lanvaria.testapp511964.database.MostYnDB.CityMapTable;

/**
 * A city of Yunnan: its code, name and Baidu city code.
 */
public class YunNanCityInfo {

	private String code;

	private String name;

	private String bdCode;

	/**
	 * Reads a row of the citymap table.
	 */
	public static YunNanCityInfo parseFromCursor(Cursor c) {
		// Reads the current row only, so the caller must have moved the cursor onto one. A column
		// missing from the query makes getColumnIndex return -1, and getString then fails.
		YunNanCityInfo city = new YunNanCityInfo();
		city.setCode(c.getString(c.getColumnIndex(CityMapTable.CITYCODE)));
		city.setName(c.getString(c.getColumnIndex(CityMapTable.CITYNAME)));
		city.setBdCode(c.getString(c.getColumnIndex(CityMapTable.CITYBDCODE)));
		return city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBdCode() {
		return bdCode;
	}

	public void setBdCode(String bdCode) {
		this.bdCode = bdCode;
	}

}
