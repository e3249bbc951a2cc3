/*
 * Binds a list of BaseEntity items to rows that show each entity's name in a single title view.
 * Recycled rows are reused through a ViewHolder stored as the view tag, so each row looks up its
 * title view only once.
 */
package net.ralrivel.pinaster.function.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.R;

public class WorkExaminationPaperAdapter extends BaseAdapter {

    private Context      mContext;
    private List<BaseEntity> mList;

    public WorkExaminationPaperAdapter(Context context, List<BaseEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final BaseEntity baseEntity = mList.get(position);

        final String name = baseEntity.getName();
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        // Inflates a new row when there is no recycled view or the recycled view has no holder
        // tag.
        if (holder == null) {
            convertView = View.inflate(mContext, R.layout.work_examination_paper_list_item, null);
            holder = new ViewHolder();

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_cache_name);

            convertView.setTag(holder);

        }

        holder.tvTitle.setText(name);



        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;

    }



    @Override
    public int getCount() {
        // The list is the one passed to the constructor, held by reference, so the count reflects
        // any change made to it.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
