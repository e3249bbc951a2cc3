/*
 * Counts down on a verification-code button: while running, the button can't be clicked, turns
 * light gray and shows the seconds left. When it finishes, the button can be clicked again, shows
 * a retry prompt and gets back its selector background. The input view serves only to reach the
 * resources for that background.
 */
package net.ralrivel.wepass.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;

/**
 * 用户注册／忘记密码 验证码 时间 计时器。
 *
 */
public class TimeCountUtil extends CountDownTimer {  
	private InputEditTextView inputView;  
	private Button btn;

    public TimeCountUtil(InputEditTextView inputView, long millisInFuture, long countDownInterval, Button btn) {  
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        this.inputView=inputView;  
        this.btn = btn;
    }  
   
    @SuppressLint("NewApi")
	@Override  
    public void onTick(long millisUntilFinished) {  
    	btn.setClickable(false);
    	// Integer division drops the fraction, so 59500 ms shows "59s".
    	btn.setText(millisUntilFinished / 1000+"s"); //设置倒计时时间 
    	btn.setBackgroundColor(Color.LTGRAY);
    	//设置按钮为灰色，这时是不能点击的  
		SpannableString spannableString = new SpannableString(btn.getText().toString());
	    ForegroundColorSpan span  = new ForegroundColorSpan(Color.WHITE);
	    // Whitens the first two characters, both digits of a two-digit count or "9" and "s" of a
	    // one-digit one; text shorter than two characters would make setSpan throw.
	    spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    btn.setText(TextUtils.concat("       ", spannableString, "       "));
    }

    @SuppressLint("NewApi")
	@Override  
    public void onFinish() {  
    	btn.setText("重新获取验证码");   
    	btn.setClickable(true);//重新获得点击 
    	btn.setBackground(inputView.getResources().getDrawable(R.drawable.inputedittextview_getcode_btn_selector));
    }  
}
