/*
 * Binds a list of lesson entities to rows that show a cover image, the lesson name and one of
 * three states: expired, not started, or a rounded progress percent. getView reuses rows through a
 * ViewHolder kept in the row tag and stores the row's position in it. It also registers this
 * adapter as the click listener of the item layout. onClick reads a holder from the clicked view's
 * tag, looks up the item at the stored position and starts the chapter screen with a
 * RecommendNetworkList extra. The caller's list is kept as passed and read on every call.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;

/**
 * @desc 题库 推荐网课列表适配器
 *
 */

public class NetworkClassAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Adapter for recommended lesson rows showing expiry and learning progress. A click opens the
     * lesson chapter screen.
     */
    private Context context;
    /**
     * Kept as the caller's own list, so getCount and getItem always see its current contents; a
     * null list fails on the first getCount.
     */
    private List<NetworkLessonEntity> networkLessonEntities;
    //学期ID
    private String mTermId;


    /**
     * mTermId stays null when this constructor is used.
     */
    public NetworkClassAdapter(Context context, List<NetworkLessonEntity> networkLessonEntities) {
        this.context = context;
        this.networkLessonEntities = networkLessonEntities;
    }

    public NetworkClassAdapter(Context context, List<NetworkLessonEntity> networkLessonEntities, String mTermId) {
        this.context = context;
        this.networkLessonEntities = networkLessonEntities;
        this.mTermId = mTermId;
    }

    @Override
    public int getCount() {
        return networkLessonEntities.size();
    }

    @Override
    public NetworkLessonEntity getItem(int position) {
        return networkLessonEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not tied to a lesson.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convertView without a tag is not treated as reusable, and a fresh row is inflated
        // instead.
        if (convertView == null || convertView.getTag() == null) {
            // Inflating against parent without attaching gives the row the parent's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.network_lesson_layout, parent, false);
            holder = new ViewHolder();
            holder.networkItemLayout = (LinearLayout) convertView.findViewById(R.id.network_item_Layout);
            holder.studyProgessLayout = (LinearLayout) convertView.findViewById(R.id.study_progess_Layout);
            holder.networkLessonImageView = (ImageView) convertView.findViewById(R.id.network_lesson_ImageView);
            holder.networkLessonNameTextView = (TextView) convertView.findViewById(R.id.network_lesson_name_TextView);
            // The name's colours are captured from the layout once per inflated row, so a recycled
            // row that an expired lesson greyed out can be restored when it is bound to an active
            // lesson.
            holder.networkLessonNameColors = holder.networkLessonNameTextView.getTextColors();
            holder.studyProgessTextView = (TextView) convertView.findViewById(R.id.study_progess_TextView);
            holder.studyProgessPercentTextView = (TextView) convertView.findViewById(R.id.study_percent_TextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind since views are recycled; onClick maps the click back to an item
        // through this value.
        holder.position = position;
        holder.networkLessonNameTextView.setText(getItem(position).getSubjectName());

        //设置图标
        if (StringUtil.isNotEmpty(getItem(position).getImgUrl())) {
            // Picasso shows the placeholder while loading and the same icon if loading fails.
            Picasso.with(WepassApplication.getContext()).load(getItem(position).getImgUrl()).
                    placeholder(R.mipmap.lesson_list_icon).error(R.mipmap.lesson_list_icon).into(holder.networkLessonImageView);
        } else {
            // This branch is needed because a recycled ImageView would otherwise keep the previous
            // row's image.
            holder.networkLessonImageView.setImageResource(R.mipmap.lesson_list_icon);
        }


        //判断是否过期
        if (getItem(position).isMature()) {
            // Both branches set the progress layout visible and reset colours, percent visibility
            // and enabled state, because a recycled row carries whatever the previous lesson left
            // there.
            holder.studyProgessLayout.setVisibility(View.VISIBLE);
            holder.studyProgessTextView.setText("课程已过期");
            holder.studyProgessPercentTextView.setVisibility(View.GONE);
            holder.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            holder.networkLessonNameTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            // A disabled view does not deliver clicks, so an expired lesson does not open the
            // chapter screen even though the listener is still attached below.
            holder.networkItemLayout.setEnabled(false);
        } else {
            //课程未过期
            holder.studyProgessLayout.setVisibility(View.VISIBLE);
            // Re-enabled here because this row may have been disabled while it showed an expired
            // lesson.
            holder.networkItemLayout.setEnabled(true);
            holder.networkLessonNameTextView.setTextColor(holder.networkLessonNameColors);
            long videoTime = getItem(position).getVideoTime();
            long learnTime = getItem(position).getLearnTime();
            // If either time is zero, the row shows as not started. The videoTime check also keeps
            // the division below from dividing by zero.
            if (videoTime == 0 || learnTime == 0) {
                holder.studyProgessTextView.setText("未开始学习");
                holder.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
                holder.studyProgessPercentTextView.setVisibility(View.GONE);
            } else {
                // Learn time is rounded to a whole percent of video time. Example: 45 of 600 gives
                // 7.5, shown as 8%. 2 of 1000 gives 0.2, which rounds to 0 and shows as not
                // started. learnTime above videoTime gives more than 100, which the text caps at
                // 100%.
                int percent = (int) Math.round((double) learnTime / (double) videoTime * 100);
                // A percent that rounds to zero gets the same grey not-started look as a zero
                // time.
                if (percent == 0) {
                    holder.studyProgessTextView.setText("未开始学习");
                    holder.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
                    holder.studyProgessPercentTextView.setVisibility(View.GONE);
                } else {
                    holder.studyProgessTextView.setText("学习进度");
                    // Values of 100 or more all read 100%. For example, 700 of 600 gives 117.
                    if (percent >= 100) {
                        holder.studyProgessPercentTextView.setText("100%");
                    } else {
                        holder.studyProgessPercentTextView.setText(percent + "%");
                    }
                    // Both colours are set on every bind, because the not-started path leaves the
                    // progress text grey.
                    holder.studyProgessPercentTextView.setTextColor(context.getResources().getColor(R.color.dark_blue));
                    holder.studyProgessTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_4444));
                    holder.studyProgessPercentTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The same adapter instance listens on every row and tells rows apart only through the
        // holder's position.
        holder.networkItemLayout.setOnClickListener(this);
        return convertView;
    }

    /**
     * Caches the row's view lookups so that findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        LinearLayout networkItemLayout;
        LinearLayout studyProgessLayout;
        ImageView networkLessonImageView;
        TextView networkLessonNameTextView;
        TextView studyProgessTextView;
        TextView studyProgessPercentTextView;
        /**
         * Original name colours from the layout, used to undo the expired grey.
         */
        ColorStateList networkLessonNameColors;
        /**
         * Position of the item this row was last bound to, which onClick reads.
         */
        int position;
    }


    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold a ViewHolder; its position selects the item that was
        // last bound to this row.
        ViewHolder holder = (ViewHolder) v.getTag();
        NetworkLessonEntity item = getItem(holder.position);
        // Only the id, name and cover URL are copied into the object handed to the chapter screen.
        RecommendNetworkList dto = new RecommendNetworkList();
        dto.setId(item.getSubjectId());
        dto.setName(item.getSubjectName());
        dto.setCoverPictureUrl(item.getImgUrl());
        Intent intent = new Intent(context, LessonChapterActivity.class);
        // The chapter screen receives the lesson under the key recommendNetworkList, and nothing
        // else is added to the intent.
        intent.putExtra("recommendNetworkList", dto);
        context.startActivity(intent);
    }
}
