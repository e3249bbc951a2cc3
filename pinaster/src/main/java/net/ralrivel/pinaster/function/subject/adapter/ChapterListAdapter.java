/*
 * Supplies a ListView with one row per course-detail entity, showing its name and a question count
 * formatted from a string resource. Each row view is inflated once and then recycled, and both
 * texts are rewritten on every bind.
 */
package net.ralrivel.pinaster.function.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.OtsCourseDetailEnitiy;

/**
 * 章节练习列表: 章节名称和题数
 */
public class ChapterListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OtsCourseDetailEnitiy> mListData;
    private ListView mListView;

    public ChapterListAdapter(Context context, List<OtsCourseDetailEnitiy> listData, ListView listView) {
        mContext = context;
        mListData = listData;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows empty instead of failing.
        return mListData == null ? 0 : mListData.size();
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
        if (convertView == null) {
            // Inflating against the list gives the row the list's layout params. attachToRoot is
            // false because the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chapter_list_item, mListView, false);
        }
        OtsCourseDetailEnitiy item = mListData.get(position);
        ((TextView) convertView.findViewById(R.id.chapter_list_item_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.chapter_list_item_count)).setText(
                String.format(mContext.getString(R.string.chapter_question_count), item.getQuestionNum()));
        return convertView;
    }
}
