/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (a social sharing service): hands out
 * platforms by name and keeps the last share so a run can see what was shared. No network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** 最近一次分享的内容 */
	public static Platform.ShareParams lastShare;
	/** 最近一次分享的平台名（一键分享未选平台时为 null） */
	public static String lastPlatform;

	public static void initSDK(Context context) {
	}

	/**
	 * Any name gives a new Platform in this stub, whereas ShareSDK gives null for a platform name
	 * it does not know.
	 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
