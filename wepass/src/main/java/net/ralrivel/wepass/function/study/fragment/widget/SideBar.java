/*
 * Splits the view into equal rows, one per letter, and maps each touch's y position to a row.
 * Entering a new row notifies the listener, shows the letter in the attached TextView and
 * highlights it. Lifting or cancelling clears the highlight and hides the TextView.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：按住或滑过某个字母时通知监听者，并在提示框里显示该字母
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted row, or -1 for none. Touch handling sets it and onDraw reads it.
     */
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

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so a 270 px view gives 27 rows of 10 px, and any remainder stays blank
        // at the bottom.
        int singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
            paint.setAntiAlias(true);
            // With 10 px rows, 10 * 2 / 3 = 6, which is raised to the 12 px floor.
            paint.setTextSize(Math.max(12, singleHeight * 2 / 3));
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Scales y to a row. For example, y = 95 on a 270 px view gives 95 / 270 * 27 = 9.5,
        // truncated to 9, which is "J".
        int letterIndex = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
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
            invalidate();
        }
        // Consumes every event, so the view keeps getting the whole gesture.
        return true;
    }
}
