/*
 * Displays the signed-in user's QQ nickname and offers two buttons, change binding and unbind,
 * plus a header back button. Each tap on change or unbind starts SettingPasswordValidateActivity
 * with this screen's OPEN_ID and a flow code from SettingFunctionFlowEnum. onResume reads
 * UserManager's current user on every return to the screen, so the nickname and the unbind
 * button's visibility reflect its state at that moment.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.manager.UserManager;

/**
 * Shows the current QQ binding. Change and unbind both go through SettingPasswordValidateActivity,
 * and the SETTING_FLOW extra tells it which action to run after the password is accepted.
 */
public class SettingQqBindActivity extends MainframeActivity implements View.OnClickListener{
	private Button terminateBindBtn;
	private Button changeQqBtn;
	private String openId;
	private TextView qqNicknNameText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_qq_bind);
		// This value is only passed on, unchanged, as the OPEN_ID extra.
		openId = getIntent().getStringExtra("OPEN_ID");
		// Must follow setContentView, because the findViewById lookups in initView need the
		// inflated layout.
		initView();
	}
	
	private void initView() {
		setHeaderTitle(R.string.setting_qq_bind);
		qqNicknNameText = (TextView) findViewById(R.id.setting_qq_nick_text);

		changeQqBtn = (Button) findViewById(R.id.setting_change_qq_btn);
		changeQqBtn.setOnClickListener(this);
		terminateBindBtn = (Button) findViewById(R.id.setting_terminate_bind_btn);
		terminateBindBtn.setOnClickListener(this);	
		// This header view comes from MainframeActivity; sending its clicks here makes the back
		// case in onClick close the screen.
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//解绑按钮控制
		if(UserManager.getInstance().getCurrentUser() != null) {
			// With no current user the nickname text is left as it is, not cleared.
			qqNicknNameText.setText(UserManager.getInstance().getCurrentUser().getQqNickName());
		}
		// Unbind is shown only when a user exists and has a non-empty phone number. A null user or
		// an empty number hides it with GONE, which frees its layout space.
		if(UserManager.getInstance().getCurrentUser() != null && StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUser().getPhonenum())) {
			terminateBindBtn.setVisibility(View.VISIBLE);
		} else {
			terminateBindBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		// A fresh Intent and Bundle are built on each click. The back and default cases leave them
		// unused.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.setting_change_qq_btn:
			//验证密码时，区分更换绑定功能
			intent.setClass(SettingQqBindActivity.this,SettingPasswordValidateActivity.class);
			bundle.putString("OPEN_ID", openId);
			bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.QQChangeBind.getExt());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.setting_terminate_bind_btn:
			//验证密码时，区分解绑功能
			intent.setClass(SettingQqBindActivity.this,SettingPasswordValidateActivity.class);
			bundle.putString("OPEN_ID", openId);
			bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.QQUnBind.getExt());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.btn_header_left_default_Layout:
			SettingQqBindActivity.this.finish();
			break;

		default:
			break;
		}
		
	}

}
