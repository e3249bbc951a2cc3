/*
 * Builds one tab per adapter page and links tabs and pager both ways: a tab change moves the
 * pager, and a page selection moves the tab. setViewPager must run after the pager has its
 * adapter, because it reads the adapter here.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.tabindicator.TabIndicatorView;

/**
 * ViewPager的tab指示器：按页面标题生成tab，点击tab翻到该页，翻页时选中对应tab
 */
public class TabPageIndicator2 extends TabIndicatorView {

    public TabPageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // String.valueOf turns a null title into the text "null".
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        setTabs(titles);
        setCurrentTab(pager.getCurrentItem());
        setOnIndicateChangeListener(new OnIndicateChangeListener() {
            @Override
            public void onTabChanged(int index) {
                pager.setCurrentItem(index);
            }
        });
        // The listener is added rather than set, so each call stacks another listener on the
        // pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
    }
}
