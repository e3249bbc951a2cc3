/*
 * A full-screen popup over a LoginActivity that binds a mobile number to a user handed in through
 * setQQUser. The code flow matches the activity version: get-code generates a code, saves it under
 * VERIFY_CODE, posts it to the note URL and runs a 100-second countdown, and the bind button
 * compares codes on the device before posting the user id, phone and password. Here the bind reply
 * is handled by an anonymous Handler. On success it sets the phone on the held user and passes
 * that user to the owner's qqMobileBindCallback instead of saving it itself. Error dialogs come
 * from the owner's isSysErrorAndShowDialog, and messages use this class's own toastShow.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.wepass.function.study.fragment.widget.PromptDialog;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 绑定手机号码
 *
 */
public class MobileBindDialog extends PopupWindow implements View.OnClickListener{

    private View mLayoutRoot;
    
    private EditText mMobileText;
    
    private EditText mPasswordText;
    
    private EditText verifyCodeText;
    
    /**
     * Owning login screen; it provides resources, the error dialog handling and the callback that
     * receives the bound user.
     */
    private LoginActivity mActivity;
    
    private Button mobileBindBtn;
    
    private TextView countDownText;
    
    private TextView verifyCodeGetText;
    
    private CustomerLayoutDialog bindSuccessDialog;
    
    private CountDownTimer timer;
    
    /**
     * Must be set through setQQUser before the bind button is tapped, because its id goes into the
     * request and its phone is set on success.
     */
    private User mQqLoginUser;
    
    TextWatcher textWatcher = new TextWatcher() {  
        
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            String code = verifyCodeText.getText().toString();
            String mobile = mMobileText.getText().toString();
            String password = mPasswordText.getText().toString();
            
            // Here the code needs at least 6 characters, the mobile exactly 11 and the password at
            // least 6 before the bind button is enabled.
            if (!StringUtil.isEmpty(code) && code.length() >= 6 && !StringUtil.isEmpty(mobile) && mobile.length() == 11 && !StringUtil.isEmpty(password) && password.length() >= 6) {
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
     * Inflates the bind layout, sizes the popup to the display's full width and height, makes it
     * focusable and dismissable by an outside touch, and gives it a transparent background; only
     * then does initDialog look up the views.
     */
    public MobileBindDialog(LoginActivity activity) {
        super(activity);
        mActivity = activity;
        mLayoutRoot = View.inflate(mActivity, R.layout.dialog_mobile_bind, null);        
        setContentView(mLayoutRoot);
        
        // Taps on the root reach onClick, but onClick acts only on the three ids in its switch.
        mLayoutRoot.setOnClickListener(this);
        setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth());
        setHeight(mActivity.getWindowManager().getDefaultDisplay().getHeight());
        
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
        
        initDialog();
    }
    
    public void setQQUser(User user) {
        mQqLoginUser = user;
    }
    
    private void initDialog() {
        mobileBindBtn = (Button) mLayoutRoot.findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);
        mobileBindBtn.setEnabled(false);
        
        mMobileText = (EditText) mLayoutRoot.findViewById(R.id.mobile_text);
        mMobileText.addTextChangedListener(textWatcher);
        mPasswordText = (EditText) mLayoutRoot.findViewById(R.id.password_text);
        mPasswordText.addTextChangedListener(textWatcher);
        
        mLayoutRoot.findViewById(R.id.back_layout).setOnClickListener(this);
        
        verifyCodeText = (EditText) mLayoutRoot.findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);
        
        countDownText = (TextView) mLayoutRoot.findViewById(R.id.count_down_text);
        verifyCodeGetText = (TextView) mLayoutRoot.findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);
        
        // 100000 ms with 1000 ms ticks: about 100 one-second updates, then onFinish shows the link
        // again.
        timer = new SmsGetCountDownTimer(100000, 1000);
    }

    @Override
    public void onClick(View v) {
        
        String mobile = mMobileText.getText().toString();
        String password = mPasswordText.getText().toString();
        Map<String, String> params = null;
        
        switch (v.getId()) {
        case R.id.back_layout:
            dismiss();
            
            break;
        case R.id.setting_bind_mobile_btn:
            // Compares with the code saved by the get-code branch; a mismatch shows a toast and
            // sends nothing.
            String verifyCodeCached = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
            String verifyCodeEntered = verifyCodeText.getText().toString();
            
            if (!verifyCodeCached.equals(verifyCodeEntered)) {
                Log.e("verify_code", "verify code mismatch");
                toastShow(mActivity.getResources().getString(R.string.setting_verify_code_error));
                return;
            }
            LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
            
            params = RequestParamsUtil.getParamsMapper();
            params.put("userId", mQqLoginUser.getId());
            params.put("phone", mobile);
            params.put("password", password);
            
            WepassHttpUtil.sendAsyncPostRequest("education.bindingPhone", params, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The loading dialog is dismissed first, so it closes on every reply, whatever
                    // the outcome.
                    LoadingProgressDialog.cancelLoadingDialog();
                    // When the owner recognizes a system error code, it shows its own dialog and
                    // this handler stops.
                    if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                        // activity 中处理errorcode
                        return;
                    }
                    if (msg.arg2 == 0) {
                        
                        Map<String, String> result = (LinkedHashMap<String, String>)msg.obj;
                        // A hasUse value of "true" means the number is already bound; that alert
                        // is shown and the success check is skipped.
                        if ("true".equals(result.get("hasUse"))) {
                            PromptDialog.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.setting_mobile_bind), mActivity.getResources().getString(R.string.setting_mobile_duplicate_binded_error));
                            return;
                        }
        
                        if ("true".equals(result.get("success"))) {
                            String mobile = mMobileText.getText().toString();
                            mQqLoginUser.setPhonenum(mobile);
                            // The updated user goes back to LoginActivity; this handler does not
                            // dismiss the popup.
                            mActivity.qqMobileBindCallback(mQqLoginUser);
                        } else {
                            toastShow(mActivity.getResources().getString(R.string.mobile_bind_failed));
                        }
                        
                    } else {
                        toastShow(mActivity.getResources().getString(R.string.mobile_bind_failed));
                    }
                }
                
            }, 589845, new TypeToken<Map<String, String>>(){});
            
            break;
        case R.id.verify_code_get_text:
            // A code is only made and sent for a number exactly 11 characters long.
            if (StringUtil.isEmpty(mobile) || mobile.length() != 11) {
                toastShow(mActivity.getResources().getString(R.string.setting_mobile_no_hint));
                return;
            }
                    
            params = new HashMap<String, String>();
            params.put("phone", mobile);
            String verifyCode = DigitalUtils.getRomdomVerifyCode();
            // Saved before sending so the bind branch can check the entered code even though the
            // server never returns it.
            AppContext.getInstance().getPreference().save("VERIFY_CODE", verifyCode);
            params.put("content", verifyCode);
            
            WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, params, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // On a non-zero arg2 the handler shows the owner's error dialog or the message
                    // as a toast, then cancels the countdown and calls onFinish to restore the
                    // link at once.
                    if (msg.arg2 != 0) {
                        if (!mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                            toastShow(String.valueOf(msg.obj));
                        }
                        timer.cancel();
                        timer.onFinish();
                    }
                }
                
            }, 589828, CommonEntity.class);
            
            // The countdown UI is switched on as soon as the request is posted, before any reply.
            countDownText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setText(mActivity.getResources().getString(R.string.fetch_verify_code_again));
            verifyCodeGetText.setTextColor(mActivity.getResources().getColor(R.color.common_text_color_ccc));
            verifyCodeGetText.setVisibility(View.GONE);
            timer.start();
            
            break;
        }
    }
    
    /**
     * Creates the dialog and its text with the number on the first call; on later calls it only
     * shows the existing one.
     */
    private void showBindSuccessDialog(String mobile) {
        if (bindSuccessDialog == null) {
            bindSuccessDialog = new CustomerLayoutDialog(mActivity, R.layout.setting_mobile_bind_success_toast);
            bindSuccessDialog.setText1(mActivity.getResources().getString(R.string.setting_bind_mobile_no) + mobile);
        } else {
            bindSuccessDialog.show();
        }
    }
    
    /**
     * Inner class that drives this popup's countdown text and get-code link.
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
            verifyCodeGetText.setTextColor(mActivity.getResources().getColor(R.color.common_blue));
        }

        /* (non-Javadoc)
         * @see android.os.CountDownTimer#onTick(long)
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division, e.g. 45200 ms left shows "45秒".
            countDownText.setText(millisUntilFinished / 1000 + "秒");
        }
        
    }
    
    /**
     * Shows a short centered toast with a custom layout: one string fills the first line, and two
     * or more strings also show the second line using the second string. Extra strings are
     * ignored, and a null or empty call shows nothing.
     */
    public void toastShow(String... object){ 
        if(object == null || object.length == 0) {
            return;
        }
        View view = View.inflate(mActivity, R.layout.common_toast, null);
        
        if (object.length == 1) {
            TextView text = (TextView) view.findViewById(R.id.info_text1);
            text.setText(object[0]);
        } else {
            TextView text = (TextView) view.findViewById(R.id.info_text1);
            text.setText(object[0]);
            
            TextView text2 = (TextView) view.findViewById(R.id.info_text2);
            text2.setVisibility(View.VISIBLE);
            text2.setText(object[1]);
        }
        
        Toast toast = new Toast(mActivity);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show(); 
        
    }
}
