/*
 * Shows recommended courses in a RecyclerView, one row per list element. Binding loads the cover
 * through Picasso or falls back to a default icon, sets the name, shows a recorded-video badge for
 * type 1 and attaches one shared click listener. A click logs an analytics event and opens
 * LessonChapterActivity with the tapped item as an extra. The adapter reads the list passed to its
 * constructor directly, so that list's contents drive every count and bind.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;

public class CourseRecommendedRecycleAdapter extends RecyclerView.Adapter<CourseRecommendedRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<RecommendNetworkList> mDataList;

    public CourseRecommendedRecycleAdapter(Context mContext, List<RecommendNetworkList> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = View.inflate(viewGroup.getContext(), R.layout.home_fragment_course_recommended, null);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        RecommendNetworkList item = mDataList.get(position);
        // A null or empty URL goes to the else branch; otherwise the image is scaled to 296x296,
        // with the default icon shown while loading and on error.
        if (item.getCoverPictureUrl() != null && item.getCoverPictureUrl().length() > 0) {
            Picasso.with(WepassApplication.getContext())
                    .load(item.getCoverPictureUrl())
                    .resize(296, 296)
                    .placeholder(R.mipmap.lesson_list_icon)
                    .error(R.mipmap.lesson_list_icon)
                    .into(viewHolder.image);
        } else {
            // Cancelling first stops a pending load, started for a previous item on this recycled
            // holder, from overwriting the default icon.
            Picasso.with(WepassApplication.getContext()).cancelRequest(viewHolder.image);
            viewHolder.image.setImageResource(R.mipmap.lesson_list_icon);
        }
        viewHolder.position = position;
        viewHolder.courseName.setText(item.getName());
        viewHolder.itemView.setTag(item);
        // Type 1 shows the badge; every other type hides it, which must be done explicitly because
        // a reused holder may still be showing it.
        if (item.getType() == 1) {
            viewHolder.courseTypeImage.setImageResource(R.mipmap.recorded_video);
            viewHolder.courseTypeImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.courseTypeImage.setVisibility(View.GONE);
        }
        // One listener instance serves all rows and tells them apart only by the clicked view's
        // tag.
        viewHolder.headerLayout.setOnClickListener(listener);
    }
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null tag on the clicked view shows a refresh toast and opens nothing.
            RecommendNetworkList item = (RecommendNetworkList) v.getTag();
            if (item == null) {
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
                return;
            }
            MobclickAgent.onEvent(mContext, "home_recommend_networkclass");
            Intent mIntent = new Intent(mContext, LessonChapterActivity.class);
            mIntent.putExtra("recommendNetworkList", item);
            mContext.startActivity(mIntent);

        }
    };
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the row's child views once per holder, so later binds don't search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView courseName;
        private LinearLayout headerLayout;
        private ImageView courseTypeImage;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.course_image);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            headerLayout= (LinearLayout) itemView.findViewById(R.id.header_layout);
            courseTypeImage= (ImageView) itemView.findViewById(R.id.course_type_image);

        }
    }

}
