/*
 * Asks the signed-in user to re-enter their password before a mobile or QQ binding change, then
 * carries on with the flow named by the SETTING_FLOW extra. A click posts the password to the
 * check-password endpoint under tag 589832, and the handler, on success, either opens
 * SettingInputMobileNoActivity or starts QQ authorization through UMShareAPI. Binding runs
 * doOauthVerify, then qqBindListener stores the openid and token and calls getPlatformInfo, then
 * updateQqInfo posts them with nickname and avatar under tag 589833, whose handler case reports
 * the outcome. Unbinding runs deleteOauth, then umdelAuthListener, then delOpenId. The loading
 * dialog opened in onActivityResult is closed on the error, cancel and result paths.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 绑定密码验证界面
 */
public class SettingPasswordValidateActivity extends MainframeActivity implements View.OnClickListener {

	/**
	 * QQ平台分享类
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * 日志标记
	 */
	private String TAG = "==SettingPasswordValidateActivity==";

	/**
	 * 输入密码验证编辑框
	 */
	private EditText inputPasswordText;
	/**
	 * 绑定按钮
	 */
	private Button bindButton;
	/**
	 * 错误信息文本框
	 */
	private TextView errorInfoText;
	/**
	 * 密码输入的提示信息文本框
	 */
	private TextView passwordInputInfoText;
	/**
	 * 设置功能流程标志
	 */
	protected String functionFlowExt;
	/**
	 * 手机号码
	 */
	protected String mobileNo;
	/**
	 * QQ的openId
	 */
	protected String qqNo;
	/**
	 * Filled by qqBindListener.onComplete before it calls getPlatformInfo, so updateQqInfo can
	 * read the openid and access token when it builds its request.
	 */
	private String qqOpenId;
	private String qqAccessToken;
	private String qqHeadImageUrl;
	private String qqScreenName;
	/**
	 * QQ是否为换绑
	 */
	private boolean qqChangeBind = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// SETTING_FLOW picks one of five flows; MOBILE is passed on only in the MobileBind flow.
		functionFlowExt = intent.getStringExtra("SETTING_FLOW");
		mobileNo = intent.getStringExtra("MOBILE");
		qqNo = intent.getStringExtra("OPEN_ID");
		setContentView(R.layout.setting_password_validate);
		initView();
		// Must be set before onActivityResult runs, since every activity result is forwarded to
		// it.
		mShareAPI = UMShareAPI.get(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		bindButton = (Button) findViewById(R.id.bind_button);
		passwordInputInfoText = (TextView) findViewById(R.id.password_input_info_text);
		setHeaderTitle(R.string.setting_qq_bind);
		// The title starts as QQ binding and is replaced only for the two mobile flows; a flow
		// value matching none of the five keeps the layout's own button and hint text.
		if (SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)
				|| SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
			setHeaderTitle(R.string.setting_mobile_bind);
			bindButton.setText(R.string.setting_next_step);
			passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
		} else if (SettingFunctionFlowEnum.QQBind.getExt().equals(functionFlowExt)) {
			bindButton.setText(R.string.setting_confirm_bind);
			passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
		} else if (SettingFunctionFlowEnum.QQChangeBind.getExt().equals(functionFlowExt)) {
			bindButton.setText(R.string.setting_confirm_bind);
			passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
		} else if (SettingFunctionFlowEnum.QQUnBind.getExt().equals(functionFlowExt)) {
			bindButton.setText(R.string.setting_confirm_unbind);
			passwordInputInfoText.setText(R.string.setting_qq_bind_repassword_info);
		}
		// Stays disabled until the watcher sees at least one character.
		bindButton.setEnabled(false);
		bindButton.setOnClickListener(this);
		inputPasswordText = (EditText) findViewById(R.id.input_password_text);
		inputPasswordText.addTextChangedListener(textWatcher);
		errorInfoText = (TextView) findViewById(R.id.error_info_text);
		errorInfoText.setVisibility(View.INVISIBLE);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the loading dialog for any returning result, before the QQ authorization result is
		// handed on; the listener callbacks then close it.
		LoadingProgressDialog.showLoadingProgressDialog(this, getResources().getString(R.string.setting_loading), false);
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the activity result to finish authorization and call qqBindListener or
		// umdelAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
		case R.id.bind_button:// 验证密码
			Map<String, String> params = new HashMap<String, String>();
			// string userId 用户id
			// string password 密码
			params.put("userId", UserManager.getInstance().getCurrentUser().getId());
			params.put("password", inputPasswordText.getText().toString());
			// The tag 589832 comes back in msg.arg1, which routes the reply to the password-check
			// case of the handler.
			PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_CHECKPASSWORD, params, handler,
					589832, CommonEntity.class);
			break;
		}

	}

	/**
	 * 输入框信息变化监听器
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty input enables the button, even a short one; for example "abc" enables
			// it while the error text is also shown.
			if (TextUtils.isEmpty(s)) {
				bindButton.setEnabled(false);
			} else {
				bindButton.setEnabled(true);
			}

			// The error text appears only for 1 to 5 characters and is hidden for empty input or 6
			// or more.
			if (!TextUtils.isEmpty(s) && s.length() < 6) {
				errorInfoText.setVisibility(View.VISIBLE);
			} else {
				errorInfoText.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 消息处理
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info;
			// arg1 carries the request tag and arg2 the result code, where 0 is success; on a
			// failed password check obj holds the message string that is shown.
			switch (msg.arg1) {
			case 589832:// 密码验证
				if (msg.arg2 == 0) {
					if (SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
						Intent mobileBindIntent = new Intent();
						Bundle mobileBindBundle = new Bundle();
						mobileBindIntent.setClass(SettingPasswordValidateActivity.this,
								SettingInputMobileNoActivity.class);
						// Only the MobileBind flow forwards the mobile number; the change-bind
						// flow sends just the flow value.
						mobileBindBundle.putString("MOBILE", mobileNo);
						mobileBindBundle.putString("SETTING_FLOW", functionFlowExt);
						mobileBindIntent.putExtras(mobileBindBundle);
						startActivity(mobileBindIntent);
					} else if (SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)) {
						Intent mobileBindIntent = new Intent();
						Bundle mobileBindBundle = new Bundle();
						mobileBindIntent.setClass(SettingPasswordValidateActivity.this,
								SettingInputMobileNoActivity.class);
						mobileBindBundle.putString("SETTING_FLOW", functionFlowExt);
						mobileBindIntent.putExtras(mobileBindBundle);
						startActivity(mobileBindIntent);
					} else if (SettingFunctionFlowEnum.QQBind.getExt().equals(functionFlowExt)) {
						// Set before qqBind so the 589833 case later shows the bind or rebind
						// message to match.
						qqChangeBind = false;
						qqBind();
					} else if (SettingFunctionFlowEnum.QQChangeBind.getExt().equals(functionFlowExt)) {
						qqChangeBind = true;
						qqBind();
					} else if (SettingFunctionFlowEnum.QQUnBind.getExt().equals(functionFlowExt)) {
						qqUnbind();
					}
				} else {
					info = (String) msg.obj;
					toastShow(info);
				}
				break;
			case 589833:// 绑定
				if (msg.arg2 == 0) {
					if (qqChangeBind) {
						toastShow("QQ换绑成功！");
					} else {
						toastShow("QQ绑定成功！");
					}
					LoadingProgressDialog.cancelLoadingDialog();
					Intent intent = new Intent(SettingPasswordValidateActivity.this, SettingAccountSafetyActivity.class);
					// CLEAR_TOP returns to an existing account-safety screen and removes the
					// screens above it, and finish closes this one as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (9020 == msg.arg2) {
					toastShow("此QQ号已注册，不能被绑定啦！");
					LoadingProgressDialog.cancelLoadingDialog();
				} else {
					toastShow("未知原因未绑定成功！");
					LoadingProgressDialog.cancelLoadingDialog();
				}
				break;
			}
		}
	};
	/**
	 * 获取QQ用户信息回调
	 */
	private UMAuthListener updateQqInfo = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e(TAG, "==updateQqInfo==get fail");
			toastShow("未知原因未绑定成功！");
			LoadingProgressDialog.cancelLoadingDialog();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Nothing is sent when the profile data is null.
			if (data != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", UserManager.getInstance().getCurrentUserId());
				params.put("openId", qqOpenId);
				params.put("accessToken", qqAccessToken);
				qqScreenName = data.get("screen_name");
				qqHeadImageUrl = data.get("profile_image_url");
				params.put("qqNickName", qqScreenName);
				params.put("qqHeadimage ", qqHeadImageUrl);
				// The reply is parsed as a string map through the TypeToken and reaches the
				// handler's 589833 case.
				PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_UPDATEOPENIDBYPHONENUM, params, handler,
						589833,
						new TypeToken<Map<String, String>>() {
						});
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.e(TAG, "==updateQqInfo==get cancel");
			LoadingProgressDialog.cancelLoadingDialog();
		}
	};

	/**
	 * QQ绑定回调
	 */
	private UMAuthListener qqBindListener = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			LoadingProgressDialog.cancelLoadingDialog();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.e("umAuthListener", "getting data");
			// The openid and access token are saved first, because updateQqInfo reads them after
			// getPlatformInfo returns.
			qqOpenId = data.get("openid");
			qqAccessToken = data.get("access_token");
			mShareAPI.getPlatformInfo(SettingPasswordValidateActivity.this, SHARE_MEDIA.QQ, updateQqInfo);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			LoadingProgressDialog.cancelLoadingDialog();
		}
	};

	/**
	 * QQ解绑回调
	 */
	private UMAuthListener umdelAuthListener = new UMAuthListener() {

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			LoadingProgressDialog.cancelLoadingDialog();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// The server record is cleared only after the local QQ authorization has been deleted.
			delOpenId();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			LoadingProgressDialog.cancelLoadingDialog();
		}
	};

	/**
	 * QQ绑定
	 */
	private void qqBind() {
		SHARE_MEDIA qqPlatform = SHARE_MEDIA.QQ;
		// The outcome reaches qqBindListener through the forwarding in onActivityResult.
		mShareAPI.doOauthVerify(SettingPasswordValidateActivity.this, qqPlatform, qqBindListener);
	}

	/**
	 * QQ解绑
	 */
	private void qqUnbind() {
		SHARE_MEDIA qqPlatform = SHARE_MEDIA.QQ;
		mShareAPI.deleteOauth(SettingPasswordValidateActivity.this, qqPlatform, umdelAuthListener);
	}

	/**
	 * 解绑保存信息
	 */
	private void delOpenId() {
		Map<String, String> params = new HashMap<String, String>();
		// string userId 用户ID
		// string openId QQ openId
		params.put("userId", UserManager.getInstance().getCurrentUserId());
		params.put("openId", "");
		// Both callbacks below close this dialog.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_DELETEOPENID, params, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage response, Object obj) {
				toastShow("解绑成功！");
				// Closes this screen and then returns to the account-safety screen with CLEAR_TOP,
				// as the bind success path does.
				finish();
				LoadingProgressDialog.cancelLoadingDialog();
				Intent intent = new Intent(SettingPasswordValidateActivity.this, SettingAccountSafetyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override
			public void onFailure(String request, HttpMessage response) {
				Log.e(TAG, "qqonFailure==" + response.code);
				toastShow("未知原因未解绑绑成功！");
				LoadingProgressDialog.cancelLoadingDialog();
			}
		}, BaseEntity.class);
	}
}
