/*
 * Keeps a process-wide list of activities so exit can finish them all at once; duplicates are
 * ignored, and exitActivity only registers its argument.
 */
package com.example.shunda.Tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面, 退出程序时一起关闭
 *
 */
public class ExitApplication {

	private static ExitApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/**
	 * 添加页面
	 */
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 记录主页面, 退出时关闭
	 */
	public void exitActivity(Activity activity) {
		addActivity(activity);
	}

	/**
	 * 关闭所有记录的页面
	 */
	public void exit(Activity activity) {
		// The caller is registered first so it is finished along with the rest; the list is then
		// emptied.
		addActivity(activity);
		for (Activity a : activityList) {
			a.finish();
		}
		activityList.clear();
	}
}
