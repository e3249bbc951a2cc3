/*
 * Collects an 11-digit phone number for the password reset, limits how often each number may ask
 * for a code, and moves to the code-entry screen. A text watcher cuts input to 11 characters and
 * shows a length hint. The next-step click checks the network and the length, then updates a
 * per-phone counter list stored under "isShowVersion" in PreferenceService, keyed by day of month,
 * and calls validatePhone. validatePhone asks the server whether the number is registered; if it
 * is, getRomdom makes a six-digit code and sendAuthCode posts it, and on success starts
 * ModifyPasswordVerfyActivity with the code and phone as extras. isOnClickButton blocks repeat
 * taps until the request chain ends.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Context;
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
import android.widget.TextView;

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
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.HttpErrotCode;
import net.ralrivel.pinaster.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.pinaster.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.pinaster.function.study.fragment.entity.IsExistPhoneData;
import net.ralrivel.pinaster.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordPhoneActivity extends MainframeActivity implements View.OnClickListener{
	private String TAG = "==ModifyPasswordPhoneActivity==";
	private InputEditTextView phonenumInputEditTextView;
	private Button nextStepBtn;
	private PreferenceService mPreferenceService;
	
	/**
	 * Set when a next-step request chain starts and cleared when it ends (any failure, an
	 * unregistered result, a sent code, or the daily-limit refusal), so taps made while requests
	 * are pending do nothing.
	 */
	private boolean isOnClickButton;
	
	/**点击发送按钮之后产生的相应的验证码*/
	private List<String> verfyCodeList = new ArrayList<String> ();
	
	/**
	 * Maximum phone length; the watcher cuts longer input to this, and the click handler
	 * separately requires exactly 11.
	 */
	private final int maxPhoneNum = 11;
	private TextView  phoneListener;
	/**
	 * Length at which the watcher enables the next button, so the first typed digit activates it;
	 * the watcher never disables it again, and the click handler rejects empty or short input
	 * instead.
	 */
	private int inputFirstLetter = 1;
	
	/**最大获取验证码次数*/
	private int maxGetVerfyNo = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_phone);
		
		initView();
	}
	
	/**
	 * The watcher is registered before nextStepBtn and phoneListener are looked up; it only uses
	 * them when the text changes, which happens after initView has returned.
	 */
	private void initView(){
		setHeaderTitle(R.string.registeractivity_modifty_password_title);
		ChildActivityManager.getInstance().addActivity(this);
		mPreferenceService = new PreferenceService(this);
		
		findViewById(R.id.activity_modify_password_phone_linearlayout).setOnClickListener(this);
		phonenumInputEditTextView = (InputEditTextView) findViewById(R.id.activity_register_fragment_study_modifty_phone_inputedittextview);
		phonenumInputEditTextView.setViewBackGround(true);
		phonenumInputEditTextView.setLeftImageViewInvisibility();
		phonenumInputEditTextView.setGetcodeBtnInvisibility();
		phonenumInputEditTextView.setMiddleTextViewInvisibility();
		phonenumInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.fragment_study_text_color_black));
		phonenumInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
		phonenumInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.fragment_study_text_color_black));
		phonenumInputEditTextView.setRightEditTextHint(R.string.registeractivity_fragment_study_phonenum_hint);
		
		phonenumInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires only when the length is exactly one, e.g. on the first digit typed into an
				// empty field.
				if (inputFirstLetter == s.length()) {
					nextStepBtn.setBackgroundResource(R.drawable.registeractivity_nextstep_btn_selector);
					nextStepBtn.setEnabled(true);
				}
				// Pasting 13 digits puts back the first 11 and moves the cursor to the end; a
				// shorter entry shows the "enter a correct number" hint, and exactly 11 clears it.
				if (s.length() > maxPhoneNum) {
					phonenumInputEditTextView.setRightEditTextString(s.subSequence(0, maxPhoneNum).toString());
					phonenumInputEditTextView.setRightEditSelection(maxPhoneNum);
					phoneListener.setText("");
				}else if(s.length() < maxPhoneNum){
					phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
				}else{
					phoneListener.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		nextStepBtn = (Button) findViewById(R.id.modifyphoneactivity_fragment_study_modify_nextstep_btn);
		// Starts grey and disabled until the watcher sees input.
		nextStepBtn.setBackgroundColor(Color.LTGRAY);
		nextStepBtn.setEnabled(false);
		nextStepBtn.setOnClickListener(this);
		
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		
		phoneListener = (TextView) findViewById(R.id.modifyactivity_phone_listener_tv);
	}

	@Override
	public void onClick(View v) {
		
		// Header back returns result code 30041 and closes through ChildActivityManager, the same
		// as the hardware back key in onKeyDown.
		if (v == mBtnHeaderLeftDefaultButton) {
			setResult(30041);
			ChildActivityManager.getInstance().finishChildActivity(ModifyPasswordPhoneActivity.this);
		}
		
		switch (v.getId()) {
		case R.id.activity_modify_password_phone_linearlayout:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			break;
		case R.id.modifyphoneactivity_fragment_study_modify_nextstep_btn:
			final String accountnum = phonenumInputEditTextView.getRightEditTextString();
			
			// With no network, only a dialog is shown and no counter is touched.
			if(!NetWorkUtils.checkNetworkStatus(this)){
				PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this,getString(R.string.text_alternative_flow_network_state_non));
			}else{
				if (TextUtils.isEmpty(accountnum)) {
					phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_phonenumber));
					return;
				}else if(accountnum.length() != 11){
					phoneListener.setText(getResources().getString(R.string.text_alternative_flow_phonenumber_11));
					return;
				}else{
					// Ignores the tap while an earlier validate/send chain is still running.
					if (!isOnClickButton) {
						
						isOnClickButton = true;
						
						// The stored list holds one CheckVerfyCode per phone, with the day of
						// month of its last request and the number of requests made on that day.
						if (mPreferenceService.getObject("isShowVersion", CheckVerfyListCode.class) != null) {
							List<CheckVerfyCode> mCheckVerfyCodes = new ArrayList<CheckVerfyCode>();
							CheckVerfyListCode mCheckVerfyListCode = new CheckVerfyListCode();
							CheckVerfyCode mCheckVerfyCode = new CheckVerfyCode();
							
							boolean isExist = false;
							int itemNo = 0;
							mCheckVerfyListCode = mPreferenceService.getObject("isShowVersion", CheckVerfyListCode.class);
							mCheckVerfyCodes = mCheckVerfyListCode.getCheckVerfyCodes();
							
							// Scans the whole list, so if a phone appears twice the last match
							// wins.
							for (int i = 0; i < mCheckVerfyListCode.getCheckVerfyCodes().size(); i++) {
								if (mCheckVerfyListCode.getCheckVerfyCodes().get(i).getPhone().equals(accountnum)) {
									isExist = true;
									mCheckVerfyCode = mCheckVerfyListCode.getCheckVerfyCodes().get(i);
									itemNo = i;
								}
							}
							
							if (isExist) {
								Calendar mCalendar = Calendar.getInstance();
								// Only the day of month is stored and compared, so two dates with
								// the same day number in different months share one counter.
								if (mCheckVerfyCode.getDay() != mCalendar.get(Calendar.DAY_OF_MONTH)) {
									mCheckVerfyCode.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
									mCheckVerfyCode.setNo(1);
									
									// Removes the entry and appends the updated object, which
									// moves this phone's entry to the end of the list before
									// saving.
									mCheckVerfyCodes.remove(itemNo);
									mCheckVerfyCodes.add(mCheckVerfyCode);
									mCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
									mPreferenceService.save("isShowVersion", mCheckVerfyListCode);
									
									validatePhone(accountnum);
								}else{
									// A stored 4 becomes 5 and passes. A stored 5 becomes 6 and is
									// refused before anything is saved, so the stored count stays
									// 5 and the button is released.
									mCheckVerfyCode.setNo(mCheckVerfyCode.getNo() + 1);
									if (mCheckVerfyCode.getNo() > maxGetVerfyNo) {
										isOnClickButton = false;
										PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this, getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
										return;
									}
									
									mCheckVerfyCodes.remove(itemNo);
									mCheckVerfyCodes.add(mCheckVerfyCode);
									mCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
									mPreferenceService.save("isShowVersion", mCheckVerfyListCode);
									
									validatePhone(accountnum);
								}
							}else{
								// A phone not yet in the list starts a new entry for today with a
								// count of 1.
								mCheckVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
								mCheckVerfyCode.setNo(1);
								mCheckVerfyCode.setPhone(accountnum);
								mCheckVerfyCodes.add(mCheckVerfyCode);
								mCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
								mPreferenceService.save("isShowVersion",mCheckVerfyListCode);
								
								validatePhone(accountnum);
							}
						}else{
							// Nothing stored yet: creates the list with this phone as its only
							// entry.
							List<CheckVerfyCode> mCheckVerfyCodes = new ArrayList<CheckVerfyCode>();
							CheckVerfyListCode mCheckVerfyListCode = new CheckVerfyListCode();
							CheckVerfyCode mCheckVerfyCode = new CheckVerfyCode();
							mCheckVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
							mCheckVerfyCode.setNo(1);
							mCheckVerfyCode.setPhone(accountnum);
							mCheckVerfyCodes.add(mCheckVerfyCode);
							mCheckVerfyListCode.setCheckVerfyCodes(mCheckVerfyCodes);
							mPreferenceService.save("isShowVersion", mCheckVerfyListCode);
							
							validatePhone(accountnum);
						}
					}
				}
			}
			
			break;
		}
	}
	
	/**
	 * Posts the phone and the locally generated code to SEND_VERFYCODE_URL. The loading dialog
	 * opened by validatePhone is closed here in both outcomes. On success the same code goes to
	 * the next screen, which compares the user's input against it.
	 */
	public void sendAuthCode(final String verfyCode, final String accountnum){

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone",accountnum);
		params.put("content",verfyCode);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL,params,new HttpResponseCallback() {
			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage resp, Object domain) {
				LoadingProgressDialog.cancelLoadingDialog();
				isOnClickButton = false;
				
				Intent intent = new Intent();
				intent.putExtra("verfycode", verfyCode);
				intent.putExtra("phone", accountnum);
				intent.setClass(ModifyPasswordPhoneActivity.this, ModifyPasswordVerfyActivity.class);
				startActivity(intent);
			}
			@Override
			public void onFailure(String request, HttpMessage resp) {
				LoadingProgressDialog.cancelLoadingDialog();
				isOnClickButton = false;
				
				if (null != resp) {
					try {
						JSONObject json = new JSONObject(resp.message);
						int code = json.getInt("code");
						// Only the HAS_EXISTED_MOBILE error code shows a dialog; other codes are
						// ignored, and unparsable messages only print a stack trace.
						if (code == HttpErrotCode.HAS_EXISTED_MOBILE) {
							PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this,getResources().getString(R.string.text_alternative_flow_phone_has_registered));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, CommonEntity.class);
	}
	
	/**
	 * Shows the loading dialog and asks VALIDATE_PHONE_URI whether the phone exists, parsing the
	 * reply as IsExistPhoneData. A true result keeps the dialog open and chains into sendAuthCode.
	 * A false result closes it and offers to open RegisterActivity with the phone filled in.
	 */
	private void validatePhone(final String accountnum) {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> mValidatePhoneparams = new HashMap<String, String>();
		mValidatePhoneparams.put("phone",accountnum);
		PinasterHttpUtil.sendAsyncPostRequest(Urls.VALIDATE_PHONE_URI,mValidatePhoneparams,new HttpResponseCallback(){
			@Override
			public void onSuccess(String request, Map<String, String> params, HttpMessage resp, Object domain) {
				Log.e(TAG, "validatePhone——onSuccess");
				if(((IsExistPhoneData) domain).isResult()){
					/**号码已注册，发送验证码*/
					final String verfyCode = getRomdom();
					sendAuthCode(verfyCode,accountnum);
				}else{
					LoadingProgressDialog.cancelLoadingDialog();
					isOnClickButton = false;
					/**号码未注册，确定则跳到注册页面，取消则关闭提示*/
					PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this, getResources().getString(R.string.text_alternative_flow_account_non), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("phone", accountnum);
							intent.putExtra("tag_login_to_registeractivity", true);
							intent.setClass(ModifyPasswordPhoneActivity.this,RegisterActivity.class);
							startActivity(intent);
							
							// Both buttons close the prompt through the static
							// PromptDialog.mAlertDialog, which holds the dialog just shown.
							PromptDialog.mAlertDialog.dismiss();
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PromptDialog.mAlertDialog.dismiss();
						}
					});
				}
			}

			@Override
			public void onFailure(String request, HttpMessage resp) {
				LoadingProgressDialog.cancelLoadingDialog();
				isOnClickButton = false;
				
				if (null != resp) {
					try {
						JSONObject json = new JSONObject(resp.message);
						json.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		},IsExistPhoneData.class);
	}
	
	/**
	 * 获取6位验证码
	 */
	public String getRomdom(){
		
		// Appends six SecureRandom decimal digits as text, so leading zeros are kept; for example,
		// the digits 0,3,9,1,5,2 give "039152".
		String randomCode = new String();
		Random random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			String code = String.valueOf(random.nextInt(10));
			randomCode += code;
		}
		
		// If the code repeats one this instance already issued, recurses for a fresh one; with a
		// million possible codes, repeats are rare.
		for(int j = 0; j < verfyCodeList.size(); j++)
		{
			if(verfyCodeList.get(j).equals(randomCode))
			{
				return getRomdom();
			}
		}
		
		// Records every code issued by this activity instance, so no code is issued twice.
		verfyCodeList.add(randomCode);
		
		Log.e(TAG, "getRomdom");
		
		return randomCode;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key behaves like the header button: it returns result 30041, closes through
		// ChildActivityManager and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			setResult(30041);
			ChildActivityManager.getInstance().finishChildActivity(this);
			return true;
			
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
