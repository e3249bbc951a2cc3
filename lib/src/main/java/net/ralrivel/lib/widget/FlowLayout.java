/*
 * Places children in rows from left to right and starts a new row when a child would cross the
 * width left after padding. onMeasure and onLayout walk the children with the same rule, so the
 * measured height matches the rows that are drawn. A child's margins count as part of its size, so
 * every child must carry MarginLayoutParams. Tap selection works only after a listener is set, and
 * the selection is kept in the children's own selected flags.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局。
 * Lays its children out left to right, honouring their margins, and starts a new row when the
 * next child would not fit in the width. With an IsFlowLayoutListener set, a tap on a child
 * toggles its selected state, at most MAX_CHECKED children at a time, and the listener hears
 * which children are selected.
 */
public class FlowLayout extends ViewGroup {

    /** 最多选中的个数 */
    private static final int MAX_CHECKED = 2;

    /**
     * While this is null, children added later get no tap handler (see onViewAdded).
     */
    private IsFlowLayoutListener mIsFlowLayoutListener;

    private final OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deselecting is always allowed. Only a tap that would select one more child while
            // MAX_CHECKED are already selected is refused, so with two selected a tap on a third
            // changes nothing.
            if (!v.isSelected() && countSelected() >= MAX_CHECKED) {
                mIsFlowLayoutListener.isCheckedMore();
                return;
            }
            v.setSelected(!v.isSelected());
            // Built from every child, gone ones included, so index i matches getChildAt(i).
            boolean[] isChildViews = new boolean[getChildCount()];
            for (int i = 0; i < isChildViews.length; i++) {
                isChildViews[i] = getChildAt(i).isSelected();
            }
            mIsFlowLayoutListener.isCheckedWhich(isChildViews);
        }
    };

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the rows never wrap, and all children share one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No width is marked as used, so a child may be as wide as the whole layout less its
            // padding and the child's margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test stops a child wider than the row from leaving an empty row
            // before it. Example: with a 300px row and children 120, 120 and 100 wide, 240 + 100 >
            // 300, so the third child starts row two.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is added here.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within an AT_MOST limit and takes an EXACTLY size as given.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure, shifted by the left padding, so children land in
        // the rows that were measured.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams(p), so
        // the casts to MarginLayoutParams hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added before a listener exists get the handler in setIsFlowLayoutListener
        // instead.
        if (mIsFlowLayoutListener != null) {
            child.setOnClickListener(mChildClickListener);
        }
    }

    /**
     * Gone children are counted too, so a hidden selected child still uses up one of the
     * MAX_CHECKED slots.
     */
    private int countSelected() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the listener that hears the selection, and makes the children selectable by tapping.
     */
    public void setIsFlowLayoutListener(IsFlowLayoutListener isFlowLayoutListener) {
        mIsFlowLayoutListener = isFlowLayoutListener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(mChildClickListener);
        }
    }

    /**
     * 监听子控件是否被选中
     */
    public interface IsFlowLayoutListener {
        /**
         * @param isChildViews one flag per child, in child order: whether it is selected
         */
        void isCheckedWhich(boolean[] isChildViews);

        /**
         * A tap tried to select more than MAX_CHECKED children; nothing changed.
         */
        void isCheckedMore();
    }
}
