/*
 * Lets the user enter an SMS verification code to bind or change a mobile number. onCreate reads
 * the number and the flow from the intent extras, then starts a countdown; while it runs, a new
 * code can't be requested, and when it ends the get-code link reappears. Requesting a code
 * generates it locally, saves it in preferences under VERIFY_CODE and posts it with the number.
 * Confirming compares the typed text with that saved code before posting the update. Replies
 * arrive on the handler: on success the bind flow continues to the password screen, while the
 * change flow saves the user, shows a success dialog and returns to the account safety screen
 * after two seconds.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 绑定或更换手机号码的验证码页面
 */
public class SettingVerifyCodeActivity extends MainframeActivity implements View.OnClickListener {
    /**
     * 绑定或更换手机的手机号码
     */
    protected String mobileNo;
    /**
     * 设置绑定手机号码功能的流程
     */
    protected String functionFlowExt;
    private Button bindBtn;
    private TextView verifyCodeText;
    private TextView countDownText;
    private TextView verifyCodeGetText;
    private CountDownTimer timer;
    private CustomerLayoutDialog bindSuccessDialog;


    /**
     * Enables the confirm button only while the code field has text; initView starts the button
     * disabled to match the empty field.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                bindBtn.setEnabled(false);
            } else {
                bindBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Receives the replies to both requests and tells them apart by msg.arg1, compared with the
     * numbers passed with each request in onClick; msg.arg2 of zero takes the success branch.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When isSysErrorAndShowDialog returns true for arg2, neither reply branch below runs.
            if (isSysErrorAndShowDialog(msg.arg2)) {
                return;
            }

            if (msg.arg1 == 589829) {
                if (msg.arg2 == 0) {
                    // 更新成功
                    if (SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("phone", mobileNo);
                        // 保存手机号码
                        UserManager.getInstance().getCurrentUser().setPhonenum(mobileNo);
                        Intent intent = new Intent(SettingVerifyCodeActivity.this, SettingInputPasswordActivity.class);
                        intent.putExtra("MOBILE", mobileNo);
                        startActivity(intent);
                    } else {
                        // 更新手机号码
                        // 保存手机号码
                        UserManager.getInstance().getCurrentUser().setPhonenum(mobileNo);

                        // In the change flow the updated user is also persisted under
                        // userLoginInfo, so the new number survives beyond this in-memory user.
                        AppContext.getInstance().getPreference().save("userLoginInfo", UserManager.getInstance()
                                .getCurrentUser());

                        showBindSuccessDialog(mobileNo);
                        // The two-second delay keeps the success dialog visible before leaving;
                        // cancelling inside the task ends the Timer's thread after its single run.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                bindSuccessDialog.dismiss();
                                Intent intent = new Intent(SettingVerifyCodeActivity.this,
                                        net.ralrivel.wepass.function.study.fragment.activity.SettingAccountSafetyActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                                // account-safety instance, so this screen and the ones before it
                                // leave the stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // 清理掉上层页面的堆栈
                                finish();
                            }
                        }, 2 * 1000);

                    }


                } else {
                    String errorDescription = (String) msg.obj;
                    toastShow(new String[]{errorDescription});
                }
            } else if (msg.arg1 == 589828 && msg.arg2 != 0) {
                toastShow(new String[]{String.valueOf(msg.obj)});
                timer.cancel();
                timer.onFinish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // Either extra is null if absent; a null flow fails the enum equals check and takes the
        // change-number branches.
        mobileNo = intent.getStringExtra("MOBILE");
        functionFlowExt = intent.getStringExtra("SETTING_FLOW");
        setContentView(R.layout.setting_verify_code);
        initView();
    }

    private void initView() {
        setHeaderTitle(R.string.setting_mobile_bind);
        bindBtn = (Button) findViewById(R.id.confirm_bind_button);
        bindBtn.setOnClickListener(this);
        bindBtn.setEnabled(false);
        verifyCodeText = (TextView) findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);
        countDownText = (TextView) findViewById(R.id.count_down_text);
        countDownText.setVisibility(View.VISIBLE);

        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);
        verifyCodeGetText.setVisibility(View.GONE);

        // 加入宁静时间,在规定的时间内不能重复接受短信
        timer = new SmsGetCountDownTimer(100000, 1000);
        timer.start();
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        // Only the bind flow relabels the confirm button as the next step.
        if (SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
            bindBtn.setText(R.string.setting_next_step);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left_default_Layout:
                finish();
                break;

            case R.id.confirm_bind_button:
                // 读取本地保存的验证码
                String verifyCode = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
                if (!verifyCode.equals(verifyCodeText.getText().toString())) {

                    Log.e("verify_code", "verify code mismatch");
                    toastShow(new String[]{getResources().getString(R.string.setting_verify_code_error)});
                } else {
                    // 更新手机号码
                    Map<String, String> params = RequestParamsUtil.getParamsMapper();
                    params.put("phone", mobileNo);
                    // The update is posted only after the local code matches, and its reply
                    // reaches the handler's update branch.
                    WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_UPDATEPHONE, params, handler,
                            589829, CommonEntity.class);
                }
                break;

            case R.id.verify_code_get_text:
                // 获取验证码
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", mobileNo);
                // The code is saved before sending so that confirm can compare against it. Each
                // new request overwrites the previous code, so only the latest one is accepted.
                String code = DigitalUtils.getRomdomVerifyCode();
                AppContext.getInstance().getPreference().save("VERIFY_CODE", code);
                params.put("content", code);
                WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, params, handler,
                        589828, CommonEntity.class);
                countDownText.setVisibility(View.VISIBLE);
                verifyCodeGetText.setVisibility(View.GONE);
                // Restarting the same timer begins again from the full duration.
                timer.start();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the ticks from updating views after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 短信获取计时器
     */
    class SmsGetCountDownTimer extends CountDownTimer {

        public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownText.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            countDownText.setVisibility(View.GONE);
            verifyCodeGetText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示绑定手机号码成功提示框
     */
    private void showBindSuccessDialog(String strMobile) {
        // Builds the dialog with the notice and the number on first use; later calls show the
        // existing dialog as it was built.
        if (null == bindSuccessDialog) {
            bindSuccessDialog = new CustomerLayoutDialog(this, R.layout.setting_mobile_bind_success_toast);
            String strNotice = getResources().getString(R.string.setting_bind_mobile_no);
            bindSuccessDialog.setText1(strNotice + strMobile);
        } else {
            bindSuccessDialog.show();
        }
    }
}
