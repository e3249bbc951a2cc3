/*
 * Collects a password to finish binding the phone number passed in the "MOBILE" extra. The confirm
 * button is enabled only while the input has at least six characters. The error text shows only
 * for one to five characters. Confirming posts the password and phone number asynchronously
 * through WepassHttpUtil, and the result comes back to the handler with the request tag 589831. On
 * success the cached user gets the new number, a custom toast is shown, and the app returns to
 * SettingAccountSafetyActivity. On failure the server message is shown as a toast.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class SettingInputPasswordActivity extends MainframeActivity implements View.OnClickListener {
	private TextView errorInfoText;// 错误信息提示
	protected String mobileNo;// 手机号码
	private TextView passwordText;// 密码输入框
	private Button confirmButton;// 确认按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobileNo = this.getIntent().getStringExtra("MOBILE");
		setContentView(R.layout.setting_input_password);

		initView();
	}

	private void initView() {
		setHeaderTitle(R.string.setting_mobile_bind);
		confirmButton = (Button) findViewById(R.id.confirm_bind_button);
		confirmButton.setOnClickListener(this);
		// The button stays disabled until the watcher sees at least six characters.
		confirmButton.setEnabled(false);
		errorInfoText = (TextView) findViewById(R.id.error_info_text);
		passwordText = (TextView) findViewById(R.id.password_text);
		passwordText.addTextChangedListener(textWatcher);

		// This activity listens on the header back button here, not on the layout, and onClick
		// matches btn_header_left_default_button.
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// For example, "abc12" has length 5 and keeps the button disabled, while "abc123" has
			// length 6 and enables it.
			if (!TextUtils.isEmpty(s) && s.length() >= 6) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field also hides the error, so the error appears only for lengths 1 to 5.
			if (passwordText.length() == 0 || (passwordText.length() >= 6)) {
				errorInfoText.setVisibility(View.INVISIBLE);
			} else {
				errorInfoText.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
		case R.id.confirm_bind_button:
			Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
			paramsMap.put("password", passwordText.getText().toString());
			paramsMap.put("phone", mobileNo);
			// The number 589831 is passed as the request tag, and the handler compares msg.arg1
			// with the same value, so the two must change together.
			WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_FORGETPASSWORD, paramsMap, handler, 589831, CommonEntity.class);
			break;
		default:
			break;
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The base class checks arg2 first. When it reports a system error, it shows its own
			// dialog and nothing else runs.
			if (SettingInputPasswordActivity.this.isSysErrorAndShowDialog(msg.arg2)) {
				return;
			}

			if (msg.arg1 == 589831) {
				if (msg.arg2 == 0) {
					// Updating the in-memory user lets SettingAccountSafetyActivity's onResume
					// show the new number without reloading it.
					UserManager.getInstance().getCurrentUser().setPhonenum(mobileNo);
					showBindSuccess(mobileNo);
					Intent intent = new Intent(SettingInputPasswordActivity.this, SettingAccountSafetyActivity.class);
					// CLEAR_TOP removes any screens above an existing SettingAccountSafetyActivity
					// and brings it to the top, and finish then closes this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					String messageText = (String) msg.obj;
					SettingInputPasswordActivity.this.toastShow(new String[] { messageText });
				}
			}
		}
	};

	private void showBindSuccess(String mobileNo) {

		// 弹出提示
		LayoutInflater inflaterDl = getLayoutInflater();
		// The layout is inflated with no parent because the toast, not a view tree, hosts it.
		View layout = inflaterDl.inflate(R.layout.setting_mobile_bind_success_toast, null);
		// The toast is built with the application context, so it can still show after this
		// activity finishes right after the call.
		Toast toastStart = new Toast(getApplicationContext());
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		TextView tView = (TextView) layout.findViewById(R.id.mobile_binded_text);
		tView.setText(mobileNo);
		toastStart.setView(layout);
		toastStart.show();
	}
}
