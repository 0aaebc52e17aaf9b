/*
 * New options are built on every call, and one defaultRes covers loading, an empty url and failure
 * alike; display is handed to the ImageLoader held by MyApplaction.
 */
package com.lanvaria.testapp511964.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 异步加载图片:先显示默认图,由应用的 ImageLoader 加载网络或本地图片后显示,没有地址或加载失败时留着默认图
 */
public class AsynImageLoader {

	public void showImageAsyn(ImageView imageView, String url, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).build();
		MyApplaction.getInstance().getImageLoader().displayImage(url, imageView, options);
	}
}
