package net.ralrivel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 菜单网格。
 * A grid of menu entries placed inside a scroll view; like GridViewForScrollView it shows all of
 * its rows at full height.
 */
public class MenuGridView extends GridViewForScrollView {

    public MenuGridView(Context context) {
        super(context);
    }

    public MenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
