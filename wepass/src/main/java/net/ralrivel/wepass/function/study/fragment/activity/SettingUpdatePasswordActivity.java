/*
 * Changes the login password. The old, new and confirmation fields share one TextWatcher that
 * keeps the submit button and a shared error line in step with their lengths. A click checks the
 * fields in order, then posts the old and new passwords. The reply returns to handler tagged
 * 589830, and success returns to the settings main screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class SettingUpdatePasswordActivity extends MainframeActivity implements View.OnClickListener{
	private Button updatePasswordButton;
	private EditText passwordText;
	private EditText newPasswordText;
	private EditText confirmPasswordText;
	private TextView errorInfoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_password);
		initView();
	}

	private void initView() {
		updatePasswordButton = (Button) findViewById(R.id.update_password_button);
		setHeaderTitle(R.string.setting_update_passord);
		// The button stays disabled until afterTextChanged sees all three fields at six or more
		// characters.
		updatePasswordButton.setEnabled(false);
		updatePasswordButton.setOnClickListener(this);
		
		passwordText = (EditText) findViewById(R.id.old_password_text);
		newPasswordText = (EditText) findViewById(R.id.new_password_text);
		confirmPasswordText = (EditText) findViewById(R.id.confirm_password_text);
		// A single watcher serves all three fields because it reads every field's length, not the
		// changed text.
		passwordText.addTextChangedListener(textWatcher);
		newPasswordText.addTextChangedListener(textWatcher);
		confirmPasswordText.addTextChangedListener(textWatcher);
		
		errorInfoText = (TextView) findViewById(R.id.error_info_text);
		errorInfoText.setVisibility(View.INVISIBLE);

		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_header_left_default_button:
			SettingUpdatePasswordActivity.this.finish();
			break;
		case R.id.update_password_button:
			//判断密码是否输入
			int errorMsgRes = 0;
			// The checks run in field order and the first failure wins. For example, an empty new
			// password together with a mismatched confirmation reports only the missing new
			// password.
			if(passwordText.length() == 0) {
				errorMsgRes = R.string.setting_please_input_old_password;
			} else if(newPasswordText.length() == 0) {
				errorMsgRes= R.string.setting_please_input_new_password;
			} else if(confirmPasswordText.length() == 0){
				errorMsgRes = R.string.setting_please_input_confirm_password;
			} else if(!newPasswordText.getText().toString().equals(confirmPasswordText.getText().toString())) {
				errorMsgRes = R.string.setting_password_not_same;
			}
			// Zero means no check failed; any message chosen above is a positive resource id.
			if(errorMsgRes > 0) {
				toastShow(getResources().getString(errorMsgRes));
				return;
			}
			//提交密码修改请求
			Map<String,String> mapper = RequestParamsUtil.getParamsMapper();
			mapper.put("oldPassword", passwordText.getText().toString());
			// The confirmation is not sent; it only had to equal the new password.
			mapper.put("password", newPasswordText.getText().toString());

			WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_UPDATEPASSWORD, mapper, handler,
					589830,CommonEntity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description: 异步网络请求结果的回调
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// System-level codes in arg2 are shown by the base class dialog and stop handling
			// here.
			if(SettingUpdatePasswordActivity.this.isSysErrorAndShowDialog(msg.arg2)) {
				return;
			}
			switch (msg.arg1) {
			case 589830:
				// A code of 0 means the change was accepted; otherwise msg.obj holds the error
				// text to show.
				if (msg.arg2 == 0) {
					Toast.makeText(SettingUpdatePasswordActivity.this, R.string.setting_password_update_success_info, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SettingUpdatePasswordActivity.this,SettingMainActivity.class);
					// CLEAR_TOP brings back the existing settings main screen and drops the
					// screens stacked above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					SettingUpdatePasswordActivity.this.finish();
				} else {
					String errorMsg = (String) msg.obj;
					toastShow(errorMsg);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * @Description: 密码修改--根据用户输入值不同设置view状态
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The button enables only when all three fields have 6 or more characters, and the
			// error hides when all are empty. Any other mix, for example 8, 8 and 3 characters,
			// shows the error and keeps the button disabled.
			if(passwordText.length() >= 6 && newPasswordText.length() >= 6 && confirmPasswordText.length() >= 6) {
				errorInfoText.setVisibility(View.INVISIBLE);
				updatePasswordButton.setEnabled(true);
			} else if(passwordText.length() == 0 && newPasswordText.length() == 0 && confirmPasswordText.length() == 0){
				errorInfoText.setVisibility(View.INVISIBLE);
				updatePasswordButton.setEnabled(false);
			} else {
				errorInfoText.setVisibility(View.VISIBLE);
				updatePasswordButton.setEnabled(false);
			}
		}
    };
}
