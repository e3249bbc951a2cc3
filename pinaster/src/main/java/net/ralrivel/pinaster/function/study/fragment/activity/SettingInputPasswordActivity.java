/*
 * Collects a password of at least six characters and posts it, together with the mobile number
 * from the "MOBILE" intent extra, as an asynchronous request. The text watcher enables the confirm
 * button from six characters on and shows the error text only for one to five characters. The
 * reply reaches the handler tagged 589831 in arg1. An arg2 of 0 shows a success toast with the
 * number and returns to SettingAccountSafetyActivity; any other value toasts the string in obj.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class SettingInputPasswordActivity extends MainframeActivity
        implements View.OnClickListener {

    /**
     * 手机号
     */
    protected String mobileNo;

    /**
     * 绑定手机号按钮
     */
    private Button confirmButton;

    /**
     * 错误信息提示文本框
     */
    private TextView errorInfoText;

    /**
     * 密码输入框
     */
    private TextView passwordText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Is null when the caller passed no "MOBILE" extra; it is put into the request and the
        // toast as it is.
        mobileNo = getIntent().getStringExtra("MOBILE");

        setContentView(R.layout.setting_input_password);

        initView();
    }

    private void initView() {
        setHeaderTitle(R.string.setting_mobile_bind);

        confirmButton = (Button) findViewById(R.id.confirm_bind_button);
        confirmButton.setOnClickListener(this);
        // Starts disabled so an empty field cannot be submitted; the watcher enables it once six
        // characters are typed.
        confirmButton.setEnabled(false);

        errorInfoText = (TextView) findViewById(R.id.error_info_text);
        passwordText = (TextView) findViewById(R.id.password_text);

        passwordText.addTextChangedListener(textWatcher);
        // The header back button shares this listener, and onClick tells the two apart by view id.
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.btn_header_left_default_button:
                finish();
                break;
            case R.id.confirm_bind_button:
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", passwordText.getText().toString());
                params.put("phone", mobileNo);
                // The call returns at once; the reply arrives later on the handler, which matches
                // this same tag in msg.arg1.
                PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_FORGETPASSWORD, params, handler, 589831, CommonEntity.class);

                break;
        }
    }

    /**
     * 密码输入框监听器
     */
    TextWatcher textWatcher = new TextWatcher(){
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        public void onTextChanged(CharSequence s, int start, int before, int count){
            // Example: 5 characters keeps the button disabled, and 6 enables it.
            if(!TextUtils.isEmpty(s) && s.length() >= 6){
                confirmButton.setEnabled(true);
            }else{
                confirmButton.setEnabled(false);
            }
        }

        public void afterTextChanged(Editable s){
            // Unlike onTextChanged, length 0 also hides the error, so a cleared field shows no
            // warning; 3 characters show it, while 0 or 8 hide it.
            if(passwordText.length() == 0 || passwordText.length() >= 6){
                errorInfoText.setVisibility(View.INVISIBLE);
            }else{
                errorInfoText.setVisibility(View.VISIBLE);
            }
        }
    };

    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.arg1)
            {
                case 589831:
                    // 0 counts as success; any other value is expected to carry a message string
                    // in obj.
                    if (msg.arg2 == 0){
                        showBindSuccess(mobileNo);
                        Intent mobileBindIntent = new Intent(SettingInputPasswordActivity.this, SettingAccountSafetyActivity.class);
                        // CLEAR_TOP closes the activities above an existing
                        // SettingAccountSafetyActivity in the task instead of stacking a new one
                        // over this flow.
                        mobileBindIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mobileBindIntent);
                        finish();

                    }else{

                        String msgString = (String)msg.obj;
                        toastShow(msgString);
                    }
            }
        }
    };

    /**
     * Shows toastInfo in a short, vertically centred toast built from a custom layout; here it
     * receives the mobile number, not a message.
     */
    private void showBindSuccess(String toastInfo){
        View toastView = getLayoutInflater().inflate(R.layout.setting_mobile_bind_success_toast, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        TextView mobileBindedText = (TextView) toastView.findViewById(R.id.mobile_binded_text);
        mobileBindedText.setText(toastInfo);
        toast.setView(toastView);
        toast.show();
    }
}
