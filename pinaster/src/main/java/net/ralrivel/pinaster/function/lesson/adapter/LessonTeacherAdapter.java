/*
 * Feeds a list of lesson comments to a ListView, showing each commenter's name, text, time and
 * head image. Rows are recycled through a ViewHolder stored as the view tag. Images load through
 * NewAsyncImageLoader after a short delay. appendList grows the same list object the adapter
 * reads, so the caller decides when to redraw.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.entity.Comment;

/**
 * 课程评价列表Adapter
 *
 */
public class LessonTeacherAdapter extends BaseAdapter{

    private List<Comment> mList;
    private Context mContext;
    
    public LessonTeacherAdapter(Context context, List<Comment> list) {
        mContext = context;
        this.mList = list;
    }

    /**
     * Adds to the list passed into the constructor, so that list must be mutable. A null argument
     * is ignored. No notifyDataSetChanged is called here, so the caller must call it for new rows
     * to appear.
     */
    public void appendList(List<Comment> list) {
            
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment entity = mList.get(position);
        ViewHolder holder = null;
        // A recycled view without a holder tag is treated like no view, and a fresh row is
        // inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
        convertView = View.inflate(mContext, R.layout.lesson_fragment_structure_tab_desc_teacher, null);
        holder = new ViewHolder();
        convertView.setTag(holder);
        holder.studentName=(TextView)convertView.findViewById(R.id.lesson_comment_student_name);
        holder.evaluationContent=(TextView)convertView.findViewById(R.id.lesson_comment_evaluation_content);
        holder.evaluationTime=(TextView)convertView.findViewById(R.id.lesson_comment_evaluationTime);
        holder.studentImg=(ImageView)convertView.findViewById(R.id.lesson_comment_studentImg);
        // Remembers the layout's initial image before any remote load replaces it, so a recycled
        // row with no url can be reset to it.
        holder.defaultImg = holder.studentImg.getDrawable();
        }
        holder.studentName.setText(entity.getStudentName());
        holder.evaluationContent.setText(entity.getEvaluation_content());
        holder.evaluationTime.setText(entity.getEvaluationTime());
        final String url=entity.getHeadImage();
        final ImageView img= holder.studentImg;
        
        // A load starts only for a non-null, non-empty URL. Otherwise the layout's default image
        // is shown.
        if (url == null || url.length() == 0) {
            img.setImageDrawable(holder.defaultImg);
        }
        if (url != null&&url.length()>0) {
            try {
                // The load is posted 100 ms later on the ImageView. The try only covers
                // scheduling, so exceptions thrown inside run are not caught by it.
                holder.studentImg.postDelayed(new Runnable() {
                    public void run() {
                    	// The mipmap head icon is passed as the loader's drawable argument, and no
                    	// callback is given.
                    	NewAsyncImageLoader.getInstance().loadDrawable(mContext, url, img, mContext.getResources().getDrawable(R.mipmap.fragment_study_headicon_img), null);
                    }
                },100);  
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
    
        return mList.size();
    }

    @Override
    public Comment getItem(int position) {
    
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    static class ViewHolder {
        TextView studentName;
        TextView evaluationContent;
        TextView evaluationTime;
        ImageView studentImg;
        Drawable defaultImg;
    }
}
