/*
 * Counts down on a Button while a verification code cannot be re-requested. Each tick disables the
 * button and shows the whole seconds left in white on a light-gray background. On finish it
 * restores the re-request text, clickability and the selector background taken from the input
 * view's resources. Callers pass the total time and the tick interval in milliseconds and start it
 * through CountDownTimer.
 */
package net.ralrivel.pinaster.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;

public class TimeCountUtil extends CountDownTimer {
    private InputEditTextView inputView;
    private Button btn;

    public TimeCountUtil(InputEditTextView inputView, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.inputView = inputView;
        this.btn = btn;
    }

    @SuppressLint("NewApi")
	@Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, so 59400 ms left shows "59s" and anything under 1000 ms
        // shows "0s".
        btn.setText(millisUntilFinished / 1000 + "s");
   	btn.setBackgroundColor(Color.LTGRAY);
        Spannable spans=new SpannableString(btn.getText().toString());  
        // The span covers characters 0 to 2 of the text just set. For "59s" only the digits turn
        // white, while for "9s" the whole text does. The text always has at least two characters,
        // so the range fits.
        spans.setSpan(new ForegroundColorSpan(Color.WHITE), 0,2,  
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
        // Seven spaces on each side pad the styled countdown text within the button.
        btn.setText(TextUtils.concat("       ", spans, "       "));
    }

    @SuppressLint("NewApi")
	@Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setClickable(true);
    	// Swapping the flat gray colour set during ticks for the selector drawable restores the
    	// button's normal look.
    	btn.setBackground(inputView.getResources().getDrawable(R.drawable.inputedittextview_getcode_btn_selector));
    }
}
