/*
 * Shows profession categories as selectable text buttons in a dialog and keeps the chosen one in
 * the shared CacheDataManager. getView builds a fresh TextView for each position and marks it
 * checked when its id equals the cached profession id or its position equals the selected index.
 * setSelectedItem stores the new index, writes the item's id and name into the cache and redraws,
 * so every row is checked again against both values.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.entity.SubProfessionTypeZy;
import net.ralrivel.pinaster.manager.CacheDataManager;

/**
 * 专业类别列表的Adapter
 */
public class ProfessionTypeDialogAdapter extends BaseAdapter {
    private Context _context;

    private List<SubProfessionTypeZy> _items;

    /**
     * Position picked in the dialog; if no position equals it, for example -1, only the cached id
     * can mark a row.
     */
    private int _selectedIndex;

    public ProfessionTypeDialogAdapter(Context ct, List<SubProfessionTypeZy> items, int selectedIndex) {
        _context = ct;
        _items = items;
        _selectedIndex = selectedIndex;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new button.
        TextView txt = (TextView) (LayoutInflater.from(_context).inflate(R.layout.select_button_item,
                                                                         null));
        txt.setText(_items.get(position).getCategoryName());

        String currentProfessionId = CacheDataManager
            .getInstance()
            .getProfessionId();
        // With no cached id, only the selected index decides which row looks checked.
        if (currentProfessionId == null) {
            if (position == _selectedIndex) {
                txt.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                txt.setTextColor(_context.getResources().getColor(R.color.main_color));
            } else {
                txt.setBackgroundResource(R.drawable.select_button_selector);
                txt.setTextColor(_context.getResources().getColor(R.color.common_text_first_color));
            }
        } else {
            // A cached id match wins; otherwise the index decides, so with id "a" on row 2 and
            // index 0 both rows 0 and 2 look checked.
            if (currentProfessionId.equals(_items.get(position).getId())) {
                txt.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                txt.setTextColor(_context.getResources().getColor(R.color.main_color));
            } else {
                if (position == _selectedIndex) {
                    txt.setBackgroundResource(R.drawable.select_button_border_shape_checked);
                    txt.setTextColor(_context.getResources().getColor(R.color.main_color));
                } else {
                    txt.setBackgroundResource(R.drawable.select_button_selector);
                    txt.setTextColor(_context.getResources().getColor(R.color.common_text_first_color));
                }
            }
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

    public void setSelectedItem(int selectedIndex) {
        _selectedIndex = selectedIndex;
        // selectedIndex must be a valid position; an out-of-range value throws here after
        // _selectedIndex is updated but before the cache is written.
        String currentProfessionId = _items.get(selectedIndex).getId();
        String currentProfessionName = _items.get(selectedIndex)
            .getCategoryName();
        CacheDataManager.getInstance().setProfessionId(currentProfessionId);
        CacheDataManager.getInstance().setProfessionName(currentProfessionName);
        // Redraws all rows so the previously checked one loses its highlight.
        notifyDataSetChanged();
    }
}
