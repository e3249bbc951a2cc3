/*
 * A ListView that measures tall enough to lay out every row.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目、自身不滚动的ListView，用在ScrollView中
 */
public class WholeListView extends ListView {

    public WholeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets the height reach the full content height. The
        // shift keeps the size within the bits MeasureSpec leaves for size, since its top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
