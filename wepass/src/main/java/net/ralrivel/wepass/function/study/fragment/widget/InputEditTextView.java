/*
 * Compound input row inflated from a layout: an optional left icon, a middle label, an edit field,
 * and a verification-code button driven by a countdown helper. Callers configure it through the
 * setters, read input through getRightEditTextString and the selection getters, and use
 * getVerfyCode to start or stop the button's countdown. Each hide method sets its part GONE, and a
 * hidden left icon then ignores setLeftImageViewSrc.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.utils.TimeCountUtil;

public class InputEditTextView extends LinearLayout {

	/** 用于显示的使用view **/
	private ImageView leftImageView = null;
	private TextView middleTextView = null;
	private EditText rightEditText = null;
	private Button getcodeBtn = null;

	private LinearLayout mLinearLayout = null; // 用于设置背景

	private TimeCountUtil timeCountUtil;

	public InputEditTextView(Context context) {
		// Delegates with null attributes, so no XML attributes are applied.
		this(context, null);
	}

	public InputEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attaching to this LinearLayout makes the inflated children its own, which is why the
		// lookups below can search this view.
		LayoutInflater.from(context).inflate( R.layout.fragment_study_input_editview, this, true );

		mLinearLayout = (LinearLayout) findViewById( R.id.fragment_study_inputedittext_layout );
		leftImageView = (ImageView) findViewById( R.id.fragment_study_inputedittext_imageview );
		middleTextView = (TextView) findViewById( R.id.fragment_study_inputedittext_textview );
		rightEditText = (EditText) findViewById( R.id.fragment_study_inputedittext_edittext );

		getcodeBtn = (Button) findViewById( R.id.fragment_study_inputedittext_btn );

		// One countdown helper is built around this view and the code button and is shared by
		// every later getVerfyCode call.
		timeCountUtil = new TimeCountUtil( this, 100000L, 1000L, getcodeBtn );
	}

	/**
	 * 设置不显示左边的图标
	 */
	public void setLeftImageViewInvisibility() {
		// GONE frees the icon's space in the row, unlike INVISIBLE.
		leftImageView.setVisibility( View.GONE);
	}

	/**
	 * 设置不显示中间的文字
	 */
	public void setMiddleTextViewInvisibility() {
		middleTextView.setVisibility( View.GONE);
	}

	/**
	 * 设置获取验证码按钮不可见
	 */
	public void setGetcodeBtnInvisibility() {
		getcodeBtn.setVisibility( View.GONE );
	}

	/**
	 * 设置左边的图标
	 * 
	 * @param id
	 *            设置左边图标
	 */
	public void setLeftImageViewSrc( int id ) {
		// Only a visible icon gets a new drawable, so calls made after
		// setLeftImageViewInvisibility have no effect.
		if ( leftImageView.getVisibility() == View.VISIBLE ) {
			Drawable drawable = getResources().getDrawable( id );
			leftImageView.setImageDrawable( drawable );
		}
	}

	/**
	 * 设置中间的文字
	 * 
	 * @param id
	 *            设置中间的文字
	 */
	public void setMiddleTextViewText( int id ) {
		middleTextView.setText( id );
	}

	/**
	 * 设置获取验证码按钮上的文字
	 * 
	 * @param id
	 *            设置获取验证码等按钮的文字
	 */
	public void setGetcodeBtnText( int id ) {
		getcodeBtn.setText( id );
	}

	/**
	 * 设置输入框提示框的文字
	 * 
	 * @param id
	 *            设置输入框提示框的文字
	 */
	public void setRightEditTextHint( int id ) {
		rightEditText.setHint( id );
	}

	/**
	 * 获取输入框的编辑内容
	 * 
	 * @return 返回输入框的编辑内容
	 */
	public String getRightEditTextString() {
		// Converts the editable buffer to a String; an empty field gives an empty string.
		return rightEditText.getEditableText().toString();
	}

	/**
	 * 设置输入框编辑文字内容
	 * 
	 * @param content
	 *            输入框编辑文字内容
	 */
	public void setRightEditTextString( String content ) {
		rightEditText.setText( content );
	}

	/**
	 * 设置输入框编辑文text类型
	 * 
	 * @param inputType
	 *            输入类型
	 */
	public void setRightEditInputType( int inputType ) {
		rightEditText.setInputType( inputType );
	}

	/**
	 * 设置输入框可输入数字和字母
	 */
	public void setRightEditInputCharAndNumberType() {
		// Admits ASCII digits and letters only; the raw text input type keeps a letter keyboard.
		rightEditText.setKeyListener( DigitsKeyListener.getInstance( "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" ) );
		rightEditText.setRawInputType( InputType.TYPE_CLASS_TEXT );
	}

	/**
	 * 设置输入框的光标位置
	 * 
	 * @param index
	 *            光标位置
	 */
	public void setRightEditSelection( int index ) {
		// index must lie within the current text length, as EditText.setSelection requires, or it
		// throws IndexOutOfBoundsException.
		rightEditText.setSelection( index );
	}

	/**
	 * 获取输入框选中字符的start
	 * @return
	 */
	public int getSelectionStart() {
		return rightEditText.getSelectionStart();
	}

	/**
	 * 获取输入框选中字符的end
	 * @return
	 */
	public int getSelectionEnd() {
		return rightEditText.getSelectionEnd();
	}

	/**
	 * 设置输入框输入提示文字的颜色，要求颜色的格式 -> 0xff666666;
	 * 
	 * @param color
	 *            提示文字的颜色
	 */
	public void setRightEditTextHintColor( int color ) {
		rightEditText.setHintTextColor( color );
	}

	/**
	 * 设置输入框输入文字的颜色，要求颜色的格式 -> 0xff666666;
	 * 
	 * @param color
	 *            输入文字的颜色
	 */
	public void setRightEditTextTextColor( int color ) {
		rightEditText.setTextColor( color );
	}

	/**
	 * 为true时将输入框设为密码输入类型
	 * 
	 * @param inputType
	 *            是否设为密码输入类型
	 */
	public void setRightEditTextInputType( boolean inputType ) {
		// false leaves the current input type untouched; true combines the text class with the
		// password variation so the characters are masked.
		if ( inputType )
			rightEditText.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT );
	}

	/**
	 * 设置输入框输入文字时的连接颜色
	 * 
	 * @param color
	 *            连接颜色
	 */
	public void setRightEditTextLinkColor( int color ) {
		rightEditText.setLinkTextColor( color );
	}

	/**
	 * 为false时将背景设为不透明
	 * 
	 * @param ChangeColor
	 *            为true时不做处理
	 */
	public void setViewBackGround( boolean ChangeColor ) {
		// true is a no-op; false sets the background drawable's alpha to 255, the top of its 0–255
		// range, which makes it fully opaque.
		if ( ChangeColor ) {

		} else {
			mLinearLayout.getBackground().setAlpha( 255 );
		}
	}

	/**
	 * 添加输入框的textchanged事件,要求重写beforetextchanged
	 * ontextchanged和aftertextchaned三个事件
	 * 
	 * @param mTextWatcher
	 *            输入框必须重写TextWatcher
	 */
	public void addRightEditTextTextChangeListener( TextWatcher mTextWatcher ) {
		// Adds rather than replaces, so each call stacks another watcher on the field.
		rightEditText.addTextChangedListener( mTextWatcher );
	}

	/**
	 * 设置获取验证码按钮的文字是否可选
	 * 
	 * @param isOnClick
	 *            是否可选
	 */
	public void setGetcodeBtnIsOnClick( boolean isOnClick ) {
		// Both branches pass the flag unchanged to setTextIsSelectable, which controls text
		// selection on the button.
		if ( isOnClick ) {
			getcodeBtn.setTextIsSelectable( isOnClick );
		} else {
			getcodeBtn.setTextIsSelectable( isOnClick );
		}
	}

	/**
	 * 启动或结束获取验证码按钮的倒计时
	 * 
	 * @param isBtnOnClick
	 *            为true时启动倒计时，否则结束倒计时
	 */
	public void getVerfyCode( boolean isBtnOnClick ) {
		// true starts the shared countdown; false calls its onFinish directly to end it.
		if ( isBtnOnClick ) {
			timeCountUtil.start();
		} else {
			timeCountUtil.onFinish();
		}
	}

	/**
	 * 设置获取验证码等按钮点击事件
	 * 
	 * @param onClickListener
	 *            按钮点击监听器
	 */
	public void setGetcodeBtnOnClickListener( OnClickListener onClickListener ) {
		// Replaces any previous click listener on the code button.
		getcodeBtn.setOnClickListener( onClickListener );
	}
}
