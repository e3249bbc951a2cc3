/*
 * Collects a phone number as the first step of registration. Next checks the network and the
 * 11-digit length, then applies a per-phone daily limit of 5 requests, kept in preferences under
 * "GET_VERIFY_CODE_TIMES". After that, validatePhone asks the server whether the number is already
 * registered. If it is not, sendAuthCode sends a six-digit code made by getRomdom together with
 * the phone number, and on success opens RegisterVerfyActivity with both values. The Next button
 * stays disabled from the moment a request chain starts until a reply re-enables it. Back, from
 * the header or from the key, finishes the screen through ChildActivityManager after it adjusts
 * the stored "source".
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.RegeditTypeEnum;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.constant.HttpErrotCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyCode;
import net.ralrivel.wepass.function.study.fragment.entity.CheckVerfyListCode;
import net.ralrivel.wepass.function.study.fragment.entity.IsExistPhoneData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  注册界面
 */
public class RegisterActivity extends MainframeActivity{
    /**
     * 打印日志使用的TAG
     */
	private String TAG = "==RegisterActivity==";
	/**
	 * 电话号码输入框
	 */
	private InputEditTextView phonenumInputEditTextView;
	/**
	 * 下一步按钮
	 */
	private Button nextStepBtn;
	/**
	 * 启动本界面的intent
	 */
	private Intent overallIntent;
    /**
     * 服务协议的TextView
     */
    private TextView agreement;	
    /**
     * 手机号的长度
     */
    private int maxPhoneNum = 11;
    /**
     * 该手机一天能够申请的验证码数量
     */
    private int maxGetVerfyNo = 5;
    /**
     * 电话号码一共的个数：11
     */
    private final int charMaxNum = 11;
    /**
     * 电话号码监听器的TextView
     */
    private TextView phoneListener;
    /**
     * 发送的验证码内容
     */
    private String code;
    /**
     * 发送到服务器的手机号码
     */
    private String accountnum;
    /**
     * The layout is set before initView because initView looks up every view from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }
    
    /**
	 * 初始化父界面的ui
	 */
	private void initView() {
		// 公共的设置
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		// 设置标题栏的名字
		setHeaderTitle(R.string.registeractivity_fragment_study_title);
		// Tapping the page background is handled in onClick and hides the soft keyboard.
		findViewById(R.id.activity_register_linearlayout).setOnClickListener(this);
		//显示报错的提示列表
		phoneListener = (TextView) findViewById(R.id.registeractivity_phone_listener_tv);
		// 手机号输入框
		phonenumInputEditTextView = (InputEditTextView) findViewById(R.id.activity_register_fragment_study_phone_inputedittextview);
		// 设置界面这些元素
		phonenumInputEditTextView.setViewBackGround(true);
		// Hides the icon, the get-code button and the middle text of the composite input, leaving
		// only the edit field.
		phonenumInputEditTextView.setLeftImageViewInvisibility();
		phonenumInputEditTextView.setGetcodeBtnInvisibility();
		phonenumInputEditTextView.setMiddleTextViewInvisibility();

		// 设置输入框链接颜色为黑色
		phonenumInputEditTextView.setRightEditTextLinkColor(Color.BLACK);
		// 设置输入框输入问题默认颜色
		phonenumInputEditTextView.setRightEditTextHintColor(getResources()
				.getColor(R.color.common_text_color_ccc));
		// 设置输入框输入文字颜色为黑色
		phonenumInputEditTextView.setRightEditTextTextColor(Color.BLACK);
		// 设置输入框输入问题,电话号码
		phonenumInputEditTextView.setRightEditTextHint(R.string.please_enter_your_phone_number);
		// 设置输入框的输入类型
		phonenumInputEditTextView.setRightEditInputType(InputType.TYPE_CLASS_PHONE);

		// Next is enabled whenever the field is not empty. Input longer than 11 characters is cut
		// back: pasting 13 digits keeps the first 11 and puts the cursor at 11. For any length
		// under 11, such as 7, the hint line tells the user to enter a correct number.
		phonenumInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				nextStepBtn.setEnabled(s.length() > 0);
				if(s.length() > maxPhoneNum){
					phonenumInputEditTextView.setRightEditTextString(s.subSequence(0, maxPhoneNum).toString());
					phonenumInputEditTextView.setRightEditSelection(charMaxNum);
					phoneListener.setText("");
				}else if(s.length() < charMaxNum){
					phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
				}else{
					phoneListener.setText("");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// 下一步按钮
		nextStepBtn = (Button) findViewById(R.id.registeractivity_fragment_study_nextstep_btn);
		nextStepBtn.setOnClickListener(this);
		// Starts disabled until the user types or a phone number is prefilled below.
		nextStepBtn.setEnabled(false);

		agreement = (TextView) findViewById(R.id.registeractivity_fragment_agreement_tv);
		agreement.setOnClickListener(this);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		overallIntent = getIntent();
		// When opened from login with "tag_login_to_registeractivity", the passed phone number is
		// prefilled and Next is enabled. In the other case, ChildActivityManager.updateInstance
		// runs before this activity is added.
		if(overallIntent.getBooleanExtra("tag_login_to_registeractivity", false)){
			String phoneNum = overallIntent.getStringExtra("phone");
			if(!TextUtils.isEmpty(phoneNum)){
				//等于手机号码
				phonenumInputEditTextView.setRightEditTextString(phoneNum);
				nextStepBtn.setEnabled(true);
			}
			//将该Activity加入到管理栈中
			ChildActivityManager.getInstance().addActivity(this);
		}else{
			//更新栈实例
			ChildActivityManager.getInstance().updateInstance();
			//将该Activity加入到管理栈中
			ChildActivityManager.getInstance().addActivity(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The header back view is compared by reference. All other views are matched by id in the
		// switch.
		if (v == mBtnHeaderLeftDefaultLayout) {
			// If the stored "source" equals the SEVEN_APP value, it is replaced with the THREE_APP
			// value before leaving. onKeyDown applies the same rule to the back key.
			if(RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))){
				AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
		    }
			setResult(ConstantOfCorrelationStudy.RESULT_REGISTER_CODE);
			ChildActivityManager.getInstance().finishChildActivity(this);
		} else {
			switch (v.getId()) {
				case R.id.activity_register_linearlayout:
					//隐藏输入框
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0); 
					break;
				case R.id.registeractivity_fragment_study_nextstep_btn:// 下一步按钮
					//判断是否有网络
					boolean isOnline = NetWorkUtils.checkNetworkStatus(this);
					if (!isOnline) {
						PromptDialog.showAlertDialog(this,
								getString(R.string.text_alternative_flow_network_state_non));
						return;
					}
					//获取输入的电话号码
					accountnum = phonenumInputEditTextView.getRightEditTextString();
					//验证手机是否输入
					if (TextUtils.isEmpty(accountnum)) {
						phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_phonenumber));
						return;
					}
					//验证手机的位数
					if (accountnum.length() != maxPhoneNum) {
						phoneListener.setText(getResources().getString(R.string.text_alternative_flow_phonenumber_11));
						return;
					}
					//获取验证的次数
					CheckVerfyListCode checkListCode = AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES",
							CheckVerfyListCode.class);
					// No stored records yet: a list is created with one record for this phone,
					// holding today's day of month and count 1.
					if (checkListCode == null) {
						//第一次申请验证码
						List<CheckVerfyCode> list = new ArrayList<CheckVerfyCode>();
						CheckVerfyListCode checkCode = new CheckVerfyListCode();
						CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
						//得到现在的时间
			    	    checkVerfyCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			    	    checkVerfyCode.setNo(1);
			    	    checkVerfyCode.setPhone(accountnum);
			    	    list.add(checkVerfyCode);
			    	    checkCode.setCheckVerfyCodes(list);
			    	    AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkCode);
			    	  //暂时不允许获取验证码
			        	nextStepBtn.setEnabled(false);
			       	    //验证该电话是否已经存在
						validatePhone(accountnum);
					}else{
						//已经申请过一次或者一次以上
						//申请的验证码总数
						List<CheckVerfyCode> checkCodees = checkListCode.getCheckVerfyCodes();
						CheckVerfyCode checkCode = new CheckVerfyCode();
						// The loop has no break, so if several records share this phone, the last
						// match sets checkCode and index.
						boolean tag = false;//默认该号码第一次申请验证码
						int index = 0;
						for(int i = 0;i < checkListCode.getCheckVerfyCodes().size();i++){
							//查询该电话号码是否关联了多次申请
							if(checkListCode.getCheckVerfyCodes().get(i).getPhone().equals(accountnum)){
								checkCode = checkListCode.getCheckVerfyCodes().get(i);//获得原来存储的checkCode对象
								tag = true;
								index = i;
							}
						}
						if(tag){//已经用该手机申请过验证码
							Calendar cal = Calendar.getInstance();
							// Same day: the count goes up by one. If a record holds count 4, it
							// becomes 5 and the request is allowed and saved. A record at 5
							// becomes 6, which is above maxGetVerfyNo, so only the limit dialog
							// shows; nothing is saved and no request is made.
							if(checkCode.getDay() == cal.get(Calendar.DAY_OF_MONTH)){
								checkCode.setNo(checkCode.getNo()+1);
								if(checkCode.getNo() > maxGetVerfyNo){
									//显示申请验证码次数已经为5次
									PromptDialog.showAlertDialog(this,getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));						
								}else{
									//允许申请
									checkCodees.remove(index);//先移除再添加
									checkCodees.add(checkCode);
							    	checkListCode.setCheckVerfyCodes(checkCodees);
							    	AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkListCode);
							    	//暂时不允许获取验证码
	                        		nextStepBtn.setEnabled(false);
                        	        //验证该电话是否已经存在
                        		    validatePhone(accountnum);
								}
								
							}else{
								//清空原先的申请验证码的次数并重新申请
								checkCode.setDay(cal.get(Calendar.DAY_OF_MONTH));
								checkCode.setNo(1);
								checkCodees.remove(index);//先移除再添加
								checkCodees.add(checkCode);
						    	checkListCode.setCheckVerfyCodes(checkCodees);
						    	AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkListCode);
						    	//允许申请
						    	//暂时不允许获取验证码
                        		nextStepBtn.setEnabled(false);
                    	        //验证该电话是否已经存在
                    		    validatePhone(accountnum);
							}
						}else{
							//没有申请过验证码，允许申请
							checkCode.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
							checkCode.setNo(1);
							checkCode.setPhone(accountnum);
							checkCodees.add(checkCode);
							checkListCode.setCheckVerfyCodes(checkCodees);
							AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkListCode);
							//暂时不允许获取验证码
                    		nextStepBtn.setEnabled(false);
                	        //验证该电话是否已经存在
                		    validatePhone(accountnum);
						}
					}
					break;
				case R.id.registeractivity_fragment_agreement_tv://点击服务协议
					// The result code is set, and the agreement screen opens on top while this
					// screen stays underneath.
					setResult(ConstantOfCorrelationStudy.RESULT_REGISTER_CODE);
					Intent i = new Intent();
					i.setClass(RegisterActivity.this,RegisterAgreementActivity.class);
					startActivity(i);
					break;
			}
		}
	}
   /**
    * 发送验证码的方法
    * @param content 生成的随机验证码
    * @param phone 电话号码
    */
	private void sendAuthCode(final String content, final String phone) {
		Map<String, String> map = RequestParamsUtil.getParamsMapper();
		map.put("phone", phone);
		// The generated code itself is posted as "content" together with the phone number, on top
		// of the common parameters from RequestParamsUtil.
		map.put("content", content);
		WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, map, new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> headers, HttpMessage message, Object data) {
				// Closes the loading dialog that validatePhone opened and left showing during this
				// chained request.
				LoadingProgressDialog.cancelLoadingDialog();
				if (isSysErrorAndShowDialog(message.code)) {
					return;
				}
                // Next is enabled again before the result code is checked, so the user can retry
                // after a server message.
                nextStepBtn.setEnabled(true);
				if (message.code != 0) {
					PromptDialog.showAlertDialog(RegisterActivity.this, message.message);
					return;
				}
				// Reuses the launching intent, so extras such as the login flag travel on with
				// "verfycode" and "phone".
				Intent intt = overallIntent;
				Bundle bundle = new Bundle();
				bundle.putString("verfycode", content);
				bundle.putString("phone", phone);
				intt.putExtras(bundle);
				intt.setClass(RegisterActivity.this, RegisterVerfyActivity.class);
				startActivity(intt);
			}

			@Override
			public void onFailure(String url, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
                nextStepBtn.setEnabled(true);
				if (null != message) {
					try {
						// The failure text is read as JSON. Only HAS_EXISTED_MOBILE produces a
						// dialog; any other code, or text that is not JSON, is only logged.
						JSONObject ob = new JSONObject(message.message);
						int code = ob.getInt("code");
						if (code == HttpErrotCode.HAS_EXISTED_MOBILE) {
							PromptDialog.showAlertDialog(RegisterActivity.this,
									getResources().getString(R.string.text_alternative_flow_phone_has_registered));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}, CommonEntity.class);
	}
	
    /**
     * 验证该电话号码的合法性方法
     * @param phone 欲验证的电话号码
     */
	private void validatePhone(final String phone) {
		// The loading dialog opened here stays on screen through sendAuthCode when the number is
		// free. Each reply path closes it.
		LoadingProgressDialog.showLoadingProgressDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		WepassHttpUtil.sendAsyncPostRequest(Urls.VALIDATE_PHONE_URI, map, new HttpResponseCallback() {

			@Override
			public void onSuccess(String url, Map<String, String> headers, HttpMessage message, Object data) {
				// The data arrives as IsExistPhoneData because that class is passed as the last
				// argument of the request.
				IsExistPhoneData ipd = (IsExistPhoneData) data;
				// A false result means the number is not registered yet, so the flow moves on to
				// sending a fresh six-digit code.
				if (!ipd.isResult()) {
					// 没有被注册(false表示没有被注册）
					// 生成随机验证码
					sendAuthCode(getRomdom(), phone);
				} else {
					LoadingProgressDialog.cancelLoadingDialog();
                    nextStepBtn.setEnabled(true);
					// For a number that is already registered, the first button leads to login: it
					// finishes back through ChildActivityManager when this screen was opened from
					// login, and otherwise it starts LoginActivity and finishes. Both buttons
					// dismiss the shared PromptDialog.mAlertDialog.
					PromptDialog.showAlertDialog(RegisterActivity.this, getResources().getString(R.string.text_alternative_flow_phone_has_registered), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent loginIntent = getIntent();
							if(loginIntent.getBooleanExtra("tag_login_to_registeractivity", false)){
								//跳转到loginActivity
								ChildActivityManager.getInstance().finishChildActivity(RegisterActivity.this);
							}else{
								Intent intent = new Intent();
								intent.setClass(RegisterActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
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
			public void onFailure(String url, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				// Re-enabling Next lets the user retry after a failed check.
				nextStepBtn.setEnabled(true);
				if (null != message) {
					try {
						JSONObject ob = new JSONObject(message.message);
						int code = ob.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}, IsExistPhoneData.class);
		
	}

	/**
	 * 获取6位随机数方法
	 * @return 返回6位的随机数
	 */
	public String getRomdom() {   
	    // Appends six SecureRandom digits, each from 0 to 9, so the result always has six
	    // characters and may start with 0, for example "047193".
	    String str = new String();   
	    List<String> randomId = new ArrayList<String>();   
	    Random rand = new SecureRandom();   
	    // 先获取6个随机数字，将其放入集合之中   
	   for(int i=0;i<6;i++){   
		   str+=rand.nextInt(10);   
	    }   
	  
	    // 获取存入集合中的随机数字的条数，然后在进行逐个比对   
	   for(int i=0;i<randomId.size();i++){   
	      // 对二者进行比对   
	      if(randomId.get(i).equals(str))   
	          getRomdom();   
	   }   
	    randomId.add(str);   
	    return str;   
	    }
	/**
	 * 按了实体按键对应的处理方式
	 * @param keyCode 按键值
	 * @param event 触发事件方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key follows the same steps as the header back button and returns true to
		// consume the event. All other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(RegeditTypeEnum.SEVEN_APP.getValue().equals(AppContext.getInstance().getPreference().getString("source", null))){
				AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
		    }
			setResult(ConstantOfCorrelationStudy.RESULT_REGISTER_CODE);
			ChildActivityManager.getInstance().finishChildActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
