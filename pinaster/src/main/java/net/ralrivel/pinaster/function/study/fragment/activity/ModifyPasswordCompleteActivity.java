/*
 * Last step of a password reset. The user types the new password twice, the server resets it for
 * the account in the "phone" extra, and the app then logs in with those same values. After login
 * it fetches the user's interest categories and stores them in the local DAO and the cache. It
 * then broadcasts the login action, sets a result through ChildActivityManager and finishes the
 * registered activities. Each request is started from the previous one's success callback, so
 * reset, login and fetch always run in that order.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.db.dao.ListenObjectivesDao;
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

/**
 * 修改 或者找回密码完成页面
 *
 */
public class ModifyPasswordCompleteActivity extends MainframeActivity implements OnClickListener{

    private String TAG = "==ModifyPasswordCompleteActivity==";
    private InputEditTextView passwordInputEditTextView;
    private InputEditTextView confirePasswordInputEditTextView;
    private Button resetButton;
    private PromptToast mPromptToast;
    /**
     * Upper limit for both fields. Typing past it truncates the text, and submitting longer text
     * is refused.
     */
    private int maxPasswordLength = 16;
    /**
     * Submit refuses either field when it is shorter than this. Typing does not enforce it.
     */
    private int minPssswordLength = 6;
    private static final int PWD_DIFF =1;
    /**
     * Account sent as the "phone" parameter of both the reset and the login request. It is null
     * when the extra is missing.
     */
    private String phoneNum;
    /**
     * The confirm watcher enables submit only once its text is longer than this, that is from two
     * characters on.
     */
    private int inputFirstLetter = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_complete);
        initview();
    }
    /**
     * Allowed password characters, loaded from a string resource in initview. Both watchers read
     * it on every change.
     */
    private String digits;

    private void initview() {
        phoneNum = getIntent().getStringExtra("phone");
        // Registering here lets the finishAllActivity call after a successful fetch close this
        // screen with the rest of the flow.
        ChildActivityManager.getInstance().addActivity(this);
        setHeaderTitle("找回密码");
        findViewById(R.id.activity_modify_password_complete_linearlayout).setOnClickListener(this);
        this.passwordInputEditTextView = (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_password_inputedittextview);
        this.passwordInputEditTextView.setViewBackGround(true);
        this.passwordInputEditTextView.setLeftImageViewInvisibility();
        this.passwordInputEditTextView.setMiddleTextViewInvisibility();
        this.passwordInputEditTextView.setGetcodeBtnInvisibility();
        this.passwordInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.fragment_study_text_color_orange));
        this.passwordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
        this.passwordInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.fragment_study_text_color_orange));
        this.passwordInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_password);
        this.passwordInputEditTextView.setRightEditTextInputType(true);

        this.confirePasswordInputEditTextView = (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview);
        this.confirePasswordInputEditTextView.setViewBackGround(true);
        this.confirePasswordInputEditTextView.setLeftImageViewInvisibility();
        this.confirePasswordInputEditTextView.setMiddleTextViewInvisibility();
        this.confirePasswordInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.fragment_study_text_color_orange));
        this.confirePasswordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.fragment_study_text_color_lightgrey));
        this.confirePasswordInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.fragment_study_text_color_orange));
        this.confirePasswordInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_confirm_password);
        this.confirePasswordInputEditTextView.setGetcodeBtnInvisibility();
        this.confirePasswordInputEditTextView.setRightEditTextInputType(true);
        // The header back button shares onClick with the other views and is recognised by
        // reference there.
        this.mBtnHeaderLeftDefaultButton.setOnClickListener(this);

        this.resetButton = (Button) findViewById(R.id.Complete_modify_study_resetbtn);
        // Submit starts grey and disabled. Only typing in the confirm field turns it on, and
        // nothing here turns it off again.
        this.resetButton.setBackgroundColor(Color.LTGRAY);
        this.resetButton.setEnabled(false);
        this.resetButton.setOnClickListener(this);

        digits = getResources().getString(R.string.common_name_digits);

        mPromptToast = new PromptToast(this);

        this.passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text over 16 characters is cut to its first 16 and the cursor placed at the end.
                // Setting the text fires this watcher again with exactly 16 characters, which ends
                // the cycle.
                if (s.length() > maxPasswordLength) {
                    passwordInputEditTextView.setRightEditTextString(s.subSequence(0, maxPasswordLength).toString());
                    passwordInputEditTextView.setRightEditSelection(maxPasswordLength);
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
                }
                // One disallowed character clears the whole field, not just that character, and
                // shows the 6 to 16 hint.
                for (int i=0;i< s.length();i++){
                    if ((digits.indexOf(s.charAt(i))) < 0){
                        mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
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
        this.confirePasswordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two characters are enough to enable submit; the real length check happens on
                // click.
                if (s.length() > inputFirstLetter) {
                    resetButton.setBackgroundResource(R.drawable.registeractivity_nextstep_btn_selector);
                    resetButton.setEnabled(true);
                }
                if (s.length() > maxPasswordLength) {
                    confirePasswordInputEditTextView.setRightEditTextString(s.subSequence(0, maxPasswordLength).toString());
                    confirePasswordInputEditTextView.setRightEditSelection(maxPasswordLength);
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
                }
                for (int i=0;i< s.length();i++){
                    if ((digits.indexOf(s.charAt(i)) < 0)){
                        mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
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
    	// After this finish call the switch below still runs with the header button's id.
    	if(v == mBtnHeaderLeftDefaultButton ){
    		ChildActivityManager.getInstance().finishChildActivity(this);
        }
        switch (v.getId()) {
            case R.id.activity_modify_password_complete_linearlayout:
                // Tapping the background hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.Complete_modify_study_resetbtn:
                String password = passwordInputEditTextView.getRightEditTextString();
                String confirePassword = confirePasswordInputEditTextView.getRightEditTextString();

                // Checks run in order: password length, confirm length, then equality. Each
                // failure shows its message and stops before any request. Example: "abc123" and
                // "abc124" pass both length checks and reach the mismatch dialog.
                if (password.length() >= minPssswordLength && password.length() <= maxPasswordLength) {
                    if (confirePassword.length() >= minPssswordLength && confirePassword.length() <= maxPasswordLength) {
                        if (!password.equals(confirePassword)){
                            //如果两次密码输入不一致时提示
                            PromptDialog.showAlertDialog(this,getResources().getString(R.string.text_alternative_confire_password_failure), new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Closing the dialog also clears both fields, so the user
                                    // types both again.
                                    PromptDialog.mAlertDialog.dismiss();
                                    passwordInputEditTextView.setRightEditTextString("");
                                    confirePasswordInputEditTextView.setRightEditTextString("");
                                }
                            });
                            return;
                        }
                        // Always true at this point, because a mismatch returned above.
                        if (password.equals(confirePassword)) {
                            setPassword(phoneNum,password);
                        }

                    }else {
                        mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
                        return;
                    }
                }else {
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_password_6_16));
                }

                break;
            default:
                break;
        }
    }

    /**
     * 重置密码请求到服务
     * @param accountnum 用户名
     * @param password 密码
     */
    public void setPassword(final String accountnum, final String password){
    	// This dialog is not closed when the reset succeeds. It stays up until loginwepass's
    	// callbacks close it.
    	LoadingProgressDialog.showLoadingProgressDialog(this);
    	Map<String, String> map = new HashMap<String, String>();
        map.put("phone", accountnum);
        map.put("password",password);
        PinasterHttpUtil.sendAsyncPostRequest(
        		Urls.RESETPASSWORD_URL, 
        		map, 
        		new HttpResponseCallback() {
            	@Override
            	public void onSuccess(String request, Map<String, String> params, HttpMessage response, Object responseObject) {
            		//重置密码成功
                    mPromptToast.show(getResources().getString(R.string.registercompleteactivity_fragment_study_password_reset_successful));
                    //登陆
                    loginwepass(accountnum,password);
            	}
            	
            	@Override
            	public void onFailure(String request, HttpMessage response) {
            		// A failed reset closes the dialog and shows an alert. No login is tried.
            		LoadingProgressDialog.cancelLoadingDialog();
            		PromptDialog.showAlertDialog(ModifyPasswordCompleteActivity.this, getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
            	}
            }, 
            CommonEntity.class);
    }
    /**
     * 判断两次输入的密码是否一致
     * @param password 密码
     * @param confirm 确认密码
     * @return true 两次密码一致
     */
    private boolean checkpassword(String password, String confirm) {
    	  return password.equals(confirm);
	}
    /**
     * 用户名和密码登陆
     * @param accountnum 用户名
     * @param password 密码
     */
    public void loginwepass(final String accountnum, String password){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("phone", accountnum);
    	map.put("password",password);
    	// The login reply is mapped to User and handed to onSuccess as responseObject.
    	PinasterHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, map, new HttpResponseCallback(){
    		@Override
    		public void onSuccess(String request, Map<String, String> params, HttpMessage response, Object responseObject) {
    			LoadingProgressDialog.cancelLoadingDialog();
    			// The current user is set first, because initData reads the user id back from
    			// UserManager.
    			UserManager.getInstance().setCurrentUser((User) responseObject);
                DbOpenHelper.getInstance().reInit();
                PreferenceService userPreferenceService = new PreferenceService(ModifyPasswordCompleteActivity.this);
                // The login is saved to preferences and marked as not a QQ login.
                userPreferenceService.save("userLoginInfo", (User) responseObject);
                //记录下是否是QQ登陆
                userPreferenceService.save("isQQLogin", false);
                //直接请求兴趣专业大类
                initData();
    		}

    		@Override
    		public void onFailure(String request, HttpMessage response) {
    			// A failed login after a successful reset shows the same alert as a failed reset.
    			LoadingProgressDialog.cancelLoadingDialog();
            	PromptDialog.showAlertDialog(ModifyPasswordCompleteActivity.this, getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
    		}
    		
    	},User.class);
    	
    }
    /**
     * 获取兴趣列表
     */
    public void initData(){
    	
    	// With no current user nothing is fetched, and this screen stays open.
    	if (UserManager.getInstance().getCurrentUser()!=null) {
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("userId", UserManager.getInstance().getCurrentUser().getId());
    		// The result arrives on this Handler. arg2 values other than -1 and 0 are ignored as
    		// well. On 0, obj holds the list parsed with the TypeToken below.
    		PinasterHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, map, new Handler(){
    			@Override
    			public void handleMessage(Message msg) {
    				super.handleMessage(msg);
    				if (msg.arg2 == -1) { // 失败，不提示，沉默
    				} else if (msg.arg2 == 0) {//获取兴趣专业大类成功
    					@SuppressWarnings("unchecked")
    					List<ListenObjectData> interstDatas = (List<ListenObjectData>) msg.obj;
    					ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
    					try {
    						// Existing rows are deleted before saving, so the table ends up
    						// holding only the fetched list. Both branches reload the cache from
    						// the DAO rather than from interstDatas.
    						if (listenObjectivesDao.getAllListenObject().size()!=0) {
    							listenObjectivesDao.delete();
    							try {
    								listenObjectivesDao.saveAllListenObjectData(interstDatas);
    								CacheDataManager.getInstance().setListenObjectDatas(
    										listenObjectivesDao.getAllListenObject());
    								
    					                // Same action that LoginActivity broadcasts, so listeners
    					                // treat this as an ordinary login.
    					                Intent broadIntent = new Intent();
    					                broadIntent.setAction("broadcast.login.action");
    					                sendBroadcast(broadIntent);
    					                
    								// setResult is called before finishAllActivity, so the result
    								// is in place before the registered activities are closed.
    								ChildActivityManager.getInstance().setResult(ModifyPasswordCompleteActivity.this,ConstractOfFragmentStudy.RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE);
    								ChildActivityManager.getInstance().finishAllActivity();
    							} catch (Exception e) {
    								// A save or cache failure is only printed, and
    								// finishAllActivity is not reached, so the screens stay open.
    								e.printStackTrace();
    							}
    						}else {
    							try {
    								listenObjectivesDao.saveAllListenObjectData(interstDatas);
    								CacheDataManager.getInstance().setListenObjectDatas(
    										listenObjectivesDao.getAllListenObject());

    				                Intent broadIntent = new Intent();
    				                broadIntent.setAction("broadcast.login.action");
    				                sendBroadcast(broadIntent);

    								//账号登陆统计
    				                if (UserManager.getInstance().getCurrentUser() != null) {
    				                	// Only this branch, taken when the table was empty,
    				                	// reports the sign-in to analytics.
    				                	MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());
									}
    								ChildActivityManager.getInstance().setResult(ModifyPasswordCompleteActivity.this,ConstractOfFragmentStudy.RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE);
    								ChildActivityManager.getInstance().finishAllActivity();
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    							
    						}
    					} catch (Exception e) {
    						// Catches failures of the first getAllListenObject call, which happens
    						// before either branch runs.
    						e.printStackTrace();
    					}

    				}
    			}

    		},0, new TypeToken<List<ListenObjectData>>(){});
    		
		}
    	
    }
    
    @Override
  		public boolean onKeyDown(int keyCode, KeyEvent event) {
    	    	boolean flg = false;
	        // The back key is consumed and handed to ChildActivityManager instead of the default
	        // finish.
	        if(keyCode == KeyEvent.KEYCODE_BACK){
	        	ChildActivityManager.getInstance().finishChildActivity(this);
	        	flg = true;
	        } else {
	        	flg = super.onKeyDown(keyCode, event);
	        }
	        return flg;
    	}
}
