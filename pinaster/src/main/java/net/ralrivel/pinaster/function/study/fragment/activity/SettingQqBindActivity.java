/*
 * Shows the QQ binding screen, where both the change and unbind buttons open
 * SettingPasswordValidateActivity instead of acting directly. Each passes along the OPEN_ID extra
 * this screen received and sets SETTING_FLOW to QQChangeBind or QQUnBind, so the password screen
 * knows which action to run after the password check.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.SettingFunctionFlowEnum;

/**
 * qq绑定/解绑界面
 */
public class SettingQqBindActivity extends MainframeActivity implements View.OnClickListener {
	/**
	 * qq昵称
	 */
	private TextView qqNicknNameText;
	/**
	 * qq更换按钮
	 */
	private Button changeQqBtn;
	/**
	 * qq解绑按钮
	 */
	private Button terminateBindBtn;
	/**
	 * qq账号
	 */
	private String openId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_qq_bind);
		// Kept only to forward it to the password screen in both flows.
		openId = getIntent().getStringExtra("OPEN_ID");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setHeaderTitle(R.string.setting_qq_bind);
		qqNicknNameText = (TextView) findViewById(R.id.setting_qq_nick_text);
		changeQqBtn = (Button) findViewById(R.id.setting_change_qq_btn);
		changeQqBtn.setOnClickListener(this);
		terminateBindBtn = (Button) findViewById(R.id.setting_terminate_bind_btn);
		terminateBindBtn.setOnClickListener(this);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// A new intent and bundle are built on each click, but only the two flow buttons fill and
		// send them.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
		case R.id.setting_change_qq_btn:// 换绑
			intent.setClass(SettingQqBindActivity.this, SettingPasswordValidateActivity.class);
			bundle.putString("OPEN_ID", openId);
			bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.QQChangeBind.getExt());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.setting_terminate_bind_btn:// 解绑
			intent.setClass(SettingQqBindActivity.this, SettingPasswordValidateActivity.class);
			bundle.putString("OPEN_ID", openId);
			bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.QQUnBind.getExt());
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
