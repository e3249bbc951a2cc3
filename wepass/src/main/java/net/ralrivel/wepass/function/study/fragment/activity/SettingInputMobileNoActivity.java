/*
 * Takes a new mobile number for the bind or change-bind flow and asks the server whether it is
 * already bound. If it is not, the screen sends a verification code and opens
 * SettingVerifyCodeActivity. The text watcher enables the next button, onClick sends the duplicate
 * check, and the handler chains the code request on the server's answer. functionFlowExt picks the
 * labels and the same-number check, and is passed on to the next screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class SettingInputMobileNoActivity extends MainframeActivity implements View.OnClickListener {
	private TextView verifyCodeTitleText;// 验证码标题text
	private TextView errorInfoText;// 错误信息提示
	/**
	 * This is compared with the SettingFunctionFlowEnum ext strings. A value matching neither
	 * MobileBind nor MobileChangeBind keeps the layout's labels and skips the same-number check.
	 */
	protected String functionFlowExt; // 设置流程
	private EditText verifyCodeText;// 请输入手机号码
	private Button bindBtn;// 下一步

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is read before initView because both initView and the text watcher branch on it.
		functionFlowExt = this.getIntent().getStringExtra("SETTING_FLOW");
		setContentView(R.layout.setting_verify_code);

		initView();
	}

	private void initView() {

		setHeaderTitle(R.string.setting_mobile_bind);

		bindBtn = (Button) findViewById(R.id.confirm_bind_button);
		bindBtn.setText(R.string.setting_next_step);
		bindBtn.setOnClickListener(this);
		bindBtn.setEnabled(false);

		errorInfoText = (TextView) findViewById(R.id.error_info_text);
		verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
		verifyCodeTitleText = (TextView) findViewById(R.id.verify_code_title_text);

		// 更改文字 (供绑定和换绑使用)
		if (SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
			verifyCodeTitleText.setText(R.string.setting_mobile_no);
			verifyCodeText.setHint(R.string.setting_mobile_no_hint);
		} else if (SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)) {
			errorInfoText.setVisibility(View.VISIBLE);
			verifyCodeTitleText.setText(R.string.setting_new_mobile_no);
			verifyCodeText.setHint(R.string.setting_new_mobile_no_hint);
		}
		verifyCodeText.addTextChangedListener(textWatcher);
		TextView countDownText = (TextView) findViewById(R.id.count_down_text);
		countDownText.setVisibility(View.GONE);
		TextView verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
		verifyCodeGetText.setVisibility(View.GONE);

		// 返回事件
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Each change clears the previous error first, so the same-number warning shows only
			// while the current text still matches.
			errorInfoText.setText(null);
			// Only a length of exactly 11 enables the button. Ten characters keep it disabled, the
			// 11th enables it, and a 12th disables it again. Digits are not checked here.
			if (!TextUtils.isEmpty(s) && s.length() == 11) {
				String verifyCode = verifyCodeText.getText().toString();
				// In change-bind, an 11-character entry equal to the current user's phone number
				// shows setting_mobile_same and keeps the button disabled.
				if (SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)
						&& verifyCode.equals(UserManager.getInstance().getCurrentUser().getPhonenum())) {
					errorInfoText.setText(R.string.setting_mobile_same);
					bindBtn.setEnabled(false);
				} else {
					bindBtn.setEnabled(true);
				}
			} else {
				bindBtn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_header_left_default_Layout:
			finish();
			break;
		case R.id.confirm_bind_button:

			// 验证帐号是否重复
			String verifyCode = verifyCodeText.getText().toString();
			// Tag 589828 comes back as msg.arg1 and routes the reply to the duplicate-check branch
			// of handler.
			Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
			paramsMap.put("phone", verifyCode);
			WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_VALIDATE_PHONE, paramsMap, handler, 589828,
					new TypeToken<Map<String, String>>() {
					});

			break;
		default:
			break;
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (SettingInputMobileNoActivity.this.isSysErrorAndShowDialog(msg.arg2)) {
				return;
			}
			// 账户重复验证
			if (msg.arg1 == 589828 && msg.arg2 == 0) {
				// Only the exact string "true" under "result" counts as already bound. A missing
				// key or any other value goes on to send a code.
				boolean isExist = "true".equals(((LinkedHashMap) msg.obj).get("result"));
				if (!isExist) {
					// 发送验证码
					final String mobileBind = verifyCodeText.getText().toString();
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("phone", mobileBind);
					// The code is generated on the device, saved under VERIFY_CODE before the
					// request, and sent as the message content.
					String code = DigitalUtils.getRomdomVerifyCode();
					AppContext.getInstance().getPreference().save("VERIFY_CODE", code);
					paramsMap.put("content", code);
					WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, paramsMap, new Handler() {
						@Override
						public void handleMessage(Message sendMsg) {
							super.handleMessage(sendMsg);
							if (SettingInputMobileNoActivity.this.isSysErrorAndShowDialog(sendMsg.arg2)) {
								return;
							}
							// A non-zero result toasts the server's message from obj and stays on
							// this screen.
							if (sendMsg.arg2 != 0) {
								toastShow(String.valueOf(sendMsg.obj));
								return;
							}
							// 跳转到验证码输入界面
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(SettingInputMobileNoActivity.this, SettingVerifyCodeActivity.class);
							bundle.putString("SETTING_FLOW", functionFlowExt);
							// mobileBind was read from the field when the duplicate-check reply
							// arrived, not when the button was tapped.
							bundle.putString("MOBILE", mobileBind);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}, 589828, CommonEntity.class);
				} else {
					// An already-bound number shows an alert and sends no code.
					PromptDialog.showAlertDialog(SettingInputMobileNoActivity.this, getResources().getString(R.string.setting_mobile_bind),
							getResources().getString(R.string.setting_mobile_duplicate_binded_error));
				}
			}
		}
	};
}
