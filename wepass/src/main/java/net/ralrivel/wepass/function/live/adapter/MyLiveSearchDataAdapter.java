/*
 * Binds LiveEntity search results to rows in one of two modes chosen at construction. Playback
 * mode shows a type icon, a segment count and a watcher count; the default mode shows the time
 * range instead. getView reuses rows through a ViewHolder tag and greys out finished entries with
 * a mask, removing their click listener. appendList and setDataList extend or replace the backing
 * list. onClick opens the detail screen for the tapped entry using the position saved in the
 * holder.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

/**
 * 观看回放-课程列表适配器
 *
 */
public class MyLiveSearchDataAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Fixed per instance: false unless the three-argument constructor passes true.
     */
    private boolean isPlayback = false;

    /**
     * Same as the three-argument constructor with playback off.
     */
    public MyLiveSearchDataAdapter(Context context, List<LiveEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        now = new Date();
        initStr();
    }

    public MyLiveSearchDataAdapter(Context context, List<LiveEntity> dataList, boolean isPlayback) {
        this.context = context;
        this.dataList = dataList;
        now = new Date();
        this.isPlayback = isPlayback;
        initStr();
    }

    /**
     * Loads both format strings once so getView does not look up resources for each row; both
     * constructors call it.
     */
    private void initStr() {
        segmentCountFormat = context.getResources().getString(R.string.there_are_segment);
        personCountFormat = context.getResources().getString(R.string.watch_person_count);
    }

    /**
     * Creates the list when none was given, then adds to its end. When a list was passed in, that
     * same object grows. It does not notify, so the caller must call notifyDataSetChanged after
     * paging.
     */
    public void appendList(List<LiveEntity> list) {
        if (dataList == null) {
            dataList = new ArrayList<LiveEntity>();
        }
        dataList.addAll(list);
    }

    public void setDataList(List<LiveEntity> dataList) {
        this.dataList = dataList;
    }

    private List<LiveEntity> dataList;
    // 当前时间
    private Date now;

    class ViewHolder {
        RelativeLayout layout;
        // 图片
        ImageView imageView;
        ImageView gifView;
        TextView liveName;
        TextView liveTime;
        ImageView liveTypeIcon;
        LinearLayout livePlaybackLayout;
        TextView liveCount;
        TextView liveWatchCount;
        // 点击的item索引
        int position;
        
        //课程逾期标识
        RelativeLayout liveOverdueMask;
    }

    /**
     * Filled by initStr. The segment format takes getNum() and the person format takes
     * getUserNum().
     */
    private String segmentCountFormat = null;
    private String personCountFormat = null;

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public LiveEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A reused view is accepted only when it carries a holder; otherwise the row is inflated
        // and tagged with a new one.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_live_search_result, null, false);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.live_search_result_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.live_item_img);
            holder.gifView = (ImageView) convertView.findViewById(R.id.live_in_GifView);
            holder.liveName = (TextView) convertView.findViewById(R.id.live_name);
            holder.liveTime = (TextView) convertView.findViewById(R.id.live_time);
            holder.liveTypeIcon = (ImageView) convertView.findViewById(R.id.live_type_icon);
            holder.livePlaybackLayout = (LinearLayout) convertView.findViewById(R.id.live_playback_layout);
            holder.liveCount = (TextView) convertView.findViewById(R.id.live_count_text_view);
            holder.liveWatchCount = (TextView) convertView.findViewById(R.id.live_watch_count_text_view);
            holder.liveOverdueMask = (RelativeLayout) convertView.findViewById(R.id.live_overdue_mask);

            convertView.setTag(holder);
        }
        
        LiveEntity live = getItem(position);
        // Entries with getOpen() == 1 get the colored public-course label through Html.fromHtml.
        if (1 == live.getOpen()) {
            holder.liveName.setText(Html.fromHtml("<font color='#ffa21c'>[" + "公开课" + "]</font>" + live.getLiveName()));
        } else {
            holder.liveName.setText(live.getLiveName());
        }
        holder.position = position;
        // A non-empty URL loads resized to 372 by 216 pixels without cropping, with the list icon
        // as placeholder and error image.
        if(null != live.getImgUrl() && live.getImgUrl().length() > 0){
            Picasso.with(WepassApplication.getContext()) // 获得Picasso对象
                    .load(live.getImgUrl()) // 支持uri与file
                    .resize(372, 216).placeholder(R.mipmap.lesson_list_icon).error(R.mipmap.lesson_list_icon).into(holder.imageView);
        } else {
            // Cancels any pending Picasso request for this recycled ImageView before setting the
            // fallback icon. Otherwise an earlier row's download could later replace it.
            Picasso.with(WepassApplication.getContext()).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.lesson_list_icon);
        }
        
        // Finished entries hide the state image. All other states show their getImageResId2()
        // resource.
        if (live.getLiveState() == LiveStateEnum.Finished) {
            holder.gifView.setVisibility(View.GONE);
        } else {
            holder.gifView.setVisibility(View.VISIBLE);
            holder.gifView.setImageResource(live.getLiveState().getImageResId2());
        }

        // Playback mode shows the type icon and both counts and hides the time. The default mode
        // does the reverse and fills the time with getLiveTimeRange().
        if (isPlayback) {
            holder.liveTypeIcon.setVisibility(View.VISIBLE);
            holder.livePlaybackLayout.setVisibility(View.VISIBLE);
            holder.liveCount.setText(String.format(segmentCountFormat, live.getNum()));
            holder.liveWatchCount.setText(String.format(personCountFormat, live.getUserNum()));

            holder.liveTime.setVisibility(View.GONE);
        } else {
            holder.liveTypeIcon.setVisibility(View.GONE);
            holder.livePlaybackLayout.setVisibility(View.GONE);

            holder.liveTime.setVisibility(View.VISIBLE);
            holder.liveTime.setText(live.getLiveTimeRange());
        }
        
        // getIsFinish() == 1 masks and greys the row and drops the click listener. Other values
        // clear the mask and re-attach this adapter, undoing a finished entry's state left on a
        // reused view.
        if (live.getIsFinish() == 1) {
            holder.liveOverdueMask.setVisibility(View.VISIBLE);
            holder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            convertView.setOnClickListener(null);
        } else {
            holder.liveOverdueMask.setVisibility(View.GONE);
            holder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_black_middle));
            convertView.setOnClickListener(this);
        }
        
        
        return convertView;
    }

    @Override
    public void onClick(View v) {
        /*
         * 跳转到直播详情界面
         */
        ViewHolder holder = (ViewHolder) v.getTag();
        LiveEntity liveEntity = getItem(holder.position);
        // The entity is found from the holder position in the clicked view's tag, which getView
        // refreshes on every bind. It is passed as the "liveEntity" extra.
        Intent intent = new Intent(context, LiveLessonDetailActivity.class);
        intent.putExtra("liveEntity", liveEntity);
        context.startActivity(intent);

    }

}
