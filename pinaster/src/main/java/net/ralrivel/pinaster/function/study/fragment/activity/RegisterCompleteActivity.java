/*
 * Final registration step: the user picks a nickname and password, and the app registers them with
 * the phone number passed in from the previous screen. On success it logs in with the same phone
 * and password, moves any locally stored listen objectives into the reinitialised database and
 * uploads them, then saves the login, broadcasts it and closes the child activities. The three
 * requests are chained through their callbacks: registerComplete starts loginwepass, which may
 * start saveDataToNet. The input watchers and click handler share the completeButton, mPromptToast
 * and digits fields, which initview assigns at its end.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.db.dao.ListenObjectivesDao;
import net.ralrivel.pinaster.dictionary.RegeditTypeEnum;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

public class RegisterCompleteActivity extends MainframeActivity implements View.OnClickListener {
	private String TAG = "==RegisterCompleteActivity==";
	private Button completeButton;
	private InputEditTextView nicknameInputEditTextView;
	private InputEditTextView passwordInputEditTextView;
	/**
	 * Maximum nickname length; longer input is cut back to this many characters as it is typed.
	 */
	private int maxNickNameLength=20;//昵称最大长度
	private int maxpassword=16; //密码最大长度
	private int minpassword=6;//密码最小长度
	/**
	 * The complete button is enabled once the password is longer than this, so from two characters
	 * on; nothing here disables it again, and the click handler re-checks the 6 to 16 range.
	 */
	private int inputFirstLetter=1;//密码输入第一个字符
	private String receivedPhone;
	private PromptToast mPromptToast;
	/**
	 * Loaded from a string resource in initview; every password character must appear in this
	 * string or the whole field is cleared.
	 */
	private String digits;//密码可输入字符


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);
		initview();
	}

	public void initview() {
		// Registers this screen with ChildActivityManager, so that finishAllActivity after a
		// successful login closes it along with the rest of the flow.
		ChildActivityManager.getInstance().addActivity(this);
		setHeaderTitle("注册");
		// Tapping the background layout hides the soft keyboard (see the matching case in
		// onClick).
		findViewById(R.id.activity_register_complete_linearlayout).setOnClickListener(this);
		nicknameInputEditTextView=(InputEditTextView) this.findViewById(R.id.registercompleteactivity_fragment_study_input_nickName_inputedittextview);
		nicknameInputEditTextView.setViewBackGround(true);
		nicknameInputEditTextView.setLeftImageViewInvisibility();
		nicknameInputEditTextView.setMiddleTextViewText(R.string.registercompleteactivity_fragment_study_nickname);
		nicknameInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.fragment_study_text_color_orange));
		nicknameInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
		nicknameInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.fragment_study_text_color_orange));
		nicknameInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_nickname_hint);
		nicknameInputEditTextView.setGetcodeBtnInvisibility();
		nicknameInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: pasting 25 characters resets the text to its first 20, moves the cursor
				// to position 20 and shows a toast; the reset fires this watcher again with length
				// 20, so it does not repeat.
				if (s.length() > maxNickNameLength){  
					nicknameInputEditTextView.setRightEditTextString(s.subSequence(0, maxNickNameLength).toString());  
					nicknameInputEditTextView.setRightEditSelection(maxNickNameLength);
					mPromptToast.show(getResources().getString(R.string.text_alternative_flow_nickname_20));
	            }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		passwordInputEditTextView=(InputEditTextView) this.findViewById(R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview);
		passwordInputEditTextView.setViewBackGround(true);
		passwordInputEditTextView.setLeftImageViewInvisibility();
		passwordInputEditTextView.setMiddleTextViewText(R.string.registercompleteactivity_fragment_study_password);
		passwordInputEditTextView.setRightEditTextInputType(true);
		passwordInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.fragment_study_text_color_orange));
		passwordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
		passwordInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.fragment_study_text_color_orange));
		passwordInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_password_hint);
		passwordInputEditTextView.setGetcodeBtnInvisibility();
		passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// completeButton, mPromptToast and digits are assigned only at the end of initview, so
			// this watcher depends on no text change happening before then.
			if (s.length() > inputFirstLetter) {
				completeButton.setBackgroundResource(R.drawable.registeractivity_nextstep_btn_selector);
				completeButton.setEnabled(true);
			}
			// Input longer than 16 characters is cut to 16 and the cursor moves to the end.
			if (s.length() > maxpassword) {
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_right_letter));
				passwordInputEditTextView.setRightEditTextString(s.subSequence(0, maxpassword).toString());
				passwordInputEditTextView.setRightEditSelection(maxpassword);
			}
			// One character not found in digits clears the whole field; the clear fires the
			// watcher again with an empty string, which passes these checks.
			for (int i = 0; i < s.length(); i++) {
				if (digits.indexOf(s.charAt(i)) < 0) {
		            mPromptToast.show(getResources().getString(R.string.text_alternative_non_input_chinese));
		            passwordInputEditTextView.setRightEditTextString("");
		        }
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			}
		});
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);

		completeButton = (Button) this.findViewById(R.id.registercompleteactivity_fragment_study_registercomplete_btn);
		// The button starts grey and disabled until the password watcher enables it.
		completeButton.setBackgroundColor(Color.LTGRAY);
		completeButton.setEnabled(false);
		completeButton.setOnClickListener(this);
		Intent intent = getIntent();
		// The phone number comes from RegisterVerfyActivity under the "phone" extra and is sent
		// with both the registration and the login request.
		receivedPhone = intent.getStringExtra("phone");
		digits=getResources().getString(R.string.common_name_digits);
		mPromptToast=new PromptToast(this);
	}

	@Override
	public void onClick(View v) {
		// Back in the header closes this screen through the manager instead of calling finish
		// directly, so the manager's list stays in step.
		if (v == mBtnHeaderLeftDefaultButton) {
			ChildActivityManager.getInstance().finishChildActivity(this);
		}
		switch (v.getId()) {
		
		case R.id.activity_register_complete_linearlayout:
			//失去焦点
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.registercompleteactivity_fragment_study_registercomplete_btn:
			String nickname = nicknameInputEditTextView.getRightEditTextString();
			String password = passwordInputEditTextView.getRightEditTextString();
			// Checks run in order: an empty nickname is reported first, then the password length.
			// For example, "abc12" (5 characters) gets the 6 to 16 prompt, and only input passing
			// both checks is sent.
			if(TextUtils.isEmpty(nickname)){
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_nickname));
			}else if(password.length()<minpassword||password.length()>maxpassword){
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
			}else{
				registerComplete(nickname, password);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the loading dialog, which the registration callbacks cancel. The stored "source" value
	 * is kept only if it equals the SEVEN_APP value. Any other value, including none, is replaced
	 * by THREE_APP and saved, so after this call the stored source is one of those two.
	 */
	public void registerComplete(final String nickname, final String password) {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		PreferenceService mPreferenceService = new PreferenceService(this);
		if (RegeditTypeEnum.SEVEN_APP.getValue().equals(mPreferenceService.getString("source", null))) {
			params.put("source", mPreferenceService.getString("source", null));
		} else {
			params.put("source", RegeditTypeEnum.THREE_APP.getValue());
			mPreferenceService.save("source", RegeditTypeEnum.THREE_APP.getValue());
		}
		params.put("phone", receivedPhone);
		params.put("nickname", nickname);
		params.put("password", password);

		// The response is parsed as CommonEntity. Success goes straight on to logging in with the
		// received phone and the same password. Failure only shows an alert.
		PinasterHttpUtil.sendAsyncPostRequest(Urls.REGISTER_ACCOUNT_URL, params, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				mPromptToast.show(getResources().getString(R.string.registercompleteactivity_fragment_study_register_successful));
				loginwepass(receivedPhone, password);
			}

			@Override
			public void onFailure(String request, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				PromptDialog.showAlertDialog(RegisterCompleteActivity.this,getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
			}
		}, CommonEntity.class);
	}

	/**
	 * Logs in after registration. User.class is passed as the result type, which is why onSuccess
	 * casts obj to User.
	 */
	public void loginwepass(String accountnum, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", accountnum);
		params.put("password", password);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {
				// The current user has to be set before the listen-objective migration, because
				// saveDataToNet and the profile sign-in read its id.
				UserManager.getInstance().setCurrentUser((User) obj);
				ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
				List<ListenObjectData> localeListenObjectDatas = null;
				try {
					// Local objectives are read before reInit; a read error is only printed and is
					// treated the same as an empty list.
					localeListenObjectDatas = listenObjectivesDao.getAllListenObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no local objectives the database is just reinitialised. Otherwise they are
				// cached, written back into the reinitialised database and uploaded.
				if (localeListenObjectDatas == null || localeListenObjectDatas.size() == 0) {
					DbOpenHelper.getInstance().reInit();
				} else {
					CacheDataManager.getInstance().setListenObjectDatas(localeListenObjectDatas);
					User user = UserManager.getInstance().getCurrentUser();
					UserManager.getInstance().setCurrentUser(user);
					DbOpenHelper.getInstance().reInit();
					// A new DAO is created after reInit rather than reusing the one that read the
					// old data.
					ListenObjectivesDao newlistenObjectivesDao = new ListenObjectivesDao();
					try {
						newlistenObjectivesDao.saveAllListenObjectData(localeListenObjectDatas);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Uploads from the cache filled a few lines above, which holds the same list
					// that was just saved locally.
					saveDataToNet(CacheDataManager.getInstance().getListenObjectDatas());
				}

				PreferenceService mPreferenceService = new PreferenceService(RegisterCompleteActivity.this);
				// Persists the logged-in user and records that this was not a QQ login.
				mPreferenceService.save("userLoginInfo", UserManager.getInstance().getCurrentUser());
				mPreferenceService.save("isQQLogin", false);
				Intent broadintent = new Intent();
				// Notifies any receivers registered for this action that a login has happened.
				broadintent.setAction("broadcast.login.action");
				sendBroadcast(broadintent);
				MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());
				
				// The result code is set before finishAllActivity closes the registered
				// activities, so the caller of this flow receives it.
				ChildActivityManager.getInstance().setResult(RegisterCompleteActivity.this, ConstractOfFragmentStudy.RESULT_REGISTERCOMPLETE_CODE);
				
				ChildActivityManager.getInstance().finishAllActivity();
			}

			@Override
			public void onFailure(String request, HttpMessage message) {
				// Only logs the code and shows an alert. The account has already been created at
				// this point, and the loading dialog was cancelled in the registration callback.
				Log.e(TAG, "==onFailure==" + message.code);
				PromptDialog.showAlertDialog(RegisterCompleteActivity.this,getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
			}
		}, User.class);
	}

	/**
	 * Wraps the user id and the objective list in one map and serialises it to JSON with
	 * GsonUtils. That JSON travels as the single "data" form parameter, giving a body shaped like
	 * {"userId": id, "data": [...]}.
	 */
	public void saveDataToNet(List<ListenObjectData> listenObjectDatas) {

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("userId", UserManager.getInstance().getCurrentUser().getId());
		map.put("data", listenObjectDatas);

		String jsonStr = GsonUtils.toJson(map);
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", jsonStr);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, params, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {
				Log.e(TAG, "saveDataToNet--" + "onFailure");

			}

			@Override
			public void onFailure(String request, HttpMessage message) {
				Log.e(TAG, "onFailure");
				LoadingProgressDialog.cancelLoadingDialog();
			}
		}, CommonEntity.class);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		boolean result;
		// The back key goes through the manager like the header button, and returning true
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ChildActivityManager.getInstance().finishChildActivity(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, ev);
		}
		return result;
	}
}
