/*
 * Holds one banner's id, title, image path and link, filled by parsing a JSON array element by
 * element; the getters return the parsed strings.
 */
package com.lanvaria.testapp511964.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner: its id, title, image and link.
 */
public class TopBannerInfo {

	private String id;

	private String title;

	private String imagePath;

	private String url;

	public static ArrayList<TopBannerInfo> parseFromJsonArray(JSONArray array) throws JSONException {
		ArrayList<TopBannerInfo> list = new ArrayList<TopBannerInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			TopBannerInfo info = new TopBannerInfo();
			// optString tolerates a missing key, but getJSONObject throws JSONException when an
			// element is not an object, and that aborts the whole parse.
			info.id = o.optString("id");
			info.title = o.optString("title");
			info.imagePath = o.optString("imagePath");
			info.url = o.optString("url");
			list.add(info);
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getUrl() {
		return url;
	}

}
