/*
 * Supplies a ListView with one row per course, showing only the course name. The course list
 * fragment builds a new one after each page loads.
 */
package net.ralrivel.pinaster.function.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;

/**
 * The exam courses of the chosen category, one row each with the course's name.
 */
public class SubjectListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SubjectzyEnitiy> mListData;

    public SubjectListAdapter(Context context, List<SubjectzyEnitiy> data, ListView listView) {
        mContext = context;
        mListData = data;
    }

    @Override
    public int getCount() {
        // Counts the list given at construction, so items added later to that same list object are
        // counted on the next call.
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
        if (convertView == null) {
            // A new row is inflated only when no recycled view is passed in. A recycled row keeps
            // its layout, and only its name text is replaced below.
            convertView = View.inflate(mContext, R.layout.layout_subject_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mListData.get(position).getOtsCourseName());
        return convertView;
    }
}
