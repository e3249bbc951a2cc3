/*
 * Shows a list of ready-made views as ViewPager pages, using each view as its own page key.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组View为页面的ViewPager适配器(如广告轮播)
 */
public class ViewPagerAdapter extends PagerAdapter {

    public List<View> viewList;

    public ViewPagerAdapter(Context context, List<View> viewList) {
        this.viewList = viewList;
    }

    /**
     * 换成新的页面，需再调用notifyDataSetChanged
     */
    public void resetViews(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view can still have a parent from an earlier add. It is detached first, because a view
        // can have only one parent and addView would throw otherwise.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** 页面换过后全部重建 **/
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
