/*
 * Keeps a process-wide list of activities so they can be finished together or one at a time, plus
 * a pending result code. Every field is static, so each instance from getInstance shares the same
 * list and result. addActivity and finishChildActivity match activities by reference.
 * finishAllActivity finishes each one, then resets the list and the result through updateInstance.
 */
package net.ralrivel.pinaster.function.study.fragment.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChildActivityManager {

	private static ChildActivityManager instance;

	private static List<Activity> activities;

	private static Activity signactivity;

	private static int result;

	public static ChildActivityManager getInstance() {
		if (instance == null) {
			instance = new ChildActivityManager();
			activities = new ArrayList<Activity>();
		}

		return instance;
	}

	public void updateInstance() {
		instance = new ChildActivityManager();
		activities = new ArrayList<Activity>();
		result = 0;
	}

	public void addActivity(Activity activity) {
		for (Activity mActivity : activities) {
			if (mActivity == activity) {
				return;
			}
		}
		activities.add(activity);
	}

	public void finishAllActivity() {
		if (activities.size() != 0) {
			for (Activity activity : activities) {
				// The code is applied only after setResult has stored a non-null activity and a
				// non-zero code. It then goes to every listed activity, not just the one that was
				// stored.
				if (signactivity != null && result != 0) {
					activity.setResult(result);
				}
				activity.finish();
			}
			updateInstance();
		}
	}

	public void setResult(Activity activity, int result) {
		signactivity = activity;
		this.result = result;
	}

	public void finishChildActivity(Activity activity) {
		activity.finish();
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			if (iterator.next() == activity) {
				iterator.remove();
			}
		}
	}
}
