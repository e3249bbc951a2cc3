/*
 * Shows the account-security screen: the phone-binding state, the QQ-binding state, and the rows
 * that lead to rebinding the phone, binding QQ or changing the password. Each time the screen
 * comes to the front, onResume reads the current user from UserManager and redraws this state.
 * onClick reads the user again when a row is tapped and chooses the next screen from the phone
 * number and openId it finds. Because the state is set in onResume and not onCreate, it is also
 * refreshed when a binding screen closes and this one returns.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

/**
 * 账号安全
 */
public class SettingAccountSafetyActivity extends MainframeActivity {

	private TextView mobileBind;// 手机绑定状态
	private RelativeLayout qqBindContainer;// QQ绑定
	private TextView qqNoText;// QQ绑定状态
	private RelativeLayout updatePasswordContainer;// 修改密码Container

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, because every findViewById there looks up
		// views in it.
		setContentView(R.layout.setting_account_safety);

		initView();
	}

	private void initView() {
		// 设置标题
		setHeaderTitle(R.string.setting_account_safety);
		// 重新绑定手机
		findViewById(R.id.setting_bind_mobile_no_container).setOnClickListener(this);
		mobileBind = (TextView) findViewById(R.id.mobile_bind);
		// QQ绑定
		qqBindContainer = (RelativeLayout) findViewById(R.id.setting_qq_bind_container);
		qqBindContainer.setOnClickListener(this);
		qqNoText = (TextView) findViewById(R.id.qq_no_text);
		// 修改密码
		updatePasswordContainer = (RelativeLayout) findViewById(R.id.setting_update_password_container);
		updatePasswordContainer.setOnClickListener(this);

		// The header back layout uses this activity as its listener, and onClick handles that id
		// by finishing.
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		User currentUser = UserManager.getInstance().getCurrentUser();
		// 手机是否已经绑定
		if (currentUser != null && StringUtil.isNotEmpty(currentUser.getPhonenum())) {
			updatePasswordContainer.setVisibility(View.VISIBLE);
			qqBindContainer.setVisibility(View.VISIBLE);
			mobileBind.setText(currentUser.getPhonenum());
		} else {
			updatePasswordContainer.setVisibility(View.GONE);
			qqBindContainer.setVisibility(View.GONE);
			mobileBind.setText(R.string.setting_unbind);
		}
		// QQ是否已经绑定
		if (currentUser != null && StringUtil.isNotEmpty(currentUser.getOpenId())) {
			qqNoText.setText(R.string.setting_binded);
		} else {
			qqNoText.setText(R.string.setting_unbind);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// These start as empty strings, so if there is no current user the extras carry "" for
		// each value.
		String mobileNo = "";
		String openID = "";
		User user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			mobileNo = user.getPhonenum();
			openID = user.getOpenId();
		}
		switch (v.getId()) {
		case R.id.setting_bind_mobile_no_container:
			intent.setClass(SettingAccountSafetyActivity.this, SettingMobileBindActivity.class);
			bundle.putString("MOBILE", mobileNo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.setting_qq_bind_container:
			// An openId that is null or empty opens password validation with the QQ-bind flow tag.
			// Any non-empty openId opens the QQ screen directly.
			if (openID != null && openID.length() > 0) {
				intent.setClass(SettingAccountSafetyActivity.this, SettingQqBindActivity.class);
				bundle.putString("OPEN_ID", openID);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				intent.setClass(SettingAccountSafetyActivity.this, SettingPasswordValidateActivity.class);
				bundle.putString("OPEN_ID", openID);
				bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.QQBind.getExt());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.setting_update_password_container:
			// This replaces the Intent created above, so the bundle is not attached for this row.
			intent = new Intent(this, SettingUpdatePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_header_left_default_Layout:
			finish();
			break;
		default:
			break;
		}
	}
}
