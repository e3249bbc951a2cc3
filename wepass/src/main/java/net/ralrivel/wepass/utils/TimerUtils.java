/*
 * Builds its own TextView showing a countdown that a CountDownTimer refreshes every second. The
 * end time is fixed against elapsedRealtime. This lets the view cancel the timer when it is
 * detached from a window and restart it from the remaining time when it is attached again. The
 * setters return this so they can be chained, and the gap color re-renders the value currently
 * shown.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 倒计时文本：每秒按格式显示剩余时间，格式中dd、HH、mm、ss分别为天、时、分、秒，
 * 其余字符(如"天"、":")为分隔符，可另设颜色；到0时停在0
 */
public class TimerUtils {

    private final TextView mDateTv;
    private final String mFormat;
    private int mGapColor;
    private boolean mGapColorSet;
    private CountDownTimer mTimer;
    private long mEndTime;
    /**
     * This is the last duration passed to show, kept so that setTimerGapColor can redraw the
     * current value.
     */
    private long mShown;

    private TimerUtils(Context context, long duration, String format, int backgroundRes) {
        mFormat = format;
        mDateTv = new TextView(context);
        mDateTv.setBackgroundResource(backgroundRes);
        show(duration);
        // elapsedRealtime is monotonic and keeps counting through sleep, so the remaining time
        // stays correct across detach and attach.
        mEndTime = SystemClock.elapsedRealtime() + duration;
        // The timer starts at once, before the view is attached anywhere.
        startTimer(duration);
        mDateTv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The first attach finds the constructor's timer still set, so no second timer
                // starts. Only a timer cancelled on detach is replaced.
                if (mTimer == null) {
                    // left is negative once the end has passed; format clamps it to 0.
                    long left = mEndTime - SystemClock.elapsedRealtime();
                    show(left);
                    startTimer(left);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        });
    }

    private void startTimer(long duration) {
        mTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last onTick can fire with about a second still left, so 0 is shown
                // explicitly here.
                show(0);
            }
        }.start();
    }

    /**
     * style为样式编号(目前只有0)，duration为剩余毫秒
     */
    public static TimerUtils getTimer(int style, Context context, long duration, String format, int backgroundRes) {
        // style is not read.
        return new TimerUtils(context, duration, format, backgroundRes);
    }

    /**
     * 按格式写出剩余时间，如90061000毫秒按"dd天HH:mm:ss"为"01天01:01:01"
     */
    public static String format(long duration, String format) {
        long seconds = Math.max(0, duration) / 1000;
        boolean hasDays = format.contains("dd");
        long days = seconds / 86400;
        // Without "dd" the hours include whole days. For example, 90061000 ms is 90061 s: with
        // "dd" that is 1 day and 1 hour, and with "HH:mm:ss" it is "25:01:01".
        long hours = hasDays ? seconds % 86400 / 3600 : seconds / 3600;
        return format.replace("dd", two(days)).replace("HH", two(hours))
                .replace("mm", two(seconds % 3600 / 60)).replace("ss", two(seconds % 60));
    }

    private static String two(long value) {
        // Only a single digit is padded; 100 days stays "100".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private void show(long duration) {
        mShown = duration;
        SpannableString text = new SpannableString(format(duration, mFormat));
        if (mGapColorSet) {
            for (int i = 0; i < text.length(); i++) {
                // Every non-digit character gets the gap color, including any letters that come
                // from the format.
                if (!Character.isDigit(text.charAt(i))) {
                    text.setSpan(new ForegroundColorSpan(mGapColor), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mDateTv.setText(text);
    }

    public TimerUtils setTimerPadding(int left, int top, int right, int bottom) {
        mDateTv.setPadding(left, top, right, bottom);
        return this;
    }

    public TimerUtils setTimerTextColor(int color) {
        mDateTv.setTextColor(color);
        return this;
    }

    /** 字号，单位像素 **/
    public TimerUtils setTimerTextSize(int size) {
        // Unlike TextView's default unit of sp, the size is taken as raw pixels.
        mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public TimerUtils setTimerGapColor(int color) {
        mGapColor = color;
        mGapColorSet = true;
        // Redraws the value already shown, so the new color appears without waiting for the next
        // tick.
        show(mShown);
        return this;
    }

    public TextView getmDateTv() {
        return mDateTv;
    }
}
