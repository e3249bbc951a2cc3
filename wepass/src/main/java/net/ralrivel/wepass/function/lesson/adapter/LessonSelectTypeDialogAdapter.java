/*
 * Shows BaseEntity options as text buttons styled by each entity's checked flag, and changes that
 * flag. Item 0 works as an option exclusive with all the others. setSelectedItems restores checks
 * from another list, matching by id. Both setters call notifyDataSetChanged so the buttons redraw.
 */
package net.ralrivel.wepass.function.lesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.R;

public class LessonSelectTypeDialogAdapter extends BaseAdapter{
    private Context mContext;
    private List<BaseEntity> mListData;

    public LessonSelectTypeDialogAdapter(Context context, List<BaseEntity> list) {
        mContext = context;
        mListData = list;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseEntity entity = mListData.get(position);
        // A fresh view is inflated on every call; convertView is not reused.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.select_button_item, null);
        view.setText(mListData.get(position).getName());
        if (entity.isChecked()) {
            view.setBackgroundResource(R.drawable.select_button_border_shape_checked);
            view.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            view.setBackgroundResource(R.drawable.select_button_selector);
            view.setTextColor(mContext.getResources().getColor(R.color.common_text_color_black_middle));
        }

        return view;
    }

    public void setSelectedItem(int position) {

        // Choosing item 0 checks it and unchecks every other item. Choosing any other item
        // unchecks item 0 and toggles the chosen one. For example, with 1 and 3 checked, choosing
        // 3 leaves only 1 checked. Choosing 1 after that leaves nothing checked.
        if (position == 0) {
            mListData.get(0).setChecked(true);
            for (int i = 1; i < mListData.size(); i++){
                mListData.get(i).setChecked(false);
            }
        } else {
            mListData.get(0).setChecked(false);
            BaseEntity entity = mListData.get(position);
            entity.setChecked(!entity.isChecked());
        }
        notifyDataSetChanged();
    }

    /**
     * Every item is first unchecked, then checked again if any entry in list has an equal id. Ids
     * in list with no match are ignored. Each id in mListData must be non-null, since equals is
     * called on it.
     */
    public void setSelectedItems(List<BaseEntity> list){
        for(int i = 0;i < mListData.size(); i++) {
            BaseEntity entity = mListData.get(i);
            entity.setChecked(false);
            for (int j = 0; j < list.size(); j++) {
                BaseEntity selectEntity = list.get(j);
                if (entity.getId().equals(selectEntity.getId())) {
                    entity.setChecked(true);
                }
            }
        }
        notifyDataSetChanged();
    }
}
