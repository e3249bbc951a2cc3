/*
 * Builds a row of equal-width text tabs from a list of titles, colours the current tab and draws a
 * line under it. A tap on a tab selects it and then tells the listener, while a direct call to
 * setCurrentTab only changes the look. mCurrentIndex links selection to drawing: setCurrentTab
 * stores it and invalidates, and dispatchDraw reads it.
 */
package net.ralrivel.lib.widget.tabindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.R;

/**
 * tab指示器：一行等宽的标题，选中的标题变色并在其下画指示线，点击标题通知监听
 */
public class TabIndicatorView extends LinearLayout {

    /**
     * tab切换监听
     */
    public interface OnIndicateChangeListener {
        void onTabChanged(int index);
    }

    private OnIndicateChangeListener mListener;
    private int mCurrentIndex;
    private final Paint mLinePaint = new Paint();

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLinePaint.setColor(getResources().getColor(R.color.tab_indicator_selected));
    }

    public void setOnIndicateChangeListener(OnIndicateChangeListener listener) {
        mListener = listener;
    }

    /**
     * 按标题生成tab，第一个选中
     */
    public void setTabs(List<String> titles) {
        // Old tabs are dropped first, so every child is a TextView, as the cast in setCurrentTab
        // needs.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            // 10dp of vertical padding, for example 30px at density 3.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                    if (mListener != null) {
                        mListener.onTabChanged(index);
                    }
                }
            });
            // A width of 0 with weight 1 shares the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // With no titles there is no child 0, so no line is drawn.
        setCurrentTab(0);
    }

    /**
     * 选中第index个tab，不通知监听
     */
    public void setCurrentTab(int index) {
        mCurrentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == index
                    ? R.color.tab_indicator_selected : R.color.tab_indicator_normal));
        }
        invalidate();
    }

    public int getCurrentTab() {
        return mCurrentIndex;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null for an index out of range, so an index with no tab draws no
        // line.
        View tab = getChildAt(mCurrentIndex);
        if (tab != null) {
            // The line is 2dp tall at the bottom edge and spans the tab from left to right. It is
            // drawn after the children, so it lies on top of them.
            float lineHeight = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), mLinePaint);
        }
    }
}
