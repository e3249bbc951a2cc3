/*
 * A compound row inflated from one layout: an icon, a label, an edit field and a code button, each
 * of which a login, register or password form can hide or style through setters. The code button
 * is tied to a TimeCountUtil created in the constructor, which getVerfyCode starts or finishes.
 * Text, hint, input type and selection calls all go straight to the single EditText.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.utils.TimeCountUtil;

/**
 * 自定义的个人中心登陆 注册 修改密码根据不同类型设置不同的样式
 *
 */
public class InputEditTextView extends LinearLayout {
	private ImageView leftImageView = null;
	private TextView middleTextView = null;
	private EditText rightEditText = null;
	private Button getcodeBtn = null;
	private LinearLayout mLinearLayout = null;
	private TimeCountUtil timeCountUtil;

	public InputEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.fragment_study_input_editview,this,true);
		mLinearLayout = (LinearLayout) findViewById(R.id.fragment_study_inputedittext_layout);
		leftImageView = (ImageView) findViewById(R.id.fragment_study_inputedittext_imageview);
		middleTextView = (TextView) findViewById(R.id.fragment_study_inputedittext_textview);
		rightEditText = (EditText) findViewById(R.id.fragment_study_inputedittext_edittext);
		getcodeBtn = (Button) findViewById(R.id.fragment_study_inputedittext_btn);
		// Created once per view with this view, 100000L, 1000L and the code button. Every
		// getVerfyCode call reuses this same instance.
		timeCountUtil = new TimeCountUtil(this, 100000L, 1000L, getcodeBtn);
	}

	public InputEditTextView(Context context) {
		this(context, null);
	}
	
	public void setLeftImageViewInvisibility() {
		leftImageView.setVisibility(View.GONE);
	}
	
	public void setMiddleTextViewInvisibility() {
		middleTextView.setVisibility(View.GONE);
	}
	
	public void setGetcodeBtnInvisibility() {
		getcodeBtn.setVisibility(View.GONE);
	}

	public void setLeftImageViewSrc(int resourceId) {
		// Skipped unless the icon is VISIBLE. After setLeftImageViewInvisibility, or when the icon
		// is INVISIBLE, a new source is silently ignored.
		if (leftImageView.getVisibility() == View.VISIBLE) {
			Drawable drawable = getResources().getDrawable(resourceId);
			leftImageView.setImageDrawable(drawable);
		}
	}

	public void setMiddleTextViewText(int resourceId) {
		middleTextView.setText(resourceId);
	}

	public void setGetcodeBtnText(int resourceId) {
		getcodeBtn.setText(resourceId);
	}

	public void setRightEditTextHint(int resourceId) {
		rightEditText.setHint(resourceId);
	}

	public String getRightEditTextString() {
		// Returns the current text, so an empty field gives an empty string.
		return rightEditText.getEditableText().toString();
	}

	public void setRightEditTextString(String text) {
		rightEditText.setText(text);
	}

	public void setRightEditInputType(int type) {
		rightEditText.setInputType(type);
	}

	public void setRightEditSelection(int index) {
		rightEditText.setSelection(index);
	}

	public int getSelectionStart() {
		return rightEditText.getSelectionStart();
	}

	public int getSelectionEnd() {
		return rightEditText.getSelectionEnd();
	}

	public void setRightEditTextHintColor(int resourceId) {
		rightEditText.setHintTextColor(resourceId);
	}

	public void setRightEditTextTextColor(int resourceId) {
		rightEditText.setTextColor(resourceId);
	}

	public void setRightEditTextInputType(boolean isPW) {
		// Only true changes the type, to masked text. False leaves whatever type was set before,
		// so this cannot switch a field back to plain text.
		if (isPW)
			rightEditText
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	public void setRightEditTextLinkColor(int resourceId) {
		rightEditText.setLinkTextColor(resourceId);
	}

	public void setViewBackGround(boolean isSelected) {
		// A selected row keeps its current background, and only an unselected row gets the fixed
		// input background color. A later call with true does not restore the earlier background.
		if (isSelected){
		}else{
			mLinearLayout
				.setBackgroundColor(getResources().getColor(
					R.color.inputedittextview_fragment_study_rightedittext_background_color));
		}
	}
	/**
	 * 设置EditText接口
	 * @param textWatcher
	 */
	public void addRightEditTextTextChangeListener(TextWatcher textWatcher){
		rightEditText.addTextChangedListener(textWatcher);
	}
	/**
	 * 设置点击
	 * @param isChanged
	 */
	public void setGetcodeBtnIsOnClick(boolean isChanged) {
		// Both branches pass the flag unchanged to setTextIsSelectable.
		if (isChanged) {
			getcodeBtn.setTextIsSelectable(isChanged);
		} else {
			getcodeBtn.setTextIsSelectable(isChanged);
		}
	}
	/**
	 * 获取验证码事件
	 * @param ifStart
	 */
	public void getVerfyCode(boolean ifStart) {
		// False calls onFinish directly instead of waiting, so whatever onFinish does to the
		// button happens at once.
		if (ifStart) {
			timeCountUtil.start();
		} else {
			timeCountUtil.onFinish();
		}
	}

	public void setGetcodeBtnOnClickListener(View.OnClickListener listener) {
		getcodeBtn.setOnClickListener(listener);
	}

}
