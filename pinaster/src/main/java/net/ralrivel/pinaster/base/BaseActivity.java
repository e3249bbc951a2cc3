package net.ralrivel.pinaster.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.common.Global;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 所有Activity基类: the shared AppContext and settings, the ActivityManager's stack and current
 * screen, and the app-wide login, logout and profession broadcasts handed to the hooks below.
 */
public class BaseActivity extends FragmentActivity {

    protected AppContext appContext;
    protected PreferenceService preference;
    private AppReceiver mAppReceiver;
    /**
     * Set in onDestroy. Volatile so that code on other threads sees the change.
     */
    protected volatile boolean isDestory;
    protected UserManager userManager = UserManager.getInstance();
    /** Paging of the screens that list pages: the page asked next, its size, and the last page. */
    protected int pageNo = 1;
    protected int pageSize = Global.PAGE_SIZE;
    protected int totalPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppContext.getInstance();
        preference = appContext.getPreference();
        ActivityManager.getInstance().addActivity(this);
        // Current from creation on: its fragments inflate with the current activity before
        // onResume.
        ActivityManager.getInstance().setCurrentActivity(this);
        mAppReceiver = new AppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast.login.action");
        filter.addAction("broadcast.logout.action");
        filter.addAction("setting.profession.action");
        registerReceiver(mAppReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        isDestory = true;
        super.onDestroy();
        unregisterReceiver(mAppReceiver);
    }

    private class AppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("broadcast.login.action".equals(intent.getAction())) {
                login();
            } else if ("broadcast.logout.action".equals(intent.getAction())) {
                logout();
            } else if ("setting.profession.action".equals(intent.getAction())) {
                settingProfession();
            }
        }
    }

    /**
     * Empty hooks for subclasses, called on the matching broadcast.
     */
    protected void login() {
    }

    protected void logout() {
    }

    protected void settingProfession() {
    }

    public PreferenceService getPreference() {
        return preference;
    }
}
