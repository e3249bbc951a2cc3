/*
 * Binds a list of LiveEntity objects to ListView rows and opens a detail screen when an unfinished
 * row is tapped. getView reuses each row's ViewHolder through the view tag, then sets every view's
 * text, visibility and image from the entity. LiveAdapterConfig switches the sub-course count, the
 * date group header and the sign-up count on or off. The row position is written into the holder
 * on each bind, and onClick reads it back from the clicked view's tag to find the entity. Finished
 * entries get a mask and a grey name and lose their click listener, so only unfinished ones reach
 * onClick.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

/**
 * 直播课程列表适配器
 *
 */
public class LiveLessonListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    /**
     * 显示数据
     */
    private List<LiveEntity> liveCourseList;

    /**
     * Display switches. When null, the name is shown without counts, no date group header appears,
     * and the sign-up count stays visible.
     */
    private LiveAdapterConfig showConfig = null;

    /**
     * Read once from resources in the constructor. It is formatted with the live name, the
     * finished count and the total count, in that order.
     */
    private String liveNameFormat = null;
    
    /**
     * Source tag that onClick checks to choose an analytics event. Only "mylivelistactivity" and
     * "livelessonlistfragment" log one; any other value logs nothing.
     */
    private String from;

    public LiveLessonListAdapter(Context context, List<LiveEntity> liveCourseList, LiveAdapterConfig showConfig, String from)
    {
        this.context = context;
        this.liveCourseList = liveCourseList;
        this.showConfig = showConfig;
        this.from = from;
        liveNameFormat = context.getString(R.string.live_name_format);
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the caller must trigger
     * the refresh for the ListView to redraw.
     */
    public void setLiveCourseList(List<LiveEntity> courseList)
    {
        liveCourseList = courseList;
    }

    @Override
    public int getCount()
    {
        return liveCourseList.size();
    }

    @Override
    public LiveEntity getItem(int position)
    {
        return liveCourseList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // A recycled row without a tag is inflated again, because the cast below needs the tag to
        // be a ViewHolder.
        if (null != convertView && null != convertView.getTag())
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        else
        {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_live_lesson_list_item, null);
            viewHolder.liveCover = (ImageView) convertView.findViewById(R.id.live_lesson_cover_ImageView);
            viewHolder.liveInGif = (ImageView) convertView.findViewById(R.id.live_in_GifView);
            viewHolder.numberOfSignUpTextView = (TextView) convertView.findViewById(R.id.number_of_sign_up_TextView);
            viewHolder.liveTime = (TextView) convertView.findViewById(R.id.live_time_TextView);
            viewHolder.liveName = (TextView) convertView.findViewById(R.id.live_lesson_name_TextView);
            viewHolder.liveDateGroupTextView = (TextView) convertView.findViewById(R.id.live_date_group_textView);
            viewHolder.liveTimeLayout = (LinearLayout) convertView.findViewById(R.id.live_time_Layout);
            viewHolder.signUpLayout = (LinearLayout) convertView.findViewById(R.id.sign_up_Layout);
            viewHolder.liveOverdueMask = (RelativeLayout) convertView.findViewById(R.id.live_overdue_mask);

            convertView.setTag(viewHolder);
        }

        // 直播对象
        LiveEntity liveEntity = getItem(position);
        // 直播名称
        String liveName = liveEntity.getLiveName();
        // With the count switch on, the name goes through liveNameFormat; otherwise the raw name
        // is used.
        if (showConfig != null && showConfig.isShowSubCourseNum()) {
            liveName = String.format(liveNameFormat, liveEntity.getLiveName(), liveEntity.getFinishNum(), liveEntity.getNum());
        }
        // Entries with getOpen() == 1 get a colored bracketed public-course label rendered through
        // Html.fromHtml. Any other value shows the plain name.
        if (1 == liveEntity.getOpen()) {
            viewHolder.liveName.setText(Html.fromHtml("<font color='#ffa21c'>[" + "公开课" + "]</font>" + liveName));
        } else {
            viewHolder.liveName.setText(liveName);
        }
        // 报名人数
        viewHolder.numberOfSignUpTextView.setText(String.format("%1$s人报名", liveEntity.getUserNum()));
        // 设置分组文字
        if (showConfig != null && showConfig.isShowDateGroup() && StringUtil.isNotEmpty(liveEntity.getLiveDateLabel())) {
            // The header shows only when the config asks for date groups and the entity has a
            // non-empty label. Every other case sets GONE, which also clears a header left over
            // from a recycled row.
            viewHolder.liveDateGroupTextView.setVisibility(View.VISIBLE);
            viewHolder.liveDateGroupTextView.setText(liveEntity.getLiveDateLabel());
        } else {
            viewHolder.liveDateGroupTextView.setVisibility(View.GONE);
        }

        // The sign-up count is hidden only when a config exists and turns it off; with no config
        // it stays visible. Both branches set visibility because the row may be reused from an
        // entry in the other state.
        if (showConfig != null && !showConfig.isShowSignCount()) {
            viewHolder.signUpLayout.setVisibility(View.GONE);
        } else {
            viewHolder.signUpLayout.setVisibility(View.VISIBLE);
        }

        // The time row shows only when both times are set and the end is not before now. An end
        // equal to now compares as 0 and is still shown. Only the start time is displayed, in
        // DateUtils.HOURS_MINUTE form.
        if (liveEntity.getStartTime() != null && liveEntity.getEndTime() != null && (liveEntity.getEndTime().compareTo(new Date()) >= 0)) {
            viewHolder.liveTimeLayout.setVisibility(View.VISIBLE);
            viewHolder.liveTime.setText(DateUtils.date2String(DateUtils.HOURS_MINUTE, liveEntity.getStartTime()));
        } else {
            viewHolder.liveTimeLayout.setVisibility(View.GONE);
        }

        // Target size for the cover: the screen width by 360 pixels, center-cropped.
        int width = ScreenUtils.getScreenWidth(context);
        // A null URL and an empty URL both end in the default cover.
        if (null != liveEntity.getImgUrl()) {
            if (StringUtil.isNotEmpty(liveEntity.getImgUrl())) {
                Picasso.with(WepassApplication.getContext()) // 获得Picasso对象
                        .load(liveEntity.getImgUrl()) // 支持uri与file
                        .placeholder(R.mipmap.default_course_question).resize(width, 360).centerCrop().error(R.mipmap.default_course_question).into(viewHolder.liveCover);
            } else {
                Picasso.with(WepassApplication.getContext()).load(R.mipmap.default_course_question).into(viewHolder.liveCover);
            }
        } else {
            Picasso.with(WepassApplication.getContext()).load(R.mipmap.default_course_question).into(viewHolder.liveCover);
        }
        // For an entry that is currently live, the ImageView's background is shown and its
        // animation started; the cast requires that background to be an AnimationDrawable. All
        // other states only hide the view.
        if (liveEntity.getLiveState() == LiveStateEnum.Living) {
            AnimationDrawable drawable = (AnimationDrawable) viewHolder.liveInGif.getBackground();
            viewHolder.liveInGif.setVisibility(View.VISIBLE);
            drawable.start();
        } else {
            viewHolder.liveInGif.setVisibility(View.GONE);
        }

        // Must be refreshed on every bind, because the holder moves with recycled rows and onClick
        // relies on this value.
        viewHolder.position = position;

        // getIsFinish() == 1 greys the row and removes the click listener, so finished entries
        // cannot open the detail screen. Other values re-attach this adapter as the listener,
        // undoing a null left on the same view by an earlier finished entry.
        if (liveEntity.getIsFinish() == 1) {
            viewHolder.liveOverdueMask.setVisibility(View.VISIBLE);
            viewHolder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            convertView.setOnClickListener(null);
        } else {
            viewHolder.liveOverdueMask.setVisibility(View.GONE);
            viewHolder.liveName.setTextColor(context.getResources().getColor(R.color.common_text_color_black_middle));
            convertView.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * Logs the analytics event chosen by from, then opens LiveLessonDetailActivity with the tapped
     * entity as the "liveEntity" extra. The entity is found through the holder position stored in
     * the clicked view's tag.
     */
    @Override
    public void onClick(View v) {
    	if(from.equals("mylivelistactivity")){
        	MobclickAgent.onEvent(context, "my_live_page");
        }else if(from.equals("livelessonlistfragment")){
        	MobclickAgent.onEvent(context, "live_list_page");
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        LiveEntity liveEntity = getItem(holder.position);
        Intent intent = new Intent(context, LiveLessonDetailActivity.class);
        intent.putExtra("liveEntity", liveEntity);
        context.startActivity(intent);
    }
    
    /**
     * Caches a row's views so findViewById runs only when the row is inflated; it is kept as the
     * row's tag.
     */
    class ViewHolder {
        // 封面
        ImageView liveCover;
        // 直播图标
        ImageView liveInGif;
        // 报名人数TV
        TextView numberOfSignUpTextView;
        // 直播时间
        TextView liveTime;
        // 直播名称
        TextView liveName;
        // 直播分组日期
        TextView liveDateGroupTextView;
        // 直播时间布局
        LinearLayout liveTimeLayout;
        // 报名人数布局
        LinearLayout signUpLayout;
        // 点击的item索引
        int position;
        
        /**
         * Overlay shown over finished entries.
         */
        RelativeLayout liveOverdueMask;
    }
}
