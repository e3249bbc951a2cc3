/*
 * Supplies a ViewPager with pages taken straight from the public viewList. The page count is the
 * list's size, and each page object is the view itself. Views are added to the container and
 * removed from it as the pager asks, and the context argument is not kept.
 */
package net.ralrivel.pinaster.function.main.fragment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a ViewPager through the views its owner puts in viewList.
 */
public class ViewPagerAdapter extends PagerAdapter {

    public List<View> viewList = new ArrayList<View>();

    public ViewPagerAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity test works only because instantiateItem returns the view itself as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
