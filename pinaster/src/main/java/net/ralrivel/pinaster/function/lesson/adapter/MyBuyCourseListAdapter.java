/*
 * Lists the courses the user has bought, one name per row, and opens SubjectTypeActivity for the
 * tapped course. getView refreshes the row position inside the ViewHolder and registers the
 * adapter itself as the row layout's click listener. onClick maps the clicked view back to a list
 * entry through that holder. Before navigating, the entry's name, code and category code are
 * checked and copied into a SubjectzyEnitiy passed as an intent extra.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.function.lesson.entity.MyBuyCourse;
import net.ralrivel.pinaster.function.subject.activity.SubjectTypeActivity;

public class MyBuyCourseListAdapter extends BaseAdapter implements View.OnClickListener{

private Context mContext;
    
    private List<MyBuyCourse> mList;
    
    protected volatile boolean isDestory;
    
    public MyBuyCourseListAdapter(Context context, List<MyBuyCourse> list) {
        mContext = context;
        this.mList = list;
    }

    /**
     * Appends in place to the constructor's list. A null argument is ignored, and the caller must
     * call notifyDataSetChanged.
     */
    public void appendList(List<MyBuyCourse> list) {
            
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyBuyCourse entity = mList.get(position);
        ViewHolder holder = null;
        // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
        // inflated and tagged.
        if (convertView != null&&convertView.getTag()!=null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lesson_main_tab_list_item_buy_course, null);
            holder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.lesson_layout_zy);
            holder.lessonName = (TextView) convertView.findViewById(R.id.lesson_list_lesson_name_zy);
            convertView.setTag(holder);
        }

        holder.lessonName.setText(entity.getOtsCourseName());
        
        // Written on every bind because recycled holders move to new positions. onClick reads it
        // back.
        holder.position = position;
        holder.lessonLayout.setOnClickListener(this);
        return convertView;
    }

    static class ViewHolder {
        TextView lessonName;
        TextView presentPrice;
        TextView originalPrice;
        ImageView coverImg;
        LinearLayout lessonLayout;
        int position;
        TextView buyum;
    }

   
    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be a ViewHolder, whose position then indexes mList.
        int position = ((ViewHolder)v.getTag()).position;
        MyBuyCourse mbc = mList.get(position); 
        // If the entry or any of its three fields is null, a short toast is shown and no activity
        // starts.
        if(mbc == null || mbc.getOtsCourseName() == null || mbc.getOtsCourseCode() == null || mbc.getOtsCoursecategoryCode() == null){
            Toast.makeText(mContext, "非法数据", Toast.LENGTH_SHORT).show();
        }else {
            Intent it = new Intent(mContext, SubjectTypeActivity.class);
            SubjectzyEnitiy se = new SubjectzyEnitiy();
            se.setOtsCourseName(mbc.getOtsCourseName());
            se.setOtsCourseCode(mbc.getOtsCourseCode());
            se.setOtsCoursecategoryCode(mbc.getOtsCoursecategoryCode());
            it.putExtra("subject", se);
            // The course code is sent twice: inside the SubjectzyEnitiy under "subject" and as the
            // plain "otsCourseCode" string.
            it.putExtra("otsCourseCode", se.getOtsCourseCode());
            mContext.startActivity(it);
            
        }
    }
    @Override
    public int getCount() {
    
        return mList.size();
    }

    @Override
    public MyBuyCourse getItem(int position) {
    
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, so changes made through it reach the rows directly.
     */
    public List<MyBuyCourse> getmList() {
        return mList;
    }
}
