/*
 * Phone-number entry screen for the bind and change-bind settings flows, chosen by the
 * "SETTING_FLOW" extra. It reuses the verify-code layout and hides its countdown and get-code
 * views. The next button is enabled only for exactly 11 characters. A click first asks the server
 * whether the number is already bound; the handler then shows an error or generates a code, saves
 * it in preferences and sends it by SMS. After a successful send it opens
 * SettingVerifyCodeActivity with the flow and the number.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

public class SettingInputMobileNoActivity extends MainframeActivity
        implements View.OnClickListener {

    /**
     * 绑定手机号按钮
     */
    private Button bindBtn;

    /**
     * 错误信息提示文本框
     */
    private TextView errorInfoText;

    /**
     * 手机号编辑框
     */
    private EditText verifyCodeText;

    /**
     * 手机号标题
     */
    private TextView verifyCodeTitleText;

    /**
     * 当前功能流程
     */
    protected String functionFlowExt;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Read before the layout is set up, because initView branches on it.
        functionFlowExt = getIntent().getStringExtra("SETTING_FLOW");

        setContentView(R.layout.setting_verify_code);

        initView();

    }

    private void initView() {
        setHeaderTitle(R.string.setting_mobile_bind);

        bindBtn = (Button) findViewById(R.id.confirm_bind_button);
        bindBtn.setText(R.string.setting_next_step);
        bindBtn.setOnClickListener(this);
        bindBtn.setEnabled(false);

        errorInfoText = (TextView) findViewById(R.id.error_info_text);
        verifyCodeText = (EditText) findViewById(R.id.verify_code_text);
        verifyCodeTitleText = (TextView) findViewById(R.id.verify_code_title_text);

        // Other flow values keep the layout's default title and hint.
        if(SettingFunctionFlowEnum.MobileBind.getExt().equals(functionFlowExt)){
            verifyCodeTitleText.setText(R.string.setting_mobile_no);
            verifyCodeText.setHint(R.string.setting_mobile_no_hint);
        }else if(SettingFunctionFlowEnum.MobileChangeBind.getExt().equals(functionFlowExt)){
            // The error text is made visible only in the change-bind flow, and the watcher clears
            // its text on every edit.
            errorInfoText.setVisibility(View.VISIBLE);
            verifyCodeTitleText.setText(R.string.setting_new_mobile_no);
            verifyCodeText.setHint(R.string.setting_new_mobile_no_hint);
        }

        verifyCodeText.addTextChangedListener(textWatcher);

        TextView countDownText = (TextView) findViewById(R.id.count_down_text);
        countDownText.setVisibility(View.GONE);

        TextView verifyCodeGetText = (TextView) findViewById(R.id.verify_code_get_text);
        verifyCodeGetText.setVisibility(View.GONE);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            // Both this id and the mBtnHeaderLeftDefaultButton listener set in initView lead here;
            // finish closes the screen directly.
            case R.id.btn_header_left_default_button:
                finish();
                break;
            case R.id.confirm_bind_button:
                String mobile = verifyCodeText.getText().toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone",mobile);//手机号
                // The handler below acts only on messages whose arg1 equals this same number, and
                // the TypeToken asks for a string map as the result.
                PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_VALIDATE_PHONE, params, handler, 589828, new TypeToken<Map<String, String>>(){
                });

                break;
        }
    }

    /**
     * 手机号输入框监听器
     */
    TextWatcher textWatcher = new TextWatcher(){
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        public void onTextChanged(CharSequence s, int start, int before, int count){
            errorInfoText.setText(null);
            // Exactly 11 characters enables the button: 10 or 12 disables it.
            if(!TextUtils.isEmpty(s) && s.length() == 11){
                bindBtn.setEnabled(true);
            }else{
                bindBtn.setEnabled(false);
            }

        }

        public void afterTextChanged(Editable s){

        }
    };

    /**
     * Created on the main thread as a field, so it handles messages on that thread's looper. An
     * arg2 of zero is treated as success; anything else is ignored here.
     */
    private final Handler handler = new Handler()
    {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.arg1)
            {
                case 589828:
                    if (msg.arg2 == 0){
                        Map<String, String> resultMap = (LinkedHashMap<String, String>) msg.obj;
                        // The string "true" means the number is already bound, and the alert is
                        // shown. Any other value, including a missing key, goes on to send a code.
                        if("true".equals(resultMap.get("result"))){
                            PromptDialog.showAlertDialog(SettingInputMobileNoActivity.this,
                                    getResources().getString(R.string.setting_mobile_bind),
                                    getResources().getString(R.string.setting_mobile_duplicate_binded_error));
                        }else{
                            // The number is captured in a final local so the inner handler can
                            // pass it to the next screen.
                            final String mobile = verifyCodeText.getText().toString();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("phone", mobile);//手机号

                            String verifyCode = DigitalUtils.getRomdomVerifyCode();
                            // The code is saved under "VERIFY_CODE" before the SMS request and is
                            // also the message content.
                            AppContext.getInstance().getPreference().save("VERIFY_CODE", verifyCode); //存储验证码到首选项
                            params.put("content", verifyCode); // 短信内容


                            PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SENDNOTE, params, new Handler(){
                                @Override
                                public void handleMessage(Message sendMsg){
                                    // A non-zero arg2 shows the message object as a toast and
                                    // stays on this screen.
                                    if (sendMsg.arg2 != 0){
                                        toastShow(String.valueOf(sendMsg.obj));
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    intent.setClass(SettingInputMobileNoActivity.this, SettingVerifyCodeActivity.class);
                                    // The next screen receives the same flow value and the number
                                    // the code was sent to.
                                    bundle.putString("SETTING_FLOW", functionFlowExt);
                                    bundle.putString("MOBILE", mobile);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }, 589828, CommonEntity.class);
                        }
                    }
            }
        }
    };
}
