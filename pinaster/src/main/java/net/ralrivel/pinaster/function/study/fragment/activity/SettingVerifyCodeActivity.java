/*
 * Verification-code step of phone binding: the user types an SMS code, and the activity then asks
 * the server to set that phone on the current user. A resend generates a code locally, saves it in
 * the app preferences under VERIFY_CODE and posts it with the phone to the SMS endpoint. On
 * confirm, the typed text is compared with that saved value before any update request is sent. A
 * 100-second CountDownTimer, started in initView, hides the resend link until it ends. Server
 * replies reach one Handler keyed by request code, and the SETTING_FLOW extra decides what a
 * successful update leads to.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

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
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.pinaster.function.lesson.widget.CustomerLayoutDialog;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

public class SettingVerifyCodeActivity extends MainframeActivity implements View.OnClickListener {
    /**
     * Request codes passed to sendAsyncPostRequest come back in message.arg1, so each must stay
     * distinct for handleMessage to tell the replies apart.
     */
    private static final int MSG_TYPE_UPDATE_PHONE = 589829;
    /** 短信发送 */
    private static final int MSG_TYPE_SMSSEND = 589828;
    private Button bindBtn;
    private TextView verifyCodeText;
    private TextView countDownText;
    private TextView verifyCodeGetText;
    /**
     * Shared by initView, the resend click and the SMS failure reply; onDestroy cancels it so no
     * tick touches the views of a finished screen.
     */
    private CountDownTimer timer;
    private CustomerLayoutDialog bindSuccessDialog;


    /**
     * Number from the MOBILE extra; it is both the SMS target and the phone sent to the update
     * endpoint, and stays null if the extra is missing.
     */
    protected String mobileNo;
    /** 来自哪个设置流程 */
    protected String functionFlowExt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mobileNo = intent.getStringExtra("MOBILE");
        functionFlowExt = intent.getStringExtra("SETTING_FLOW");
        setContentView(R.layout.setting_verify_code);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        setHeaderTitle(R.string.setting_mobile_bind);

        bindBtn = (Button) findViewById(R.id.confirm_bind_button);
        bindBtn.setOnClickListener(this);
        // Stays disabled until the text watcher sees non-empty input.
        bindBtn.setEnabled(false);

        verifyCodeText = (TextView) findViewById(R.id.verify_code_text);
        verifyCodeText.addTextChangedListener(textWatcher);

        countDownText = (TextView) findViewById(R.id.count_down_text);
        countDownText.setVisibility(View.VISIBLE);
        verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setOnClickListener(this);
        verifyCodeGetText.setVisibility(View.GONE);
        // 100 seconds with one tick per second; the resend link stays hidden until onFinish swaps
        // it back in.
        timer = new SmsGetCountDownTimer(100000, 1000);
        timer.start();
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        // Only the MobileBind flow relabels the button as a next step, because on success that
        // flow goes on to password entry.
        if (SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
            bindBtn.setText(R.string.setting_next_step);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables confirm; the code itself is checked only when the button
            // is clicked.
            if (TextUtils.isEmpty(s)) {
                bindBtn.setEnabled(false);
            } else {
                bindBtn.setEnabled(true);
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
    public void onClick(View view) {
        Map<String, String> params;
        switch (view.getId()) {
        case R.id.btn_header_left_default_button:
            finish();
            break;
        case R.id.confirm_bind_button:
            // Compares the typed text with the code saved under VERIFY_CODE by the last resend; on
            // a mismatch it shows an error and returns before any request is sent.
            String verifyCodeHold = AppContext.getInstance().getPreference().getString("VERIFY_CODE", "");
            if (!verifyCodeHold.equals(verifyCodeText.getText().toString())) {
                Log.e("verify_code", "verify code mismatch");
                toastShow(getResources().getString(R.string.setting_verify_code_error));
                return;
            }
            params = new HashMap<String, String>();
            // Needs a signed-in user, because getCurrentUser() is dereferenced directly.
            params.put("userId", UserManager.getInstance().getCurrentUser().getId());
            params.put("phone", mobileNo);
            PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_UPDATEPHONE, params, handler,
                    MSG_TYPE_UPDATE_PHONE, CommonEntity.class);
            break;
        case R.id.verify_code_get_text:
            params = new HashMap<String, String>();
            params.put("phone", mobileNo);
            // The new code overwrites the saved one before the request, so only the most recently
            // sent code passes the confirm check.
            String verifyCode = DigitalUtils.getRomdomVerifyCode();
            AppContext.getInstance().getPreference().save("VERIFY_CODE", verifyCode);
            params.put("content", verifyCode);
            PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, params, handler,
                    MSG_TYPE_SMSSEND, CommonEntity.class);

            // Hides the resend link and restarts the countdown at once, without waiting for the
            // SMS reply; the MSG_TYPE_SMSSEND failure branch undoes this.
            countDownText.setVisibility(View.VISIBLE);
            verifyCodeGetText.setVisibility(View.GONE);
            timer.start();
            break;

        default:
            break;
        }
    }

    /**
     * The dialog and its text are built on the first call only; later calls just show it again
     * with the phone set the first time.
     */
    private void showBindSuccessDialog(String phone) {
        if (bindSuccessDialog == null) {
            bindSuccessDialog = new CustomerLayoutDialog(this, R.layout.setting_mobile_bind_success_toast);
            bindSuccessDialog.setText1(getResources().getString(R.string.setting_bind_mobile_no) + phone);
        }
        bindSuccessDialog.show();
    }

    class SmsGetCountDownTimer extends CountDownTimer {
        public SmsGetCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated by integer division: 4500 ms remaining shows as 4秒.
            countDownText.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            countDownText.setVisibility(View.GONE);
            verifyCodeGetText.setVisibility(View.VISIBLE);
        }

    }

    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String errorMsg;
            // arg1 carries the request code. arg2 of 0 means success; otherwise obj holds the
            // message text to show.
            switch (message.arg1) {
            case MSG_TYPE_UPDATE_PHONE:
                if (message.arg2 == 0) {
                    // In the MobileBind flow, success hands the number to
                    // SettingInputPasswordActivity, and this screen stays on the back stack.
                    if (SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("phone", mobileNo);
                        Intent mobileBindIntent = new Intent(SettingVerifyCodeActivity.this,
                                SettingInputPasswordActivity.class);
                        mobileBindIntent.putExtra("MOBILE", mobileNo);
                        startActivity(mobileBindIntent);
                    } else {
                        // In any other flow, the in-memory current user is saved under
                        // userLoginInfo before the success dialog appears.
                        PreferenceService userPreferenceService = new PreferenceService(SettingVerifyCodeActivity.this);
                        userPreferenceService.save("userLoginInfo", UserManager.getInstance()
                                .getCurrentUser());

                        showBindSuccessDialog(mobileNo);
                        // After 2000 ms the one-shot Timer cancels itself, closes the dialog and
                        // returns to account safety. CLEAR_TOP removes the screens above it.
                        final Timer mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            public void run() {
                                mTimer.cancel();
                                bindSuccessDialog.dismiss();
                                Intent mobileBindIntent = new Intent(SettingVerifyCodeActivity.this,
                                        SettingAccountSafetyActivity.class);
                                mobileBindIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mobileBindIntent);
                                finish();
                            }
                        }, 2000L);
                    }

                } else {
                    errorMsg = (String) message.obj;
                    toastShow(errorMsg);
                }
                break;
            case MSG_TYPE_SMSSEND:
                // A failed SMS send stops the countdown and shows the resend link at once so the
                // user can retry; success needs no action.
                if (message.arg2 != 0) {
                    errorMsg = (String) message.obj;
                    toastShow(errorMsg);
                    timer.cancel();
                    countDownText.setVisibility(View.GONE);
                    verifyCodeGetText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        };
    };
}
