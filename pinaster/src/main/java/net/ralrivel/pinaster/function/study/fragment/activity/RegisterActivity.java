/*
 * Registers a new account from an email, a nickname and a password. onCreate inflates the layout
 * and calls initView. initView sets up four input rows and adds text watchers: one enables the
 * next button, and the others reject password characters outside an allowed set. It also registers
 * the activity with ChildActivityManager. When the sliding button reports a gesture, onTouchEvent
 * validates the fields and calls register, which posts them asynchronously and shows a success or
 * failure dialog based on the reply. The header back area and the hardware back key both rewrite
 * the stored source preference, set the same result code and close through the manager.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.dictionary.RegeditTypeEnum;
import net.ralrivel.pinaster.function.study.fragment.Utils.SlidingButton;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.function.work.widget.EnterExamFailDialog;
import net.ralrivel.pinaster.function.work.widget.EnterExamSuccessDialog;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/*
 * @Subject: 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private String TAG = "==RegisterActivity==";
	private PreferenceService mPreferenceService;
	private SlidingButton mSlidingButton;
	private int maxPhoneNum = 11;
	private int maxGetVerfyNo = 5;
	private RelativeLayout rl;
	/**
	 * Characters allowed in the two password fields, loaded from a string resource in initView.
	 * Each password watcher reads it, so it must be set before any password text changes.
	 */
	private String digits;
	/**
	 * Built by the first call to showRegisterFailDialog and reused for every later failure
	 * message.
	 */
	private EnterExamFailDialog enterExamFailDialog;
	private PromptToast mPromptToast;
	private Activity mActivity;
	private View mRootView;
	private InputEditTextView phonenumInputEditTextView;
	private InputEditTextView phonenumInputEditTextViewOne;
	private InputEditTextView phonenumInputEditTextViewTwo;
	private InputEditTextView phonenumInputEditTextViewThree;
	private TextView phoneListener;
	private ImageView leftHeadDefaultImageView;
	/**
	 * Built by the first call to showRegisterSuccessDialog and reused afterwards.
	 */
	private EnterExamSuccessDialog enterExamSuccessDialog;
	private Button nextStepBtn;
	private String email;
	private String nickName;
	private String password;
	private String verifyPassword;
	private TextView agreement;
	private final int charMaxNum = 11;// 限制输入字符中的个数
	/**
	 * Text length of the first field at which the next button is enabled. With 1, typing the first
	 * character enables it, and no later edit disables it again.
	 */
	private int inputFirstLetter = 1;// 当输入第一个的时候
	private String code;
	private String accountnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept so the header views can be looked up from it. setContentView must
		// run before the findViewById calls below and before initView.
		mRootView = View.inflate(this, R.layout.activity_register, null);
		setContentView(mRootView);
		mSlidingButton = (SlidingButton) findViewById(R.id.mainview_answer_1_button);
		leftHeadDefaultImageView = (ImageView) mRootView.findViewById(R.id.btn_header_left_default_button_zy);
		rl = (RelativeLayout) mRootView.findViewById(R.id.base_header_left_view_parent);
		// The header's left area acts as the back control. onClick matches it by reference before
		// switching on view ids.
		rl.setOnClickListener(this);
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Registration starts only when the sliding button reports the gesture as handled. Every
		// other touch goes straight to the default handling at the end.
		if (mSlidingButton.handleActivityEvent(event)) {
			if (!NetWorkUtils.checkNetworkStatus(this)) {
				PromptDialog.showAlertDialog(this, getString(R.string.text_alternative_flow_network_state_non));
				return false;
			}
			email = phonenumInputEditTextView.getRightEditTextString();
			nickName = phonenumInputEditTextViewOne.getRightEditTextString();
			password = phonenumInputEditTextViewTwo.getRightEditTextString();
			verifyPassword = phonenumInputEditTextViewThree.getRightEditTextString();
			// The loading dialog is shown before validation, so each failing check below cancels
			// it before showing its message. On the register path the callbacks cancel it instead.
			LoadingProgressDialog.showLoadingProgressDialog(this);

			if (StringUtil.isNotEmpty(email) && StringUtil.isNotEmpty(nickName) && StringUtil.isNotEmpty(password) && StringUtil.isNotEmpty(verifyPassword)) {
				// Checks run in this order: email at most 100 characters, nickname at most 32,
				// matching passwords, password length 6 to 16 inclusive, then the email pattern.
				// For example, a 5-character password that matches its confirmation fails the
				// length check and never reaches checkEmail.
				if (email.length() > 100) {
					LoadingProgressDialog.cancelLoadingDialog();
					showRegisterFailDialog("邮箱长度不能超过100个字符");
					return false;
				}
				if (nickName.length() > 32) {
					LoadingProgressDialog.cancelLoadingDialog();
					showRegisterFailDialog("昵称不能超过32个字符");
					return false;
				}
				// A mismatch does not return here, so after the dialog the event still reaches
				// super.onTouchEvent.
				if (!password.equals(verifyPassword)) {
					LoadingProgressDialog.cancelLoadingDialog();
					showRegisterFailDialog("密码输入不一致");
				} else {
					if (password.length() < 6 || password.length() > 16) {// 比较值
						LoadingProgressDialog.cancelLoadingDialog();
						showRegisterFailDialog("\t\t密码格式错误,请输入6-16位英文数字混合密码");
					} else {
						// 验证邮箱
						if (checkEmail(email)) {
							register(email, nickName, password);
						} else {
							LoadingProgressDialog.cancelLoadingDialog();
							showRegisterFailDialog("请输入正确的邮箱");
						}
					}
				}
			} else {
				LoadingProgressDialog.cancelLoadingDialog();
				showRegisterFailDialog("输入信息不能为空");
			}
		}
		// Reached by every path that does not return early, including a register call, whose
		// result arrives later through the callbacks.
		return super.onTouchEvent(event);
	}

	// 验证邮箱
	public boolean checkEmail(String email) {
		// Any exception from compiling or matching falls back to false, so callers only ever see
		// true or false.
		boolean flag = false;
		try {
			String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/*
	 * @Subject:注册成功提示信息
	 */
	private void showRegisterSuccessDialog(String text, String put) {
		// Only the first call passes put to the constructor. Later calls reuse the dialog and call
		// show(), so it keeps the put value from the first success. The text is replaced after
		// either branch.
		if (enterExamSuccessDialog == null) {
			enterExamSuccessDialog = new EnterExamSuccessDialog(this, this, put);
		} else {
			enterExamSuccessDialog.show();
		}
		enterExamSuccessDialog.getText().setText(text);
	}

	/*
	 * @Subject:注册失败提示信息
	 */
	private void showRegisterFailDialog(String text) {
		// The first call builds the dialog, later calls show it again, and the message text is
		// replaced each time.
		if (enterExamFailDialog == null) {
			enterExamFailDialog = new EnterExamFailDialog(this, this);
		} else {
			enterExamFailDialog.show();
		}
		enterExamFailDialog.getText().setText(text);
	}

	// 初始化控件
	private void initView() {
		// onClick and onKeyDown create their own local PreferenceService rather than using this
		// field.
		mPreferenceService = new PreferenceService(this);
		findViewById(R.id.activity_register_linearlayout);
		phoneListener = (TextView) findViewById(R.id.registeractivity_phone_listener_tv);
		phonenumInputEditTextView = (InputEditTextView) findViewById(R.id.activity_register_fragment_study_phone_inputedittextview);
		// All four rows get the same setup: hidden left image, code button and middle label, black
		// text and a light grey hint. Only the input type call differs.
		phonenumInputEditTextView.setViewBackGround(true);
		phonenumInputEditTextView.setLeftImageViewInvisibility();
		phonenumInputEditTextView.setGetcodeBtnInvisibility();
		phonenumInputEditTextView.setMiddleTextViewInvisibility();
		phonenumInputEditTextView.setRightEditTextLinkColor(Color.BLACK);
		phonenumInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
		phonenumInputEditTextView.setRightEditTextTextColor(Color.BLACK);
		phonenumInputEditTextView.setRightEditInputType(InputType.TYPE_CLASS_TEXT);
		// Enables the next button when the first field's length equals inputFirstLetter. Nothing
		// here disables it again.
		phonenumInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (inputFirstLetter == s.length()) {
					nextStepBtn.setBackgroundResource(R.drawable.registeractivity_nextstep_btn_selector);
					nextStepBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		phonenumInputEditTextViewOne = (InputEditTextView) findViewById(R.id.activity_register_inputedittextview);
		phonenumInputEditTextViewOne.setViewBackGround(true);
		phonenumInputEditTextViewOne.setLeftImageViewInvisibility();
		phonenumInputEditTextViewOne.setGetcodeBtnInvisibility();
		phonenumInputEditTextViewOne.setMiddleTextViewInvisibility();
		phonenumInputEditTextViewOne.setRightEditTextLinkColor(Color.BLACK);
		phonenumInputEditTextViewOne.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
		phonenumInputEditTextViewOne.setRightEditTextTextColor(Color.BLACK);
		phonenumInputEditTextViewOne.setRightEditInputType(InputType.TYPE_CLASS_TEXT);

		phonenumInputEditTextViewTwo = (InputEditTextView) findViewById(R.id.activity_register_password_inputedittextview);
		phonenumInputEditTextViewTwo.setViewBackGround(true);
		phonenumInputEditTextViewTwo.setLeftImageViewInvisibility();
		phonenumInputEditTextViewTwo.setGetcodeBtnInvisibility();
		phonenumInputEditTextViewTwo.setMiddleTextViewInvisibility();
		phonenumInputEditTextViewTwo.setRightEditTextLinkColor(Color.BLACK);
		phonenumInputEditTextViewTwo.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
		phonenumInputEditTextViewTwo.setRightEditTextTextColor(Color.BLACK);
		phonenumInputEditTextViewTwo.setRightEditTextInputType(true);
		phonenumInputEditTextViewTwo.addRightEditTextTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Scans the whole text after every change. Any character not found in digits shows
				// a toast and clears the entire field, so letters typed before it are removed too.
				for (int i = 0; i < s.length(); i++) {
					/* 中文下不能完全将中文输入法禁用掉，只能做个提示，弹出提示的话，就直接清空输入框，否则会连带输入前边的字母 */
					if (digits.indexOf(s.charAt(i)) < 0) {
						mPromptToast.show(getResources().getString(R.string.text_alternative_non_input_chinese));
						phonenumInputEditTextViewTwo.setRightEditTextString("");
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
		phonenumInputEditTextViewThree = (InputEditTextView) findViewById(R.id.activity_register_password_again_inputedittextview);
		phonenumInputEditTextViewThree.setViewBackGround(true);
		phonenumInputEditTextViewThree.setLeftImageViewInvisibility();
		phonenumInputEditTextViewThree.setGetcodeBtnInvisibility();
		phonenumInputEditTextViewThree.setMiddleTextViewInvisibility();
		phonenumInputEditTextViewThree.setRightEditTextLinkColor(Color.BLACK);
		phonenumInputEditTextViewThree.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
		phonenumInputEditTextViewThree.setRightEditTextTextColor(Color.BLACK);
		phonenumInputEditTextViewThree.setRightEditTextInputType(true);
		phonenumInputEditTextViewThree.addRightEditTextTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same character check as the first password row, applied to the confirmation row.
				for (int i = 0; i < s.length(); i++) {
					/* 中文下不能完全将中文输入法禁用掉，只能做个提示，弹出提示的话，就直接清空输入框，否则会连带输入前边的字母 */
					if (digits.indexOf(s.charAt(i)) < 0) {
						mPromptToast.show(getResources().getString(R.string.text_alternative_non_input_chinese));
						phonenumInputEditTextViewThree.setRightEditTextString("");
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
		nextStepBtn = (Button) findViewById(R.id.registeractivity_fragment_study_nextstep_btn);
		// Starts grey and disabled. Only the first field's watcher or a prefilled phone extra
		// switches it to the selector background and enables it.
		nextStepBtn.setBackgroundColor(Color.LTGRAY);
		nextStepBtn.setEnabled(false);

		agreement = (TextView) findViewById(R.id.registeractivity_fragment_agreement_tv);
		agreement.setOnClickListener(this);

		// Assigned after the watchers are attached, but still within onCreate, before the user can
		// type.
		digits = getResources().getString(R.string.common_name_digits);
		mPromptToast = new PromptToast(this);
		final Intent requestIntent = getIntent();

		// When the login flag is set, a non-empty phone extra is copied into the first field and
		// the next button is enabled at once, and the manager only adds this activity. Otherwise
		// the manager's updateInstance runs before the add.
		boolean mTagLoginToRegisterActivity = requestIntent.getBooleanExtra("tag_login_to_registeractivity", false);
		if (mTagLoginToRegisterActivity) {
			String phone = requestIntent.getStringExtra("phone");
			if (!TextUtils.isEmpty(phone)) {
				phonenumInputEditTextView.setRightEditTextString(phone);
				nextStepBtn.setBackgroundResource(R.drawable.registeractivity_nextstep_btn_selector);
				nextStepBtn.setEnabled(true);
			}
			ChildActivityManager.getInstance().addActivity(RegisterActivity.this);
		} else {
			ChildActivityManager.getInstance().updateInstance();
			ChildActivityManager.getInstance().addActivity(RegisterActivity.this);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == rl) {
			PreferenceService mPreferenceService = new PreferenceService(this);
			// A stored source equal to the SEVEN_APP value is rewritten to the THREE_APP value.
			// Any other value, including a missing one, is left unchanged.
			if (RegeditTypeEnum.SEVEN_APP.getValue().equals(mPreferenceService.getString("source", null))) {
				mPreferenceService.save("source", RegeditTypeEnum.THREE_APP.getValue());
			}
			// The caller receives RESULT_REGISTER_CODE before the manager finishes this activity.
			setResult(ConstractOfFragmentStudy.RESULT_REGISTER_CODE);
			ChildActivityManager.getInstance().finishChildActivity(this);
		} else {
			switch (view.getId()) {
			case R.id.activity_register_linearlayout:
				// 隐藏软键盘代码
				InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard using the clicked view's window token.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				break;
			case R.id.registeractivity_fragment_agreement_tv:// 点击注册协议
				// Sets the result code before opening the agreement screen. This activity stays
				// open underneath it.
				setResult(ConstractOfFragmentStudy.RESULT_REGISTER_CODE);
				Intent intent = new Intent();
				intent.setClass(this, RegisterAgreementActivity.class);
				this.startActivity(intent);
				break;
			case R.id.registeractivity_fragment_study_nextstep_btn:
				if (!NetWorkUtils.checkNetworkStatus(this)) {
					PromptDialog.showAlertDialog(this, getString(R.string.text_alternative_flow_network_state_non));
					return;
				}

				// This path reads the fields and calls register without the length, match and
				// pattern checks of onTouchEvent and without showing the loading dialog. The
				// callbacks still call cancelLoadingDialog.
				email = phonenumInputEditTextView.getRightEditTextString();
				nickName = phonenumInputEditTextViewOne.getRightEditTextString();
				password = phonenumInputEditTextViewTwo.getRightEditTextString();
				verifyPassword = phonenumInputEditTextViewTwo.getRightEditTextString();
				register(email, nickName, password);
				break;
			}

		}
	}

	private void register(final String email, String nickName, String password) {
		// Sends email, nickName and password as one parameter map in a single asynchronous POST
		// and asks for the reply as a String. Results arrive only through the callback below.
		Map<String, String> validatePhoneparams = new HashMap<String, String>();
		validatePhoneparams.put("email", email);
		validatePhoneparams.put("nickName", nickName);
		validatePhoneparams.put("password", password);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.REGISTER_ACCOUNT_URL, validatePhoneparams, new HttpResponseCallback() {

			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				// Code 9023 maps to the email-exists message and 0 to success, whose dialog also
				// receives the email. Any other code only closes the loading dialog.
				if (message.code == 9023) {
					showRegisterFailDialog("该邮箱已经存在");
				} else if (message.code == 0) {
					showRegisterSuccessDialog("注册成功", email);
				}
			}

			@Override
			public void onFailure(String request, HttpMessage message) {
				// Every failure closes the loading dialog, but only a non-null message with code
				// 99 shows the no-response message. Other failures show nothing.
				LoadingProgressDialog.cancelLoadingDialog();
				if (message != null && message.code == 99) {
					showRegisterFailDialog("服务器没有响应，请稍后再试");
				}

			}
		}, String.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed with the same steps as the header back area: source rewrite,
		// result code, then finishing through ChildActivityManager instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PreferenceService mPreferenceService = new PreferenceService(this);
			if (RegeditTypeEnum.SEVEN_APP.getValue().equals(mPreferenceService.getString("source", null))) {
				mPreferenceService.save("source", RegeditTypeEnum.THREE_APP.getValue());
			}
			setResult(ConstractOfFragmentStudy.RESULT_REGISTER_CODE);
			ChildActivityManager.getInstance().finishChildActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
