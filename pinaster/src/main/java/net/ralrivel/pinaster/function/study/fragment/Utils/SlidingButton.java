/*
 * Drag-to-submit button that needs its host activity's help. The button sees only the press, which
 * arms tracking and records the start x. The activity must then pass its own later events to
 * handleActivityEvent, which moves the button and reports a release past the threshold.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 滑动提交按钮：按下后不消费触摸，之后的移动与抬起由所在 Activity 的 onTouchEvent 交给
 * handleActivityEvent；拖过父布局剩余宽度的大半后抬起即算一次提交。
 */
public class SlidingButton extends Button {
    private boolean tracking;
    private float startX;

    public SlidingButton(Context context) {
        super(context);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tracking = true;
            startX = event.getRawX();
        }
        // Returning false leaves the gesture unconsumed, so the later MOVE and UP events reach the
        // activity rather than this view.
        return false;
    }

    /**
     * @return true when the user has slid the button far enough and let go
     */
    public boolean handleActivityEvent(MotionEvent activityEvent) {
        if (!tracking) {
            return false;
        }
        // A drag to the left counts as 0, so the button never moves left of its place.
        float distance = Math.max(0, activityEvent.getRawX() - startX);
        // Example: parent width 500, left 20 and width 100 give max(100, (500 - 20 - 100) * 0.8) =
        // max(100, 304) = 304.
        float slideDistance = Math.max(getWidth(), (((View) getParent()).getWidth() - getLeft() - getWidth()) * 0.8f);
        switch (activityEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationX(Math.min(distance, slideDistance));
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                setTranslationX(0);
                // Both UP and CANCEL snap the button back, but only an UP at or past the threshold
                // returns true.
                return activityEvent.getAction() == MotionEvent.ACTION_UP && distance >= slideDistance;
        }
        return false;
    }
}
