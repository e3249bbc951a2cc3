/*
 * Shows the mobile number passed in the "MOBILE" extra, or a bind prompt when it is empty, and
 * opens the next step of the binding flow. initView chooses the visible texts and the button label
 * by whether a number is present. onClick repeats that test to pick the target: with no number it
 * opens SettingInputMobileNoActivity with the MobileBind flow tag; with a number it opens
 * SettingPasswordValidateActivity with the number and the MobileChangeBind flow tag. The flow tag
 * travels in the "SETTING_FLOW" extra.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.SettingFunctionFlowEnum;

public class SettingMobileBindActivity extends MainframeActivity
        implements View.OnClickListener {

    /**
     * 绑定/更换手机按钮
     */
    private Button mobileBindBtn;

    /**
     * 手机号
     */
    protected String mobileNo;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Read once here; initView and onClick both branch on this value, so the display and the
        // click target come from the same state.
        mobileNo = getIntent().getStringExtra("MOBILE");

        setContentView(R.layout.setting_mobile_binded);

        initView();
    }

    private void initView() {
        setHeaderTitle(R.string.setting_mobile_bind);

        mobileBindBtn = (Button) findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);

        TextView mobileInfoText = (TextView) findViewById(R.id.mobile_info);
        TextView mobileNoText = (TextView) findViewById(R.id.mobile_bind);
        TextView bindInfoText = (TextView) findViewById(R.id.bind_info_text);
        // With a number, the number and its label show and the button reads as change; otherwise
        // only the bind prompt shows.
        if(StringUtil.isNotEmpty(mobileNo)){
            mobileInfoText.setVisibility(View.VISIBLE);
            mobileNoText.setVisibility(View.VISIBLE);
            bindInfoText.setVisibility(View.GONE);
            mobileNoText.setText(mobileNo);
            mobileBindBtn.setText(R.string.setting_change_mobile);
        }else{
            mobileInfoText.setVisibility(View.GONE);
            mobileNoText.setVisibility(View.GONE);
            bindInfoText.setVisibility(View.VISIBLE);
            mobileBindBtn.setText(R.string.setting_mobile_bind);
        }
        // The back button and the bind button share onClick, which dispatches by view id.
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.btn_header_left_default_button:
                finish();
                break;
            case R.id.setting_bind_mobile_btn:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if(StringUtil.isEmpty(mobileNo)){   //前一个绑定的手机号为空，跳转到绑定手机号页面
                    intent.setClass(this, SettingInputMobileNoActivity.class);
                    bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.MobileBind.getExt());
                }else{
                    // The current number is passed on so the next screen knows which binding is
                    // being changed.
                    intent.setClass(this, SettingPasswordValidateActivity.class);
                    bundle.putString("MOBILE", mobileNo);
                    bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.MobileChangeBind.getExt());
                }
                // This activity is not finished, so going back from the next screen returns here.
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }
}
