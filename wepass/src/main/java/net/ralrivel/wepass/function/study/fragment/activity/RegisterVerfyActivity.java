/*
 * Checks a verification code typed for a phone number, then hands that phone on to
 * RegisterCompleteActivity. The previous screen supplies the phone and a first code through intent
 * extras. The get-code button makes a new six-digit code here, sends it to the server with the
 * phone, and counts requests per phone per day in the "GET_VERIFY_CODE_TIMES" preference.
 * verfyCodeList holds every code issued on this screen, and only its last entry is accepted when
 * the user taps next.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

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
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/*
 * 确定验证码界面
 */
public class RegisterVerfyActivity extends MainframeActivity implements View.OnClickListener{

	/**
	 * Its text watcher gates nextStepBtn, and its get-code button drives the resend flow.
	 */
	private InputEditTextView authCodeInputEditTextView;

	private Intent overallIntent; // 实例化Intent
	Button nextStepBtn;

	private String receivedphone;
	private String receivedverfyCode;
	private PromptToast mPromptToast; //引入自定义的toast
	private String TAG="==RegisterVerfyActivity==";

	private static final int  SEND_COMPLETE=1;
	private static final int WRONG_CODE=2;

	/**
	 * Codes issued on this screen, oldest first. getRomdom appends to it, a failed send removes
	 * from it, and isVerfycodeRight reads only the last entry.
	 */
	private List<String> verfyCodeList = new ArrayList<String>();
	private int maxVerfyCode=6;//验证码输入的最多位数

	private int getVerfyNo=1;
	/**
	 * A count above this value for the same phone and day blocks sending.
	 */
	private int maxGetVerfyNo=5;//发送验证码最大的次数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_verfy);
		initView();
	}

	private void initView() {
		ChildActivityManager.getInstance().addActivity(this);
		mPromptToast=new  PromptToast(this);
		setHeaderTitle(R.string.registeractivity_fragment_study_title);
		findViewById(R.id.activity_register_verfy_linearlayout).setOnClickListener(this);

		authCodeInputEditTextView = (InputEditTextView)findViewById(R.id.activity_register_fragment_study_verfycode_inputedittextview);
		authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);//设置点击获取验证码不可用
		authCodeInputEditTextView.getVerfyCode(true);//界面显示修改为获取验证码
		authCodeInputEditTextView.setViewBackGround(true);
		authCodeInputEditTextView.setLeftImageViewInvisibility();
		authCodeInputEditTextView.setMiddleTextViewInvisibility();
		authCodeInputEditTextView.setRightEditTextLinkColor(Color.BLACK); //设置输入文本的光标及下划线颜色
		authCodeInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));//设置输入文本默认提示的字体颜色
		authCodeInputEditTextView.setRightEditTextTextColor(Color.BLACK); //设置输入文本的字体颜色
		authCodeInputEditTextView.setRightEditInputType(InputType.TYPE_CLASS_PHONE); //设置文本输入类型为数字
		authCodeInputEditTextView.setRightEditTextHint(R.string.registeractivity_fragment_study_authcode_hint);

		authCodeInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button is off when the field is empty and on otherwise, so the click handler
				// must still check that the code is exactly six characters.
				if(s.length()==0){
					nextStepBtn.setEnabled(false);
				}
				//当有输入的情况，下一步按钮设置为可点击
				if(s.length()>0){
					nextStepBtn.setEnabled(true);
				}
				//当输入的验证码大于最大验证码的时候实行截取处理
				if(s.length()>maxVerfyCode){
					// Longer input is cut to its first six characters, and the cursor is moved to
					// the end. The cut text is no longer than the limit, so this branch no longer
					// applies to it.
					authCodeInputEditTextView.setRightEditTextString(s.subSequence(0, maxVerfyCode).toString());
					authCodeInputEditTextView.setRightEditSelection(maxVerfyCode);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The watcher above uses nextStepBtn before this assignment. This works because the
		// watcher only runs on later edits, after initView has returned.
		nextStepBtn=(Button)findViewById(R.id.registerverfy_fragment_study_nextstep_btn);
		nextStepBtn.setOnClickListener(this);
		nextStepBtn.setEnabled(false);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

		// ===========Start===========接受上一界面传过来的值
		overallIntent=getIntent();
		// The code from the previous screen becomes the first list entry, so it is accepted until
		// a resend adds a newer one.
		Bundle extras = overallIntent.getExtras();
		receivedverfyCode=extras.getString("verfycode");//接收上一界面的验证转过来的验证码
		verfyCodeList.add(receivedverfyCode);//把验证码添加到list里面
		receivedphone=extras.getString("phone");//接收上一界面传过来的手机号
		//	===========End===========接受上一界面传过来的值
		authCodeInputEditTextView.setGetcodeBtnOnClickListener(new View.OnClickListener() {//获取验证码的点击回调
			@Override
			public void onClick(View v) {
				String phone=receivedphone;
				// With no stored record, the else branch creates a list holding this phone with a
				// count of 1.
				if (AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class) != null) {
					List<CheckVerfyCode> checkVerfyCodes;
					CheckVerfyListCode checkVerfyListCode1 = new CheckVerfyListCode();
					CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
					CheckVerfyListCode checkVerfyCodeList;
					checkVerfyCodeList = AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class);
					checkVerfyCodes = checkVerfyCodeList.getCheckVerfyCodes();
					int samePhoneIndex = 0;
					boolean isSame = false;
					// The loop does not stop at a match, so if the phone appears more than once,
					// the last matching entry and its index are used.
					for (int i = 0; i < checkVerfyCodeList.getCheckVerfyCodes().size(); i++) {
						if (checkVerfyCodeList.getCheckVerfyCodes().get(i).getPhone().equals(phone)) {
							checkVerfyCode = checkVerfyCodeList.getCheckVerfyCodes().get(i);
							samePhoneIndex=i;
							isSame = true;
						}
					}
					if (isSame) {
						Calendar c = Calendar.getInstance();

						// Only the day of the month is compared. Any other stored day restarts the
						// count at 1.
						if (checkVerfyCode.getDay() == c.get(Calendar.DAY_OF_MONTH)) {
							checkVerfyCode.setNo(checkVerfyCode.getNo() + 1);
							// The count is raised before this check, and the blocked path returns
							// before saving. For example, a stored 5 becomes 6 here, the dialog
							// shows, and 5 stays stored, so every later tap with the same day of
							// the month is blocked again.
							if (checkVerfyCode.getNo() > maxGetVerfyNo) {
								PromptDialog.showAlertDialog(RegisterVerfyActivity.this, RegisterVerfyActivity.this.getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
								return ;
							} else {
								authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
								authCodeInputEditTextView.getVerfyCode(true);
								//在这里发送验证码到服务器进行短信验证
								sendAuthCode(getRomdom(), phone);
								// The entry is replaced by removing it at its index and appending
								// the updated copy at the end of the list.
								checkVerfyCodes.remove(samePhoneIndex);
								checkVerfyCodes.add(checkVerfyCode);
								checkVerfyCodeList.setCheckVerfyCodes(checkVerfyCodes);
								AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyCodeList);
							}
						} else {
							checkVerfyCode.setDay(c.get(Calendar.DAY_OF_MONTH));
							checkVerfyCode.setNo(1);
							checkVerfyCodes.remove(samePhoneIndex);
							checkVerfyCodes.add(checkVerfyCode);
							checkVerfyCodeList.setCheckVerfyCodes(checkVerfyCodes);
							AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyCodeList);
							authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
							authCodeInputEditTextView.getVerfyCode(true);
							//在这里发送验证码到服务器进行短信验证
							sendAuthCode(getRomdom(), phone);
						}
					} else {
						// A phone not yet in the stored list is added with a count of 1 for
						// today's day of the month.
						checkVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
						checkVerfyCode.setNo(1);
						checkVerfyCode.setPhone(phone);
						checkVerfyCodes.add(checkVerfyCode);
						checkVerfyCodeList.setCheckVerfyCodes(checkVerfyCodes);
						AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyCodeList);
						authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
						authCodeInputEditTextView.getVerfyCode(true);
						//在这里发送验证码到服务器进行短信验证
						sendAuthCode(getRomdom(), phone);
					}
				} else {
					// The first request on a device creates the stored list with a single entry.
					List<CheckVerfyCode> checkVerfyCodes = new ArrayList<CheckVerfyCode>();
					CheckVerfyListCode checkVerfyListCode = new CheckVerfyListCode();
					CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
					checkVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
					checkVerfyCode.setNo(1);
					checkVerfyCode.setPhone(phone);

					checkVerfyCodes.add(checkVerfyCode);
					checkVerfyListCode.setCheckVerfyCodes(checkVerfyCodes);
					AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerfyListCode);

					authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
					authCodeInputEditTextView.getVerfyCode(true);
					//在这里发送验证码到服务器进行短信验证
					sendAuthCode(getRomdom(), phone);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v== mBtnHeaderLeftDefaultLayout){
			ChildActivityManager.getInstance().finishChildActivity(this);
		}
		switch (v.getId()) {
			case R.id.activity_register_verfy_linearlayout:
		    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	//隐藏软键盘
		    	imm.hideSoftInputFromWindow(v.getWindowToken(),0);	    	
		    	break;

			case R.id.registerverfy_fragment_study_nextstep_btn://注册完成
				//判断验证码正确并跳转Activity
				String s_code=authCodeInputEditTextView.getRightEditTextString();
				// A code of any length other than six gets a toast and is not compared.
				if(s_code.length()!=maxVerfyCode){
					mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_verfy_number));
					break;
				}
				if(isVerfycodeRight(s_code)){
					// The intent this screen received is reused, so its extras, including
					// "verfycode", are passed on along with "phone".
					overallIntent.setClass(this,RegisterCompleteActivity.class);
					overallIntent.putExtra("phone", receivedphone);
					startActivity(overallIntent);
				}else{
					PromptDialog.showAlertDialog(this,getResources().getString(R.string.text_alternative_flow_input_verfy_number_right));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The loading dialog shown here is closed in both callbacks.
	 */
	private void sendAuthCode(final String code, String phone) {
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Log.e("==RegisterVerActivity==", "getAuthCode");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("phone", phone);
		// The code is made on the device by getRomdom and sent as "content". The server delivers
		// it, and the typed code is then checked against verfyCodeList, not by the server.
		paramMap.put("content",code);
		WepassHttpUtil.sendAsyncPostRequest( Urls.SEND_VERFYCODE_URL, paramMap, new HttpResponseCallback() {

			@Override
			public void onSuccess(String url, Map<String, String> paramMap,HttpMessage httpMessage, Object data) {
				LoadingProgressDialog.cancelLoadingDialog();
			}

			@Override
			public void onFailure(String url, HttpMessage httpMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
				// After a failed send, the code is removed, so the code issued before it becomes
				// the last entry and is accepted again.
				verfyCodeList.remove(code);
				Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
			}
		}, CommonEntity.class);
	}
	private void toast (int type){
		switch (type) {
		case SEND_COMPLETE:
			Toast.makeText(getApplicationContext(), "验证码已发送",
					Toast.LENGTH_SHORT).show();
			break;
		case WRONG_CODE:
			Toast.makeText(getApplicationContext(), "验证码输入错误",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/*
	 * 获取六位随机数
	 */
	private String getRomdom(){
		// Builds six decimal digits one at a time from SecureRandom, so a code such as "042917"
		// can start with zero.
		String str = new String();
		Random random = new SecureRandom();
		for (int i = 0; i < 6; i++){
			str += random.nextInt(10)+"";
		}
		// A code already issued on this screen is discarded, and the method tries again by
		// recursion until it gets an unused code. That new code is then appended.
		for (int i = 0; i < verfyCodeList.size(); i++){
			if (verfyCodeList.get(i).equals(str)){
				return getRomdom();
			}
		}
		verfyCodeList.add(str);
		return str;
	}
	/*
	 * 判断验证码输入的是否正确
	 */
	private boolean  isVerfycodeRight(String inputCode){
		// Only the latest code matches. For example, if the list is ["123456", "654321"], typing
		// "123456" is rejected.
		if(verfyCodeList.get(verfyCodeList.size()-1).equals(inputCode)){
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键关闭当前界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and super is not called, so ChildActivityManager closes this
			// screen instead.
			ChildActivityManager.getInstance().finishChildActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
