/*
 * Settings screen of the user centre. One click handler serves every row and the exit button: it
 * opens the sub-pages, asks the server which feedback page to show, confirms and sends a logout
 * request, or checks for a newer app version. The version check compares the version held by the
 * app context with the installed one. When the user confirms, it downloads the package through a
 * helper kept in a field, so a re-download can reuse it and onDestroy can unregister it. A
 * preference flag keyed by the version number remembers that a download was already started for
 * that version.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.PromptToast;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.DownLoadApkUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 
 * @Title: SettingMainActivity.java
 * @Description: 用户中心-用户设置
 */
public class SettingMainActivity extends MainframeActivity
{
    private RelativeLayout accountSafetyContainer; // 密码设置
    private RelativeLayout cacheSettingContainer; // 缓存设置
    private RelativeLayout aboutContainer; // 关于
    private Button exitBtn; // 退出
    private RelativeLayout feedBackLayout;
    private RelativeLayout mVersionLayout;//版本更新列表
    /**
     * Logout confirmation dialog, created on first use by showAlertDialog and reused on later
     * calls.
     */
    private CommenUseAlertDialog mCloseAppDialog;
    /**
     * Created only when a download is started, by the update dialog or the re-download dialog;
     * kept so onDestroy can unregister it.
     */
    private DownLoadApkUtil downLoadApkUtil;
    /**
     * Built once by showReDownloadDialog and afterwards only shown again.
     */
    private CommenUseAlertDialog mReDownloadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_main);
        initView();
    }

    private void initView()
    {
        this.setHeaderTitle(R.string.setting);
        accountSafetyContainer = (RelativeLayout)findViewById(R.id.setting_account_safety_container);
        cacheSettingContainer = (RelativeLayout)findViewById(R.id.setting_cache_setting_container);
        aboutContainer = (RelativeLayout)findViewById(R.id.setting_about_container);
        feedBackLayout = (RelativeLayout)findViewById(R.id.feedback_Layout);
        mVersionLayout=(RelativeLayout)findViewById(R.id.version_Layout);
        exitBtn = (Button)findViewById(R.id.setting_exit_btn);
        try
        {
            // Reads the installed version name of this app, so 1.2.0 is shown as V1.2.0; if the
            // package lookup throws, the label is left unchanged.
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            TextView tv = (TextView)this.findViewById(R.id.version_text);
            tv.setText("V"+versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // All rows, the exit button and the header back button share the onClick below.
        accountSafetyContainer.setOnClickListener(this);
        cacheSettingContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        mVersionLayout.setOnClickListener(this);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 当匿名登录的时候，退出登录的按钮隐藏
        if (UserManager.getInstance().getCurrentUser() == null)
        {
            exitBtn.setVisibility(View.GONE);
        }
        else
        {
            exitBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.setting_account_safety_container: // 安全
                Intent intent = new Intent();
                // The target screen is passed by its full class name as an extra to the base-class
                // startActivity(Context, Intent) overload, not set on the intent as a class.
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.SettingAccountSafetyActivity");
                startActivity(this, intent);
                break;
            case R.id.feedback_Layout:
                requestFeedback();
                break;
            case R.id.setting_cache_setting_container: // 缓存设置
                Intent intentCache = new Intent(this, SettingCacheActivity.class);
                startActivity(intentCache);
                break;
            case R.id.setting_about_container: // 关于
                Intent intentAbout = new Intent(this, SettingAboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.setting_exit_btn: // 退出
                // 弹出退出应用退出。
                showAlertDialog();
                break;
            case R.id.btn_header_left_default_Layout: // 返回
                finish();
                break;
            case R.id.version_Layout://版本列表
                appVersionCheck();
                break;
            default:
                break;
        }
    }

    private void exitSys()
    {
        mCloseAppDialog.dismiss();
        // Sends the logout request with the device number stored under xg_token, or an empty
        // string if none was saved. Only a successful response clears the login through appContext
        // and closes this screen; on failure nothing changes.
        Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
        paramMap.put("deviceNum",AppContext.getInstance().getPreference().getString("xg_token", ""));
        WepassHttpUtil.sendAsyncPostRequest(Urls.DUCATION_STUDENT_LOGINOUT, paramMap, new HttpResponseCallback() {
            @Override
            public void onSuccess(String response, Map<String, String> headers, HttpMessage httpMessage, Object userinfo) {
                appContext.loginOut();
                SettingMainActivity.this.finish();
            }
            @Override
            public void onFailure(String strMsg, HttpMessage httpMessage) {

            }
        }, String.class);
    }

    private void requestFeedback()
    {
        // The Handler is created on the UI thread during a click, so handleMessage also runs
        // there; arg2 carries the result code and obj the parsed FeedbackEntity.
        WepassHttpUtil.sendAsyncPostRequest(Urls.QUERY_FEEDBACKLIST, RequestParamsUtil.getParamsMapper(), (new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Intent intenMy = new Intent(SettingMainActivity.this, MyFeedbackActivity.class);
                // A system error is handled by the base-class dialog check and no page is opened.
                if (isSysErrorAndShowDialog(msg.arg2))
                {
                    return;
                }
                // A non-zero code or a missing body falls back to MyFeedbackActivity; only a
                // successful response whose feedback list is non-null opens FeedBackActivity.
                if (msg.obj == null || msg.arg2 != 0)
                {
                    startActivity(intenMy);
                }
                else
                {
                    if (msg.arg2 == 0)
                    {
                        if (((FeedbackEntity)msg.obj).getFeedbackDtoList() == null)
                        {
                            startActivity(intenMy);
                        }
                        else
                        {
                            startActivity(new Intent(SettingMainActivity.this,FeedBackActivity.class));
                        }
                    }
                }
            }
        }), 0, new TypeToken<FeedbackEntity>()
        {
        });
    }

    private void showAlertDialog()
    {
        // The dialog and its two listeners are built only once; later calls just show the existing
        // instance.
        if (mCloseAppDialog == null)
        {
            mCloseAppDialog = new CommenUseAlertDialog(this);
            mCloseAppDialog.setTitleTextView(R.string.setting_account_exit);
            mCloseAppDialog.setContentTextView(R.string.setting_account_exit_warn_info);
            mCloseAppDialog.setTwoBtnText(R.string.cancel, R.string.setting_make_sure_exit);
            mCloseAppDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mCloseAppDialog.dismiss();
                }
            });
            mCloseAppDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mCloseAppDialog.dismiss();
                    // The positive button leads to exitSys, which dismisses the dialog a second
                    // time before sending the request.
                    exitSys();
                }
            });
        }
        else
        {
            mCloseAppDialog.show();
        }
    }

    /**
     * 版本更新检查
     */
    private void appVersionCheck()
    {
        final SettingMainActivity activity=this;
        final float versionCode = appContext.getVersionCode();
        // A version of zero or less is treated as no newer version, and only the already-latest
        // toast is shown.
        if (appContext.getVersionCode() > 0) {
            try
            {
                // Compares against the installed versionCode. For example, 12 against an installed
                // 11 offers the update, while 11 or lower shows nothing at all.
                if (versionCode > this.getPackageManager().getPackageInfo("net.ralrivel.wepass",0).versionCode)
                {
                    // When forceUpdate is 1, this screen shows no dialog.
                    if (AppContext.getInstance().getForceUpdate() != 1)
                    {//0：不强制升级 1：强制升级
                        final CommenUseAlertDialog dialog = new CommenUseAlertDialog(this);
                        // Not cancelable, so the user has to choose one of the two buttons.
                        dialog.setCancelable(false);
                        dialog.setTitleTextView("发现新版本");
                        dialog.setContentTextView("新版本("+AppContext.getInstance().getVersionName()+")\n"+AppContext.getInstance().getDescribe());
                        dialog.getContentTextView().setGravity(Gravity.START);
                        dialog.getContentTextView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        // At most 12 lines are visible; longer release notes scroll inside the
                        // text view through the movement method set below.
                        dialog.getContentTextView().setMaxLines(12);
                        //跟TextView的使用方法一样，如果让textview可以滚动，则需设置下面的代码
                        dialog.getContentTextView().setMovementMethod(new ScrollingMovementMethod());
                        dialog.setTwoBtnText("稍后更新", "立即更新");
                        dialog.getmNegativeButton().setOnClickListener((v -> {
                            dialog.dismiss();
                        }));
                        dialog.getmPositiveButton().setOnClickListener((v -> {
                            dialog.dismiss();
                            PreferenceService preference = AppContext.getInstance().getPreference();
                            // versionCode is a float, so version 12 gives the key "12.0"; the
                            // default False label means no download was recorded for that version.
                            String downloaded = preference.getString(String.valueOf(versionCode), BooleanEnum.False.getLabel());
                            if (BooleanEnum.True.getLabel().equals(downloaded)) {
                                showReDownloadDialog();//版本已经下载
                            } else {
                                downLoadApkUtil = new DownLoadApkUtil(activity);
                                downLoadApkUtil.download(AppContext.getInstance().getPackageUrl(), "guola.apk");
                            }
                            // The flag is saved after either branch, so the next confirm for the
                            // same version goes to the re-download prompt instead.
                            preference.save(String.valueOf(versionCode), BooleanEnum.True.getLabel());
                        }));
                        dialog.show();
                    }
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            new PromptToast(this).show(this.getResources().getString(R.string.it_is_new));
        }
    }
    /**
     * Asks whether to fetch an already downloaded update package again; like the logout dialog, it
     * is built once and then reused.
     */
    public void showReDownloadDialog()
    {
        if (this.mReDownloadDialog == null)
        {
            this.mReDownloadDialog = new CommenUseAlertDialog(this);
            mReDownloadDialog.getTitleTextView().setText(R.string.apk_download_is_existed);
            mReDownloadDialog.getTitleTextView().setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            mReDownloadDialog.getContentTextView().setVisibility(View.GONE);
            mReDownloadDialog.setTwoBtnText(R.string.cancel, R.string.goon);

            mReDownloadDialog.getmNegativeButton().setOnClickListener((view -> {
                mReDownloadDialog.dismiss();
            }));

            mReDownloadDialog.getmPositiveButton().setOnClickListener((view -> {
                mReDownloadDialog.dismiss();
                // The helper is null if this activity has not started a download yet, for example
                // when the flag was saved on an earlier visit, so it is created here on demand.
                if (downLoadApkUtil == null)
                {
                    downLoadApkUtil = new DownLoadApkUtil(this);
                }
                downLoadApkUtil.download(AppContext.getInstance().getPackageUrl(), "guola.apk");
            }));
        }
        else
        {
            this.mReDownloadDialog.show();
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only a helper that was actually created needs unregistering; null means no download was
        // started from this screen.
        if (downLoadApkUtil != null)
        {
            downLoadApkUtil.unRegister();
        }
    }
}
