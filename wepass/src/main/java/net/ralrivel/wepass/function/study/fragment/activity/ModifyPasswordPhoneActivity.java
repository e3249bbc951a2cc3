/*
 * Runs the first step of a password change: the user enters an 11-digit phone number, and this
 * screen checks it, applies a per-phone daily limit on code requests and asks the server whether
 * the account exists. A valid click passes through onClick, then validatePhone, then sendAuthCode.
 * Each call's network callback starts the next one. The final success opens
 * ModifyPasswordVerfyActivity with the generated code and the phone. Request counts are kept in
 * preferences under "GET_VERIFY_CODE_TIMES", which the verification screen also reads and writes.
 * The isOnClickButton flag blocks a second request while one is still in progress.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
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
 * @描述：修改密码（输入手机号验证）
 */
public class ModifyPasswordPhoneActivity extends MainframeActivity implements OnClickListener {
    private String TAG = "==ModifyPasswordPhoneActivity==";
    /**
     * Starts disabled in initView and is enabled by the text watcher as soon as one character is
     * typed; nothing in this class disables it again, so the checks in onClick are what reject
     * empty or short numbers.
     */
    private Button nextStepBtn;
    /**
     * 手机号输入框
     */
    private InputEditTextView phonenumInputEditTextView;
    /**
     * 防止连点标记
     */
    private boolean isOnClickButton;
    /**
     * 手机号输入提示
     */
    private TextView phoneListener;
    /**
     * 验证码列表
     */
    private List<String> verfyCodeList = new ArrayList<String>();
    /**
     * 输入手机号规定位数
     */
    private final int maxPhoneNum = 11;
    /**
     * 输入手机号第一位开始监听
     */
    private int inputFirstLetter = 1;
    /**
     * 获取验证码最大次数
     */
    private int maxGetVerfyNo = 5;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_phone);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setHeaderTitle(R.string.registeractivity_modifty_password_title);
        // Registering here lets ChildActivityManager.finishChildActivity close this screen from
        // both the header back button and the hardware back key.
        ChildActivityManager.getInstance().addActivity(this);
        findViewById(R.id.activity_modify_password_phone_linearlayout).setOnClickListener(this);
        phonenumInputEditTextView = (InputEditTextView) findViewById(R.id.activity_register_fragment_study_modifty_phone_inputedittextview);
        phonenumInputEditTextView.setViewBackGround(true);
        phonenumInputEditTextView.setLeftImageViewInvisibility();
        phonenumInputEditTextView.setGetcodeBtnInvisibility();
        phonenumInputEditTextView.setMiddleTextViewInvisibility();
        phonenumInputEditTextView.setRightEditTextLinkColor(getResources().getColor(R.color.color_black));
        phonenumInputEditTextView.setRightEditTextHintColor(getResources().getColor(R.color.common_text_color_ccc));
        phonenumInputEditTextView.setRightEditTextTextColor(getResources().getColor(R.color.color_black));
        phonenumInputEditTextView.setRightEditTextHint(R.string.registeractivity_fragment_study_phonenum_hint);
        // The watcher keeps the field at most maxPhoneNum characters and shows the "enter a
        // correct number" hint while the text is shorter than 11.
        phonenumInputEditTextView.addRightEditTextTextChangeListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the length becomes exactly 1, for example the first typed digit;
                // later edits leave the button state alone.
                if (inputFirstLetter == s.length()) {
                    nextStepBtn.setEnabled(true);
                }
                // Cuts overlong input back to the first 11 characters and puts the cursor at the
                // end, so pasting 13 digits keeps digits 1 to 11.
                if (s.length() > maxPhoneNum) {
                    phonenumInputEditTextView.setRightEditTextString(s.subSequence(0, maxPhoneNum).toString());
                    phonenumInputEditTextView.setRightEditSelection(maxPhoneNum);
                    phoneListener.setText("");
                } else if (s.length() < maxPhoneNum) {
                    phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_right_phonenumber));
                } else {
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
        nextStepBtn.setEnabled(false);
        nextStepBtn.setOnClickListener(this);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        phoneListener = (TextView) findViewById(R.id.modifyactivity_phone_listener_tv);
    }

    @Override
    public void onClick(View v) {
        // Uses the same result code 30041 as the hardware back key in onKeyDown, so the caller
        // sees one value for both ways of leaving.
        if (v == mBtnHeaderLeftDefaultButton) {//返回按钮
            setResult(30041);
            // 关闭指定的子Activity
            ChildActivityManager.getInstance().finishChildActivity(ModifyPasswordPhoneActivity.this);
        }
        switch (v.getId()) {
            case R.id.activity_modify_password_phone_linearlayout: //隐藏软键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);            
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);                
                break;
            case R.id.modifyphoneactivity_fragment_study_modify_nextstep_btn://获取验证码
                // The checks run in a fixed order: network state first, then an empty field, then
                // a length other than 11, and only then the double-click guard, so each problem
                // shows its own message.
                final String rightPhoneNum = phonenumInputEditTextView.getRightEditTextString();
                // 判断网络是否连接
                if (!NetWorkUtils.checkNetworkStatus(this)) {
                    PromptDialog.showAlertDialog(this, getString(R.string.text_alternative_flow_network_state_non));
                } else if (TextUtils.isEmpty(rightPhoneNum)) {//输入为空
                    phoneListener.setText(getResources().getString(R.string.text_alternative_flow_input_phonenumber));
                } else if (rightPhoneNum.length() != maxPhoneNum) {//手机号不为11位
                    phoneListener.setText(getResources().getString(R.string.text_alternative_flow_phonenumber_11));
                } else if (!isOnClickButton) {//点击获取验证码，防止连点
                    
                    // The guard is cleared on every way out: the over-limit return below, each
                    // validatePhone callback that stops, and both sendAuthCode callbacks.
                    isOnClickButton = true;
                    
                    // The stored object is a list with one entry per phone number. Each entry
                    // holds the day of the month and how many codes were requested on that day.
                    CheckVerfyListCode checkObject = AppContext.getInstance().getPreference()
                            .getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class);
                    if (checkObject != null) {//不为空，保存过点击获取验证码次数
                        List<CheckVerfyCode> checkList = new ArrayList<CheckVerfyCode>();
                        CheckVerfyListCode checkVerCodelist = new CheckVerfyListCode();
                        CheckVerfyCode checkVerCode = new CheckVerfyCode();
                        Calendar mCalendar = Calendar.getInstance();
                        int samePhoneIndex = 0;
                        int index = 0;
                        boolean isRepetitionPhone=false;
                        checkVerCodelist = AppContext.getInstance().getPreference().getObject("GET_VERIFY_CODE_TIMES", CheckVerfyListCode.class);
                        checkList = checkVerCodelist.getCheckVerfyCodes();
                        // Goes through the whole list without stopping early, so if the same phone
                        // appears twice, the last matching entry and its index are the ones used.
                        for (int i = 0; i < checkVerCodelist.getCheckVerfyCodes().size(); i++) {//判断获取验证码列表是否有重复手机号
                            if (checkVerCodelist.getCheckVerfyCodes().get(i).getPhone().equals(rightPhoneNum)) {
                                checkVerCode = checkVerCodelist.getCheckVerfyCodes().get(i);
                                samePhoneIndex = i;
                                isRepetitionPhone = true;
                            }
                        }
                        if (isRepetitionPhone) {//如果有重复，判断是否当天
                            mCalendar = Calendar.getInstance();
                            checkVerCode.getDay();
                            // Only the day of the month is compared, so a stored day of 14 counts
                            // as today whenever the current date is the 14th.
                            if (checkVerCode.getDay() == mCalendar.get(Calendar.DAY_OF_MONTH)) {
                                checkVerCode.setNo(checkVerCode.getNo() + 1);
                                // With maxGetVerfyNo of 5, a stored count of 5 becomes 6 here and
                                // is refused, so the sixth request on the same day is blocked. It
                                // returns before saving, so a refused attempt does not raise the
                                // stored count.
                                if (checkVerCode.getNo() > maxGetVerfyNo) {
                                    isOnClickButton = false;
                                    PromptDialog.showAlertDialog(this, getResources().getString(R.string.text_alternative_flow_get_verfy_number_five));
                                    return;
                                }
                                // Removes the old entry and appends the updated one, which moves
                                // this phone to the end of the stored list before the list is
                                // saved.
                                checkList.remove(samePhoneIndex);
                                checkList.add(checkVerCode);
                                checkVerCodelist.setCheckVerfyCodes(checkList);
                                AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerCodelist);
                                validatePhone(rightPhoneNum);
                            } else {//如果不是当天，重置次数
                                // For a new day the counter starts again at 1 rather than adding
                                // to the old count.
                                checkVerCode.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
                                checkVerCode.setNo(1);
                                checkList.remove(samePhoneIndex);
                                checkList.add(checkVerCode);
                                checkVerCodelist.setCheckVerfyCodes(checkList);
                                AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerCodelist);
                                validatePhone(rightPhoneNum);
                            }
                        } else {//没有重复
                            // The phone is not in the stored list yet, so a new entry with count 1
                            // is appended to the existing entries.
                            mCalendar = Calendar.getInstance();
                            checkVerCode.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
                            checkVerCode.setNo(1);
                            checkVerCode.setPhone(rightPhoneNum);
                            checkList.add(checkVerCode);
                            checkVerCodelist.setCheckVerfyCodes(checkList);
                            AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerCodelist);
                            validatePhone(rightPhoneNum);
                        }
                    } else {//为空，首次保存获取验证码次数
                        // Nothing has been stored under the key yet, so a new one-entry list is
                        // created for this phone.
                        List<CheckVerfyCode> checkList = new ArrayList<CheckVerfyCode>();
                        CheckVerfyListCode checkVerCodelist = new CheckVerfyListCode();
                        CheckVerfyCode checkVerCode = new CheckVerfyCode();
                        Calendar mCalendar = Calendar.getInstance();
                        checkVerCode.setDay(mCalendar.get(Calendar.DAY_OF_MONTH));
                        checkVerCode.setNo(1);
                        checkVerCode.setPhone(rightPhoneNum);
                        checkList.add(checkVerCode);
                        checkVerCodelist.setCheckVerfyCodes(checkList);
                        AppContext.getInstance().getPreference().save("GET_VERIFY_CODE_TIMES", checkVerCodelist);
                        validatePhone(rightPhoneNum);
                    }
                }
                break;
            default:
                break;
        }
    }
     
    /**
     * 发送验证码
     */
    public void sendAuthCode(String authCode, final String accountnum) {
        // Posts the phone and the locally generated code as "content" to the send endpoint. This
        // call's callbacks close the loading dialog that validatePhone opened.
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("phone", accountnum);
        paramsMapper.put("content", authCode);
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, paramsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String tag, Map<String, String> headers,
                    HttpMessage httpMessage, Object result) {
                CommonEntity data = (CommonEntity) result;
                LoadingProgressDialog.cancelLoadingDialog();
                // The dialog and guard are cleared before the system-error check, so the button
                // works again even when a system error stops the flow.
                isOnClickButton = false;
                // 系统级错误码处理
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
                // The next screen gets the exact code sent here. It compares the user's input
                // against this code itself, without asking the server.
                Intent intent = new Intent();
                intent.putExtra("verfycode", authCode);
                intent.putExtra("phone", accountnum);
                intent.setClass(ModifyPasswordPhoneActivity.this, ModifyPasswordVerfyActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(String tag, HttpMessage msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                isOnClickButton = false;
                if (msg != null) {
                    try {
                        // The failure message is read as JSON. Only HAS_EXISTED_MOBILE shows a
                        // dialog. Other codes do nothing, and text that is not JSON only prints a
                        // stack trace.
                        JSONObject jsonObject = new JSONObject(msg.message);
                        int code = jsonObject.getInt("code");

                        if (code == HttpErrotCode.HAS_EXISTED_MOBILE) {
                            PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this, getResources().getString(R.string.text_alternative_flow_phone_has_registered));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, CommonEntity.class);
    }
 
    /**
     * 验证用户是否存在
     * @param accountnum
     */
    private void validatePhone(final String accountnum) {
        // The loading dialog opened here stays up when the account exists, because sendAuthCode's
        // callbacks close it. Every other path closes it inside this method's callbacks.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
        paramsMapper.put("phone", accountnum);
        WepassHttpUtil.sendAsyncPostRequest(Urls.VALIDATE_PHONE_URI, paramsMapper, new HttpResponseCallback() {

            @Override
            public void onSuccess(String tag, Map<String, String> headers,
                    HttpMessage httpMessage, Object result) {
                IsExistPhoneData data = (IsExistPhoneData) result;
                // 系统级错误码处理
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    isOnClickButton = false;
                    return;
                }
                // A true result means an account exists for this phone, so a fresh code from
                // getRomdom is sent to it.
                if (data.isResult()) { //已存在
                    sendAuthCode(getRomdom(), accountnum);
                } else { //不存在
                    LoadingProgressDialog.cancelLoadingDialog();
                    isOnClickButton = false;
                    // The dialog says there is no account and offers two buttons: one goes to
                    // registration with the phone filled in, the other only closes the dialog.
                    PromptDialog.showAlertDialog(ModifyPasswordPhoneActivity.this,
                            getResources().getString(
                            R.string.text_alternative_flow_account_non),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The "tag_login_to_registeractivity" extra is set to true for
                                    // RegisterActivity. This screen is not finished, so it stays
                                    // underneath.
                                    Intent intent = new Intent();
                                    intent.putExtra("phone", accountnum);
                                    intent.putExtra("tag_login_to_registeractivity", true);
                                    intent.setClass(ModifyPasswordPhoneActivity.this, RegisterActivity.class);
                                    startActivity(intent);
                                    PromptDialog.mAlertDialog.dismiss();
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PromptDialog.mAlertDialog.dismiss();
                                }
                            });
                }

            }

            @Override
            public void onFailure(String tag, HttpMessage msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                isOnClickButton = false;
                if (msg != null) {
                    try {
                        // The parsed code is not used, so a failure only closes the loading dialog
                        // and clears the guard.
                        JSONObject jsonObject = new JSONObject(msg.message);
                        jsonObject.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, IsExistPhoneData.class);
    }
    
    
    /**
     * 生成验证码
     * @return 6位验证码
     */
    public String getRomdom() {
        // Builds a six-digit string from SecureRandom. Leading zeros are kept because the digits
        // are joined as text, so digits 0,4,7,1,9,3 give "047193".
        String VerfyCodeString = new String();
        Random random = new SecureRandom();
        int randomDigit = 0;
        for (int i = 0; i < 6; i++) {
            randomDigit = random.nextInt(10);
            VerfyCodeString += randomDigit;
        }
        // A code already in verfyCodeList is thrown away and a new one is drawn recursively, so
        // this screen never hands out the same code twice. Each accepted code is recorded before
        // it is returned.
        for (int j = 0; j < verfyCodeList.size(); j++) {//去除重复验证码
            if (verfyCodeList.get(j).equals(VerfyCodeString)) {
                return getRomdom();
            }
        }
        verfyCodeList.add(VerfyCodeString);
        return VerfyCodeString;
    }

    //系统返回键点击事件处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key the same way as the header button: it sets result 30041,
        // closes through ChildActivityManager and returns true so the default back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(30041);
            // 关闭指定的子Activity
            ChildActivityManager.getInstance().finishChildActivity(ModifyPasswordPhoneActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
