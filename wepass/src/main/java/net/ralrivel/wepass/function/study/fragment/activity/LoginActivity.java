/*
 * Drives the login screen: it sets up the phone and password inputs, checks them when the login
 * button is tapped, and posts either a phone/password login or a QQ login whose OAuth result
 * becomes a profile request and then a server login. Each successful path ends in holdLoginInfo.
 * That method stores the User, reinitialises the database and data set, and broadcasts the login.
 * It then either refreshes learning objectives from the server or moves over the ones chosen in
 * visitor mode. overallIntent, the launching Intent, is reused by the register, objectives and
 * redirect paths, and its targetActivity extra decides whether the activity returns a result or
 * starts another screen. The QQ flow runs in a fixed order: UMLogin, umAuthListener storing openid
 * and token, getUserQQInfo, getQQAuthListener, then qqLoginWepass.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.constant.HttpErrotCode;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.manager.ChildActivityManager;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

//登录界面
public class LoginActivity extends BaseActivity implements OnClickListener {

    private TextView                forgetPasswordTextView;         //忘记密码textview
    private TextView                registerTextView;               //注册textview
    private TextView                qqLoginTextView;                //QQ登录textview
    private TextView                backTextView;                   //退出登录界面textview

    private LinearLayout            backgroudLayout;                //背景图片布局
    private ImageView               titleImageView;                 //标题图片
    private ImageView               qqLoginImageView;               //QQ登录图片
    private InputEditTextView       phonenumInputEditTextView;      //输入手机号区域
    private InputEditTextView       passwordInputEditTextView;      //密码输入区域
    private Button                  loginBtn;                       //登录按钮
    private TextView                mAgreementTv;                   //隐私协议
    private CheckBox                mAgreementRadioButton;          //隐私协议按钮
    private View                    mRootView;

    /**
     * Codes handed to toast(), each selecting one prompt string. onClick in this class passes
     * every code except WRONG_DIGIT_PHONE, because it does not check the phone number's length.
     */
    private static final int        INPUT_PHONE         = 0x01;
    private static final int        INPUT_PWD           = 0x02;
    private static final int        WRONG_DIGIT_PHONE   = 0x03;
    private static final int        WRONG_DIGIT_PWD     = 0x04;
    private static final int        NULL                = 0x05;
    private static final int        NO_CHECK            = 0x06;
    // 提示框
    private PromptToast             mPromptToast;
    /**
     * accountnum and password are read from the inputs on each login-button click and used later
     * by loginwepass when it builds the request parameters.
     */
    private String                  accountnum;
    private String                  password;
    /**
     * Counts MOBILE_PASSWORD_ERROR failures for the life of this activity and is never reset here.
     * With maxpassworderrorno at 3, failures 1 to 3 show a short toast and the 4th and later open
     * the dialog offering password recovery.
     */
    private int                     passworderrorno     = 0;
    private int                     maxpassworderrorno  = 3;
    /**
     * The very Intent that launched this activity. Register, objective selection and redirect
     * reuse it through setClass, so its extras, targetActivity among them, travel on to those
     * screens.
     */
    private Intent                  overallIntent;
    /**
     * Allowed password characters, loaded from a string resource at the end of initView. The
     * password watcher looks up each typed character in it.
     */
    private String digits;

    private String                  TAG                 = "==LoginActivity==";
    /**
     * Obtained at the end of initView and used for the QQ authorise, profile fetch and
     * authorisation removal calls.
     */
    private UMShareAPI              mShareAPI           = null;
    /**
     * Set by umAuthListener.onComplete and sent with the profile to the server. getUserQQInfo
     * returns early while it is empty.
     */
    private String                  qqOpenId;

    /**
     * Access token from the same auth callback, passed unchanged to qqLoginWepass.
     */
    private String                  qQaccessToken;

    private View                    topView;

    /**
     * Created lazily by mobileBindDialog and reused on later calls. onStop dismisses it, and
     * qqMobileBindCallback dismisses it before storing the bound user.
     */
    private MobileBindDialog        dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = View.inflate(this, R.layout.activity_login, null);
        setContentView(mRootView);
        // Registers this activity with the child-activity manager, which the back text and the
        // back key later ask to finish it.
        ChildActivityManager.getInstance().updateInstance();
        ChildActivityManager.getInstance().addActivity(this);
        // Captured before initView so the click handlers and redirect logic can all reuse the
        // launch Intent and its extras.
        overallIntent = getIntent();
        initView();
    }

    @TargetApi(21)
    private void initView() {
        // Taps on the root layout go to onClick, where they hide the soft keyboard.
        findViewById(R.id.loginactivity_linearlayout).setOnClickListener(this);

        // 背景图片
        backgroudLayout = (LinearLayout) findViewById(R.id.loginactivity_linearlayout);
        AssetManager assetManager = this.getResources().getAssets();
        InputStream inputStream = null;
        // Decodes the background from an asset into a drawable. On IOException only the stack
        // trace is printed and the layout keeps whatever background it already had.
        try {
            inputStream = assetManager.open("login_background_zy.png");
            Bitmap background = BitmapFactory.decodeStream(inputStream);
            backgroudLayout.setBackground(new BitmapDrawable(background));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 标题图片
        titleImageView = (ImageView) findViewById(R.id.loginactivity_title_imageview);
        AssetManager assetManageer = this.getResources().getAssets();
        InputStream is = null;
        // Same pattern for the logo: decode the asset, set it as the image's background, and print
        // and continue on IOException.
        try {
            is = assetManageer.open("loginactivity_logo_zy.png");
            Bitmap logoBitmap = BitmapFactory.decodeStream(is);
            titleImageView.setBackground(new BitmapDrawable(logoBitmap));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 登录页面忘记密码

        forgetPasswordTextView = (TextView) findViewById(R.id.loginactivity_fragment_study_forgetpassword_textview);
        forgetPasswordTextView.setOnClickListener(this);

        // 登录页面注册
        registerTextView = ((TextView) findViewById(R.id.loginactivity_fragment_study_to_registeractivity_textview));
        registerTextView.setOnClickListener(this);

        // 手机号输入区域
        phonenumInputEditTextView = (InputEditTextView) findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview);
        // The phone row shows only its icon and editor, with the middle label and the get-code
        // button hidden.
        phonenumInputEditTextView.setViewBackGround(false);
        phonenumInputEditTextView.setLeftImageViewSrc(R.mipmap.loginactivity_phone);
        phonenumInputEditTextView.setMiddleTextViewInvisibility();
        phonenumInputEditTextView.setGetcodeBtnInvisibility();
        // 此处设置右边输入框的链接中字色为白色
        phonenumInputEditTextView.setRightEditTextLinkColor(Color.WHITE);
        // 设置输入框HINT颜色
        phonenumInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_999));
        // 设置输入框输入内容TEXT颜色
        phonenumInputEditTextView.setRightEditTextTextColor(Color.BLACK);

        phonenumInputEditTextView.setRightEditTextHint(R.string.loginactivity_fragment_study_phonenum_hint);
        // 设置右侧输入框英文格式
        phonenumInputEditTextView.setRightEditInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // 输入密码区域
        passwordInputEditTextView = (InputEditTextView) findViewById(R.id.loginactivity_fragment_study_password_inputedittextview);
        passwordInputEditTextView.setViewBackGround(false);
        passwordInputEditTextView.setRightEditTextInputType(true);
        passwordInputEditTextView.setLeftImageViewSrc(R.mipmap.fragment_study_login_activity_password);
        passwordInputEditTextView.setMiddleTextViewInvisibility();
        // 此处设置右边输入框的链接中字色为白色
        passwordInputEditTextView.setRightEditTextLinkColor(Color.WHITE);
        // 设置输入框HINT颜色
        passwordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_999));
        // 设置输入框输入内容TEXT颜色
        passwordInputEditTextView.setRightEditTextTextColor(Color.BLACK);
        passwordInputEditTextView.setGetcodeBtnInvisibility();
        passwordInputEditTextView.setRightEditTextHint(R.string.loginactivity_fragment_study_password_hint);
        // The watcher applies, as the user types, the same 6 to 16 character and allowed-character
        // rules the login button relies on.
        passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the login button again. onClick disables it when both
                // fields are empty, and clearing the text here does not disable it.
                if (s.length() > 0) {// 输入长度大于0，改变登录按钮颜色
                    loginBtn.setBackgroundResource(R.drawable.common_button_selector);
                    loginBtn.setEnabled(true);
                }
                // Text longer than 16 characters is cut back to its first 16 and the cursor moved
                // to the end. For example, pasting 20 characters keeps characters 0 to 15. Setting
                // the text fires this watcher again with 16 characters, which no longer meets this
                // condition.
                if (s.length() > 16) {// 密码超长提醒
                    mPromptToast.show("请输入6~16位字符！");
                    passwordInputEditTextView.setRightEditTextString(s.subSequence(0, 16).toString());
                    passwordInputEditTextView.setRightEditSelection(16);
                }
                // Every character is looked up in digits. A single character not found there
                // clears the whole field and shows the prompt.
                for (int i = 0; i < s.length(); i++) {
                    if (digits.indexOf(s.charAt(i)) < 0) {
                        mPromptToast.show("不能输入中文，请重新输入！");
                        passwordInputEditTextView.setRightEditTextString("");
                    }
                }
            }
        });

        // 登陆按钮
        loginBtn = ((Button) findViewById(R.id.loginactivity_fragment_study_login_btn));
        loginBtn.setOnClickListener(this);

        // QQ登录图片
        qqLoginImageView = ((ImageView) findViewById(R.id.loginactivity_fragment_study_qqlogin_imageview));
        qqLoginImageView.setOnClickListener(this);
        // QQ登录字体
        qqLoginTextView = ((TextView) findViewById(R.id.loginactivity_fragment_study_qqlogin_textview));
        qqLoginTextView.setOnClickListener(this);

        // 隐私协议字体
        mAgreementTv = (TextView) findViewById(R.id.mAgreementTv);
        mAgreementTv.setOnClickListener(this);
        backTextView = (TextView) findViewById(R.id.loginactivity_back_textview);
        backTextView.setOnClickListener(this);
        // 隐私协议按钮
        mAgreementRadioButton = (CheckBox) findViewById(R.id.mAgreementRadioButton);
        mAgreementRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAgreementRadioButton.setChecked(true);
                } else {
                    mAgreementRadioButton.setChecked(false);
                }
            }
        });

        topView = findViewById(R.id.top_line);

        // A phone number saved under savephonenum is filled in and the field focused. With nothing
        // stored the field stays empty and unfocused.
        String MobileNumber = AppContext.getInstance().getPreference().getString("savephonenum", null);
        if (MobileNumber != null) {
            phonenumInputEditTextView.setRightEditTextString(AppContext.getInstance().getPreference()
                    .getString("savephonenum", null));
            phonenumInputEditTextView.requestFocus();
        }

        // digits and mPromptToast are assigned only here, after the password watcher that uses
        // both was attached, so that watcher depends on initView having finished.
        digits = getResources().getString(R.string.common_name_digits);
        mPromptToast = new PromptToast(this);
        //唤起登录和分享的SDK
        mShareAPI = UMShareAPI.get(this);
    }

    @TargetApi(21)
    @Override
    public void onClick(View v) {
        // One handler serves every clickable view; the view id picks the action.
        switch (v.getId()) {
            // 跳转到隐私协议
            case R.id.mAgreementTv:
                Intent privacyAgreementActivity = new Intent();
                privacyAgreementActivity.setClass(this, PrivacyAgreementActivity.class);
                startActivity(privacyAgreementActivity);
                break;
            // 忘记密码
            case R.id.loginactivity_fragment_study_forgetpassword_textview:
                Intent forgetPasswordIntent = new Intent(this, ModifyPasswordPhoneActivity.class);
                startActivity(forgetPasswordIntent);
                break;
            // 注册
            case R.id.loginactivity_fragment_study_to_registeractivity_textview:
                // Reuses the launch Intent instead of a new one, so its extras, including
                // targetActivity, reach RegisterActivity along with the added tag. The result
                // returns through onActivityResult.
                Intent to_registeractivity = overallIntent;
                overallIntent.setClass(this, RegisterActivity.class);
                to_registeractivity.putExtra("tag_login_to_registeractivity", true);
                startActivityForResult(to_registeractivity, ConstantOfCorrelationStudy.REQUET_LOGIN_TO_REGISTER_CODE);
                break;
            // Hides the keyboard using the tapped view's window token.
            case R.id.loginactivity_linearlayout:// 软件盘退出
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.loginactivity_fragment_study_login_btn:
                // 获取输入框的手机号码信息
                accountnum = phonenumInputEditTextView.getRightEditTextString();
                // 获取输入框的密码信息
                password = passwordInputEditTextView.getRightEditTextString();

                // With both fields empty the button is disabled and a prompt shown. The password
                // watcher enables it again once any password text is typed.
                if (accountnum.length() <= 0 && password.length() <= 0) {
                    loginBtn.setEnabled(false);
                    toast(NULL);
                    return;
                } else {
                    loginBtn.setEnabled(true);
                }

                // Checks run in order: phone present, password present, password length 6 to 16,
                // agreement ticked. For example, a 5-character password with a phone entered stops
                // at WRONG_DIGIT_PWD before the agreement is looked at.
                if (accountnum.length() <= 0) {
                    toast(INPUT_PHONE);
                } else if (password.length() <= 0) {
                    toast(INPUT_PWD);
                } else if (password.length() < 6 || password.length() > 16) {
                    toast(WRONG_DIGIT_PWD);

                } else {
                    if (!mAgreementRadioButton.isChecked()) {
                        toast(NO_CHECK);
                    } else {
                        // Reached only with a non-empty phone, a 6 to 16 character password and
                        // the agreement box ticked.
                        loginwepass();
                    }

                }
                break;
            // qq登录
            case R.id.loginactivity_fragment_study_qqlogin_imageview:
            // The QQ image and the QQ text both start the same OAuth flow.
            case R.id.loginactivity_fragment_study_qqlogin_textview:

                UMLogin();
                break;
            // 退出
            case R.id.loginactivity_back_textview:
                // Closes through the child-activity manager and then plays the exit animation.
                ChildActivityManager.getInstance().finishChildActivity(this);
                this.overridePendingTransition(R.anim.login_btn_quit_in, R.anim.login_btn_quit_out);
                break;
        }

    }

    // 提示框
    public void toast(int result) {
        // Maps a code to a resource string and shows it. Unknown codes show nothing.
        switch (result) {
            case INPUT_PHONE:
                mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_phone_password));
                break;
            case INPUT_PWD:
                mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_password));
                break;
            case WRONG_DIGIT_PHONE:
                mPromptToast.show(getResources().getString(R.string.text_alternative_flow_phonenumber_11));
                break;
            case WRONG_DIGIT_PWD:
                mPromptToast.show(getResources().getString(R.string.password_format_error_info));
                break;
            // NULL shows the same text as INPUT_PHONE.
            case NULL:
                mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_phone_password));
                break;
            case NO_CHECK:
                mPromptToast.show(getResources().getString(R.string.select_privacy));
                break;
            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either of these result codes hands over to gotoNextActivity. Any other result goes to
        // the QQ flow: getUserQQInfo continues only when an openid has already been stored, and
        // the social SDK receives the result for its own auth callbacks.
        if (resultCode == ConstantOfCorrelationStudy.RESULT_LISTENOBJECTIVES_CODE || resultCode == ConstantOfCorrelationStudy.RESULT_LOGIN_CODE) {
            gotoNextActivity();
        } else {
            getUserQQInfo();
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    // 登陆app平台
    public void loginwepass() {
        // Shows the loading dialog before posting. Closing it is left to the response callbacks
        // that call cancelLoadingDialog.
        LoadingProgressDialog.showLoadingProgressDialog(LoginActivity.this, this.getResources().getString(R.string.text_alternative_flow_effort_to_load), false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", accountnum);
        params.put("password", password);
        // deviceNum is the stored xg_token, or an empty string when none has been saved.
        params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
        Log.i("ljn", "loginwepass: token1"+AppContext.getInstance().getPreference().getString("xg_token", ""));
        // The response body is parsed into a User. onSuccess still checks httpMessage.code before
        // treating it as a login.
        WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params,
                new HttpResponseCallback() {

                    @Override
                    public void onSuccess(String url, Map<String, String> params, HttpMessage httpMessage, Object result) {
                        // Codes 9927 and 9925 open their dialogs and return before holdLoginInfo,
                        // so no user is stored for them.
                        if (httpMessage.code == 9927) {
                            showAuthorityLimitDialog();
                            return;
                        }
                        if (httpMessage.code == 9925) {
                            showAccountDisabledDialog();
                            LoadingProgressDialog.cancelLoadingDialog();
                            return;
                        }
                        LoadingProgressDialog.cancelLoadingDialog();
                        // 将user的信息存进本地偏好
                        holdLoginInfo((User) result, false);
                        Log.i("ljn", "onSuccess登录成功: ");
                    }

                    @Override
                    public void onFailure(String url, HttpMessage httpMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Log.e("ljn", "loginwepassonFailure=" + (httpMessage != null ? httpMessage.code : null));

                        // A null httpMessage only produces the log line above; no prompt is shown.
                        if (httpMessage != null) {
                            int code = httpMessage.code;
                            Log.e("ljn", "loginwepassonFailure=" + code);
                            if (code == 9927) {
                                showAuthorityLimitDialog();
                            } else if (code == HttpErrotCode.USER_NOTEXIST) {
                                Log.e("ljn", "loginwepassonFailure=账户不存在时" + code);

                                PromptDialog.showAlertDialog(LoginActivity.this,
                                        getResources().getString(R.string.text_alternative_flow_user_account_non), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                                                intent.putExtra("tag_login_to_registeractivity", true);
                                                LoginActivity.this.startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_LOGIN_TO_REGISTER_CODE);
                                                PromptDialog.mAlertDialog.dismiss();
                                            }
                                        }, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PromptDialog.mAlertDialog.dismiss();
                                            }
                                        });
                            } else if (code == HttpErrotCode.MOBILE_PASSWORD_ERROR) {
                                // The counter is checked after incrementing, so the recovery
                                // dialog first appears on the fourth wrong password.
                                passworderrorno++;
                                if (passworderrorno > maxpassworderrorno) {
                                    Log.e("ljn", "loginwepassonFailure=密码错误时候" + code);

                                    PromptDialog.showAlertDialog(LoginActivity.this,
                                            getResources().getString(R.string.text_alternative_flow_password_error),
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PromptDialog.mAlertDialog.dismiss();
                                                    // Dismisses first, then opens password recovery
                                                    // expecting a REQUET_RETPASSWORD_CODE result.
                                                    Intent intent = new Intent(LoginActivity.this, ModifyPasswordPhoneActivity.class);
                                                    startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_RETPASSWORD_CODE);
                                                }
                                            }, new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PromptDialog.mAlertDialog.dismiss();

                                                }
                                            });
                                } else {
                                    mPromptToast.show(getResources()
                                            .getString(R.string.password_error));
                                }
                            } else {
                                // Any other failure code shows the server's own message text.
                                mPromptToast.show(httpMessage.message);
                            }
                        }
                    }
                }, User.class);

    }

    /**
     * Called from getQQAuthListener with the openid and token saved by umAuthListener plus the
     * profile's nickname and avatar URL. A returned User with an empty phone number opens the bind
     * dialog instead of being stored, and qqMobileBindCallback finishes that path.
     */
    public void qqLoginWepass(final String openId,
                              final String accessToken, String nickName, String headImage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("nickName", nickName);
        params.put("headImage", headImage);
        params.put("deviceNum",AppContext.getInstance().getPreference().getString("xg_token",""));
        WepassHttpUtil.sendAsyncPostRequest(Urls.QQLOGIN_URL, params, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage httpMessage, Object result) {
                if (httpMessage.code == 9927) {
                    showAuthorityLimitDialog();
                    return;
                }
                if (httpMessage.code == 9925) {
                    showAccountDisabledDialog();
                    LoadingProgressDialog.cancelLoadingDialog();
                    return;
                }
                LoadingProgressDialog.cancelLoadingDialog();
                // The result is parsed as User, because the request passes User.class.
                User user = (User) result;
                if (StringUtil.isEmpty(user.getPhonenum())) {
                    // The login completes only after a phone number is bound through the dialog.
                    mobileBindDialog(user);
                } else {
                    // true records in preferences that this session came from QQ.
                    holdLoginInfo(user, true);
                }

            }

            @Override
            public void onFailure(String url, HttpMessage httpMessage) {
                Log.e(TAG, "qqonFailure==" + httpMessage.code);
                // Closes the loading dialog that getUserQQInfo opened before the profile fetch.
                LoadingProgressDialog.cancelLoadingDialog();

            }
        }, User.class);
    }


    /**
     * First QQ stage. It stores openid and access_token from the auth map, then asks for the
     * profile. Error and cancel only log, so the flow stops there.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.d("umAuthListener","share_media=="+share_media.toString());
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            qqOpenId = map.get("openid");
            qQaccessToken = map.get("access_token");
            getUserQQInfo();


        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e(TAG, "==umAuthListener==Authorize fail"+throwable.toString());

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.d(TAG, "==umAuthListener==onCancel");
        }
    };

    /**
     * Only logs the outcome of removing QQ authorisation, which onDestroy requests through
     * UMLogout.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Log.d(TAG, "==umAuthListener==delete Authorize succeed");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e(TAG, "==umdelAuthListener==delete Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.e(TAG, "==umdelAuthListener==delete Authorize cancel");
        }
    };

    /**
     * Second QQ stage. The profile map supplies screen_name and profile_image_url, which go to the
     * server with the stored openid and token. Error and cancel close the loading dialog opened by
     * getUserQQInfo.
     */
    private UMAuthListener getQQAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (map != null) {
                Log.e("auth callbacl", "getting data" + map.toString());
                Log.e("auth callbacl", "nickname==" + map.get("screen_name"));
                Log.e("auth callbacl", "imgUrl==" + map.get("profile_image_url"));
                qqLoginWepass(qqOpenId, qQaccessToken, map.get("screen_name"), map.get("profile_image_url"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e(TAG, "==getQQAuthListener==get fail");
            LoadingProgressDialog.cancelLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.e(TAG, "==getQQAuthListener==get cancel");
            LoadingProgressDialog.cancelLoadingDialog();
        }
    };

    private void UMLogin() {

        // Starts authorisation; the result arrives in umAuthListener, and onActivityResult
        // forwards activity results to the SDK.
        mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
    }

    private void UMLogout() {
        // Called from onDestroy to remove the QQ authorisation this screen obtained.
        mShareAPI.deleteOauth(this, SHARE_MEDIA.QQ, umdelAuthListener);
    }

    /**
     * 获取QQ个人信息
     **/
    private void getUserQQInfo() {
        // Without an openid from the auth step there is nothing to fetch. This keeps the call from
        // onActivityResult from doing anything when QQ login was never started.
        if (StringUtil.isEmpty(qqOpenId)) {
            return;
        }
        // The non-cancelable loading dialog opened here is closed by qqLoginWepass's callbacks or
        // by getQQAuthListener's error and cancel handlers.
        LoadingProgressDialog.showLoadingProgressDialog(LoginActivity.this, this.getResources().getString(R.string.text_alternative_flow_effort_to_load), false);

        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, getQQAuthListener);
    }

    /**
     * Entry point for the bind dialog once a phone number is bound. It dismisses the dialog and
     * stores the user as a QQ login, so mobileBindDialog must already have created the dialog.
     */
    public void qqMobileBindCallback(User user) {
        dialog.dismiss();
        holdLoginInfo(user, true);

    }

    /**
     * 登录保存用户信息
     *
     */
    private void holdLoginInfo(User user, boolean isQQLogin) {
        // The current user is set first, because the analytics sign-in and the isTarget check
        // below read it back from UserManager.
        UserManager.getInstance().setCurrentUser(user);
        DbOpenHelper.getInstance().reInit();
        DataSet.init(LoginActivity.this, user.getId());
        // The User object is saved under userLoginInfo. updateUserLearningObjective later
        // overwrites this entry after marking the user as having objectives.
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        AppContext.getInstance().getPreference().save("isQQLogin", isQQLogin);
        Intent intent = new Intent();
        // The global broadcast.login.action announces the login to any registered receiver.
        intent.setAction("broadcast.login.action");
        LoginActivity.this.sendBroadcast(intent);
        MobclickAgent.onProfileSignIn(UserManager.getInstance().getCurrentUser().getId());

        // Users who already have objectives get a fresh copy from the server. Others have the
        // objectives chosen in visitor mode moved over, or are sent to pick some.
        if (UserManager.getInstance().getCurrentUser().isTarget()) {// 访客模式是目标用户的话需要刷新数据
            queryAndResetLearningActivitiesCache();
        } else {// 访客模式不是目标用户的话，想想把访客模式下的选择的学习目标数据初始化到当前登录用户里面去
            updateUserLearningObjective(user);
        }
        // Saved right after the branch above has started. The objectives request is asynchronous,
        // so this write happens before it answers.
        AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE",BooleanEnum.False.getValue());
    }

    /**
     * With no targetActivity extra, returns RESULT_LOGIN_CODE to the caller. With one, it resolves
     * the class name by reflection and starts it with the launch Intent, requesting
     * RESULT_LOGIN_REDIRECT. In both cases this activity then finishes.
     */
    private void gotoNextActivity() {
        String targetClassName = overallIntent.getStringExtra("targetActivity");
        if (TextUtils.isEmpty(targetClassName)){
            setResult(ConstantOfCorrelationStudy.RESULT_LOGIN_CODE);
        }else {
            Class targetClass = null;
            try {
                targetClass = Class.forName(targetClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            overallIntent.setClass(this,targetClass);
            startActivityForResult(overallIntent, ConstantOfCorrelationStudy.RESULT_LOGIN_REDIRECT);
        }
        finish();
    }

    /**
     * 请求科目，并且重新设置科目
     *
     */
    private void queryAndResetLearningActivitiesCache() {
        // The handler reads the status from arg2 and the parsed list from obj. The TypeToken tells
        // the helper to parse the body as a list of LearningObjectiveData.
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        WepassHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, params, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A system error is reported by the base class, and handling ends here.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    List<LearningObjectiveData> list = (List<LearningObjectiveData>) msg.obj;
                    // A missing or empty list ends handling here, without finishing the activity.
                    if (list == null || list.size() == 0) return;
                    // Saves to the database, then the in-memory cache, then notifies local
                    // listeners. Any exception stops the sequence, and the activity stays open.
                    try {
                        new LearningObjectivesDao().saveAll(list);
                        CacheDataManager.getInstance().setLearningObjectiveDatas(list);
                        CacheDataManager.getInstance().resetCurrentProfessionAndLevel();
                        Intent intent = new Intent("broadcast.learning.objectives.change.action");
                        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);
                        // Same targetActivity check as gotoNextActivity. With no target it sets
                        // the result and finishes directly.
                        String targetClassName = overallIntent.getStringExtra("targetActivity");
                        if (TextUtils.isEmpty(targetClassName)) {
                            setResult(ConstantOfCorrelationStudy.RESULT_LOGIN_CODE);
                            finish();
                        } else {
                            gotoNextActivity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, new TypeToken<List<LearningObjectiveData>>() {
        });
    }

    /**
     * Moves the objectives chosen in visitor mode, stored as JSON under
     * VISITOR_LEARNING_OBJECTIVES, to the logged-in user. An empty string skips parsing and leaves
     * the list null.
     */
    private void updateUserLearningObjective(User user){
        PreferenceService preferenceService = AppContext.getInstance().getPreference();
        String learningObjectivesStr = preferenceService.getString("VISITOR_LEARNING_OBJECTIVES","");
        List<LearningObjectiveData> list = null;
        if (StringUtil.isNotEmpty(learningObjectivesStr)){
            list = GsonUtils.fromJson(learningObjectivesStr,new TypeToken<List<LearningObjectiveData>>(){});
        }

        // With no saved objectives, the launch Intent, targetActivity included, is sent to
        // LearningObjectivesActivity and this screen closes.
        if (list == null || list.size() <= 0){
            Intent intent = overallIntent;
            intent.setClass(this, LearningObjectivesActivity.class);
            startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_LISTENOBJECTIVES_CODE);
            this.finish();
            return;
        }
        // The cache is filled and its current profession and level reset before listeners are told
        // the objectives changed.
        CacheDataManager.getInstance().setLearningObjectiveDatas(list);
        CacheDataManager.getInstance().resetCurrentProfessionAndLevel();
        // The user is marked as having objectives, and the updated copy replaces the userLoginInfo
        // entry saved by holdLoginInfo.
        user.setIsTarget(true);
        preferenceService.save("userLoginInfo",user);
        Intent intent = new Intent("broadcast.learning.objectives.change.action");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        //将访客模式下的科目存入数据库中
        LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
        // A database failure is only printed; the server save and the navigation still run.
        try {
            learningObjectivesDao.saveAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //将访客模式下的科目存入服务器
        saveDataToNet(list);

        // Set before both branches. When gotoNextActivity starts a target, this result stays in
        // effect for the caller.
        setResult(ConstantOfCorrelationStudy.RESULT_LOGIN_CODE);
        String targetClassName = overallIntent.getStringExtra("targetActivity");
        if (TextUtils.isEmpty(targetClassName)) {
            finish();
        } else {
            gotoNextActivity();
        }
    }

    /**
     * Wraps userId and the list into one JSON object, sent as the single data parameter along with
     * deviceNum. Success only checks for a system error, and failure is ignored, so nothing
     * retries a failed post.
     */
    private void saveDataToNet(List<LearningObjectiveData> dicDatas) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userId", UserManager.getInstance().getCurrentUser().getId());
        dataMap.put("data", dicDatas);

        String loInterestData = GsonUtils.toJson(dataMap);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("data", loInterestData);
        parameters.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token",""));
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, parameters, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage httpMessage, Object result) {
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
            }

            @Override
            public void onFailure(String url, HttpMessage httpMessage) {
            }
        }, CommonEntity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the QQ authorisation when the screen is destroyed; the outcome is only logged by
        // umdelAuthListener.
        UMLogout();
    }

    @Override
    protected void onStop() {
        // Dismisses the bind popup before the activity stops; dialog stays null if QQ binding
        // never ran.
        if (dialog != null) dialog.dismiss();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled like the back text, but without the exit animation.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ChildActivityManager.getInstance().finishChildActivity(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the bind popup at the top of backTextView's window, with clipping disabled and a y
     * offset equal to the status bar height so it sits just below the bar.
     */
    private void mobileBindDialog(User user) {
        if (dialog == null)
            dialog = new MobileBindDialog(this);

        dialog.setQQUser(user);
        int[] location = new int[2];
        topView.getLocationInWindow(location);
        dialog.setClippingEnabled(false);
        dialog.showAtLocation(backTextView, Gravity.TOP, 0, getStatusBarHeight(this));
    }

    /**
     * Takes the status bar height as the top edge of the window's visible display frame.
     */
    private static int getStatusBarHeight(Activity context) {
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
