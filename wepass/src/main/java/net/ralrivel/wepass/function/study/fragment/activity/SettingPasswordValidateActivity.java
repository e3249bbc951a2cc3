/*
 * Checks the user's current password with the server before a binding change, then continues the
 * flow named by the SETTING_FLOW extra. The mobile bind and change-bind flows move on to the
 * mobile number screen, while QQ bind, change-bind and unbind go through the share SDK. A click
 * posts the password, and the reply comes back to the Handler tagged 589832, which picks the next
 * step from the flow value. For QQ binding, the OAuth listener keeps the openid and token in
 * fields, then the profile listener posts them with the nickname and image, and case 589833 copies
 * all four onto the current user. Unbinding removes the local QQ grant first; delOpenId then asks
 * the server to drop the openId and clears it on the user.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * @Description: 设置--绑定手机号输入密码界面
 */
public class SettingPasswordValidateActivity extends MainframeActivity  implements View.OnClickListener{
	private Button bindButton;
	private EditText inputPasswordText;
	private TextView passwordInputInfoText;
	private TextView errorInfoText;
	/**
	 * Compared against each SettingFunctionFlowEnum ext, both to label the screen in initView and
	 * to choose the step after a successful password check.
	 */
	protected String functionFlowExt;
	/**
	 * Passed on unchanged to the mobile number screen, but only in the MobileBind flow.
	 */
	protected String mobileNo;
	protected String qqNo;
	// 分享与集成分享的入口类
    private UMShareAPI mShareAPI = null;
    private String TAG = "==SettingPasswordValidateActivity==";
    /**
     * Filled by qqBindListener from the OAuth result and read later by updateQqInfo and the 589833
     * case, so authorization must finish before the profile request.
     */
    private String qqOpenId;
	private String qqAccessToken;
	/**
	 * Set in the 589832 case: true for QQChangeBind, false for QQBind. It only chooses which
	 * success toast case 589833 shows.
	 */
	private boolean qqChangeBind = false;
	/**
	 * Filled from the profile result and saved on the current user only after the server accepts
	 * the bind.
	 */
	private String qqScreenName;
	private String qqHeadImageUrl;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extras are read before initView because it picks the title and labels from
		// functionFlowExt.
		functionFlowExt = intent.getStringExtra("SETTING_FLOW");
		mobileNo = intent.getStringExtra("MOBILE");
		qqNo = intent.getStringExtra("OPEN_ID");
		setContentView(R.layout.setting_password_validate);
		initView();
		
		// qqBind, qqUnbind and onActivityResult all depend on this instance.
		mShareAPI = UMShareAPI.get(SettingPasswordValidateActivity.this);
	}

	private void initView() {
		bindButton = (Button) findViewById(R.id.bind_button);
		passwordInputInfoText = (TextView) findViewById(R.id.password_input_info_text);
		// The QQ title is the default, and only the two mobile flows replace it. An unrecognised
		// flow keeps the layout's own button and hint text.
		setHeaderTitle(R.string.setting_qq_bind);
		if(SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt) || SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
			setHeaderTitle(R.string.setting_mobile_bind);
			bindButton.setText(R.string.setting_next_step);
			passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
		} else if(SettingFunctionFlowEnum.QQBind.getExt().equals(functionFlowExt)) {
			bindButton.setText(R.string.setting_confirm_bind);
			passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
		} else if(SettingFunctionFlowEnum.QQChangeBind.getExt().equals(functionFlowExt)) {
			bindButton.setText(R.string.setting_confirm_bind);
			passwordInputInfoText.setText(R.string.setting_mobile_bind_repassword_info);
			
		} else if(SettingFunctionFlowEnum.QQUnBind.getExt().equals(functionFlowExt)) {
			bindButton.setText(R.string.setting_confirm_unbind);
			passwordInputInfoText.setText(R.string.setting_qq_bind_repassword_info);
		}
		// The button stays disabled until the TextWatcher sees at least one character.
		bindButton.setEnabled(false);
		bindButton.setOnClickListener(this);

		inputPasswordText = (EditText) findViewById(R.id.input_password_text);
		inputPasswordText.addTextChangedListener(textWatcher);

		errorInfoText = (TextView) findViewById(R.id.error_info_text);
		errorInfoText.setVisibility(View.INVISIBLE);

		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
	}

    	
	/**
	 * The button enables on any non-empty input, but the error line shows only for 1 to 5
	 * characters. For example, 3 characters give an enabled button with a visible error, while 6
	 * or more hide the error.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//输入框没有输入时，设置界面绑定按钮置灰不可点击
			if(TextUtils.isEmpty(s)) {
				bindButton.setEnabled(false);
			} else {
				bindButton.setEnabled(true);
			}
			if(!TextUtils.isEmpty(s) && s.length() < 6) {
				errorInfoText.setVisibility(View.VISIBLE);
			} else {
				errorInfoText.setVisibility(View.INVISIBLE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ authorization screen returns here. The loading dialog shown now is closed later
        // by the auth listeners, the Handler or delOpenId.
        LoadingProgressDialog.showLoadingProgressDialog(this, getResources().getString(R.string.setting_loading), false);
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share API call the UMAuthListener passed to doOauthVerify
        // or deleteOauth.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_header_left_default_Layout:
			SettingPasswordValidateActivity.this.finish();
			break;
		case R.id.bind_button:
			
			if (view.getId() == R.id.bind_button) {
				Map<String, String> mapper = RequestParamsUtil
						.getParamsMapper();
				// The typed text is sent as entered, and the reply reaches handler with arg1
				// 589832.
				mapper.put("password", inputPasswordText.getText().toString());

				WepassHttpUtil.sendAsyncPostRequest(
						Urls.EDUCATION_CHECKPASSWORD, mapper, handler,
						589832, CommonEntity.class);
			}
			break;

		default:
			break;
		}
	}
	//qq绑定
	private void qqBind() {
		SHARE_MEDIA platform=SHARE_MEDIA.QQ;
        //调用第三方登录授权  
		mShareAPI.doOauthVerify(SettingPasswordValidateActivity.this,platform, qqBindListener);
	}
	//qq解绑
	private void qqUnbind() {
		SHARE_MEDIA platform=SHARE_MEDIA.QQ;
		 // Only when this local deletion succeeds does umdelAuthListener call delOpenId on the
		 // server.
		 mShareAPI.deleteOauth(SettingPasswordValidateActivity.this,platform, umdelAuthListener);
		}
    
    /**
     * 存放listener信息，用于qq登陆授权
     */
     private UMAuthListener qqBindListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {
            Log.e("umAuthListener","getting data");
            // Kept in fields because the profile callback gets only profile data; updateQqInfo
            // reads them from here.
            qqOpenId=data.get("openid");
            qqAccessToken=data.get("access_token");
			mShareAPI.getPlatformInfo(SettingPasswordValidateActivity.this,SHARE_MEDIA.QQ, updateQqInfo);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        	// Closes the dialog opened in onActivityResult; a failed or cancelled authorization
        	// shows no message.
        	LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
 
        }
    };
    
    /**
     * 存放listener信息，用于更新qq信息
     */
     private UMAuthListener updateQqInfo = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {
            // With null data nothing is sent to the server.
            if (data!=null) {
            	 Map<String, String> mapper = RequestParamsUtil.getParamsMapper();

	        	 mapper.put("openId", qqOpenId);
	        	 mapper.put("accessToken", qqAccessToken);
	        	 qqScreenName=data.get("screen_name");
	        	 qqHeadImageUrl=data.get("profile_image_url");
	        	 mapper.put("qqNickName", qqScreenName);
	        	 mapper.put("qqHeadimage", qqHeadImageUrl);
		        	
	        	 // The reply reaches handler with arg1 589833, which saves these four values on
	        	 // success.
	        	 WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_UPDATEOPENIDBYPHONENUM, mapper, handler, 589833,new TypeToken<Map<String,String>>(){});
			
				
            }
            
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Unlike the authorization step, a failed profile fetch shows a generic bind-failed
            // toast.
            toastShow(getResources().getString(R.string.bind_failed_unknown));
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
 
        }
    };
   
    /**
     * Only onComplete goes on to delOpenId; an error or cancel here just closes the dialog without
     * contacting the server.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        	delOpenId();
         }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        	LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
 
        }
    };
	/**
	 * @Description: 异步网络请求结果的回调
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked", "unused" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg2 carries the result code and arg1 the tag passed to sendAsyncPostRequest.
			// System-level codes are shown by the base class dialog and end handling here.
			if (SettingPasswordValidateActivity.this
					.isSysErrorAndShowDialog(msg.arg2)) {
				return;
			}
			
			//密码验证结果处理
			switch (msg.arg1) {
			case 589832:
				// A code of 0 means the password was accepted; any other code shows msg.obj as the
				// error text.
				if (msg.arg2 == 0) {
					if(SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(SettingPasswordValidateActivity.this,SettingInputMobileNoActivity.class);
						bundle.putString("MOBILE", mobileNo);
						bundle.putString("SETTING_FLOW", functionFlowExt);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if(SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(SettingPasswordValidateActivity.this,SettingInputMobileNoActivity.class);
						bundle.putString("SETTING_FLOW", functionFlowExt);
						// Change-bind passes the stored phone number of the current user instead
						// of the MOBILE extra.
						bundle.putString("MOBILE", UserManager.getInstance().getCurrentUser().getPhonenum());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if(SettingFunctionFlowEnum.QQBind.getExt().equals(functionFlowExt)) {
						qqChangeBind = false;
						qqBind();
					} else if(SettingFunctionFlowEnum.QQChangeBind.getExt().equals(functionFlowExt)) {
						qqChangeBind = true;
						qqBind();
					} else if(SettingFunctionFlowEnum.QQUnBind.getExt().equals(functionFlowExt)) {
						qqUnbind();
					}
				} else {
					String errorMsg = (String) msg.obj;
					toastShow(errorMsg);
				}
				break;
			case 589833:
				// The user object changes only on success, so a rejected bind keeps the earlier QQ
				// data.
				if (msg.arg2 == 0) {
					if (qqChangeBind){
						toastShow(getResources().getString(R.string.qq_change_bind_success));
					} else{
						toastShow(getResources().getString(R.string.qq_bind_success));
					}
					UserManager.getInstance().getCurrentUser().setOpenId(qqOpenId);
					UserManager.getInstance().getCurrentUser().setAccessToken(qqAccessToken);
					UserManager.getInstance().getCurrentUser().setQqNickName(qqScreenName);
					UserManager.getInstance().getCurrentUser().setQqHeadimage(qqHeadImageUrl);
					LoadingProgressDialog.cancelLoadingDialog();
					Intent intent = new Intent(SettingPasswordValidateActivity.this,SettingAccountSafetyActivity.class);
					// CLEAR_TOP brings back an existing account safety screen and drops the
					// screens above it; finish closes this one as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else{
					// 9020：该QQ已被绑定
					if (9020 == msg.arg2) {
						toastShow(getResources().getString(R.string.qq_has_been_bind));
						LoadingProgressDialog.cancelLoadingDialog();
					} else {
						toastShow(getResources().getString(R.string.bind_failed_unknown));
						LoadingProgressDialog.cancelLoadingDialog();
					}
				}
				break;
			default:
				break;
			}
		}

	};
    
    private void delOpenId(){
		Map<String, String> mapper = RequestParamsUtil.getParamsMapper();
		// Sends the openId stored on the user; the reply is handled by this inline callback
		// instead of handler.
		mapper.put("openId", UserManager.getInstance().getCurrentUser().getOpenId());
		LoadingProgressDialog.showLoadingProgressDialog(SettingPasswordValidateActivity.this);
		WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_DELETEOPENID, mapper, new HttpResponseCallback() {
			
			@Override
			public void onSuccess(String url, Map<String, String> mapper,
					HttpMessage httpMessage, Object entity) {
				LoadingProgressDialog.cancelLoadingDialog();
				// Here the code comes from httpMessage.code. The dialog is already closed, so a
				// system error ends handling cleanly.
				if(SettingPasswordValidateActivity.this.isSysErrorAndShowDialog(httpMessage.code)) {
					return;
				}
				if (httpMessage.code == 0) {
					toastShow(getResources().getString(R.string.setting_terminate_bind_success));
					// Clearing the openId and token here marks QQ as unbound for later screens.
					UserManager.getInstance().getCurrentUser().setOpenId(null);
					UserManager.getInstance().getCurrentUser().setAccessToken(null);
					// finish only schedules closing, so the activity start below still runs.
					SettingPasswordValidateActivity.this.finish();
					Intent intent = new Intent(SettingPasswordValidateActivity.this,SettingAccountSafetyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					toastShow(httpMessage.message);
				}
			}
			
			@Override
			public void onFailure(String url, HttpMessage httpMessage) {
				// On transport failure a generic toast is shown and the loading dialog is closed.
				toastShow(getResources().getString(R.string.terminate_bind_failed));
				LoadingProgressDialog.cancelLoadingDialog();
			}
		}, BaseEntity.class);
	}
	}
