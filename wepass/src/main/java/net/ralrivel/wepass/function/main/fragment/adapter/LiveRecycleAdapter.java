/*
 * Shows recommended live courses in a RecyclerView. Each bind resets the cover to a default icon
 * and starts an async load through LruAsyncImageLoader for a non-blank URL. It also marks open
 * courses with an orange prefix, fills in the enrolment count, and shows an animated live icon
 * when the item has a time. A click on the top layout logs an analytics event, turns the tagged
 * item into a LiveEntity and opens LiveLessonDetailActivity with it.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.network.LruAsyncImageLoader;

public class LiveRecycleAdapter extends RecyclerView.Adapter<LiveRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<RecommendNetworkList> mDataList;

    public LiveRecycleAdapter(Context mContext, List<RecommendNetworkList> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = View.inflate(viewGroup.getContext(), R.layout.home_fragment_direct_broadcast_recommended, null);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        RecommendNetworkList item = mDataList.get(position);
        /** 控制数据*/
        final ImageView iv_cover = viewHolder.courseImage;
        String imageUrl = item.getCoverPictureUrl();
        // Set before loading, so a recycled row never keeps the previous item's cover while the
        // new one loads or if the load fails.
        iv_cover.setImageResource(R.mipmap.lesson_list_icon);
        if (imageUrl != null) {
            try {
                // Null or whitespace-only URLs skip loading and keep the default icon.
                if (imageUrl.trim().length() > 0) {
                    LruAsyncImageLoader.getInstance().loadBitmap(imageUrl, iv_cover, (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.lesson_list_icon), new LruAsyncImageLoader.Callback() {
                @Override
                public void imageLoaded(final Bitmap bitmap, String url, final ImageView imageView) {
                    // The bitmap is applied through the view's message queue after 1 ms, so the
                    // change runs on the thread that owns the view.
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    },1);
                }
            });}
         }catch (Exception e){
                // Any failure while starting the load is only logged, and the row keeps the
                // default icon.
                e.printStackTrace();
            }
        }
        viewHolder.courseName.setText(item.getName());
        // An open flag of 1 prefixes the name with orange HTML text, so the name "Algebra" shows
        // as an orange "[公开课]" followed by Algebra.
        if(item.getOpen() == 1){
            viewHolder.courseName.setText(Html.fromHtml("<font color='#ffa21c'>[公开课]</font>" + (item.getName())));
        }else{
            viewHolder.courseName.setText(item.getName());
        }
        viewHolder.itemView.setTag(item);
        // Fills the count into the pattern; for example, a user count of 35 shows "35人报名".
        viewHolder.studentCount.setText(String.format("%1$s人报名",item.getUserNum()));
        if(item.getTime() != null){
            // The icon's background must be an AnimationDrawable or this cast throws; the
            // animation is started on each bind where the item has a time.
            AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.liveIcon.getBackground();
            animationDrawable.start();
            viewHolder.liveIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.liveIcon.setVisibility(View.GONE);
        }
        viewHolder.topLayout.setOnClickListener(listener);
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null tag on the clicked view shows a refresh toast and opens nothing.
            RecommendNetworkList item = (RecommendNetworkList) v.getTag();
            if (item == null) {
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
                return;
            }
            MobclickAgent.onEvent(mContext, "home_recommend_live");
            // Only the id, name and timetable id are copied, so the detail screen gets nothing
            // else from the item.
            LiveEntity liveEntity=new LiveEntity();
            liveEntity.setLiveId(item.getId());
            liveEntity.setLiveName(item.getName());
            liveEntity.setTimeTableId(item.getTimeTableId());

            Intent mIntent = new Intent(mContext, LiveLessonDetailActivity.class);
            mIntent.putExtra("liveEntity", liveEntity);
            mContext.startActivity(mIntent);
        }
    };

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView courseImage;
        private TextView courseName;
        private LinearLayout topLayout;
        private ImageView liveIcon;
        private TextView studentCount;
        public ViewHolder(View itemView) {
            super(itemView);
            courseImage = (ImageView) itemView.findViewById(R.id.direct_broadcast_course_image);
            courseName = (TextView) itemView.findViewById(R.id.direct_broadcast_course_name);
            topLayout = (LinearLayout) itemView.findViewById(R.id.direct_broadcast_item_top_layout);
            liveIcon = (ImageView) itemView.findViewById(R.id.live_icon);
            studentCount = (TextView) itemView.findViewById(R.id.registration_student_count);
        }
    }
}
