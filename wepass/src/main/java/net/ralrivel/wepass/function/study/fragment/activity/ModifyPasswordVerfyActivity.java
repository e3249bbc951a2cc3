/*
 * Runs the code-entry step of a password change: it receives a phone and the code already sent to
 * it, lets the user ask for more codes, and checks what the user types against the newest code.
 * Every code this screen knows about is kept in verfyCodeList, starting with the one it received.
 * getRomdom adds to the list, a failed send removes from it, and isVerfycodeRight reads its last
 * entry. Requests for more codes go through the same daily per-phone counter in preferences under
 * "GET_VERIFY_CODE_TIMES" as the phone-entry screen, so both screens together allow at most five
 * requests a day. A matching code opens ModifyPasswordCompleteActivity with the phone.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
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
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 修改密码时校验验证码的页面
 */
public class ModifyPasswordVerfyActivity extends MainframeActivity implements View.OnClickListener{
    private PromptToast mPromptToast;
    /**
     * 验证码输入
     */
    private InputEditTextView authCodeInputEditTextView;
    /**
     * 账号
     */
    private String phone;
    /**
     * 记录验证码的
     */
    private String authCode;
    /**
     * 输入的验证码
     */
    private String inputAuthCode;
    /**
     * 日志标识
     */
    private String TAG= "==ModifyPasswordVerfyActivity==";
    /**
     * 验证码发送完成
     */
    private static final int SEND_COMPLETE = 1;
    /**
     * 验证码错误
     */
    private static final int WRONG_CODE = 2;
    /**
     * SharedPreferences的操作类
     */
    private PreferenceService mPreferenceService;
    /**
     * 下一步的按钮
     */
    Button nextStepBtn;
    /**
     * 输入验证码的最大长度
     */
    private int maxVerfyCode = 6;

    /**
     * 保存验证码的集合
     */
    private List<String> verfyCodeList = new ArrayList<>();

    /**
     * 记录第几次获取验证码
     */
    private int getVerfyNo = 1;

    /**
     * 获取验证码次数最大
     */
    private int maxGetVerfyNo = 5;
    /**
     * 从上一个页面获取的手机号码
     */
    private String receivedphone;
    /**
     * 从上一个页面获取的验证码
     */
    private String receivedverfyCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_code);
        initView();
    }

    private void initView() {
        // Registering with ChildActivityManager lets onClick and onKeyDown close this screen
        // through finishChildActivity.
        ChildActivityManager.getInstance().addActivity(this);
        mPromptToast = new PromptToast(this);
        mPreferenceService = AppContext.getInstance().getPreference();
        setHeaderTitle(R.string.registeractivity_modifty_password_title);

        findViewById(R.id.activity_modify_password_verfy_linearlayout).setOnClickListener(this);

        authCodeInputEditTextView = (InputEditTextView) findViewById(R.id.activity_register_fragment_study_verfycode_inputedittextview);
        authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
        authCodeInputEditTextView.getVerfyCode(true);
        authCodeInputEditTextView.setViewBackGround(true);
        authCodeInputEditTextView.setLeftImageViewInvisibility();
        authCodeInputEditTextView.setMiddleTextViewInvisibility();
        authCodeInputEditTextView.setGetcodeBtnIsOnClick(true);
        authCodeInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
        authCodeInputEditTextView.setRightEditTextHint(R.string.registeractivity_fragment_study_authcode_hint);
        authCodeInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows whether the field has text: it is disabled at length 0 and
                // enabled at any length above 0. The exact length of 6 is checked only when the
                // button is clicked.
                if(s.length() ==0){
                    nextStepBtn.setEnabled(false);
                }
                if(s.length() >0){
                    nextStepBtn.setEnabled(true);
                }
                // Input longer than six characters is cut back to the first six, with the cursor
                // placed at the end.
                if (s.length() > maxVerfyCode) {
                    authCodeInputEditTextView.setRightEditTextString(s.subSequence(0, maxVerfyCode).toString());
                    authCodeInputEditTextView.setRightEditSelection(maxVerfyCode);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nextStepBtn = (Button) findViewById(R.id.registerverfy_fragment_study_modify_password_code_nextstep_btn);
        //下一步按钮初始不可点击
        nextStepBtn.setEnabled(false);
        nextStepBtn.setOnClickListener(this);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        // The screen must be opened with a "verfycode" extra and a "phone" extra, as
        // ModifyPasswordPhoneActivity does. The received code goes into the list first so it can
        // be checked before any new code is requested.
        Bundle bundle = getIntent().getExtras();
        receivedverfyCode = bundle.getString("verfycode");
        verfyCodeList.add(receivedverfyCode);
        receivedphone = bundle.getString("phone");
        //设置获取验证码按钮的点击事件
        authCodeInputEditTextView.setGetcodeBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Always uses the phone passed in by the previous screen; this screen has no phone
                // input.
                String phoneNumber = receivedphone;
                // Because the key is shared with the phone-entry screen, requests counted there
                // also count toward the limit here.
                if(mPreferenceService.getObject("GET_VERIFY_CODE_TIMES",CheckVerfyListCode.class)!=null){
                    List<CheckVerfyCode> checkVerfyCodeList = new ArrayList<CheckVerfyCode>();
                    CheckVerfyListCode storedCheckVerfyListCode = new CheckVerfyListCode();
                    CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
                    CheckVerfyCode newCheckVerfyCode = new CheckVerfyCode();
                    storedCheckVerfyListCode = mPreferenceService.getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class);
                    checkVerfyCodeList = storedCheckVerfyListCode.getCheckVerfyCodes();
                    boolean flag = false;
                    int index = 0;
                    // Goes through the whole list without stopping early, so the last matching
                    // entry and its index are the ones updated.
                    for (int i = 0; i < storedCheckVerfyListCode.getCheckVerfyCodes().size(); i++) {
                        if (storedCheckVerfyListCode.getCheckVerfyCodes().get(i).getPhone().equals(phoneNumber)) {
                            checkVerfyCode = storedCheckVerfyListCode.getCheckVerfyCodes().get(i);
                            index = i;
                            flag = true;
                        }

                    }
                    if (flag != false) {
                        Calendar c = Calendar.getInstance();
                        int dayNumber = c.get(Calendar.DAY_OF_MONTH);
                        // Only the day of the month is compared with the stored value, the same
                        // rule the phone-entry screen uses.
                        if (checkVerfyCode.getDay() == dayNumber) {
                            /**当天再次获取验证码，超过次数上限时提示
                             */
                            checkVerfyCode.setNo(checkVerfyCode.getNo() + 1);
                            // A count of 5 becomes 6 here and is refused. The method returns
                            // before saving, so the refused attempt is not stored.
                            if (checkVerfyCode.getNo() > maxGetVerfyNo) {
                                PromptDialog.showAlertDialog(ModifyPasswordVerfyActivity.this, getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
                                return;
                            } else {
                                authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
                                authCodeInputEditTextView.getVerfyCode(true);
                                // Here the code is sent before the updated count is saved; both
                                // happen in the same click.
                                sendAuthCode(getRomdom(), phoneNumber);
                            }
                            // Removes the old entry and appends the updated one, moving this phone
                            // to the end of the stored list.
                            checkVerfyCodeList.remove(index);
                            checkVerfyCodeList.add(checkVerfyCode);
                            storedCheckVerfyListCode.setCheckVerfyCodes(checkVerfyCodeList);
                            mPreferenceService.save("GET_VERIFY_CODE_TIMES", storedCheckVerfyListCode);
                        } else {
                            /**如果不是同一天进来的就直接获取验证码
                             */
                            checkVerfyCode.setDay(dayNumber);
                            // On a new day the count starts again at 1, the entry moves to the end
                            // of the list, and a code is sent.
                            checkVerfyCode.setNo(1);
                            checkVerfyCodeList.remove(index);
                            checkVerfyCodeList.add(checkVerfyCode);
                            storedCheckVerfyListCode.setCheckVerfyCodes(checkVerfyCodeList);
                            mPreferenceService.save("GET_VERIFY_CODE_TIMES", storedCheckVerfyListCode);
                            authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
                            authCodeInputEditTextView.getVerfyCode(true);
                            sendAuthCode(getRomdom(), phoneNumber);
                        }
                    } else {
                        /**如果当前手机号没有获取过验证码就要在SharedPreferences里面添上当前手机号的字段
                         */
                        Calendar c = Calendar.getInstance();
                        // This phone has no entry yet, so one with count 1 and today's day is
                        // appended to the stored list.
                        int curDate = c.get(Calendar.DAY_OF_MONTH);//获取日
                        newCheckVerfyCode.setDay(curDate);
                        newCheckVerfyCode.setNo(1);
                        newCheckVerfyCode.setPhone(phoneNumber);
                        checkVerfyCodeList.add(newCheckVerfyCode);
                        storedCheckVerfyListCode.setCheckVerfyCodes(checkVerfyCodeList);
                        mPreferenceService.save("GET_VERIFY_CODE_TIMES", storedCheckVerfyListCode);
                        authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
                        authCodeInputEditTextView.getVerfyCode(true);
                        sendAuthCode(getRomdom(), phoneNumber);
                    }
                }
                else{
                    /**先建立一个list用来准备存储每个手机号的，然后在建立检验验证码的list用来存储所有的手机号相关信息
                     */
                    List<CheckVerfyCode> checkVerfyCodeList = new ArrayList<CheckVerfyCode>();
                    // Nothing has been stored under the key yet, so a one-entry list is created
                    // and saved before the code is sent.
                    CheckVerfyListCode checkVerfyListCode = new CheckVerfyListCode();
                    CheckVerfyCode checkVerfyCode = new CheckVerfyCode();
                    Calendar c = Calendar.getInstance();
                    int curDate = c.get(Calendar.DAY_OF_MONTH);//获取日
                    checkVerfyCode.setDay(curDate);
                    checkVerfyCode.setNo(1);
                    checkVerfyCode.setPhone(phoneNumber);
                    checkVerfyCodeList.add(checkVerfyCode);
                    checkVerfyListCode.setCheckVerfyCodes(checkVerfyCodeList);
                    mPreferenceService.save("GET_VERIFY_CODE_TIMES", checkVerfyListCode);
                    // 发送短信验证码
                    authCodeInputEditTextView.setGetcodeBtnIsOnClick(false);
                    authCodeInputEditTextView.getVerfyCode(true);
                    sendAuthCode(getRomdom(), phoneNumber);
                }


            }

        });
    }

    @Override
    public void onClick(View v) {
        // Unlike the phone-entry screen, no result code is set before closing.
        if (v == mBtnHeaderLeftDefaultButton) {
            ChildActivityManager.getInstance().finishChildActivity(this);
        }
        switch (v.getId()) {
            case R.id.activity_modify_password_verfy_linearlayout:
                InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.registerverfy_fragment_study_modify_password_code_nextstep_btn:
                String inputVerfy = authCodeInputEditTextView.getRightEditTextString();
                // Anything other than exactly six characters shows a toast and is not compared.
                if (inputVerfy.length() != maxVerfyCode) {
                    mPromptToast.show(getResources().getString(R.string.text_alternative_flow_input_verfy_number));
                    break;
                }
                // A match opens the final step with the phone. A wrong code only shows a dialog
                // and the user stays on this screen.
                if (isVerfycodeRight(inputVerfy) == true) {
 
                   Intent intent = new Intent(ModifyPasswordVerfyActivity.this,ModifyPasswordCompleteActivity.class);
                    intent.putExtra("phone",receivedphone);
                    startActivity(intent);
                }
                else {

                    PromptDialog.showAlertDialog(ModifyPasswordVerfyActivity.this, getResources().getString(R.string.text_alternative_flow_input_verfy_number_right));
                }
                break;
        }
    }

    /**
     * 发送短信验证码
     *
     * @param verfycode
     * @param phone
     */
    public void sendAuthCode(final String verfycode, String phone) {
        // Shows a loading dialog while the code is posted. Only a response without a system error
        // reaches the cancel call in onSuccess.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("phone",phone);
        paramsMapper.put("content",verfycode);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String rawData, Map<String, String> headers, HttpMessage msg, Object result) {
                if (isSysErrorAndShowDialog(msg.code)) {
                    return;
                }
                LoadingProgressDialog.cancelLoadingDialog();
            }

            @Override
            public void onFailure(String errMsg, HttpMessage msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                // If a send fails, that code is removed so the previous one is valid again: with a
                // list of [A, B] where B failed, the list becomes [A] and typing A is accepted.
                verfyCodeList.remove(verfycode);
                mPromptToast.show("验证码发送失败");
            }
        }, CommonEntity.class);
    }

    /**
     * 获取六位验证码
     */
    public String getRomdom(){
        // Builds six SecureRandom digits as text, so leading zeros are kept, for example "003518".
        String verfyCode = new String();
        Random random = new SecureRandom();
        for(int i=0;i<6;i++){
            Integer randomDigit = random.nextInt(10);
            verfyCode+=String.valueOf(randomDigit);
        }
        // Any code already in the list, including the one received from the previous screen, is
        // drawn again recursively. This keeps every entry unique, so removing a failed code
        // removes only that one.
        for(int i=0;i<verfyCodeList.size();i++){
            if (verfyCodeList.get(i).equals(verfyCode)){
                return getRomdom();
            }
        }
        verfyCodeList.add(verfyCode);
        return verfyCode;
    }

    /**
     * 判断验证码是否正确
     */
    public boolean isVerfycodeRight(String inputCode){

        // Only the most recent code counts: with a list of [A, B], typing A returns false. The
        // list is not empty here, because the received code is never removed; failures remove only
        // codes from getRomdom, which never repeat it.
        if(verfyCodeList.get ( verfyCodeList.size()-1).equals(inputCode)){
            return true;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen through ChildActivityManager, like the header
        // button, and returns true so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ChildActivityManager.getInstance().finishChildActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
