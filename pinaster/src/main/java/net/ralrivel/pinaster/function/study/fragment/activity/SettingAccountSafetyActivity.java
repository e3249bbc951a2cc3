/*
 * Shows the account and safety settings screen and sends each tapped row to its own settings
 * activity. initView hooks the mobile, QQ and password rows and the header back button to onClick.
 * For each target, onClick builds an Intent and fills a Bundle of extras. The QQ row opens either
 * password validation or the QQ binding screen, depending on whether the QQ value is empty. The
 * password row starts its activity with no extras.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.pinaster.manager.UserManager;

/**
 * 设置=>账号和安全
 *
 */
public class SettingAccountSafetyActivity extends MainframeActivity implements View.OnClickListener {
   
    private RelativeLayout qqBindContainer;
    private TextView qqNoText;
    private RelativeLayout updatePassordContainer;
    private TextView mobileBind;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_safety);
		initView();
	}
    
    /**
     * 加载视图 
     */
    private void initView() {
        setHeaderTitle(R.string.setting_account_safety);
        findViewById(R.id.setting_bind_mobile_no_container).setOnClickListener(this);
        this.mobileBind = (TextView) findViewById(R.id.mobile_bind);
        this.qqBindContainer = (RelativeLayout) findViewById(R.id.setting_qq_bind_container);
        this.qqBindContainer.setOnClickListener(this);
        this.qqNoText = (TextView) findViewById(R.id.qq_no_text);
        this.updatePassordContainer = (RelativeLayout) findViewById(R.id.setting_update_passord_container);
        this.updatePassordContainer.setOnClickListener(this);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
    }
    
    /**
     * 回到界面时获取当前用户
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserManager.getInstance().getCurrentUser();
    }
    
    
	@Override
	public void onClick(View v) {
        // A new Intent and Bundle are built on every click, so extras meant for one target never
        // carry over to another.
        Intent intent = new Intent();
		Bundle bundle = new Bundle();
		UserManager.getInstance().getCurrentUser();
		String mobileNoStr = "";
		String qqNoStr = "";
		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
			
		case R.id.setting_bind_mobile_no_container:
			intent.setClass(this, SettingMobileBindActivity.class);
			bundle.putString("MOBILE", mobileNoStr);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.setting_qq_bind_container:
			//如果用户和qq绑定了，则不再跳转到密码验证界面了, 直接跳转到界面	
			if (qqNoStr == null ||"".equals(qqNoStr)) {  //未绑定
				intent.setClass(this, SettingPasswordValidateActivity.class);
				bundle.putString("OPEN_ID", qqNoStr);
				bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.QQBind.getExt());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {       //已绑定
				intent.setClass(this, SettingQqBindActivity.class);
				bundle.putString("OPEN_ID", qqNoStr);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break; 
			
		case R.id.setting_update_passord_container:	
			// This replaces the Intent built above with one aimed at the password update screen,
			// so the Bundle is not attached here.
			intent = new Intent(this, SettingUpdatePasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	
	
}
