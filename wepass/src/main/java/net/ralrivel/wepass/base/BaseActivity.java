/*
 * Supplies the shared lifecycle behaviour for the app's activities. Each activity is locked to
 * portrait, registered with ActivityManager on creation, made current and given a login/logout
 * broadcast receiver on resume, and removed on destroy. Each also owns an ActivityHandler whose
 * result codes pass through isSysErrorAndShowDialog, so three specific codes raise blocking
 * dialogs that log out and restart the app. Further helpers show a quit confirmation, hide the
 * soft keyboard, and provide a network receiver that pauses caching on mobile data and asks
 * whether to resume it.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.common.Global;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.utils.PreferenceService;

/**
 * 所有Activity基类
 */
public class BaseActivity extends FragmentActivity {

    protected ActivityManager activityManager;
    protected AppContext appContext;
    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    private LoginReceiver mLoginReciver;
    private NetworkReceiver mNetworkReceiver;
    private CommenUseAlertDialog mAlertDialog;
    private ActivityHandler mActivityHandler;
    protected PreferenceService preference;
    private IActivityHandleMessage mActivityHandleMessage;
    /**
     * Ids returned by CacheManager.stopCaching when a mobile connection is detected; the continue
     * button of the network dialog restarts caching for them.
     */
    private String[] cachingIds;
    /**
     * Set when a system-error dialog is shown. While it is true, isSysErrorAndShowDialog reports
     * every result code as an error, so ActivityHandler stops delivering messages. Only the
     * account-disabled dialog's no-user branch clears it.
     */
    private boolean hasSSODialogShowed = false;
    /**
     * Set at the start of onDestroy. Being volatile, it lets work on other threads see the write
     * and skip touching a destroyed activity.
     */
    protected volatile boolean isDestory;

    protected CommenUseAlertDialog mSSODialog;
    protected CommenUseAlertDialog mAuthorityLimitDialog;
    protected CommenUseAlertDialog mAccountDisabledDialog;


    /**
     * Paging state for list screens: pageNo starts at 1 and totalPage defaults to 1, so one page
     * is assumed until a response updates it.
     */
    protected int pageNo = 1;
    protected int pageSize = Global.PAGE_SIZE;
    protected int totalPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate==========", getLocalClassName());
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setFitsSystemWindows(true);
        appContext = AppContext.getInstance();
        preference = appContext.getPreference();
        activityManager = ActivityManager.getInstance();
        // Registered here and removed in onDestroy, so ActivityManager holds each activity between
        // creation and destruction.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        Log.d("onResume==========", getLocalClassName());
        super.onResume();
        MobclickAgent.onResume(this);
        // Updated on every resume, so the foreground activity is the one recorded as current.
        ActivityManager.getInstance().setCurrentActivity(this);
        // Called on every resume, but registration happens only the first time, because the
        // receiver field is checked for null.
        registerLoginReciver();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy==========", getLocalClassName());
        isDestory = true;
        if (mActivityHandler != null) {
            // Clearing the queue before dropping the handler stops pending responses from reaching
            // the callback after destruction.
            mActivityHandler.removeCallbacksAndMessages(null);
            mActivityHandler = null;
        }
        super.onDestroy();
        // The receiver exists only if the activity was resumed at least once. Any exception from
        // unregistering is swallowed so that onDestroy completes and removeActivity still runs.
        try {
            unregisterReceiver(mLoginReciver);
        } catch (Exception e) {
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    private void registerLoginReciver() {
        if (mLoginReciver == null) {
            mLoginReciver = new LoginReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("broadcast.login.action");
            filter.addAction("broadcast.logout.action");
            registerReceiver(mLoginReciver, filter);
        }
    }


    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast.login.action")) {
                login();
            } else if (intent.getAction().equals("broadcast.logout.action")) {
                logout();
            }
        }
    }

    /**
     * login and logout do nothing in this class; subclasses override them to react to the login
     * and logout broadcasts.
     */
    protected void login() {
    }

    protected void logout() {
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void popupDialog(String title, String message, String btnOk, String btnCancel,
                             android.content.DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(btnOk, listener);
        builder.setNegativeButton(btnCancel, listener);
        builder.create().show();

    }

    /**
     * 第一个activity时提问用户是否真的退出系统
     */
    protected void showQuitConfirm(int keyCode, KeyEvent event) {
        // Only the first back-key event opens the dialog. Repeats from holding the key are
        // ignored, and other keys do nothing. Only the positive button closes the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 普通的逻辑，提问用户是否退出系统
            popupDialog("", "是否要退出程序?", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // 退出应用程序并退回到桌面
                        appContext.closeApp(BaseActivity.this);
                    }
                }
            });
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    protected void hideSoftKeyboard(Activity activity) {
        // Works on this activity's window. It does nothing when the soft input mode is stateHidden
        // or when no view has focus.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public InputMethodManager getSoftKeyBorad() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Registers the connectivity receiver at most once per activity instance.
     */
    private void registerNetworkReciver() {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkReceiver, filter);
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Caching is stopped only when the active network is available, is neither Wi-Fi nor
            // Ethernet but is mobile, and at least one item is caching. For example, switching to
            // mobile with two downloads running stops both and stores their ids.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    /** 判断WiFi网络 */
                    if (netInfo.getType() != ConnectivityManager.TYPE_WIFI
                            && netInfo.getType() != ConnectivityManager.TYPE_ETHERNET) {
                        /** 判断移动数据是否打开网络 */
                        if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE
                                && CacheManager.getInstance().getCachingNum() > 0) {
                            cachingIds = CacheManager.getInstance().stopCaching();
                            showAlertDialog();
                        }
                    }
                }
            }
        }
    }

    private void showAlertDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextView(R.string.network_tip_title);
            mAlertDialog.setContentTextView(R.string.network_tip);
            mAlertDialog.setTwoBtnText(R.string.cancel, R.string.goon);
            // Cancel only dismisses the dialog, so caching stays stopped.
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    // Continue restarts caching only when stopCaching returned a non-empty id
                    // array.
                    if (cachingIds != null && cachingIds.length > 0) {
                        CacheManager.getInstance().start(cachingIds);
                    }
                }
            });

        } else {
            mAlertDialog.show();
        }
    }

    protected ActivityHandler getActivityHandler() {
        return mActivityHandler;
    }

    /**
     * The callback is compared by reference. Passing the same callback reuses the handler; a
     * different callback, such as a new anonymous one on each call, creates a new handler each
     * time.
     */
    public ActivityHandler getActivityHandler(IActivityHandleMessage activityHandleMessage) {
        if (mActivityHandler == null || activityHandleMessage != this.mActivityHandleMessage) {
            mActivityHandleMessage = activityHandleMessage;

            mActivityHandler = new ActivityHandler(this, mActivityHandleMessage);
        }

        return mActivityHandler;
    }

    public PreferenceService getPreference() {
        return preference;
    }

    /**
     * 判断是否是系统错误并进行专门的Dailog提示
     *
     * @param result
     * @return 是否是系统错误并进行专门的Dailog提示
     */
    public boolean isSysErrorAndShowDialog(int result) {
        // The result code is mapped to a dialog: 9926 to the SSO dialog, 9927 to the
        // authority-limit dialog and 9925 to the account-disabled dialog, each returning true. Any
        // other code returns false and the message is delivered. Once a dialog has set
        // hasSSODialogShowed, every code returns true.
        if (!hasSSODialogShowed) {
            if (result == 9926) {
                showSSODialog();
            } else if (result == 9927) {
                showAuthorityLimitDialog();
            } else if (result == 9925) {
                showAccountDisabledDialog();
            } else {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 显示单点登录时的提示dialog（防止重复弹出）
     */
    public void showSSODialog() {
        if (hasSSODialogShowed) {
            return;
        }
        if (mSSODialog == null) {
            mSSODialog = new CommenUseAlertDialog(this);
            // The dialog is not cancelable, so its button is the only exit. Logout happens before
            // restart so the restarted app has no user.
            mSSODialog.setCancelable(false);
            mSSODialog.setTitleTextViewGone();
            mSSODialog.setContentTextView(getResources().getString(R.string.sso_info));
            mSSODialog.setAloneBtnText(R.string.got_it);
            mSSODialog.setTwoBtnLayoutInVisible();
            mSSODialog.setAloneBtnLayoutVisible();
            mSSODialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    appContext.loginOut();
                    mSSODialog.dismiss();
                    appContext.restart();
                }
            });
        } else {
            // Marks a dialog as shown, which suppresses further result handling in
            // isSysErrorAndShowDialog.
            hasSSODialogShowed = true;
            mSSODialog.show();
        }

    }


    /**
     * Unlike showSSODialog, this method has no early return on hasSSODialogShowed; through
     * isSysErrorAndShowDialog it is reached only while that flag is false.
     */
    public void showAuthorityLimitDialog() {
        if (mAuthorityLimitDialog == null) {
            mAuthorityLimitDialog = new CommenUseAlertDialog(this);
            mAuthorityLimitDialog.setCancelable(false);
            mAuthorityLimitDialog.setTitleTextViewGone();
            mAuthorityLimitDialog.setContentTextView(getResources().getString(R.string.authority_is_limited));
            mAuthorityLimitDialog.setAloneBtnText(R.string.got_it);
            mAuthorityLimitDialog.setTwoBtnLayoutInVisible();
            mAuthorityLimitDialog.setAloneBtnLayoutVisible();
            mAuthorityLimitDialog.getmAloneButton().setOnClickListener(view -> {
                appContext.loginOut();
                mAuthorityLimitDialog.dismiss();
                appContext.restart();
            });
        }else {
            hasSSODialogShowed = true;
            mAuthorityLimitDialog.show();
        }
    }

    /**
     * Built like the other error dialogs, but its button checks for a current user before logging
     * out and restarting.
     */
    public void showAccountDisabledDialog() {
        if (mAccountDisabledDialog == null) {
            mAccountDisabledDialog = new CommenUseAlertDialog(this);
            mAccountDisabledDialog.setCancelable(false);
            mAccountDisabledDialog.setTitleTextViewGone();
            mAccountDisabledDialog.setContentTextView(getResources().getString(R.string.account_is_disabled));
            mAccountDisabledDialog.setAloneBtnText(R.string.got_it);
            mAccountDisabledDialog.setTwoBtnLayoutInVisible();
            mAccountDisabledDialog.setAloneBtnLayoutVisible();
            mAccountDisabledDialog.getmAloneButton().setOnClickListener(view -> {
                // With no current user there is nothing to log out of, so the dialog is
                // dismissed, message handling resumes and the app is not restarted.
                if(UserManager.getInstance().getCurrentUser() != null){
                    appContext.loginOut();
                    mAccountDisabledDialog.dismiss();
                    appContext.restart();
                }else{
                    hasSSODialogShowed = false;
                    mAccountDisabledDialog.dismiss();
                }
            });
        }else {
            hasSSODialogShowed = true;
            mAccountDisabledDialog.show();

        }
    }
}
