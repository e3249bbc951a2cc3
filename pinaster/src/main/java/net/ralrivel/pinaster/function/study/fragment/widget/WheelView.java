/*
 * Shows five adapter items centred on currentItem and moves by whole rows as the user drags.
 * setCurrentItem is where the index changes: it wraps when cyclic and notifies change listeners.
 * onTouchEvent turns drag distance into row steps, between scroll-start and scroll-finish calls,
 * and onDraw repaints from currentItem.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.pinaster.function.study.fragment.adapter.WheelAdapter;
import net.ralrivel.pinaster.function.study.fragment.islistener.OnWheelChangedListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.OnWheelScrollListener;

/**
 * 滚轮选择控件：显示当前项及上下各两项，上下拖动一项的高度即换到上一项或下一项。
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Read during measure and draw, so a new value applies at the next layout or redraw.
     */
    public int TEXT_SIZE = 40;
    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;
    private String label;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A missing or empty adapter leaves the index alone. Cyclic wheels wrap negatives too: with 12
     * items, -1 gives (-1 % 12 + 12) % 12 = 11. Non-cyclic wheels ignore out-of-range indexes, and
     * listeners fire only on a real change.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (isCyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemHeight() {
        // Integer one and a half times the text size: 60 for the default 40.
        return TEXT_SIZE + TEXT_SIZE / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 4 : adapter.getMaximumLength();
        // A year wheel with the label 年 asks for (4 + 1 + 1) * TEXT_SIZE in width and five rows in
        // height.
        int width = (maxLength + (label == null ? 0 : label.length()) + 1) * TEXT_SIZE;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        int center = getHeight() / 2;
        // Offsets -2 to 2 draw two neighbours on each side. Any null the adapter returns for an
        // index past either end is skipped.
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            int count = adapter.getItemsCount();
            if (isCyclic && count > 0) {
                index = (index % count + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            if (offset == 0 && label != null) {
                text = text + label;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float x = (getWidth() - paint.measureText(text)) / 2f;
            canvas.drawText(text, x, center + offset * getItemHeight() + TEXT_SIZE / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes this positive and moves forward. Truncation counts whole rows
                // only. lastY keeps the remainder: with a row of 60, lastY 300 and Y 170, there
                // are two steps and lastY becomes 180.
                int steps = (int) ((lastY - event.getY()) / getItemHeight());
                if (steps != 0) {
                    setCurrentItem(currentItem + steps);
                    lastY -= steps * getItemHeight();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Returning true keeps the move and up events coming after the down.
        return true;
    }
}
