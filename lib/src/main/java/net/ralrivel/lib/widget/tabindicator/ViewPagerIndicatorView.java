/*
 * Shows a row of tabs above a stack of pages, one visible at a time. setupLayout fills both from
 * one map, so tab i and page i come from the same entry. A tab change reaches onTabChanged, which
 * marks the tab, shows the page with the same index and then passes the index to the outside
 * listener.
 */
package net.ralrivel.lib.widget.tabindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 带tab指示器的分页视图：上面一行tab，下面显示当前tab对应的页面；页面的高度随内容
 */
public class ViewPagerIndicatorView extends LinearLayout implements TabIndicatorView.OnIndicateChangeListener {

    private final TabIndicatorView mTabIndicatorView;
    private final FrameLayout mPageContainer;
    private TabIndicatorView.OnIndicateChangeListener mIndicateChangeListener;

    public ViewPagerIndicatorView(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabIndicatorView = new TabIndicatorView(context);
        mTabIndicatorView.setOnIndicateChangeListener(this);
        addView(mTabIndicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPageContainer = new FrameLayout(context);
        // Height 0 with weight 1 gives the page container all the height left under the tab row.
        addView(mPageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * 按插入顺序生成tab与页面：key为tab标题，value为页面，显示第一页
     */
    public void setupLayout(Map<String, View> views) {
        mPageContainer.removeAllViews();
        for (View page : views.values()) {
            // A view that still has a parent cannot be added again, so each page is first taken
            // out of its old parent.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            mPageContainer.addView(page, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // keySet and values of the same map iterate in the same order, so the titles line up with
        // the pages added above.
        mTabIndicatorView.setTabs(new ArrayList<String>(views.keySet()));
        showPage(0);
    }

    public void setIndicateChangeListener(TabIndicatorView.OnIndicateChangeListener listener) {
        mIndicateChangeListener = listener;
    }

    /**
     * 切换到第index页并通知监听，点击tab或调用方切换都经过这里
     */
    @Override
    public void onTabChanged(int index) {
        mTabIndicatorView.setCurrentTab(index);
        showPage(index);
        if (mIndicateChangeListener != null) {
            mIndicateChangeListener.onTabChanged(index);
        }
    }

    private void showPage(int index) {
        for (int i = 0; i < mPageContainer.getChildCount(); i++) {
            // An index outside 0 to count minus 1, as with an empty map, hides every page.
            mPageContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }
}
