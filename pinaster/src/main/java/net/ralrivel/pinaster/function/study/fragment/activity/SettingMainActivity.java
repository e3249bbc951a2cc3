/*
 * Settings screen that links to the password change and about screens and lets a signed-in user
 * log out. onCreate inflates the layout, and every control sends its clicks to this activity's
 * onClick, which picks the action by view id. onResume hides the exit button when UserManager has
 * no current user. The exit button opens a confirmation dialog that is built once and kept in
 * mCloseAppDialog. Its confirm button runs exitSys, which clears the saved and in-memory user,
 * reinitialises the database helper, broadcasts the logout action and opens the login screen.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.CacheManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;

public class SettingMainActivity extends MainframeActivity
        implements View.OnClickListener {
    /**
     * 更新密码按钮
     */
    RelativeLayout updatePasswordContainer;

    /**
     * 关于按钮
     */
    RelativeLayout aboutContainer;

    /**
     * 退出按钮
     */
    Button exitBtn;

    /**
     * 关闭应用确认对话框
     */
    private AlertDialog mCloseAppDialog;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_main);

        // Must run after setContentView, because findViewById looks the controls up in that
        // layout.
        initView();
    }

    private void initView()
    {
        setHeaderTitle(R.string.setting);
        updatePasswordContainer  = (RelativeLayout) findViewById(R.id.setting_update_passord_container);
        aboutContainer = (RelativeLayout) findViewById(R.id.setting_about_container);
        exitBtn = (Button) findViewById(R.id.setting_exit_btn);

        updatePasswordContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        // mLayoutHeaderLeftButton comes from MainframeActivity; its click reaches the
        // layout_header_left_button case and closes this screen.
        mLayoutHeaderLeftButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, not once in onCreate, so the exit button's visibility
        // follows the current user when the screen is shown again.
        User user = UserManager.getInstance().getCurrentUser();
        if(user == null){
            exitBtn.setVisibility(View.GONE);
        }else{
            exitBtn.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v){
        switch(v.getId()){
            case R.id.layout_header_left_button:
                this.finish();
                break;
            case R.id.setting_update_passord_container:
                startActivity(new Intent(this, SettingUpdatePasswordActivity.class));
                break;
            case R.id.setting_about_container:
                startActivity(new Intent(this, SettingAboutActivity.class));
                break;
            case R.id.setting_exit_btn:
                // 弹出退出确认对话框
                showAlertDialog();
                break;
            case R.id.cancel_btn:
                // mCloseAppDialog is created only by showAlertDialog, so this and the exit_btn
                // case need that method to have run first.
                mCloseAppDialog.dismiss();
                break;
            case R.id.exit_btn:
                mCloseAppDialog.dismiss();
                // 清除用户信息及缓存并关闭应用
                PreferenceService mPreferenceService = new PreferenceService(this);
                User mUser = null;
                // Saving a null User under userLoginInfo replaces the stored login record, and the
                // next line clears the in-memory user as well.
                mPreferenceService.save("userLoginInfo", mUser);
                UserManager.getInstance().setCurrentUser(mUser);
                // Unlike exitSys, this path also clears the cached listen data, stops
                // CacheManager, and closes the app rather than opening the login screen.
                CacheDataManager.getInstance().setListenObjectDatas(null);

                Intent broadIntent = new Intent();
                broadIntent.setAction("broadcast.logout.action");
                // Any receiver must register for this exact action string; exitSys sends the same
                // one.
                sendBroadcast(broadIntent);
                CacheManager.getInstance().stop();
                appContext.loginOut();
                appContext.closeApp(this);
                break;
        }
    }

    /**
     * Logs out but keeps the app running: it clears the stored and in-memory user, reinitialises
     * the DbOpenHelper singleton and broadcasts logout. It then opens LoginActivity and finishes
     * this screen so Back does not return here.
     */
    private void exitSys()
    {
        mCloseAppDialog.dismiss();
        PreferenceService mPreferenceService = new PreferenceService(this);
        User mUser = null;
        mPreferenceService.save("userLoginInfo", mUser);
        UserManager.getInstance().setCurrentUser(mUser);


        DbOpenHelper.getInstance().reInit();

        /*
         * 发送全局的退出登录广播事件
         */
        Intent broadIntent = new Intent();
        broadIntent.setAction("broadcast.logout.action");
        this.sendBroadcast(broadIntent);
        appContext.loginOut();
        Intent intent = new Intent(SettingMainActivity.this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * 创建或显示确认对话框(用来执行退出系统操作)
     */
    private void showAlertDialog()
    {
        // The dialog and both buttons are built only on the first call and reused afterwards, so
        // this setup runs once per activity instance.
        if (mCloseAppDialog == null)
        {

            mCloseAppDialog = new AlertDialog(this);
            mCloseAppDialog.getText1().setText(R.string.setting_account_exit);
            mCloseAppDialog.getText2().setText(R.string.setting_account_exit_warn_info);

            // 取消按钮
            Button cancelButton = new Button(this);
            // Width 0 with weight 1 gives each of the two buttons an equal share of the row's free
            // space, with 10 dp side margins converted to pixels.
            LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            cancelButtonParams.weight = 1;
            cancelButtonParams.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            cancelButton.setLayoutParams(cancelButtonParams);
            cancelButton.setBackgroundResource(R.drawable.common_button_selector2);
            cancelButton.setTextColor(this.getResources().getColor(R.color.text_common_color));
            cancelButton.setTextSize(15f);
            cancelButton.setText(R.string.cancel);
            mCloseAppDialog.addButton(cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCloseAppDialog.dismiss();
                }
            });

            // 确认按钮
            Button confirmButton = new Button(this);
            LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            confirmButtonParams.weight = 1;
            confirmButtonParams.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            confirmButton.setLayoutParams(confirmButtonParams);
            confirmButton.setBackgroundResource(R.drawable.common_button_selector);
            confirmButton.setTextColor(Color.WHITE);
            confirmButton.setTextSize(15f);
            confirmButton.setText(R.string.setting_make_sure_exit);
            mCloseAppDialog.addButton(confirmButton);
            // The confirm button's own listener calls exitSys; it does not go through the
            // activity's onClick switch.
            confirmButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCloseAppDialog.dismiss();
                    exitSys();
                }
            });
        }
        else
        {
            mCloseAppDialog.show();
        }
    }

}
