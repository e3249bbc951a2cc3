/*
 * Lets the signed-in user change their password and then forces a fresh login. All three fields
 * share one watcher, which enables the button only when every field holds at least 6 characters. A
 * click checks that no field is empty and that the new and confirm values match, then posts the
 * user id with the old and new password under tag 589830. On success the handler stores a null
 * user, resets the database helper, broadcasts a logout, calls appContext.loginOut and opens
 * LoginActivity.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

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

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 修改密码界面
 */
public class SettingUpdatePasswordActivity extends MainframeActivity implements View.OnClickListener {

	/**
	 * 原密码
	 */
	private EditText passwordText;
	/**
	 * 新密码
	 */
	private EditText newPasswordText;
	/**
	 * 确认密码
	 */
	private EditText confirmPasswordText;
	/**
	 * 错误提示信息文本框
	 */
	private TextView errorInfoText;
	/**
	 * 修改按钮
	 */
	private Button updatePasswordButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_password);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		updatePasswordButton = (Button) findViewById(R.id.update_password_button);
		setHeaderTitle(R.string.setting_update_passord);
		updatePasswordButton.setEnabled(false);
		updatePasswordButton.setOnClickListener(this);
		passwordText = (EditText) findViewById(R.id.old_password_text);
		newPasswordText = (EditText) findViewById(R.id.new_password_text);
		confirmPasswordText = (EditText) findViewById(R.id.confirm_password_text);
		// Sharing one watcher means an edit in any field re-checks all three lengths.
		passwordText.addTextChangedListener(textWatcher);
		newPasswordText.addTextChangedListener(textWatcher);
		confirmPasswordText.addTextChangedListener(textWatcher);
		errorInfoText = (TextView) findViewById(R.id.error_info_text);
		errorInfoText.setVisibility(View.INVISIBLE);
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
		case R.id.update_password_button:// 修改密码
			// Zero means no error; the checks run in order and only the first failing one is
			// shown.
			int errorInfoResId = 0;
			String errorInfo;
			if (passwordText.length() == 0) {
				errorInfoResId = R.string.setting_please_input_old_password;
			} else if (newPasswordText.length() == 0) {
				errorInfoResId = R.string.setting_please_input_new_password;
			} else if (confirmPasswordText.length() == 0) {
				errorInfoResId = R.string.setting_please_input_confirm_password;
			} else if (!newPasswordText.getText().toString().equals(confirmPasswordText.getText().toString())) {
				errorInfoResId = R.string.setting_password_not_same;
			}

			if (errorInfoResId > 0) {
				errorInfo = getResources().getString(errorInfoResId);
				toastShow(errorInfo);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// string id 用户id
				// string oldPassword 原密码
				// string password 新密码
				params.put("id", UserManager.getInstance().getCurrentUser().getId());

				params.put("oldPassword", passwordText.getText().toString());
				params.put("password", newPasswordText.getText().toString());
				PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_UPDATEPASSWORD, params, handler,
						589830, CommonEntity.class);
			}
			break;
		}
	}

	/**
	 * 输入框信息变化监听器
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
			// With lengths 6, 6 and 5 the error text shows and the button stays disabled; with all
			// three empty the text is hidden and the button disabled.
			if (passwordText.length() >= 6 && newPasswordText.length() >= 6 && confirmPasswordText.length() >= 6) {
				errorInfoText.setVisibility(View.INVISIBLE);
				updatePasswordButton.setEnabled(true);
			} else if (passwordText.length() == 0 && newPasswordText.length() == 0 && confirmPasswordText.length() == 0) {
				errorInfoText.setVisibility(View.INVISIBLE);
				updatePasswordButton.setEnabled(false);
			} else {
				errorInfoText.setVisibility(View.VISIBLE);
				updatePasswordButton.setEnabled(false);
			}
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
			switch (msg.arg1) {
			// arg2 of 0 is success; otherwise obj holds the server message that is shown.
			case 589830:// 修改密码
				if (msg.arg2 == 0) {
					Toast.makeText(SettingUpdatePasswordActivity.this, R.string.setting_password_update_success_info, Toast.LENGTH_SHORT)
							.show();
					PreferenceService mPreferenceService = new PreferenceService(SettingUpdatePasswordActivity.this);
					User mUser = null;
					// A null user is saved under userLoginInfo and set as the current user, so the
					// old login is not kept after the change.
					mPreferenceService.save("userLoginInfo", mUser);
					UserManager.getInstance().setCurrentUser(mUser);
					DbOpenHelper.getInstance().reInit();
					// 发送注销广播
					Intent broadIntent = new Intent();
					// Sends the logout action to any receiver registered for it before this screen
					// leaves.
					broadIntent.setAction("broadcast.logout.action");
					sendBroadcast(broadIntent);
					appContext.loginOut();
					Intent intent = new Intent(SettingUpdatePasswordActivity.this, LoginActivity.class);
					startActivity(intent);
					// Opens the login screen and closes this one, so the user signs in again with
					// the new password.
					finish();
				} else {
					info = (String) msg.obj;
					toastShow(info);
				}
				break;
			}
		}
	};
}
