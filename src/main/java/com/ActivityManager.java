/*
 * Keeps a static stack of open activities so they can all be finished at once. addActivity pushes
 * an activity, removeActivity drops it, and exitAllActivitys empties the stack and finishes
 * whatever was still in it.
 */
package com;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 管理所有打开的Activity,以便一次全部关闭
 */
public class ActivityManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static ActivityManager instance = new ActivityManager();

	private ActivityManager() {
	}

	public static ActivityManager getActivityManager() {
		return instance;
	}

	// 添加Activity到栈中
	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	// 从栈中移除Activity(在onDestroy中调用)
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	// 关闭所有Activity
	public static void exitAllActivitys() {
		// A snapshot lets the stack be emptied before any activity is finished.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
