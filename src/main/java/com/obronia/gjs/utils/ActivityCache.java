/*
 * Keeps a process-wide list of open activities so that finishActivity can close them all at once.
 * The single instance is created lazily under a lock. The list holds strong references, so an
 * added activity stays in it until removeActivity or finishActivity.
 */
package com.obronia.gjs.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的栈，用于一次关闭所有页面
 */
public class ActivityCache {

	private static ActivityCache instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ActivityCache() {
	}

	public static synchronized ActivityCache getInstance() {
		if (instance == null) {
			instance = new ActivityCache();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有页面
	 */
	public void finishActivity() {
		// A copy is walked, since finishing may call back into removeActivity.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			// Activities that are already finishing are skipped, so finish is not requested twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
