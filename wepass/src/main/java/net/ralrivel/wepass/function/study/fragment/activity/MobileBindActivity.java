/*
 * Lets the signed-in user bind a mobile number by entering the number, a password and a six-digit
 * code. Tapping the get-code link makes a code on the device, saves it in app preferences under
 * VERIFY_CODE, posts the phone and code to the note-sending URL, and starts a 100-second countdown
 * that hides the link. The bind button is enabled only while all three fields pass the length
 * checks. It compares the entered code with the saved one and then posts the user id, phone and
 * password with tag 589845. The reply reaches handleMessage, which moves to the UI thread and
 * calls bindMobile; on success the current user's phone is updated and saved, a dialog is shown
 * and the activity closes two seconds later.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 绑定手机号码
 *
 */
public class MobileBindActivity extends MainframeActivity implements IActivityHandleMessage, View.OnClickListener{

    private View mLayoutRoot;
    
    private EditText mMobileText;
    
    private EditText mPasswordText;
    
    private EditText verifyCodeText;
    
    private Button mobileBindBtn;
    
    private TextView countDownText;
    
    private TextView verifyCodeGetText;
    
    private CustomerLayoutDialog bindSuccessDialog;
    
    /**
     * Created in initView, started by the get-code branch of onClick, reverted early by that
     * request's failure handler, and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    
    private Activity mActivity;

    /**
     * User read from the intent extra "user" in onCreate; only its id is used, as the userId of
     * the bind request.
     */
    private User mUser;
    
    /**
     * A single watcher is attached to all three fields, so an edit in any one of them re-reads all
     * three and recomputes whether the bind button is enabled.
     */
    TextWatcher textWatcher = new TextWatcher() {  
        
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            String code = verifyCodeText.getText().toString();
            String mobile = mMobileText.getText().toString();
            String password = mPasswordText.getText().toString();
            
            // The code must be exactly 6 characters, the mobile exactly 11 and the password at
            // least 6. For example, code "12345" with a valid mobile and password leaves the
            // button disabled.
            if (!StringUtil.isEmpty(code) && code.length() == 6 && !StringUtil.isEmpty(mobile) && mobile.length() == 11 && !StringUtil.isEmpty(password) && password.length() >= 6) {
                mobileBindBtn.setEnabled(true);
            } else {
                mobileBindBtn.setEnabled(false);
            }
        }  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        public void afterTextChanged(Editable s) {  
        }  
    };  
    
    /**
     * Does the same view wiring as initView, except that the countdown text starts visible instead
     * of gone.
     */
    private void initDialog() {
        mobileBindBtn = (Button) findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);
        mobileBindBtn.setEnabled(false);
        
        mMobileText = (EditText) findViewById(R.id.mobile_text);
        mMobileText.addTextChangedListener(textWatcher);
        mPasswordText = (EditText) findViewById(R.id.password_text);
        mPasswordText.addTextChangedListener(textWatcher);
        
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);
        
        countDownText = (TextView) findViewById(R.id.count_down_text);
        countDownText.setVisibility(View.VISIBLE);
        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);
        
        // 100000 ms in total with a 1000 ms interval: onTick runs about once a second for 100
        // seconds, and then onFinish shows the link again.
        timer = new SmsGetCountDownTimer(100000, 1000);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mobile_bind);
        // mUser must be present before the bind button is tapped, because that branch calls
        // mUser.getId().
        mUser = (User) getIntent().getSerializableExtra("user");
        initView();
    }
    
    private void initView() {
        setHeaderTitle(R.string.setting_mobile_bind);
        
        mobileBindBtn = (Button) findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);
        mobileBindBtn.setEnabled(false);
        
        mMobileText = (EditText) findViewById(R.id.mobile_text);
        mMobileText.addTextChangedListener(textWatcher);
        mPasswordText = (EditText) findViewById(R.id.password_text);
        mPasswordText.addTextChangedListener(textWatcher);
        
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);
        
        countDownText = (TextView) findViewById(R.id.count_down_text);
        // The countdown stays hidden until a code is requested; the get-code branch of onClick
        // shows it.
        countDownText.setVisibility(View.GONE);
        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);
        
        timer = new SmsGetCountDownTimer(100000, 1000);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        
        // Both fields are read before the switch because the bind case and the get-code case both
        // use the mobile.
        String mobile = mMobileText.getText().toString();
        String password = mPasswordText.getText().toString();
        Map<String, String> params = null;
        
        switch (v.getId()) {
        case R.id.btn_header_left_default_Layout:
            finish();
            
            break;
        case R.id.setting_bind_mobile_btn:
            // The code is checked on the device, against the value the get-code branch saved,
            // before any bind request is sent. On a mismatch the user sees a toast and nothing is
            // posted.
            String verifyCodeCached = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
            String verifyCodeEntered = verifyCodeText.getText().toString();
            
            if (!verifyCodeCached.equals(verifyCodeEntered)) {
                Log.e("verify_code", "verify code mismatch");
                toastShow(new String[] {getResources().getString(R.string.setting_verify_code_error)});
                return;
            }
            // The loading dialog opened here is closed at the start of bindMobile when the reply
            // arrives.
            LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
            params = RequestParamsUtil.getParamsMapper();
            params.put("userId", mUser.getId());
            params.put("phone", mobile);
            params.put("password", password);

            // Tag 589845 is the value that handleMessage matches on msg.arg1. The TypeToken asks
            // for the reply body to be parsed as a string map, which bindMobile reads.
            WepassHttpUtil.sendAsyncPostRequest("education.bindingPhone", params, getActivityHandler(this), 
                    589845, new TypeToken<Map<String, String>>(){});
            
            break;
        case R.id.verify_code_get_text:
            // The number has to be exactly 11 characters before a code is made or sent; otherwise
            // a hint toast is shown.
            if (StringUtil.isEmpty(mobile) || mobile.length() != 11) {
                toastShow(new String[] {getResources().getString(R.string.setting_mobile_no_hint)});
                return;
            }
                    
            params = new HashMap<String, String>();
            params.put("phone", mobile);
            String verifyCode = DigitalUtils.getRomdomVerifyCode();
            // The code is saved before it is sent so that the bind branch can compare against it
            // later, even if this request fails.
            AppContext.getInstance().getPreference().save("VERIFY_CODE", verifyCode);
            params.put("content", verifyCode);

            WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, params, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A non-zero arg2 means the send failed. The handler shows either the system
                    // error dialog or msg.obj as a toast, then cancels the countdown and calls
                    // onFinish directly so the link comes back at once.
                    if (msg.arg2 != 0) {
                        if (!isSysErrorAndShowDialog(msg.arg2)) {
                            toastShow(new String[] {String.valueOf(msg.obj)});
                        }
                        timer.cancel();
                        timer.onFinish();
                    }
                }
                
            }, 589828, CommonEntity.class);
            
            // The UI switches to the countdown right after posting, without waiting for the reply;
            // only the failure handler above switches it back early.
            countDownText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setText(getResources().getString(R.string.fetch_verify_code_again));
            verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_text_color_ccc));
            verifyCodeGetText.setVisibility(View.GONE);
            timer.start();
            
            break;
        }
    }
    
    /**
     * Builds the dialog on the first call and sets its text to the label plus the number; on later
     * calls it only shows the existing dialog, and the text set first is kept.
     */
    private void showBindSuccessDialog(String mobile) {
        if (bindSuccessDialog == null) {
            bindSuccessDialog = new CustomerLayoutDialog(this, R.layout.setting_mobile_bind_success_toast);
            bindSuccessDialog.setText1(getResources().getString(R.string.setting_bind_mobile_no) + mobile);
        } else {
            bindSuccessDialog.show();
        }
    }
    
    @Override
    public void onDestroy() {
        // Cancelling stops further onTick and onFinish callbacks from touching views after the
        // activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
    
    @Override
    public void handleMessage(Message msg, Activity ac) {
        switch (msg.arg1) {
        case 589845:
            // The handler may not run on the UI thread, so bindMobile is posted to the current
            // activity's UI thread because it changes dialogs and views.
            ActivityManager.getInstance().getCurrentActivity().runOnUiThread(() -> bindMobile(msg));
            break;
        }
    }
    
    private void bindMobile(Message msg) {
        LoadingProgressDialog.cancelLoadingDialog();
        // System-level errors are shown by isSysErrorAndShowDialog and end processing; otherwise
        // arg2 == 0 is the success path and any other value gives the failure toast.
        if (!isSysErrorAndShowDialog(msg.arg2)) {
            switch (msg.arg1) {
            case 589845:
                if (msg.arg2 == 0) {
                    
                    Map<String, String> result = (LinkedHashMap<String, String>)msg.obj;
                    // "true".equals avoids a null check. hasUse set to "true" stops with an alert
                    // that the number is already bound, before success is checked.
                    if ("true".equals(result.get("hasUse"))) {
                        PromptDialog.showAlertDialog(this, getResources().getString(R.string.setting_mobile_bind), getResources().getString(R.string.setting_mobile_duplicate_binded_error));
                        return;
                    }
    
                    if ("true".equals(result.get("success"))) {
                        String mobile = mMobileText.getText().toString();
                        // The phone is written to UserManager's current user, not to mUser, and
                        // that user is saved under userLoginInfo.
                        UserManager.getInstance().getCurrentUser().setPhonenum(mobile);
                        AppContext.getInstance().getPreference().save("userLoginInfo", UserManager.getInstance().getCurrentUser());
                        
                        showBindSuccessDialog(mobile);
                        // The one-shot Timer fires once after 2000 ms, cancels itself, closes the
                        // success dialog and finishes the activity.
                        final Timer closeTimer = new Timer();
                        closeTimer.schedule(new TimerTask() {
                            
                            @Override
                            public void run() {
                                closeTimer.cancel();
                                bindSuccessDialog.dismiss();
                                finish();
                            }
                        }, 2000);
                        
                    } else {
                        toastShow(new String[] {getResources().getString(R.string.mobile_bind_failed)});
                    }
                    
                } else {
                    toastShow(new String[] {getResources().getString(R.string.mobile_bind_failed)});
                }
                break;
            }
        }
    }
    
    /**
     * Inner class, so its callbacks change the activity's countdown text and get-code link
     * directly.
     */
    class SmsGetCountDownTimer extends CountDownTimer {

        public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /* (non-Javadoc)
         * @see android.os.CountDownTimer#onFinish()
         */
        @Override
        public void onFinish() {
            countDownText.setVisibility(View.GONE);
            verifyCodeGetText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setTextColor(getResources().getColor(R.color.common_blue));
        }

        /* (non-Javadoc)
         * @see android.os.CountDownTimer#onTick(long)
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, e.g. 99500 ms left shows "99秒".
            countDownText.setText(millisUntilFinished / 1000 + "秒");
        }
        
    }
    
}
