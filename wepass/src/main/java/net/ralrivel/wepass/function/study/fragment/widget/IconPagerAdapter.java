/*
 * Gives an icon resource id for each page index, plus the page count.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

public interface IconPagerAdapter {
	
	int getIconResId( int index );

	
	int getCount();
}
