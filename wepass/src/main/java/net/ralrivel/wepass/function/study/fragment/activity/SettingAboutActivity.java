/*
 * Shows the installed package's versionName formatted into the setting_about_version string, and
 * closes the screen when the header back button is tapped.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 设置 - 关于：应用名称与当前版本
 */
public class SettingAboutActivity extends MainframeActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        setHeaderTitle(R.string.setting_about);
        TextView versionTextView = (TextView) findViewById(R.id.setting_about_version);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // lookup fails, the error is only logged and the label keeps its layout text.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTextView.setText(getString(R.string.setting_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnHeaderLeftDefaultLayout) {
            finish();
        }
    }
}
