/*
 * Keeps a static list of activities so they can be finished together or one at a time, optionally
 * stamping a result code on them when all are finished. All state is static and shared, and
 * finishAllActivity ends by calling updateInstance, which replaces the list with an empty one and
 * resets the result.
 */
package net.ralrivel.wepass.function.study.fragment.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ChildActivityManager {

	private static ChildActivityManager instance;

	private static List<Activity> activities;

	private static Activity activity;

	private static int result;

	public static ChildActivityManager getInstance() {
		if (null == instance) {
			instance = new ChildActivityManager();
			activities = new ArrayList<Activity>();
		}
		return instance;
	}

	/**
	 * Resets the singleton, empties the tracked list and sets the stored result back to 0;
	 * activities in the old list are not finished here.
	 */
	public void updateInstance() {
		instance = new ChildActivityManager();
		activities = new ArrayList<Activity>();
		result = 0;
	}

	/**
	 * 添加Activity
	 * */
	public void addActivity(Activity activity) {
		for (Activity ac : activities) {
			if (ac == activity) {
				return;
			}
		}
		activities.add(activity);

	}

	/**
	 * finish所有Activity
	 * 
	 */
	public void finishAllActivity() {
		if (activities.size() == 0) {
			return;
		}
		for (Activity activity : activities) {
			// A result is applied only after setResult stored a non-null activity and a non-zero
			// code, and then it goes to every tracked activity.
			if (null != ChildActivityManager.activity && 0 != result) {
				activity.setResult(result);
			}
			activity.finish();
		}
		updateInstance();
	}

	public void setResult(Activity activity, int result) {
		ChildActivityManager.activity = activity;
		ChildActivityManager.result = result;
	}

	/**
	 * finish子Activity
	 * 
	 * @param activity
	 */
	public void finishChildActivity(Activity activity) {
		activity.finish();
		for (Activity ac : activities) {
			if (ac == activity) {
				activities.remove(activity);
				// the list was modified, stop iterating over it
				break;
			}
		}
	}
}
