/*
 * Grid adapter that lists area entities by name and highlights one selected index. The selected
 * item gets a checked border and main_color text, while the others use the normal selector and
 * text color. setSelectedItem moves the highlight and redraws.
 */
package net.ralrivel.pinaster.function.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.R;

public class SelectAreaAdapter extends BaseAdapter{
    private Context mContext;
    private List<BaseEntity> mListData;
    /**
     * Position drawn as selected. A value outside the list, such as -1, leaves no item
     * highlighted.
     */
    private int mSelectedIndex;
    
    public SelectAreaAdapter(Context context,List<BaseEntity> listData, int selectedIndex){
        mContext = context;
        mListData = listData;
        mSelectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mListData.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setSelectedItem(int position){
        mSelectedIndex = position;
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so styling from an
        // earlier item never carries over.
        TextView txt = (TextView) LayoutInflater.from(mContext).inflate(R.layout.select_button_item, null);
        txt.setText(mListData.get(position).getName());
        if (position == mSelectedIndex) {
            txt.setBackgroundResource(R.drawable.select_button_border_shape_checked);
            txt.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            txt.setBackgroundResource(R.drawable.select_button_selector);
            txt.setTextColor(mContext.getResources().getColor(R.color.common_text_first_color));
        }
        return txt;
    }
}
