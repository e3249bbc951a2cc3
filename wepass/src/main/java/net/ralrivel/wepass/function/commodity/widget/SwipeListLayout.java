/*
 * Lets a row slide its front child left over its back child and settle open or closed. Dragging
 * moves the front view between 0 and minus the back view's width. On release, setStatus picks a
 * side, moves there and notifies the listener. Children 0 and 1 are read directly, so both must
 * exist before any touch or setStatus call.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可左滑的列表行：第一个子View是底层(如删除按钮，靠右)，第二个是上层内容；
 * 上层左滑超过底层宽度的一半松手即打开，否则关闭
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    private final int touchSlop;
    private float downX;
    /**
     * The front view's offset at touch-down, so a drag that starts from the open position
     * continues from there instead of jumping back to 0.
     */
    private float downTranslation;
    private boolean dragging;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 打开或关闭，smooth为true时带动画
     */
    public void setStatus(Status status, boolean smooth) {
        View front = getChildAt(1);
        float target = status == Status.Open ? -getChildAt(0).getWidth() : 0;
        // The start callbacks fire on every call, even when the status does not change;
        // onStatusChanged fires only on an actual change.
        if (listener != null) {
            if (status == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        if (smooth) {
            front.animate().translationX(target).setDuration(200).start();
        } else {
            front.setTranslationX(target);
        }
        if (this.status != status) {
            this.status = status;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once horizontal movement passes the touch slop, which takes the gesture
        // from the children. It also stops the parent list from intercepting, so the list does not
        // scroll during the swipe.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downTranslation = getChildAt(1).getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int backWidth = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downTranslation = getChildAt(1).getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped between -backWidth and 0. Example: with backWidth 200,
                // starting at -200 and dragging right by 50 gives -150, and dragging left by 30
                // would give -230, which is clamped to -200.
                float x = Math.max(-backWidth, Math.min(0, downTranslation + ev.getX() - downX));
                getChildAt(1).setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: with backWidth 200, a release at -120 gives 120 > 100 and opens, while
                // a release at -80 closes.
                setStatus(-getChildAt(1).getTranslationX() > backWidth / 2f ? Status.Open : Status.Close, true);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
