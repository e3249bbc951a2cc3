/*
 * Draws the 27 entries of LETTERS in equal slices of the view height and turns touches into letter
 * picks. dispatchTouchEvent maps the touch Y to a slice, stores it in choose, tells the listener
 * and shows the letter in the optional TextView. onDraw then paints the chosen slice orange and
 * the rest grey.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #，触摸时把所在字母告诉监听者，并在 TextView 中显示该字母。
 */
public class SideBar extends View {
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slot, with its baseline on the slot's bottom edge. For a
        // height of 540 the slot is 20 and the text size 14; the size never drops below 1.
        int singleHeight = getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(Math.max(singleHeight * 0.7f, 1f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
            float xPos = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
            canvas.drawText(LETTERS[i], xPos, singleHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch Y is scaled to the letter count and truncated, so with a height of 540 a Y of
        // 100 gives 100/540*27 = 5, which is F. Indexes outside 0–26 are ignored below.
        int letterIndex = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (letterIndex != choose && letterIndex >= 0 && letterIndex < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[letterIndex]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[letterIndex]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = letterIndex;
        }
        invalidate();
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
