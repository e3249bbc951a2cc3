/*
 * Completes phone registration: the user enters a nickname and password, the form is checked
 * locally, an account is created by a POST, and on success the same phone and password are used to
 * log in at once. Text watchers cap the nickname and password lengths and clear the password when
 * it holds a character outside the digits resource string. After login, the current user,
 * database, analytics ID and any visitor learning objectives kept in preferences are set up. Then
 * every activity tracked by ChildActivityManager is finished, so initview registers this activity
 * with that manager first.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.bokecc.live.util.DataSet;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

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
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.RegeditTypeEnum;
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

/**
 * 注册完成
 */
public class RegisterCompleteActivity extends MainframeActivity implements View.OnClickListener
{
    /**
     * Log tag used by the login and upload failure callbacks.
     */
    private String TAG = "registerComplete";
    private Button completeButton;

    // 昵称最大字符数
    private int maxNickNameLength = 20;
    // 密码最大字符数
    private int maxpassword = 16;
    // 密码最小字符数
    private int minpassword = 6;
    /**
     * Allowed password characters, loaded from a string resource at the end of initview; each
     * password character is looked up in it with indexOf.
     */
    private String digits;
    // 第一次输入时有输入
    private int inputFirstLetter = 1;
    /**
     * Phone number passed in by the previous screen as the "phone" extra; it is used both for the
     * registration request and for the automatic login.
     */
    private String receivedPhone;
    private InputEditTextView nicknameInputEditTextView;
    private InputEditTextView passwordInputEditTextView;
    /**
     * The launching intent is kept so it can be reused, with its extras, to start
     * LearningObjectivesActivity after login.
     */
    private Intent overallIntent;

    private PromptToast mPromptToast;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete);
        initview();
    }

    /**
     * 初始化控件
     */
    public void initview()
    {
        // Registration here lets the header back button, the back key and finishAllActivity close
        // this screen through the shared manager.
        ChildActivityManager.getInstance().addActivity(this);
        overallIntent = getIntent();
        setHeaderTitle("注册");
        // Tapping the root layout is handled in onClick to hide the soft keyboard.
        findViewById(R.id.activity_register_complete_linearlayout).setOnClickListener(this);

        nicknameInputEditTextView =
                (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_nickName_inputedittextview);
        nicknameInputEditTextView.setViewBackGround(true);
        nicknameInputEditTextView.setLeftImageViewInvisibility();
        nicknameInputEditTextView.setMiddleTextViewText(R.string.registercompleteactivity_fragment_study_nickname);
        nicknameInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.main_color));
        nicknameInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
        nicknameInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.main_color));
        nicknameInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_nickname_hint);
        nicknameInputEditTextView.setGetcodeBtnInvisibility();

        nicknameInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Pasting or typing past the limit truncates to the first maxNickNameLength
                // characters, for example 21 characters become the first 20 with the cursor at 20,
                // and shows a toast.
                if (s.length() > maxNickNameLength)
                {
                    nicknameInputEditTextView.setRightEditTextString((s.subSequence(0, maxNickNameLength))
                            .toString());
                    nicknameInputEditTextView.setRightEditSelection(maxNickNameLength);
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_nickname_20));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Password field; setRightEditTextInputType(true) is applied only here, not to the
        // nickname field.
        passwordInputEditTextView =
                (InputEditTextView) findViewById(R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview);
        passwordInputEditTextView.setViewBackGround(true);
        passwordInputEditTextView.setLeftImageViewInvisibility();
        passwordInputEditTextView.setMiddleTextViewText(R.string.password);
        passwordInputEditTextView.setRightEditTextInputType(true);
        passwordInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.main_color));
        passwordInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
        passwordInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.main_color));
        passwordInputEditTextView.setRightEditTextHint(R.string.registercompleteactivity_fragment_study_password_hint);
        passwordInputEditTextView.setGetcodeBtnInvisibility();
        passwordInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Once enabled by this check, the button is not disabled again by the watcher; the
                // length and content checks in onClick still run on every tap.
                if (s.length() > inputFirstLetter)
                {
                    completeButton.setEnabled(true);
                }
                // A password longer than maxpassword is cut to its first 16 characters and the
                // cursor is placed at the end.
                if (s.length() > maxpassword)
                {
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_right_letter));
                    passwordInputEditTextView.setRightEditTextString((s.subSequence(0, maxpassword)).toString());
                    passwordInputEditTextView.setRightEditSelection(maxpassword);
                }
                // Any character not found in digits clears the whole field and shows a toast,
                // rather than just removing that character.
                for (int i = 0; i < s.length(); i++)
                {
                    if (digits.indexOf(s.charAt(i)) < 0)
                    {
                        mPromptToast.show(getResources().getString(R.string.text_alternative_non_input_chinese));
                        passwordInputEditTextView.setRightEditTextString("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.registercompleteactivity_fragment_study_registercomplete_btn);
        // Starts disabled until the password watcher sees enough input.
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this);
        receivedPhone = getIntent().getStringExtra("phone");
        digits = getResources().getString(R.string.common_name_digits);
        mPromptToast = new PromptToast(this);

    }

    @Override
    public void onClick(View v)
    {
        // The header back button finishes through ChildActivityManager; the switch below still
        // runs but matches none of its cases for that view.
        if (v == mBtnHeaderLeftDefaultLayout) {
            ChildActivityManager.getInstance().finishChildActivity(this);
        }
        switch (v.getId()) {
            case R.id.registercompleteactivity_fragment_study_registercomplete_btn:
                String nickname = nicknameInputEditTextView.getRightEditTextString();
                String password = passwordInputEditTextView.getRightEditTextString();
                // Validation order: an empty nickname is reported first; otherwise the password
                // must be 6 to 16 characters inclusive, so 5 is rejected and 16 accepted; only
                // then is the request sent.
                if (TextUtils.isEmpty(nickname)) {
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_nickname));
                } else if (password.length() < minpassword || password.length() > maxpassword) {
                    mPromptToast.show(getResources().getString(R.string.password_format_error_info));
                } else {
                    registerComplete(nickname, password);
                }
                break;
            case R.id.activity_register_complete_linearlayout:
                // Hides the keyboard when the blank area of the layout is tapped.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 强制隐藏键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
        }
    }

    /**
     * 注册
     */
    private void registerComplete(String nickname, final String password)
    {
        // The loading dialog opened here is closed in both the success and failure callbacks of
        // the register request.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        // The "source" value already stored in preferences is sent only when it equals SEVEN_APP;
        // in every other case, including when none is stored, THREE_APP is sent and also saved, so
        // later reads find it.
        if (RegeditTypeEnum.SEVEN_APP.getValue().equals(
                AppContext.getInstance().getPreference().getString("source", null)))
        {
            params.put("source", AppContext.getInstance().getPreference().getString("source", null));
        } else
        {
            params.put("source", RegeditTypeEnum.THREE_APP.getValue());
            AppContext.getInstance().getPreference().save("source", RegeditTypeEnum.THREE_APP.getValue());
        }
        params.put("phone", receivedPhone);
        params.put("nickname", nickname);
        params.put("password", password);
        // The device number comes from the "xg_token" preference and defaults to an empty string
        // when none is stored.
        params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
        WepassHttpUtil.sendAsyncPostRequest(Urls.REGISTER_ACCOUNT_URL, params,
                new HttpResponseCallback()
                {

                    @Override
                    public void onSuccess(String requestURL, Map<String, String> params, HttpMessage result,
                            Object object)
                    {
                        // The parsed response body is not used; reaching onSuccess is enough to
                        // show success and continue to login.
                        CommonEntity t = (CommonEntity) object;

                        LoadingProgressDialog.cancelLoadingDialog();
                        mPromptToast
                                .show(getResources()
                                        .getString(
                                                R.string.registercompleteactivity_fragment_study_register_successful));
                        // The login reuses the phone from the intent and the password the user
                        // just entered, so the user does not have to sign in by hand.
                        login(receivedPhone, password);
                    }

                    @Override
                    public void onFailure(String error, HttpMessage msg)
                    {
                        LoadingProgressDialog.cancelLoadingDialog();
                        PromptDialog.showAlertDialog(RegisterCompleteActivity.this,
                                getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
                    }
                }, CommonEntity.class);
    }

    /**
     * 登录
     */
    private void login(String phone, final String password)
    {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("phone", phone);
        params.put("password", password);
        params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
        WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params,
                new HttpResponseCallback()
                {

                    @Override
                    public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object object)
                    {
                        User result = (User) object;
                        // Two response codes end the flow early, each with its own dialog, before
                        // any user state is stored: 9927 shows the authority-limit dialog and 9925
                        // shows the account-disabled dialog.
                        if (msg.code == 9927) {
                            showAuthorityLimitDialog();
                            return;
                        }
                        if (msg.code == 9925) {
                            showAccountDisabledDialog();
                            return;
                        }
                        // The user must be set here because the rest of this callback reads result
                        // and the current user, and saveDataToNet later takes its userId from
                        // UserManager.
                        UserManager.getInstance().setCurrentUser(result);
                        DbOpenHelper.getInstance().reInit();
                        DataSet.init(RegisterCompleteActivity.this, result.getId());
                        // Learning objectives chosen before registering are kept in preferences as
                        // JSON under "VISITOR_LEARNING_OBJECTIVES"; an empty string means there
                        // are none and the list stays null.
                        String data =
                                AppContext.getInstance().getPreference().getString("VISITOR_LEARNING_OBJECTIVES", "");
                        List<LearningObjectiveData> learningObjectiveDatas = null;
                        if (StringUtil.isNotEmpty(data)) {
                            learningObjectiveDatas =
                                    GsonUtils.fromJson(data, new TypeToken<List<LearningObjectiveData>>()
                                    {
                                    });
                        }
                        // The cache is set even when the list is null, so any earlier cached
                        // objectives are replaced.
                        CacheDataManager.getInstance().setLearningObjectiveDatas(learningObjectiveDatas);
                        // When visitor objectives exist, the user is marked as having a target,
                        // the user object is stored again with that flag, the list is saved
                        // locally and then uploaded; a local save failure is printed and the
                        // upload still runs.
                        if (learningObjectiveDatas != null && learningObjectiveDatas.size() > 0) {
                            result.setIsTarget(true);
                            UserManager.getInstance().setCurrentUser(result);
                            LearningObjectivesDao learningObjectivesDao = new LearningObjectivesDao();
                            try {
                                learningObjectivesDao.saveAll(learningObjectiveDatas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            saveDataToNet(CacheDataManager.getInstance().getLearningObjectiveDatas());
                        }
                        // The logged-in user is saved to preferences and marked as not a QQ login,
                        // then a "broadcast.login.action" broadcast is sent.
                        AppContext.getInstance().getPreference().save("userLoginInfo", result);
                        AppContext.getInstance().getPreference().save("isQQLogin", false);
                        Intent intent = new Intent();
                        intent.setAction("broadcast.login.action");
                        sendBroadcast(intent);

                        // 友盟数据统计：设置登录ID
                        MobclickAgent.onProfileSignIn(result.getId());
                        // Two results are set: one through ChildActivityManager with the
                        // register-complete code, and one on this activity with the login code.
                        ChildActivityManager.getInstance().setResult(RegisterCompleteActivity.this, ConstantOfCorrelationStudy.RESULT_REGISTERCOMPLETE_CODE);
                        setResult(ConstantOfCorrelationStudy.RESULT_LOGIN_CODE);
                        // Only a user without a learning target is sent on to
                        // LearningObjectivesActivity, using the saved launch intent so its extras
                        // carry over; a user whose visitor objectives were just saved skips that
                        // screen.
                        if (!result.isTarget()) {
                            overallIntent.setClass(RegisterCompleteActivity.this, LearningObjectivesActivity.class);
                            startActivity(overallIntent);
                        }
                        // Runs in both branches, closing this screen and every other activity
                        // tracked by the manager.
                        ChildActivityManager.getInstance().finishAllActivity();
                    }

                    @Override
                    public void onFailure(String error, HttpMessage msg)
                    {
                        // On login failure the dialog reuses the register-and-reset failure text,
                        // and nothing from the earlier registration is rolled back.
                        Log.e(TAG, "==onFailure==" + msg.code);
                        PromptDialog.showAlertDialog(RegisterCompleteActivity.this,
                                getResources().getString(R.string.text_alternative_flow_register_and_reset_failure));
                    }
                }, User.class);

    }

    /**
     * 保存数据到网上
     */
    public void saveDataToNet(List<LearningObjectiveData> learningObjectiveDatas)
    {
        // The payload is a map of userId and the objectives list serialized to one JSON string,
        // then sent as the single "data" form parameter.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("userId", UserManager.getInstance().getCurrentUser().getId());
        data.put("data", learningObjectiveDatas);
        String dataJson = GsonUtils.toJson(data);
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", dataJson);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, map,
                new HttpResponseCallback()
                {
                    @Override
                    public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object object)
                    {
                        CommonEntity result = (CommonEntity) object;
                        Log.e(TAG, "saveDataToNet--onFailure");
                    }

                    @Override
                    public void onFailure(String error, HttpMessage msg)
                    {
                        // Failure only logs and closes a loading dialog; the objectives remain
                        // saved locally and in the cache either way.
                        Log.e(TAG, "onFailure");
                        LoadingProgressDialog.cancelLoadingDialog();
                    }
                }, CommonEntity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
            // The back key is consumed by returning true, so the default back handling does not
            // run and the activity is finished through ChildActivityManager instead; all other
            // keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                ChildActivityManager.getInstance().finishChildActivity(this);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
