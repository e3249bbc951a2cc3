package net.ralrivel.lib.widget;

import android.widget.BaseAdapter;

/**
 * Base of the adapters for horizontal recommendation lists. Besides the BaseAdapter methods a
 * subclass says what selecting the item at an index does to its data.
 */
public abstract class HorizontalListViewBaseAdapter extends BaseAdapter {

    /**
     * Selects the item at index.
     */
    public abstract void setSelectIndex(int index);
}
