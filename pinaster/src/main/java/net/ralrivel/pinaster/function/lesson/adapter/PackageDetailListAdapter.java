/*
 * Shows the courses of one package as a list of names and opens LessonChapterActivity for the
 * tapped course. Each bind stores the row position in the ViewHolder and registers the adapter as
 * the row layout's click listener. onClick reads the position from the clicked view's tag and
 * looks the course up through getItem.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.entity.SubPackageCourse;

public class PackageDetailListAdapter extends BaseAdapter implements View.OnClickListener{

private Context mContext;
    
    private List<SubPackageCourse> mList;
    
    public PackageDetailListAdapter(Context context, List<SubPackageCourse> list) {
        mContext = context;
        this.mList = list;
    }

    /**
     * Appends in place to the constructor's list. A null argument is ignored, and the caller must
     * call notifyDataSetChanged.
     */
    public void appendList(List<SubPackageCourse> list) {
            
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubPackageCourse entity = mList.get(position);
        ViewHolder holder = null;
        // Only a recycled view carrying a holder tag is reused. Otherwise a new row is inflated
        // and tagged.
        if (convertView != null&&convertView.getTag()!=null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.package_detail_main_tab_list_item, null);
            holder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.lesson_layout);
            holder.lessonName = (TextView) convertView.findViewById(R.id.lesson_list_lesson_name);
            convertView.setTag(holder);
        }

        holder.lessonName.setText(entity.getCourseName());
        // Refreshed on each bind because recycled rows change position.
        holder.position=position;
        holder.lessonLayout.setOnClickListener(this);
        
        return convertView;
    }

    static class ViewHolder {
        TextView lessonName;
        LinearLayout lessonLayout;
        int position;
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be a ViewHolder.
        int position = ((ViewHolder)v.getTag()).position;

        SubPackageCourse course = this.getItem(position);      
        Intent it = new Intent(mContext, LessonChapterActivity.class);
        // The chapter screen receives the course id and name, and no price extras are sent.
        it.putExtra("courseId", course.getId());
        
        it.putExtra("courseName", course.getCourseName());
        mContext.startActivity(it);
    }
    @Override
    public int getCount() {
    
        return mList.size();
    }

    @Override
    public SubPackageCourse getItem(int position) {
    
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SubPackageCourse> getmList() {
        return mList;
    }
}
