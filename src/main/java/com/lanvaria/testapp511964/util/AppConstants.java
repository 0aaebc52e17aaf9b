package com.lanvaria.testapp511964.util;

import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvaria.testapp511964.task.Async;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用相关常量
 */
public final class AppConstants {
	/** 根据路径获取的uri */
	public static List<String> listUrl = new ArrayList<String>();
	/** UI层下载部分的进度条 */
	public static Map<String, ProgressBar> mapPbPercent = new HashMap<String, ProgressBar>();
	/** UI层下载部分进度百分比 */
	public static Map<String, TextView> mapTvProgress = new HashMap<String, TextView>();
	/** UI层下载部分图标位置 */
	public static Map<String, Integer> mapPosition = new HashMap<String, Integer>();
	/** 下载任务 */
	public static Map<String, Async> mapTask = new HashMap<String, Async>();
	/** Android版本 */
	public static String osVersion = Build.VERSION.RELEASE;
}
