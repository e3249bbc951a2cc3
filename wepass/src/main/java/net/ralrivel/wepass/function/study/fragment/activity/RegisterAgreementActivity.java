/*
 * Shows the registration agreement screen: onCreate inflates the layout, initView bolds the title
 * and body text and wires the header's left button to onClick, and both that button and the
 * hardware back key close the screen.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 用户注册协议
 */
public class RegisterAgreementActivity extends MainframeActivity implements View.OnClickListener{
	/**
	 * 显示内容
	 */
	TextView textView_main;
	
	/**
	 * 显示标题
	 */
	TextView textView_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agreement);
		// Must follow setContentView, because findViewById in initView only finds views in the
		// inflated layout; before it the lookups return null.
		initView();
	}

	
	/***
	 * 初始化控件的方法
	 */
	private void initView(){
		setHeaderTitle("注册协议");
		this.textView_main = (TextView)findViewById(R.id.register_agreement_main);
		textView_main.getPaint().setFakeBoldText(true);
		this.textView_title = (TextView)findViewById(R.id.aggreement_title);
		textView_title.getPaint().setFakeBoldText(true);
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
	}
	/***
	 * 点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		// Compares by reference against the inherited header button that initView registered.
		if(v==mBtnHeaderLeftDefaultLayout){
			//标题栏左按钮点击事件处理
			finish();
		}
	}
	
	/**
	 * 按了实体按键对应的处理方式
	 * @param keyCode 按键值
	 * @param event 触发事件方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the back key, so the parent class does not handle it as
			// well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
