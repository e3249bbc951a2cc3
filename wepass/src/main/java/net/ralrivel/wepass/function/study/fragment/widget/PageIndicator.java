/*
 * Contract for a ViewPager indicator that is itself a page-change listener, with methods to bind a
 * pager, refresh, select an item and set a listener.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {
	
	void setViewPager( ViewPager view );
	
	void setViewPager( ViewPager view, int initialPosition );

	void notifyDataSetChanged();
	
	void setCurrentItem( int item );
	
	void setOnPageChangeListener( OnPageChangeListener listener );
}
