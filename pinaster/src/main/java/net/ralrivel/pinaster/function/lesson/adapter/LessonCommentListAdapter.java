/*
 * Shows course comments as list rows with student name, comment text, a shortened time and an
 * avatar. getView recycles rows through a tagged ViewHolder. It defers the avatar fetch with
 * postDelayed to NewAsyncImageLoader, with the default head icon as placeholder. The adapter holds
 * the caller's list by reference. appendList adds to that list, while notifyDataSetChanged(List)
 * replaces its contents without refreshing the view.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.entity.Comment;

public class LessonCommentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Comment> mList;

    public LessonCommentListAdapter(Context context, List<Comment> list) {
        mContext = context;
        mList = list;

    }

    /**
     * Appends to the held list and ignores null. A separate notifyDataSetChanged call is still
     * needed to redraw.
     */
    public void appendList(List<Comment> list) {
        if (null != list) {
            mList.addAll(list);
        }
    }

    /**
     * Clears and refills the held list but does not call the no-argument notifyDataSetChanged, so
     * the caller must still trigger a redraw. A null argument reaches addAll after the list has
     * already been cleared.
     */
    public void notifyDataSetChanged(List<Comment> list) {
        mList.clear();
        mList.addAll(list);
    }

    static class ViewHolder {
        ImageView studentImg;
        TextView studentName;
        TextView evaluationContent;
        TextView evaluationTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment entity = mList.get(position);
        final ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        else {

            convertView = View.inflate(mContext, R.layout.lesson_fragment_structure_tab_comment_item, null);
            holder = new ViewHolder();
            // The tag is set before the children are looked up. This works because the holder's
            // fields are filled on the same object before getView returns.
            convertView.setTag(holder);

            holder.studentName = (TextView) convertView.findViewById(R.id.lesson_comment_student_name);
            holder.evaluationContent = (TextView) convertView.findViewById(R.id.lesson_comment_evaluation_content);
            holder.evaluationTime = (TextView) convertView.findViewById(R.id.lesson_comment_evaluationTime);
            holder.studentImg = (ImageView) convertView.findViewById(R.id.lesson_comment_studentImg);

        }

        holder.studentName.setText(entity.getStudentName());
        holder.evaluationContent.setText(entity.getEvaluation_content());
        String evaluationTime = entity.getEvaluationTime();
        // Keeps only the first 10 characters once StringUtil.isNotEmpty accepts the time and it
        // has at least 10 characters. A 19-character timestamp therefore shows its first 10, and
        // shorter strings are shown whole.
        if (StringUtil.isNotEmpty(evaluationTime) && evaluationTime.length() >= 10) {
            evaluationTime = evaluationTime.substring(0, 10);
        }
        holder.evaluationTime.setText(evaluationTime);
        /** 头像 */
        final String headImageUrl = entity.getHeadImage();
        // A non-empty URL schedules a load. Otherwise the default icon is set directly, so a
        // recycled row does not keep another student's avatar.
        if (null != headImageUrl && headImageUrl.length() > 0) {
            final ImageView studentImageView = holder.studentImg;
            try {
                // The fetch is queued on the view's UI thread and starts 100 ms later. The loader
                // gets the default head icon as placeholder and null as its last argument.
                studentImageView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        NewAsyncImageLoader.getInstance().loadDrawable(mContext, headImageUrl, studentImageView, mContext.getResources().getDrawable(R.mipmap.fragment_study_headicon_img), null);
                    }
                }, 100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            holder.studentImg.setImageResource(R.mipmap.fragment_study_headicon_img);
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
        // Uses the position as the id.
        return position;
    }

}
