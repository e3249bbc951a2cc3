/*
 * Lets the user toggle the selected state of child views by tapping them, with at most MAX_CHECKED
 * selected, and reports the layout height when the child count changes. The click listener reaches
 * each child either through setIsFlowLayoutListener or through onViewAdded after it, so either
 * call order covers the children.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.ralrivel.lib.widget.FlowLayout;

/**
 * 学科的流式布局：点按子控件切换选中，最多选中 MAX_CHECKED 个；每当新加的子控件排好后，
 * 把此时内容的高度告诉监听者，好让外层滚动到新加载的一页。
 */
public class SubjectFlowLayout extends FlowLayout {
    private static final int MAX_CHECKED = 4;
    private IsFlowLayoutListener mIsFlowLayoutListener;
    private int reportedChildCount;

    /**
     * Tapping an unselected child while four are already selected calls isCheckedMore and changes
     * nothing, but deselecting always works. After a toggle the whole state is sent as one boolean
     * per child, in child order.
     */
    private final OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int selected = 0;
            for (int i = 0; i < getChildCount(); i++) {
                selected += getChildAt(i).isSelected() ? 1 : 0;
            }
            if (!v.isSelected() && selected >= MAX_CHECKED) {
                mIsFlowLayoutListener.isCheckedMore();
                return;
            }
            v.setSelected(!v.isSelected());
            boolean[] isChildViews = new boolean[getChildCount()];
            for (int i = 0; i < isChildViews.length; i++) {
                isChildViews[i] = getChildAt(i).isSelected();
            }
            mIsFlowLayoutListener.isCheckedWhich(isChildViews);
        }
    };

    public SubjectFlowLayout(Context context) {
        super(context);
    }

    public SubjectFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mIsFlowLayoutListener != null) {
            child.setOnClickListener(mChildClickListener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // reportedChildCount starts at 0, so the first layout with children reports. Later layouts
        // report only when the count has changed, for example from 12 to 24 after a page is added.
        if (mIsFlowLayoutListener != null && getChildCount() != reportedChildCount) {
            reportedChildCount = getChildCount();
            mIsFlowLayoutListener.startScrollTo(getMeasuredHeight());
        }
    }

    public void setIsFlowLayoutListener(IsFlowLayoutListener isFlowLayoutListener) {
        mIsFlowLayoutListener = isFlowLayoutListener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(mChildClickListener);
        }
    }

    public interface IsFlowLayoutListener {
        void isCheckedWhich(boolean[] isChildViews);

        void isCheckedMore();

        void startScrollTo(int startY);
    }
}
