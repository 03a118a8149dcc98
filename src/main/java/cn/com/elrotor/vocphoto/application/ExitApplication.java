/*
 * Lazily created singleton that keeps every activity passed to addActivity. exit finishes them in
 * insertion order, empties the list and then kills the app's own process.
 */
package cn.com.elrotor.vocphoto.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 单例模式：记录打开的Activity，退出时逐个关闭并结束进程
 */
public class ExitApplication {

	private static ExitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// Runs after the finish calls, so the process ends even while those activities are still
		// closing.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
