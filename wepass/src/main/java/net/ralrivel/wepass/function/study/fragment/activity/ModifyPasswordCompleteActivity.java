/*
 * Completes password recovery for the phone number passed in the "phone" intent extra. The user
 * types a new password twice, and the reset button posts it to the reset endpoint. Each later step
 * starts only from the success callback of the step before it: onClick, then setPassword, then
 * loginwepass, then initData. After the reset, the same credentials log the user in, the user is
 * stored and the databases are reinitialised. The learning objectives are then fetched and saved,
 * and every child activity is finished. The activity registers itself with ChildActivityManager,
 * so the back key, the header button or the final step can close it.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class ModifyPasswordCompleteActivity extends MainframeActivity implements View.OnClickListener {
	private PromptToast mPromptToast;
    private String TAG = "==ModifyPasswordCompleteActivity==";
    private InputEditTextView passwordInputEditTextView;
    private InputEditTextView confirePasswordInputEditTextView;
    private String phoneNum;
    private Button resetButton;
    /**
     * Set of allowed password characters, loaded from a string resource in initview; any typed
     * character not in it clears the field.
     */
    private String digits;
   
    /**
     * Password length rules: 6 to 16 characters inclusive, checked in onClick; the text watchers
     * also truncate typing past 16.
     */
    private int maxPasswordLength = 16;
    private int minPssswordLength =6;
    /**
     * Length threshold for enabling the reset button; the confirm field must hold more than 1
     * character, so at least 2.
     */
    private int inputFirstLetter = 1;
    private static final int PWD_DIFF = 1;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_complete);
        initview();
    }
    
    //初始化
    private void initview() {
    	// The phone number is sent as the "phone" parameter of both the reset request and the
    	// login request.
    	phoneNum = getIntent().getStringExtra("phone");
        ChildActivityManager cm = ChildActivityManager.getInstance();
        // Registering here lets finishChildActivity and finishAllActivity close this screen later.
        cm.addActivity(this);
    	//头布局
    	setHeaderTitle("找回密码");
    	//主布局
    	findViewById(R.id.activity_modify_password_complete_linearlayout).setOnClickListener(this);
    	//输入密码
    	passwordInputEditTextView = (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_password_inputedittextview);
    	passwordInputEditTextView.setViewBackGround(true);
    	passwordInputEditTextView.setLeftImageViewInvisibility();
    	passwordInputEditTextView.setMiddleTextViewInvisibility();
    	passwordInputEditTextView.setGetcodeBtnInvisibility();
    	passwordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
    	passwordInputEditTextView.setRightEditTextHint(R.string.password);
    	passwordInputEditTextView.setRightEditTextInputType(true);
    	//确认密码
    	confirePasswordInputEditTextView =(InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview);
    	confirePasswordInputEditTextView.setViewBackGround(true);
    	confirePasswordInputEditTextView.setLeftImageViewInvisibility();
    	confirePasswordInputEditTextView.setMiddleTextViewInvisibility();
    	confirePasswordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
    	confirePasswordInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_confirm_password);
    	confirePasswordInputEditTextView.setGetcodeBtnInvisibility();
    	confirePasswordInputEditTextView.setRightEditTextInputType(true);
    	
    	mBtnHeaderLeftDefaultButton.setOnClickListener(this);
   
    	resetButton = (Button) findViewById(R.id.Complete_modify_study_resetbtn);
    	// The button stays disabled until the confirm field's watcher enables it.
    	resetButton.setEnabled(false);
    	resetButton.setOnClickListener(this);
    	
    	digits = getResources().getString(R.string.common_name_digits);
    	
    	mPromptToast = new PromptToast(this);
   	 	
    	passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// If a paste or keystroke makes the text 17 characters long, it is cut back to its
				// first 16, the cursor moves to the end and the format toast appears.
				if (s.length() > maxPasswordLength) {
					passwordInputEditTextView.setRightEditTextString(s.subSequence(0, maxPasswordLength).toString());
					passwordInputEditTextView.setRightEditSelection(maxPasswordLength);
					mPromptToast.show(getResources().getString(R.string.password_format_error_info));
				}
				// Each character is looked up in digits; any character not found shows the toast
				// and empties the whole field, not just the bad character.
				for (int i = 0; i < s.length(); i++) {
					if (digits.indexOf(s.charAt(i)) < 0) {
						mPromptToast.show(getResources().getString(R.string.password_format_error_info));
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
    	
    	confirePasswordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Only this watcher enables the reset button; typing in the first field alone
				// leaves it disabled.
				if (s.length() > inputFirstLetter) {
		            resetButton.setEnabled(true);
		        }
				// Same 16-character truncation and allowed-character check as the first field,
				// applied to the confirmation text.
				if (s.length() > maxPasswordLength) {
					confirePasswordInputEditTextView.setRightEditTextString(s.subSequence(0, maxPasswordLength).toString());
					confirePasswordInputEditTextView.setRightEditSelection(maxPasswordLength);
					mPromptToast.show(getResources().getString(R.string.password_format_error_info));
				}
				for (int i = 0; i < s.length(); i++) {
					if (digits.indexOf(s.charAt(i)) < 0) {
						mPromptToast.show(getResources().getString(R.string.password_format_error_info));
						confirePasswordInputEditTextView.setRightEditTextString("");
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
    }
    
  

	@Override
	public void onClick(View v) {
    	String passwordMessage;
    	String confirmPasswordMessage;
    	
    	// The header back button closes only this child activity, as the back key does in
    	// onKeyDown.
    	if (v == mBtnHeaderLeftDefaultButton) {
            // 关闭子Activity
            ChildActivityManager.getInstance().finishChildActivity(this);

        }
    	
    	switch (v.getId()) {
		case R.id.Complete_modify_study_resetbtn:
    		passwordMessage = passwordInputEditTextView.getRightEditTextString();
    		confirmPasswordMessage = confirePasswordInputEditTextView.getRightEditTextString();
    		
    		// Both fields are checked against the 6 to 16 range before they are compared; for
    		// example, a 5-character password shows the toast and stops at the break, so no
    		// request is sent.
    		if(passwordMessage.length() < minPssswordLength ||passwordMessage.length() > maxPasswordLength){
    			mPromptToast.show(getResources().getString(R.string.password_format_error_info));
    			break;
    		}
    		if(confirmPasswordMessage.length() < minPssswordLength ||confirmPasswordMessage.length() > maxPasswordLength){
    			mPromptToast.show(getResources().getString(R.string.password_format_error_info));
    			break;
    		}
    		
    		// On a mismatch, dismissing the alert clears both fields, so the user retypes both.
    		if(passwordMessage.equals(confirmPasswordMessage) == false ){
    			PromptDialog.showAlertDialog(this, getResources().getString(R.string.text_alternative_confire_password_failure),new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					PromptDialog.mAlertDialog.dismiss();
    					passwordInputEditTextView.setRightEditTextString("");
    					confirePasswordInputEditTextView.setRightEditTextString("");
    				}
    			});
    		} else if (passwordMessage.equals(confirmPasswordMessage))  {
    			//密码符合规则，执行网络请求(传入参数:phone，password)
        		setPassword(phoneNum,passwordMessage);
    		}
    		
    		break;
    	case R.id.activity_modify_password_complete_linearlayout:
    		//隐藏键盘
    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		// Tapping the background layout hides the soft keyboard for the window holding the
    		// tapped view.
    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    		break;
    	}
    }
    
    
    
    //设置密码
    private  void setPassword(final String accountnum,final String password){
    	
    	// The loading dialog opened here stays up through both the reset and login calls; the
    	// reset failure callback or either login callback closes it.
    	LoadingProgressDialog.showLoadingProgressDialog(this);
    	
    	// The base parameter map from RequestParamsUtil is filled with the phone and new password.
    	Map<String, String> mapper = RequestParamsUtil.getParamsMapper();
		mapper.put("phone", accountnum);
		mapper.put("password", password);
    	WepassHttpUtil.sendAsyncPostRequest(Urls.RESETPASSWORD_URL, mapper, new HttpResponseCallback() {
			@Override
			public void onSuccess(String url, Map<String, String> headers, HttpMessage response, Object result) {
				
				// isSysErrorAndShowDialog checks the response code; when it reports a system
				// error, the flow stops and no login is tried.
				boolean IsSysError = isSysErrorAndShowDialog(response.code);
				if (IsSysError) {
					return;
				}
				// After a successful reset, the same phone and password are used at once to log
				// in.
				mPromptToast.show(getResources().getString(R.string.registercompleteactivity_fragment_study_password_reset_successful));
				//重置成功后自动登录
				loginwepass(accountnum,password);
				
			}
			
			@Override
			public void onFailure(String url, HttpMessage response) {
				LoadingProgressDialog.cancelLoadingDialog();
				PromptDialog.showAlertDialog(ModifyPasswordCompleteActivity.this, getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
			}
		}, CommonEntity.class);
    		
    }
    
    /**检查两次输入的密码是否一致  一致返回true 反之返回false */
    private boolean checkpassword(String password ,String confirmpassword){
    	
    	// Returns true only when both strings are equal; a null password would throw here.
    	if(password.equals(confirmpassword)){
    		return true;
    	}
    	return false;
    }
    
    //连接微通行密码登录方式
    private void loginwepass(String phoneNum, String password) {
        Map<String, String> mapper = RequestParamsUtil.getParamsMapper();
        mapper.put("phone",phoneNum);
        mapper.put("password",password);
		// The "xg_token" preference is sent as the device number; an empty string is sent when it
		// is not stored.
		String deviceNum = AppContext.getInstance().getPreference().getString("xg_token","");
		mapper.put("deviceNum",deviceNum);
        WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, mapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> headers, HttpMessage response, Object result) {
                // Closes the loading dialog opened in setPassword, whatever the response code.
                LoadingProgressDialog.cancelLoadingDialog();
                	
                int code = response.code;
                //视图权限
                if(code == 9927){
                	showAuthorityLimitDialog();
                	return;
                }
                //用户已被禁用
                if(code == 9925){
                	showAccountDisabledDialog();
                	return;
                }
                
                // The current user must be set before initData runs, because initData returns
                // early when no current user exists.
                UserManager.getInstance().setCurrentUser((User)result);
                //初始化数据库
                DbOpenHelper.getInstance().reInit();
            	//云视连数据库
            	DataSet.init(ModifyPasswordCompleteActivity.this, ((User)result).getId());
                // Persists the User object under "userLoginInfo" and records the login method in
                // the "isQQLogin" preference as false.
                AppContext.getInstance().getPreference().save("userLoginInfo", (User)result);//保存User对象
                //将登录方式设置为微通行
                AppContext.getInstance().getPreference().save("isQQLogin", false);
                
                initData();
            }

            @Override
            public void onFailure(String url, HttpMessage response) {
                LoadingProgressDialog.cancelLoadingDialog();
                PromptDialog.showAlertDialog(ModifyPasswordCompleteActivity.this, getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
            }
        }, User.class);
    }
    /**
	 * 获取学习兴趣点
	 */
	public void initData() {
		// Without a logged-in user, no request is sent and the activity stays open.
		if(UserManager.getInstance().getCurrentUser() == null){ return; }
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				boolean IsSysError = isSysErrorAndShowDialog(msg.arg2);
				if (IsSysError) {
					return;
				}
				//数据保存
				if(msg.arg2 == 0 && msg.obj != null){
					@SuppressWarnings("unchecked")
					List<LearningObjectiveData> objectiveDataList = (List<LearningObjectiveData>)msg.obj;
					LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
					try {
						// If the table is empty, the list is saved directly; otherwise the old
						// rows are deleted first. Both branches cache, broadcast and finish the
						// same way, but only this branch records the profile sign-in with
						// MobclickAgent.
						if(learningObjectivesDao.findAllListenObject().size() == 0){
							try {
								learningObjectivesDao.saveAll(objectiveDataList);
								//保存学习目标
								List<LearningObjectiveData> learningObjectiveDatas = learningObjectivesDao.findAllListenObject();
								// The cache is filled from the rows read back from the database,
								// so it matches what was stored.
								CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
								//发送广播刷新学习目标
								Intent intent = new Intent();
								intent.setAction("broadcast.login.action");
								// The "broadcast.login.action" broadcast tells receivers to
								// refresh their learning objectives.
								sendBroadcast(intent);
								if (UserManager.getInstance().getCurrentUser() != null) {
									MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());
								}
									
								// The result code is set before finishAllActivity, so it is
								// delivered when the activity chain closes.
								ChildActivityManager.getInstance().setResult(ModifyPasswordCompleteActivity.this,ConstantOfCorrelationStudy.RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE);
								ChildActivityManager.getInstance().finishAllActivity();
							} catch (Exception e) {
								// If any step in this block throws, the later steps, including
								// finishing the activities, are skipped and the screen stays open.
								e.printStackTrace();
							}
							
						}else{
							//先清空数据
							try {
								// Deleting first keeps old rows from mixing with the newly fetched
								// objectives.
								learningObjectivesDao.delete();
								try {
									learningObjectivesDao.saveAll(objectiveDataList);
									//保存学习目标
									List<LearningObjectiveData> learningObjectiveDatas = learningObjectivesDao.findAllListenObject();
									CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
									//发送广播刷新学习目标
									Intent intent = new Intent();
									intent.setAction("broadcast.login.action");
									sendBroadcast(intent);
									ChildActivityManager.getInstance().setResult(ModifyPasswordCompleteActivity.this,ConstantOfCorrelationStudy.RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE);
									ChildActivityManager.getInstance().finishAllActivity();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		Map<String, String> mapper = RequestParamsUtil.getParamsMapper();
		// The TypeToken tells the request helper to parse the response as a list of
		// LearningObjectiveData, which arrives in msg.obj.
		WepassHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, mapper, handler, 0, new TypeToken<List<LearningObjectiveData>>(){});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes only this child activity through the manager; returning true
		// consumes the event so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭子Activity
			ChildActivityManager.getInstance().finishChildActivity(this);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
    
}
