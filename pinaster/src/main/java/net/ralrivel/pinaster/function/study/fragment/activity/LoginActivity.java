/*
 * Login screen that reads an email and password, checks them locally, and posts them to the login
 * endpoint. initView wires the two input widgets, loads background and logo images from assets,
 * and prefills the email from the intent or from the email saved by the last successful login.
 * Pressing the login button runs the checks in onClick, which either shows a prompt chosen by
 * toast() or calls loginPinaster. A successful response stores the user and routes on the "from"
 * extra, while a failure maps the server code to a dialog or a prompt.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.InputStream;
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
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.constant.HttpErrotCode;
import net.ralrivel.pinaster.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.function.subject.activity.SubjectTypeActivity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 登录界面
 */
public class LoginActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	//无输入项
	private static final int NULL = 5;
	//手机号码为空
	private static final int INPUT_PHONE = 1;
	//密码为空
	private static final int INPUT_PWD= 2;
	//手机号码有误
	private static final int WRONG_DIGIT_PHONE = 3;
	//密码位数有误
	private static final int WRONG_DIGIT_PWD = 4;
	//手机号错误
	private static final int WRONG_EMAIL= 6;
	//账号最多位数
	private final int accountMaxNum = 11;
	//密码最多位数
	private final int passwordMaxNum = 16;
	//密码最少位数
	private final int passwordMinNum = 6;
	private InputEditTextView phonenumInputEditTextView, passwordInputEditTextView;
	private TextView registerTextView,forgetPasswordTextView,BackTextView;
	private ImageView qqLoginImageView;
	private TextView qqLoginTextView;
	//除去空格的输入框里的内容
	private String accountnum,password;
	private Button loginBtn;
	private ImageView titleImageView;
	private Intent overallIntent;
	//字符限制
	private String digits;
	//提示框
	private PromptToast mPromptToast;
	//可以输错密码的总次数
	private int maxpassworderrornum = 3;
	/**
	 * Caller tag read in initView; only the value "SubjectTypeActivity" makes a successful login
	 * return to that screen, carrying mSubjectEntity and otsCourseCode along.
	 */
	private String from;
	private String registerEmail;
	private SubjectzyEnitiy mSubjectEntity;
	private String otsCourseCode;
	private int passworderrorno;
	private String qQaccess_token;
	private String qqOpenId;
	private String nickName;
	private String QQHeadIconUrl;
	private String TAG = "==LoginActivity==";
	private LinearLayout backgroudLayout;

    private UMShareAPI mShareAPI = null;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
		// The manager is refreshed before this activity registers itself, so onKeyDown can later
		// hand this same instance back to it on the back key.
		ChildActivityManager.getInstance().updateInstance();
		ChildActivityManager.getInstance().addActivity(this);
		overallIntent = getIntent();
		initView();
    }

	/**
	 *初始化控件
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initView(){
		// These extras only matter after a successful login, where they pick the destination and
		// are passed on; a missing extra leaves its field null.
		from = getIntent().getStringExtra("from");
		registerEmail = getIntent().getStringExtra("registerEmail");
		mSubjectEntity = (SubjectzyEnitiy) getIntent().getSerializableExtra("subject");
		otsCourseCode = (String) getIntent().getSerializableExtra("otsCourseCode");
		findViewById(R.id.loginactivity_linearlayout).setOnClickListener(this);
		backgroudLayout =(LinearLayout)findViewById(R.id.loginactivity_linearlayout);
		AssetManager am = getResources().getAssets();
		// A missing or unreadable asset is only logged, so the layout keeps whatever background it
		// had.
		try {
			InputStream is=am.open("login_background_zy.png");
			Bitmap backgroundBitmap = BitmapFactory.decodeStream(is);
			backgroudLayout.setBackground(new BitmapDrawable(backgroundBitmap));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		titleImageView = (ImageView)findViewById(R.id.loginactivity_title_imageview);
		AssetManager am1= getResources().getAssets();
		try {
			// Same pattern as the background: on IOException the logo view keeps its previous
			// background.
			InputStream is1=am1.open("loginactivity_logo_zy.png");
			Bitmap logoBitmap = BitmapFactory.decodeStream(is1);
			titleImageView.setBackground(new BitmapDrawable(logoBitmap));
			is1.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		registerTextView = (TextView)findViewById(R.id.loginactivity_fragment_study_to_registeractivity_textview);
		registerTextView.setOnClickListener(this);
		phonenumInputEditTextView = (InputEditTextView)findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview);
		phonenumInputEditTextView.setViewBackGround(false);
		phonenumInputEditTextView.setLeftImageViewSrc(R.mipmap.fragment_study_login_activity_mail);
		phonenumInputEditTextView.setMiddleTextViewInvisibility();
		phonenumInputEditTextView.setGetcodeBtnInvisibility();
		phonenumInputEditTextView.setRightEditTextHint(R.string.loginactivity_fragment_study_email_hint);
		phonenumInputEditTextView.setRightEditInputType(InputType.TYPE_CLASS_TEXT);
		
		passwordInputEditTextView = (InputEditTextView)findViewById(R.id.loginactivity_fragment_study_password_inputedittextview);
		passwordInputEditTextView.setViewBackGround(false);
		passwordInputEditTextView.setRightEditTextInputType(true);
		passwordInputEditTextView.setLeftImageViewSrc(R.mipmap.fragment_study_login_activity_password);
		passwordInputEditTextView.setMiddleTextViewInvisibility();
		passwordInputEditTextView.setGetcodeBtnInvisibility();
		passwordInputEditTextView.setRightEditTextHint(R.string.loginactivity_fragment_study_password_hint);
		
		
		phonenumInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text enables the login button; clearing the field does not disable
				// it here, only onClick does when both fields are empty.
				if(s.length()>0){
					loginBtn.setBackgroundResource(R.drawable.loginactivity_login_btn_selector);
					loginBtn.setEnabled(true);
				}
				// Text longer than 16 characters is cut back to its first 16 and the cursor put at
				// the end, so for example a 17th typed character is dropped.
				if(s.length()>16){
					mPromptToast.show("请输入6~16位字符！");
					passwordInputEditTextView.setRightEditTextString(s.subSequence(0,16).toString());
					passwordInputEditTextView.setRightEditSelection(16);
				}
				// Each character is looked up in the digits resource string; a single character
				// not found there clears the whole field, not just that character.
				for (int i = 0; i < s.length(); i++) {
					if (digits.indexOf(s.charAt(i)) < 0) {
						mPromptToast.show("不能输入中文，请重新输入！");
						//含有不允许的字符时清空输入
						passwordInputEditTextView.setRightEditTextString("");
					}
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
		
		loginBtn = (Button)findViewById(R.id.loginactivity_fragment_study_login_btn);
		loginBtn.setOnClickListener(this);

		BackTextView = (TextView)findViewById(R.id.loginactivity_back_textview);
		BackTextView.setOnClickListener(this);
		PreferenceService mPreferenceService = new PreferenceService(LoginActivity.this);
		// An email handed over by the intent wins over the address stored under "savephonenum",
		// which onSuccess writes after each successful login.
		if (StringUtil.isNotEmpty(registerEmail)) {
			phonenumInputEditTextView.setRightEditTextString(registerEmail);
		} else if (null != mPreferenceService.getString("savephonenum", null)) {
			phonenumInputEditTextView.setRightEditTextString(mPreferenceService.getString("savephonenum", null));
		}
		
		//字符限制
		digits = getResources().getString(R.string.common_name_digits);
		
		//提示
		mPromptToast = new PromptToast(this);
        // 友盟分享接口
        mShareAPI = UMShareAPI.get( this );
	}

	
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	
    	case R.id.loginactivity_linearlayout:
        	//隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Tapping the background area hides the soft keyboard.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    		break;
    	case R.id.loginactivity_back_textview:
    		// Going back clears the stack above MainActivity and opens its first tab, tagged with
    		// "settingProfession".
    		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
    		intent.putExtra("tabIndex", 0);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("from", "settingProfession");
			startActivity(intent);
			finish();
    		break;
    	case R.id.loginactivity_fragment_study_login_btn:
    		// The network check comes before any field is read, so an offline device gets only the
    		// alert dialog and no field prompt.
    		boolean networkState = NetWorkUtils.checkNetworkStatus(this);
    		if (!networkState) {
    			PromptDialog.showAlertDialog(this, getString(R.string.text_alternative_flow_network_state_non));
    			return;
    		}
    		accountnum = phonenumInputEditTextView.getRightEditTextString();
    		password = passwordInputEditTextView.getRightEditTextString();
    		// Checks run in a fixed order and stop at the first failure: both empty, then email
    		// empty, then password empty, then password length, then email format.
    		if (accountnum.length() <= 0 && password.length() <= 0) {
    			loginBtn.setEnabled(false);
    			toast(NULL);
    			break;
    		} else {
    		loginBtn.setEnabled(true);
			if (accountnum.length() <= 0) {
				toast(INPUT_PHONE);
				break;
    		}
    		if (password.length() <= 0) {
    			toast(INPUT_PWD);
    			break;
			} else if (!(password.length() >= 6 && password.length() <= 16)) {
				toast(WRONG_DIGIT_PWD);
				break;
			}else if(!checkEmail(accountnum)){
				toast(WRONG_EMAIL);
				break;
			}else {
				loginPinaster();
			}
    		}
    		break;
    	case R.id.loginactivity_fragment_study_to_registeractivity_textview:
    		
    		// The boolean extra marks that registration was opened from the login screen.
    		Intent registerActivity = new Intent(this, RegisterActivity.class);
    		registerActivity.putExtra("tag_login_to_registeractivity", true);
    		startActivity(registerActivity);
    		break;
    	}
    }
	
    /**
     *验证邮箱是否正确
     *@param str
     *@return
     */
    public boolean checkEmail(String str) {
        boolean flag = false;
        try {
            // The local part must be at least two characters, because the repeated group needs one
            // more letter or digit after the first, optionally preceded by a separator. The domain
            // is one or more labels, each followed by a dot, and it ends in two or more letters.
            // So a single-letter local part fails even when the domain is valid.
            String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(str);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    
    /**
     * 弹出提示
     *@param pos 输入项标识
     */
    public void toast(int pos) {
    	// Maps a validation code to a string resource and shows it; a code with no case here, such
    	// as WRONG_DIGIT_PHONE, shows nothing.
    	switch (pos) {
    	case NULL:
    		mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_phone_password));
    		break;
		case INPUT_PHONE:
			mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_phonenumber));
			break;
		case INPUT_PWD:
			mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_password));
			break;
		case WRONG_DIGIT_PWD:
			mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
			break;
		case WRONG_EMAIL:
			mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
			break;
		}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void loginPinaster() {
		// The loading dialog stays up until one of the two callbacks cancels it.
		LoadingProgressDialog.showLoadingProgressDialog(LoginActivity.this, getResources().getString(R.string.text_alternative_flow_effort_to_load), false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", accountnum);
		map.put("password", password);
		
		// Credentials are sent as form parameters of a POST request, and the response body is
		// mapped to User. The loading dialog is cancelled in both callbacks.
		PinasterHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, map, new HttpResponseCallback() {
			
			@Override
			public void onSuccess(String request, Map<String, String> params,	HttpMessage message, Object obj) {
				LoadingProgressDialog.cancelLoadingDialog();
				Log.e(TAG,"loginwepassonSuccess=="+ ((User)obj).getId());
				// The user is placed in UserManager before DbOpenHelper is re-initialised, and
				// before the Umeng sign-in below reads the id back from it.
				UserManager.getInstance().setCurrentUser((User) obj);
				DbOpenHelper.getInstance().reInit();
				final PreferenceService userPreferenceService = new PreferenceService(LoginActivity.this);
				userPreferenceService.save("userLoginInfo", (User) obj);
				userPreferenceService.save("isQQLogin",false);
				// The email saved here is what initView prefills on the next visit.
				userPreferenceService.save("savephonenum",((User) obj).getUserEmail());
				Intent broadIntent = new Intent();
		        // Other components listening for this action are told that a login happened.
		        broadIntent.setAction("broadcast.login.action");
		        LoginActivity.this.sendBroadcast(broadIntent);
				
		        MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());
				// The null check guards equals; any other value, including null, lands on
				// MainActivity with tab index 2.
				if (from != null && from.equals("SubjectTypeActivity")) {
					
					Intent intent = new Intent(LoginActivity.this,
							SubjectTypeActivity.class);
					intent.putExtra("subject", mSubjectEntity);
					intent.putExtra("otsCourseCode", otsCourseCode);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					LoginActivity.this.startActivity(intent);
	    		} else {
	    			
	        		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
	        		intent.putExtra("tabIndex", 2);
	        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		LoginActivity.this.startActivity(intent);
	    		
	    		}
	    		// Both branches finish this screen so that going back does not return to the login
	    		// form.
	    		finish();
			}
			
			@Override
			public void onFailure(String request, HttpMessage message) {
				LoadingProgressDialog.cancelLoadingDialog();
				// A null message leads only to the dialog being cancelled, and codes other than
				// the two handled below give no feedback.
				if (message != null) {
					Log.e(TAG,"loginwepassonFailure="+message.code);
					try {
							// A refused login arrives with the server's code in message.code and its
							// msg as text; an HTTP error carries the whole JSON answer instead.
							int code = message.message != null && message.message.startsWith("{")
									? new JSONObject(message.message).getInt("code") : message.code;
							if (code == HttpErrotCode.USER_NOTEXIST_ZY) {
								
								// The first listener opens registration for a result and dismisses
								// the shared static dialog; the second listener only dismisses it.
								PromptDialog.showAlertDialog(LoginActivity.this, getResources().getString(R.string.text_alternative_flow_account_non), new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent registIntent = new Intent(LoginActivity.this, RegisterActivity.class);
										registIntent.putExtra("tag_login_to_registeractivity", true);
										startActivityForResult(registIntent, ConstractOfFragmentStudy.REQUET_LOGIN_TO_REGISTER_CODE);
										PromptDialog.mAlertDialog.dismiss();
									}
								}, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										PromptDialog.mAlertDialog.dismiss();
									}
								});
								
							} else if (code == HttpErrotCode.MOBILE_PASSWORD_ERROR) {
								mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_password_error));
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, User.class);
	}
    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		// The back key is consumed by returning true, so the default back handling is skipped and
		// ChildActivityManager.finishChildActivity gets this activity instead; every other key
		// goes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ChildActivityManager.getInstance().finishChildActivity(LoginActivity.this);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
