/*
 * Renders a list of BaseEntity names as option buttons in a dialog and marks one index as
 * selected. getView inflates a fresh TextView per call and styles it by comparing its position
 * with the stored index. setSelectedItem moves the mark and triggers a redraw.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.R;

public class LessonSelectTypeDialogAdapter extends BaseAdapter {

    private List<BaseEntity> _items;

    /**
     * Index of the highlighted option. A value outside 0..count-1, such as -1, leaves every option
     * unhighlighted.
     */
    private int _selectedIndex;

    private Context _context;

    public LessonSelectTypeDialogAdapter(Context ct, List<BaseEntity> items,
            int selectedIndex) {
        _context = ct;
        _items = items;
        _selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of select_button_item is cast to TextView. convertView is ignored, so each call
        // inflates a new view.
        TextView txt = (TextView) LayoutInflater.from(_context).inflate(
            R.layout.select_button_item, null);
        txt.setText(_items.get(position).getName());

        // The selected option gets the checked border and main_color text. All others get the
        // selector background and first text color.
        if (position == _selectedIndex) {
            txt.setBackgroundResource(R.drawable.select_button_border_shape_checked);
            txt.setTextColor(_context.getResources().getColor(
                R.color.main_color));
        }
        else {
            txt.setBackgroundResource(R.drawable.select_button_selector);
            txt.setTextColor(_context.getResources().getColor(
                R.color.common_text_first_color));
        }
        return txt;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the new index and calls notifyDataSetChanged, so the grid restyles the old and new
     * options at once.
     */
    public void setSelectedItem(int position) {
        _selectedIndex = position;
        this.notifyDataSetChanged();
    }

}
