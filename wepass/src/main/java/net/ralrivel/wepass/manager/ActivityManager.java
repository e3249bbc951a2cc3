/*
 * Process-wide singleton that tracks open activities in a list, plus separate references to the
 * current, splash and main activities. Other code uses it to reach those activities or close them
 * all. Activities join with addActivity and leave with removeActivity. finishAllActivity finishes
 * the tracked list in reverse and clears the current reference. Every method except destory is
 * synchronized on the instance.
 */
package net.ralrivel.wepass.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.activity.SplashActivity;

/**
 * 控制Activity的管理类，类似Activity堆栈。
 *
 */
public class ActivityManager {

    /**
     * Created lazily inside the synchronized getInstance, so only one instance is built.
     */
    private static ActivityManager instance;

    /**
     * Holds strong references until removeActivity or finishAllActivity drops them.
     */
    private List<Activity> mActivityList = new ArrayList<Activity>();

    private Activity mCurrentActivity;

    private SplashActivity mSplashActivity;

    private MainActivity mMainActivity;

    /**
     * 获取 ActivityManager 对象
     *
     * @return
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    private ActivityManager() {

    }

    /**
     * 判断 Activity 对象是否已在堆栈中
     *
     * @param activity
     * @return
     */
    public synchronized boolean isExist(Activity activity) {
        boolean exist = false;
        for (int i = 0; i < mActivityList.size(); i++) {
            // Compares by identity, so only the same object counts as present.
            if (mActivityList.get(i) == activity) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * 添加 Activity 对象
     *
     * @param activity
     */
    public synchronized void addActivity(Activity activity) {
        if (mActivityList == null) {
            return;
        }
        // No isExist check is made, so adding the same activity twice stores it twice.
        mActivityList.add(activity);
    }

    /**
     * 删除 Activity 对象
     *
     * @param activity
     */
    public synchronized void removeActivity(Activity activity) {
        if (mActivityList == null) {
            return;
        }
        // List.remove(Object) drops only the first occurrence and does nothing if the activity is
        // absent.
        mActivityList.remove(activity);
    }

    /**
     * 结束全部 Activity 对象
     */
    public synchronized void finishAllActivity() {

        // Only the current reference is cleared. The splash and main references remain set.
        mCurrentActivity = null;
        if (mActivityList == null) {
            return;
        }
        // Walking from the end means each removal does not shift entries that have not yet been
        // visited.
        for (int i = mActivityList.size() - 1; i > -1; --i) {
            Activity activity = mActivityList.get(i);
            if (activity != null) {
                mActivityList.remove(activity);
                try {
                    activity.finish();
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        // Also drops any null entries, which the loop skipped.
        mActivityList.clear();
    }

    /**
     * 堆栈是否为空
     *
     * @return
     */
    public synchronized boolean empty() {
        if (mActivityList == null || mActivityList.size() == 0) {
            return true;
        } else {
            return mActivityList.isEmpty();
        }
    }

    /**
     * 获取当前 Activity 对象
     *
     * @return
     */
    public synchronized Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * 设置当前 Activity 对象
     *
     * @param activity
     */
    public synchronized void setCurrentActivity(Activity activity) {
        this.mCurrentActivity = activity;
    }

    /**
     * 获取当前启动页 Activity 对象
     *
     * @return
     */
    public synchronized SplashActivity getSplashActivity() {
        return mSplashActivity;
    }

    /**
     * 设置当前启动页 Activity 对象
     *
     * @param splashActivity
     */
    public synchronized void setSplashActivity(SplashActivity splashActivity) {
        this.mSplashActivity = splashActivity;
    }


    /**
     * 获取主页面 Activity 对象
     *
     * @return
     */
    public synchronized MainActivity getMainActivity() {
        return mMainActivity;
    }

    /**
     * 设置主页面 Activity 对象
     *
     * @param mainActivity
     */
    public synchronized void setMainActivity(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
    }


    /**
     * 销毁 ActivityManager
     */
    public void destory() {
        // Not synchronized itself, but finishAllActivity takes the instance lock.
        finishAllActivity();
    }
}
