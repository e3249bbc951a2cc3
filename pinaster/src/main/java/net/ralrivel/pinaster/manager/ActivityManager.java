/*
 * Keeps one process-wide registry of BaseActivity instances on a stack, plus separate references
 * to the current, splash and main activities. Callers push an activity with addActivity and pop
 * the newest with removeActivity, while findActivity and isExist search the stack by reference.
 * finishAllActivity, also reached through destory, pops every entry, finishes it and clears the
 * current activity. Stack changes lock on the stack itself, while the three single references lock
 * on the manager.
 */
package net.ralrivel.pinaster.manager;

import android.app.Activity;

import java.util.Stack;

import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.main.activity.SplashActivity;

/**
 * 类ActivityManager () 此类主要实现的功能：判断当前集合中是否有指定的存活的Activity<br>
 *
 */
public class ActivityManager {
	private static ActivityManager instance;
	private ActivityManager (){}
	private BaseActivity mCurrentActivity;
	private SplashActivity mSplashActivity;
	private MainActivity mMainActivity;
	/** 栈 */
	private Stack<BaseActivity> mActivityStack = new Stack<BaseActivity>();
	/**
	 * 获取实例
	 * @return ActivityManager
	 */
	public static ActivityManager getInstance() {
		// Created on the first call and reused by every later call.
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}
	/**
	 * 在栈中查找指定的Activity<br>
	 * 按引用对比，找不到时返回null<br>
	 * @param act
	 * @return BaseActivity
	 */
	public BaseActivity findActivity (BaseActivity act){
		BaseActivity found = null;
		for (int i = 0; i < mActivityStack.size(); i++) {
			// Matches by identity, not equals(), so only the exact instance is found; the same
			// reference or null is returned.
			if (mActivityStack.get(i) == act) {
				found = mActivityStack.get(i);
				break;
			}
		}
		return found;
	}
	public boolean isExist (BaseActivity act) {
		/** 定义返回，默认false */
		boolean exist = false;
		for (int i = 0; i < mActivityStack.size(); i++) {
			BaseActivity item = mActivityStack.get(i);
			if (item == act) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	/**
	 * 把一个activity压入栈中<br>
	 * 
	 * @param actvity
	 * @return void
	 */
	public void addActivity(BaseActivity actvity) {
		if (mActivityStack != null) {
			synchronized (mActivityStack) {
				mActivityStack.push(actvity);
			}
		}
	}

	/**
	 * 在当前的activity 栈中去除一个activity<br>
	 * 
	 * @return BaseActivity
	 */
	public Activity removeActivity() {
		Activity activity = null;
		if (mActivityStack != null) {
			synchronized (mActivityStack) {
				if (!mActivityStack.empty()) {
					// Pops the most recently added activity; null is returned when the stack is
					// empty.
					activity = mActivityStack.pop();
				}
			}
		}

		return activity;
	}
	/**
	 * 结束所有的Activity，清除栈内数据
	 * @return void
	 */
	public void finishAllActivity () {
		if (mActivityStack != null) {
			synchronized (mActivityStack) {
				// Finishes from newest to oldest; the splash and main references are left as they
				// were.
				while (!mActivityStack.empty()) {
					Activity activity = mActivityStack.pop();
					if (activity != null) {
						activity.finish();
					}
				}
			}
			mCurrentActivity = null;
		}
	}
	/**
	 * 返回是否是空栈<br>
	 * 
	 * @return boolean 返回true说明是空栈，没有任何activity运行,返回false说明当前有运行的activity
	 */
	public boolean empty() {
		if (mActivityStack == null) {
			return true;
		} else {
			synchronized (mActivityStack) {
				return mActivityStack.empty();
			}
		}
	}
	
	public SplashActivity getSplashActivity() {
		synchronized (this) {
			return mSplashActivity;
		}
	}
	public void setSplashActivity(SplashActivity mSplashActivity) {
		synchronized (this) {
			this.mSplashActivity = mSplashActivity;
		}
	}
	public synchronized BaseActivity getCurrentActivity() {
		return mCurrentActivity;
	}
	public void setCurrentActivity(BaseActivity mCurrentActivity) {
		synchronized (this) {
			this.mCurrentActivity = mCurrentActivity;
		}
	}
	
	public MainActivity getMainActivity() {
		synchronized (this) {
			return mMainActivity;
		}
	}
	public void setMainActivity(MainActivity mMainActivity) {
		synchronized (this) {
			this.mMainActivity = mMainActivity;
		}
	}
	/**
	 * 程序退出，销毁所有的Activity<br>
	 * 
	 * @return void
	 */
	public void destory () {
		finishAllActivity();
	}
}
