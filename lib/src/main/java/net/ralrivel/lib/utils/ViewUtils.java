/*
 * Sizes a ListView to the sum of its adapter's item heights plus the dividers, so it shows every
 * row when it sits inside a scroll view.
 */
package net.ralrivel.lib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 视图工具类
 */
public class ViewUtils {

	/**
	 * 按所有条目的高度与分割线设置ListView的高度，使其嵌在ScrollView中时完整显示
	 */
	public static void adapterListViewHight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers come only between items: five items of 40px with a 2px divider give 5*40 + 4*2
		// = 208, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
