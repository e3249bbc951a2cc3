/*
 * Phone-binding page of the security centre, built from the number passed in the MOBILE extra.
 * With a number, it displays it and offers to change it; without one, it shows a bind prompt. The
 * single button then starts either the new-number input screen with the MobileBind flow, or the
 * password check screen with the number and the MobileChangeBind flow, passing the flow code in
 * the SETTING_FLOW extra.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;

/**
 * 
 * @Title: SettingMobileBindActivity.java
 * @Description: 用户中心-安全中心-绑定手机
 */
public class SettingMobileBindActivity extends MainframeActivity implements View.OnClickListener
{
    /**
     * Read once in onCreate, so a number bound later appears only after the page is reopened; null
     * or empty means no phone is bound.
     */
    protected String mobileNo;
    
    private Button mobileBindBtn;//绑定手机，更换手机按钮

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which chooses the layout state from it.
        mobileNo=this.getIntent().getStringExtra("MOBILE");
        this.setContentView(R.layout.setting_mobile_binded);
        initView();
        
    }
    
    private void initView(){
        this.setHeaderTitle(R.string.setting_mobile_bind);
        mobileBindBtn = (Button)this.findViewById(R.id.setting_bind_mobile_btn);
        mobileBindBtn.setOnClickListener(this);

        
        TextView mobileInfo = (TextView)findViewById(R.id.mobile_info);
        TextView mobileBindText = (TextView)findViewById(R.id.mobile_bind);
        TextView bindInfoText = (TextView)findViewById(R.id.bind_info_text);
        // The same emptiness test, inverted, picks the target screen in onClick, so the button
        // text and its action always agree.
        if (StringUtil.isNotEmpty(mobileNo))
        {
            mobileInfo.setVisibility(View.VISIBLE);
            mobileBindText.setVisibility(View.VISIBLE);
            bindInfoText.setVisibility(View.GONE);
            mobileBindText.setText(mobileNo);
            mobileBindBtn.setText(R.string.setting_change_mobile);
        }
        else
        {
            mobileInfo.setVisibility(View.GONE);
            mobileBindText.setVisibility(View.GONE);
            bindInfoText.setVisibility(View.VISIBLE);
            mobileBindBtn.setText(R.string.setting_mobile_bind);
        }
        
        
        //注册返回按钮点击事件
        this.mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.btn_header_left_default_Layout: // 返回
                finish();
                break;
            case R.id.setting_bind_mobile_btn: // 绑定手机，更换手机
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // An empty number starts a fresh binding directly; a present one requires the old
                // login password before a new number can be entered.
                if (StringUtil.isEmpty(mobileNo))
                {
                    //跳转输入新号码界面，绑定并登录操作
                    intent.setClass(this, SettingInputMobileNoActivity.class);
                    bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.MobileBind.getExt());
                    
                }
                else 
                {
                    //跳转到输入原登陆密码页面，验证通过后，然后跳转到输入新号码界面，进行更绑操作
                    intent.setClass(this, SettingPasswordValidateActivity.class);
                    bundle.putString("MOBILE", mobileNo);
                    bundle.putString("SETTING_FLOW", SettingFunctionFlowEnum.MobileChangeBind.getExt());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
                
        }
    }

}
