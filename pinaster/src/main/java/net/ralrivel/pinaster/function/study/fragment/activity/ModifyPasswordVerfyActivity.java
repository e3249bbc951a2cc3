/*
 * Second step of the password reset: the user types the six-digit code sent to the phone, and a
 * matching code opens ModifyPasswordCompleteActivity with the phone. The code and phone arrive as
 * extras from the previous screen. verfyCodeList starts with that code and grows as the resend
 * button issues new ones, and isVerfycodeRight accepts only its newest entry. Resending uses the
 * same per-phone, per-day-of-month counter stored under "isShowVersion" as the phone screen, so
 * both screens count toward one daily limit.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.pinaster.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.pinaster.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 修改密码的验证码界面
 * 
 */
public class ModifyPasswordVerfyActivity extends MainframeActivity implements View.OnClickListener {
	private static final int SEND_COMPLETE = 1;
	private static final int WRONG_CODE = 2;
	private String TAG = "==ModifyPasswordVerfyActivity==";

	private String authCode;
	private InputEditTextView authCodeInputEditTextView;// 验证码输入及获取验证码按钮view
	/**
	 * 可提交的验证码长度
	 */
	private int maxVerfyCode = 6;
	/**
	 * 下一步按钮
	 */
	Button nextStepBtn;
	private String receivedphone;// 上个页面传送过来的手机号码
	private String receivedverfyCode;// 上个页面传送过来的验证码

	/**
	 * SharedPreferences操作
	 */
	private PreferenceService mPreferenceService;
	private PromptToast mPromptToast;
	/**
	 * Codes issued for this screen, oldest first. Only the last one is accepted, and a code whose
	 * send fails is removed, so the previous code becomes the accepted one again.
	 */
	private List<String> verfyCodeList = new ArrayList<String>();
	private String inputAuthCode;
	private String s;

	private int getVerfyNo = 1;
	/**
	 * 每天最多获取验证码次数
	 */
	private int maxGetVerfyNo = 5;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_code);
		initView();
	}
	/**
	 * Registers with ChildActivityManager so the flow's screens can be closed together, styles the
	 * code field, reads the extras and wires the resend button.
	 */
	private void initView() {
		ChildActivityManager.getInstance().addActivity(this);
		mPromptToast=new PromptToast(this);
		mPreferenceService = new PreferenceService(this);
		setHeaderTitle(R.string.registeractivity_modifty_password_title);
		findViewById(R.id.activity_modify_password_verfy_linearlayout)
				.setOnClickListener(this);
		// 初始化验证码输入框view
		authCodeInputEditTextView = (InputEditTextView) findViewById(R.id.activity_register_fragment_study_verfycode_inputedittextview);
		authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
		authCodeInputEditTextView.getVerfyCode(true);
		authCodeInputEditTextView.setViewBackGround(true);
		authCodeInputEditTextView.setLeftImageViewInvisibility();
		authCodeInputEditTextView.setMiddleTextViewInvisibility();
		authCodeInputEditTextView.setGetcodeBtnIsOnClick(true);
		authCodeInputEditTextView
				.setRightEditTextLinkColor(getResources()
						.getColor(
								R.color.fragment_study_text_color_orange));
		authCodeInputEditTextView.setRightEditTextHintColor(getResources()
				.getColor(
						R.color.fragment_study_text_color_lightgrey));
		authCodeInputEditTextView.setRightEditTextTextColor(getResources()
				.getColor(
						R.color.fragment_study_text_color_orange));
		authCodeInputEditTextView
				.setRightEditTextHint(R.string.registeractivity_fragment_study_authcode_hint);
		authCodeInputEditTextView
				.addRightEditTextTextChangeListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// A non-empty field enables the next button and an empty one disables it;
						// the exact length of six is checked again on click.
						if (s.length() > 0) {
							nextStepBtn
									.setBackgroundResource(R.drawable.registeractivity_nextstep_btn_selector);
							nextStepBtn.setEnabled(true);
						}
						if (s.length() == 0) {
							nextStepBtn.setBackgroundColor(Color.LTGRAY);
							nextStepBtn.setEnabled(false);
						}
						// Pasted input longer than six is cut to its first six characters, with
						// the cursor placed at the end.
						if (s.length() > maxVerfyCode) {
							authCodeInputEditTextView
									.setRightEditTextString(s.subSequence(0,
											maxVerfyCode).toString());
							authCodeInputEditTextView
									.setRightEditSelection(maxVerfyCode);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		nextStepBtn = (Button) findViewById(R.id.registerverfy_fragment_study_modify_password_code_nextstep_btn);
		nextStepBtn.setBackgroundColor(Color.LTGRAY);// 初始设置背景颜色
		nextStepBtn.setEnabled(false);
		nextStepBtn.setOnClickListener(this);// 下一步按钮点击事件
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		
		// Depends on the extras set by the phone screen; getExtras() returns null when the intent
		// carries none.
		Bundle bundle = getIntent().getExtras();
		receivedverfyCode = bundle.getString("verfycode");// 获取验证码
		// Seeds the list so the code sent by the previous screen is accepted until a resend
		// replaces it.
		verfyCodeList.add(receivedverfyCode);
		receivedphone = bundle.getString("phone");// 上个页面传送过来的手机号码
		// 重新获取验证码
		authCodeInputEditTextView
				.setGetcodeBtnOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String accountnum = receivedphone;
						// Reads the shared counter list again on every tap, so counts from the
						// phone screen and from earlier resends are included.
						CheckVerfyListCode mCheckVerfyListCode = mPreferenceService.getObject("isShowVersion",CheckVerfyListCode.class);
						if (mCheckVerfyListCode != null) {
							boolean have=false;
							List<CheckVerfyCode> mCheckVerfyCodes = new ArrayList<CheckVerfyCode>();
							CheckVerfyCode mCheckVerfyCode =new CheckVerfyCode();
						    int itemNo=0;//在列表中的位置
							mCheckVerfyCodes = mCheckVerfyListCode.getCheckVerfyCodes();
							// Scans the whole list, and the last entry for this phone wins.
							for (int i = 0; i < mCheckVerfyListCode.getCheckVerfyCodes().size(); i++) {
								if (mCheckVerfyListCode.getCheckVerfyCodes().get(i).getPhone().equals(accountnum)) {//判断手机号是否存在
									have=true;
									mCheckVerfyCode = mCheckVerfyListCode.getCheckVerfyCodes().get(i);
									itemNo=i;									
								}
							}
							if(have){
								
								Calendar mCalendar = Calendar.getInstance(); 
								// Same day: the count is incremented before the limit check, so a
								// stored 5 becomes 6 and is refused.
								if(mCheckVerfyCode.getDay()==mCalendar.get(Calendar.DAY_OF_MONTH)){//判断是否是当天
									int num= mCheckVerfyCode.getNo();
									mCheckVerfyCode.setNo(num + 1);
									// When the limit is exceeded, nothing is saved and no code is
									// sent, so the stored count keeps its old value.
									if(maxGetVerfyNo<mCheckVerfyCode.getNo()){
										// 当天获取验证码次数超过上限，提醒用户
										PromptDialog.showAlertDialog(ModifyPasswordVerfyActivity.this, getResources()
												.getString(R.string.text_alternative_flow_get_verfy_number_five));
									}else{
										authCodeInputEditTextView
										.setGetcodeBtnIsOnClick(false);
										authCodeInputEditTextView.getVerfyCode(true);
										// getRomdom appends the new code to verfyCodeList before
										// the request goes out, so it becomes the accepted code
										// while the send is still pending.
										sendAuthCode(getRomdom(),accountnum);
										mCheckVerfyCodes.remove(itemNo);
										mCheckVerfyCodes.add(mCheckVerfyCode);
										mCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
										mPreferenceService.save("isShowVersion",mCheckVerfyListCode);
									}
			
								}else{
									// A different day of month resets this phone's count to 1 and
									// then sends.
									mCheckVerfyCode.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
									mCheckVerfyCode.setNo(1);
									mCheckVerfyCodes.remove(itemNo);
									mCheckVerfyCodes.add(mCheckVerfyCode);
									mCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
									mPreferenceService.save("isShowVersion",mCheckVerfyListCode);
									authCodeInputEditTextView
									.setGetcodeBtnIsOnClick(false);
									authCodeInputEditTextView.getVerfyCode(true);
									sendAuthCode(getRomdom(),accountnum);
								}
							}else{
								mCheckVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
								mCheckVerfyCode.setNo(1);
								mCheckVerfyCode.setPhone(accountnum);
								mCheckVerfyCodes.add(mCheckVerfyCode);
								mCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
								mPreferenceService.save("isShowVersion",mCheckVerfyListCode);		
								authCodeInputEditTextView
								.setGetcodeBtnIsOnClick(false);
								authCodeInputEditTextView.getVerfyCode(true);
								sendAuthCode(getRomdom(),accountnum);
								
							}
							
						} else {
							// Nothing stored yet: starts a new list with this phone at a count of
							// 1.
							List<CheckVerfyCode> mCheckVerfyCodes = new ArrayList<CheckVerfyCode>();
							CheckVerfyListCode newCheckVerfyListCode=new CheckVerfyListCode();
							CheckVerfyCode newCheckVerfyCode =new CheckVerfyCode();
							newCheckVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
							newCheckVerfyCode.setNo(1);
							newCheckVerfyCode.setPhone(accountnum);
							mCheckVerfyCodes.add(newCheckVerfyCode);
							newCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
							mPreferenceService.save("isShowVersion",newCheckVerfyListCode);							
							authCodeInputEditTextView
							.setGetcodeBtnIsOnClick(false);
							authCodeInputEditTextView.getVerfyCode(true);
							sendAuthCode(getRomdom(),accountnum);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Header back closes this screen without setting a result code, unlike the phone screen.
		if (v == mBtnHeaderLeftDefaultButton) {
			ChildActivityManager.getInstance().finishChildActivity(this);
		}
		switch (v.getId()) {
		case R.id.activity_modify_password_verfy_linearlayout:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.registerverfy_fragment_study_modify_password_code_nextstep_btn:
			// 完成按钮点击
			String inputAuthCode = authCodeInputEditTextView.getRightEditTextString();
			// Anything other than exactly six characters gets a toast and is never compared.
			if (inputAuthCode.length() != maxVerfyCode) {
				mPromptToast.show(getResources()
						.getString(
								R.string.text_alternative_flow_input_verfy_number));
				break;
			}
			// On a match the next screen starts, and this one is not finished here.
			if (isVerfycodeRight(inputAuthCode)) {
				Intent resetIntent = new Intent(this,
						ModifyPasswordCompleteActivity.class);
				resetIntent.putExtra("phone", receivedphone);
				startActivity(resetIntent);

			} else {

				PromptDialog
						.showAlertDialog(
								this,
								getResources()
										.getString(
												R.string.text_alternative_flow_input_verfy_number_right));
			}
			break;

		default:
			break;
		}
	}


	/**
	 * 发送验证码
	 */
	public void sendAuthCode(final String content, String phone) {

		// Unlike the phone screen's version, this one opens its own loading dialog. On failure it
		// removes the unsent code from verfyCodeList, so the previous code is accepted again; on
		// success nothing more is needed because getRomdom already recorded the code.
		LoadingProgressDialog
				.showLoadingProgressDialog(ModifyPasswordVerfyActivity.this);
		Log.e(TAG, "getAuthCode");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);// 用户手机号码
		params.put("content", content);// 本地生成的验证码
		PinasterHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, params,
				new HttpResponseCallback() {

					@Override
					public void onSuccess(String urlTag,
							Map<String, String> requestParam,
							HttpMessage entity, Object responseObj) {
						LoadingProgressDialog.cancelLoadingDialog();
					}

					@Override
					public void onFailure(String urlTag, HttpMessage entity) {
						LoadingProgressDialog.cancelLoadingDialog();
						verfyCodeList.remove(content);
						mPromptToast.show("验证码发送失败");
					}
				}, CommonEntity.class);
	}

	/**
	 * Builds six SecureRandom digits as text, so leading zeros stay (e.g. digits 0,0,7,1,2,9 give
	 * "007129"). It recurses if the code is already in verfyCodeList, then appends the result,
	 * which makes it the code isVerfycodeRight accepts.
	 */
	public String getRomdom() {
		// 验证码
		String code = new String();
		// 随机数生成器
		Random random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			code = code + random.nextInt(10);
		}
		// 判断表中是否存在code
		for (int j = 0; j < verfyCodeList.size(); j++) {
			if (verfyCodeList.get(j).equals(code)) {
				return getRomdom();
			}
		}
		verfyCodeList.add(code);
		return code;
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param verfyCode
	 *            用户输入的验证码
	 */
	public boolean isVerfycodeRight(String verfyCode) {
		boolean isRight = false;
		// Compares only with the newest entry. The list is not empty here because initView seeds
		// it and a failed send removes only the code it tried to send.
		if (verfyCodeList.get(verfyCodeList.size() - 1).equals(verfyCode)) {
			isRight = true;
		}
		return isRight;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key closes this screen through ChildActivityManager and consumes the event without
		// setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ChildActivityManager.getInstance().finishChildActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
