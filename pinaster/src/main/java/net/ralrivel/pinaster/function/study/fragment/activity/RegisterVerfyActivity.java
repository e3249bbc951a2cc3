/*
 * Verification-code step of registration. It receives a code and phone number from the previous
 * screen, checks the six-digit code the user types, and on a match opens RegisterCompleteActivity
 * with the phone. The resend button makes a new code locally and keeps a per-phone daily send
 * count in preferences under "isShowVersion", refusing once the count would pass maxGetVerfyNo. It
 * then sends the code by SMS. verfyCodeList links getRomdom, sendAuthCode and isVerfycodeRight:
 * new codes are appended, failed sends are removed, and only the last entry is accepted.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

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
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.pinaster.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.pinaster.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

public class RegisterVerfyActivity extends MainframeActivity implements View.OnClickListener{
	
	private static final int SEND_COMPLETE = 0x001;
	private static final int WRONG_CODE = 0x002;
	private String TAG = "==RegisterVerfyActivity==";
	
	private PromptToast mPromptToast;
	/**仓库层接口*/
	private PreferenceService mPreferenceService;
	private String receivedverfyCode;
	private String receivedphone;
	
	/** 获取验证码 */
    private InputEditTextView authCodeInputEditTextView;
    /** 进入下一步 */
    Button nextStepBtn;
    /**
     * Codes issued on this screen, oldest first. It is seeded with the code from the intent, and
     * only the last entry is accepted as correct.
     */
    private List<String> verfyCodeList = new ArrayList<String>();
    /**
     * Both the truncation limit in the watcher and the exact length required before comparing.
     */
    private int maxVerfyCode = 6;
    private int getVerfyNo = 1;
    /* 最多获取短信数*/
    private int maxGetVerfyNo = 5;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verfy);
		initView();
	}
    
	/**
     * 
     * 设置界面控件
     * 
     */
    private void initView() {
    	ChildActivityManager.getInstance().addActivity(this);
    	mPromptToast = new PromptToast(this);
    	mPreferenceService = new PreferenceService(this);
    	
    	setHeaderTitle(R.string.registeractivity_fragment_study_title);
    	
    	/*设置点击事件*/
    	findViewById(R.id.activity_register_verfy_linearlayout).setOnClickListener(this);
    	
    	/** 获取验证码 */
    	authCodeInputEditTextView = (InputEditTextView) findViewById(R.id.activity_register_fragment_study_verfycode_inputedittextview);
    	authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
    	authCodeInputEditTextView.getVerfyCode(true);
    	/** 控制InputEditTextView相应的背景 */
    	authCodeInputEditTextView.setViewBackGround(true);
    	/** 不显示控件 */
    	authCodeInputEditTextView.setLeftImageViewInvisibility();
    	authCodeInputEditTextView.setMiddleTextViewInvisibility();
    	authCodeInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.fragment_study_text_color_orange));
    	/** 控制输入框 */
    	authCodeInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
    	authCodeInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.fragment_study_text_color_orange));
    	authCodeInputEditTextView.setRightEditInputType(InputType.TYPE_CLASS_PHONE);
    	/** 添加提示语 */
    	authCodeInputEditTextView.setRightEditTextHint(R.string.registeractivity_fragment_study_authcode_hint);
    	authCodeInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /** 控制下一步按钮 */
                if (s.length() == 0) {
                	nextStepBtn.setEnabled(false);
                	nextStepBtn.setBackgroundColor(Color.LTGRAY);
                }
                if (s.length() > 0) {
                	nextStepBtn.setBackgroundResource(R.drawable.registeractivity_nextstep_btn_selector);
                	nextStepBtn.setEnabled(true);
                }
                /** 验证码长度大于最大值 */
                if (s.length() > maxVerfyCode) {
                	authCodeInputEditTextView.setRightEditTextString(s.subSequence(0, maxVerfyCode).toString());
                	authCodeInputEditTextView.setRightEditSelection(maxVerfyCode);;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    	
    	/** 下一步按钮 */
    	nextStepBtn = (Button) findViewById(R.id.registerverfy_fragment_study_nextstep_btn);
    	nextStepBtn.setOnClickListener(this);
    	// Disabled until the watcher sees at least one character.
    	nextStepBtn.setEnabled(false);
    	nextStepBtn.setBackgroundColor(Color.LTGRAY);
    	
    	mBtnHeaderLeftDefaultButton.setOnClickListener(this);
    	
    	/* 获取验证码和手机号 */
    	Bundle bundle = getIntent().getExtras();
    	receivedverfyCode = bundle.getString("verfycode");
    	// Adding the received code first keeps it valid until a resend appends a newer one.
    	verfyCodeList.add(receivedverfyCode);
    	receivedphone = bundle.getString("phone");
    	/*重新获取验证码*/
    	authCodeInputEditTextView.setGetcodeBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String accountnum = receivedphone;
				// The stored object holds one CheckVerfyCode per phone, each with a day of month
				// and a send count; null means nothing has been saved yet.
				CheckVerfyListCode mCheckVerfyListCode = mPreferenceService.getObject("isShowVersion", CheckVerfyListCode.class);
				if (mCheckVerfyListCode != null) {
					List<CheckVerfyCode> mCheckVerfyCodes = new ArrayList<>();
					CheckVerfyCode mCheckVerfyCode = new CheckVerfyCode();
					CheckVerfyListCode storedCheckVerfyListCode = mPreferenceService.getObject("isShowVersion", CheckVerfyListCode.class);
					mCheckVerfyCodes = storedCheckVerfyListCode.getCheckVerfyCodes();
					boolean isSave = false;
					int j = 0;
					// Finds the entry for this phone; if several match, j and mCheckVerfyCode end
					// up pointing at the last one.
					for (int i = 0; i < storedCheckVerfyListCode.getCheckVerfyCodes().size(); i++) {
						if (storedCheckVerfyListCode.getCheckVerfyCodes().get(i).getPhone().equals(accountnum)) {
							isSave = true;
							mCheckVerfyCode = storedCheckVerfyListCode.getCheckVerfyCodes().get(i);
							j = i;
						}
					}
					if (isSave) {
						Calendar mCalendar = Calendar.getInstance();
						// Only the day of month is compared, so the same date number in a
						// different month counts as the same day.
						if (mCheckVerfyCode.getDay() == mCalendar.get(Calendar.DAY_OF_MONTH)) {
							mCheckVerfyCode.setNo(mCheckVerfyCode.getNo() + 1);
							// Example: a stored count of 4 becomes 5 and is sent and saved; a
							// stored 5 becomes 6 and only the alert shows. Since nothing is saved
							// then, the stored count stays at 5 and every later click that day is
							// refused.
							if (mCheckVerfyCode.getNo() > maxGetVerfyNo) {
								PromptDialog.showAlertDialog(RegisterVerfyActivity.this,
										getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
							} else {
								
									authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
									authCodeInputEditTextView.getVerfyCode(true);
									// getRomdom appends the new code to verfyCodeList before the
									// request, so it becomes the only accepted code straight away.
									sendAuthCode(getRomdom(), accountnum);
								
								// The updated entry is removed at index j and appended, so it
								// moves to the end of the stored list.
								mCheckVerfyCodes.remove(j);
								mCheckVerfyCodes.add(mCheckVerfyCode);
								storedCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);

								mPreferenceService.save("isShowVersion", storedCheckVerfyListCode);
							}
						} else {
							// On a new day the count restarts at 1 and the code is sent without
							// checking the limit.
							mCheckVerfyCode.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
							mCheckVerfyCode.setNo(1);
							mCheckVerfyCodes.remove(j);
							mCheckVerfyCodes.add(mCheckVerfyCode);
							storedCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
							mPreferenceService.save("isShowVersion", storedCheckVerfyListCode);
							authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
							authCodeInputEditTextView.getVerfyCode(true);
							sendAuthCode(getRomdom(), accountnum);
						}
					} else {
						// A phone with no entry yet gets a new one with count 1, appended to the
						// stored list.
						mCheckVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
						mCheckVerfyCode.setNo(1);
						mCheckVerfyCode.setPhone(accountnum);
						mCheckVerfyCodes.add(mCheckVerfyCode);
						storedCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
						mPreferenceService.save("isShowVersion", storedCheckVerfyListCode);
						authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
						authCodeInputEditTextView.getVerfyCode(true);
						sendAuthCode(getRomdom(), accountnum);
					}

				} else {
					// With no stored object at all, a new list holding just this phone's entry is
					// saved.
					List<CheckVerfyCode> mCheckVerfyCodes = new ArrayList<>();
					CheckVerfyListCode newCheckVerfyListCode  = new CheckVerfyListCode();
					CheckVerfyCode mCheckVerfyCode = new CheckVerfyCode();
					mCheckVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
					mCheckVerfyCode.setNo(1);
					mCheckVerfyCode.setPhone(accountnum);
					mCheckVerfyCodes.add(mCheckVerfyCode);
					newCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
					mPreferenceService.save("isShowVersion", newCheckVerfyListCode);
					authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
					authCodeInputEditTextView.getVerfyCode(true);
					sendAuthCode(getRomdom(), accountnum);
				}
				
			}
		});
    }
    
    /**
	 * 
	 * 点击事件,响应相应的焦点
	 * 
	 */
	@Override
	public void onClick(View view) {
		if (view == mBtnHeaderLeftDefaultButton) {
			ChildActivityManager.getInstance().finishChildActivity(this);
		}
		switch (view.getId()) {
		case R.id.activity_register_verfy_linearlayout:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		case R.id.registerverfy_fragment_study_nextstep_btn:
			/** 获取输入的验证码 */
			String inputAuthCode = authCodeInputEditTextView.getRightEditTextString();
			/** 判断输入的验证码 */
			if (inputAuthCode.length() != maxVerfyCode) {
				mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_verfy_number));
				break;
			}
			/** 判断验证码是否正确 */
			if (isVerfycodeRight(inputAuthCode)) {
				Intent registerIntent = new Intent(this, RegisterCompleteActivity.class);
		    	registerIntent.putExtra("phone", receivedphone);
		    	// Started for a result, with the phone passed on; RegisterCompleteActivity sets
		    	// its result code through ChildActivityManager.
		    	startActivityForResult(registerIntent, ConstractOfFragmentStudy.REQUET_REGISTERCOMPLETE_CODE);
			} else {
				/** 验证码不正确 */
				PromptDialog.showAlertDialog(RegisterVerfyActivity.this, getResources().getString(R.string.text_alternative_flow_input_verfy_number_right));
			}
			break;
		default:
			break;
		}
	}
	
	/** 发送验证码短信 */
	private void sendAuthCode(final String randomCode, final String phone) {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Log.e("==RegisterVerActivity==", "getAuthCode");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("content", randomCode);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, params, new HttpResponseCallback() {
			@Override
			public void onSuccess(String request, Map<String, String> requestParams, HttpMessage message, Object result) {
				LoadingProgressDialog.cancelLoadingDialog();
			}
			
			@Override
			public void onFailure(String request, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				// Dropping the failed code makes the previous entry the last one again. Example:
				// with [A, B], a failed send of B leaves [A], so A is accepted again.
				verfyCodeList.remove(randomCode);
				Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		}, CommonEntity.class);
	}
	
	private void toast(int messageType) {
		switch (messageType) {
		case SEND_COMPLETE:
			Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
			break;
		case WRONG_CODE:
			Toast.makeText(getApplicationContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Builds six decimal digits from SecureRandom as a string, so leading zeros stay, for example
	 * "042917". A code already in verfyCodeList triggers a fresh attempt by recursion. The
	 * accepted code is appended before it is returned, keeping every entry unique.
	 */
	private String getRomdom() {
		String code = new String();
		Random random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			code = code + random.nextInt(10);
		}
		for (int i = 0; i < verfyCodeList.size(); i++) {
			if (verfyCodeList.get(i).equals(code)) {
				return getRomdom();
			}
		}
		verfyCodeList.add(code);
		return code;
	}
	
	/**
     * 
     * 判断验证码输入是否正确
     *
     */
    private boolean isVerfycodeRight(String inputCode) {
    	
    	/** 获取最后一次验证码 */
    	String verfyCode = verfyCodeList.get(verfyCodeList.size()-1);
    	
    	return verfyCode.equals(inputCode);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed;
        // The back key closes the screen through the manager and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	ChildActivityManager.getInstance().finishChildActivity(this);
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
	}
}
