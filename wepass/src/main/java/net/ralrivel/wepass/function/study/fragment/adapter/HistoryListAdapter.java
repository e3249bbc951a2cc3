/*
 * Shows watch-history records as rows with a lesson cover, name and play time, and opens
 * LessonChapterActivity for the tapped record. One adapter instance is the click listener for
 * every row. getView therefore stores each row's position in its ViewHolder, and onClick reads the
 * holder back from the clicked view's tag to find the record. Covers load asynchronously through
 * LruAsyncImageLoader, with a default lesson icon as fallback.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.VideoWatchRecord;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.network.LruAsyncImageLoader;

/**
 * 历史记录的Adapter
 */
public class HistoryListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<VideoWatchRecord> recommendCommodityList;//观看记录列表

    private Context mContext;

    /**
     * @param context                上下文对象
     * @param recommendCommodityList 观看记录列表数据
     */
    public HistoryListAdapter(Context context, List<VideoWatchRecord> recommendCommodityList) {
        this.mContext = context;
        this.recommendCommodityList = recommendCommodityList;
    }

    /**
     * 追加数据
     *
     * @param list 数据为空时不追加
     */
    public void appendList(List<VideoWatchRecord> list) {
        // A null list is ignored. addAll does not filter, so records already present are appended
        // again.
        if (list != null) {
            recommendCommodityList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return recommendCommodityList.size();
    }

    @Override
    public VideoWatchRecord getItem(int position) {
        return recommendCommodityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoWatchRecord entity = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root's layout_ attributes from the XML are not
            // applied.
            convertView = View.inflate(mContext, R.layout.fragment_study_history_list_item, null);
            viewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
            viewHolder.subjectIcon = (ImageView) convertView.findViewById(R.id.network_lesson_ImageView);
            viewHolder.subjectName = (TextView) convertView.findViewById(R.id.network_lesson_name_TextView);
            viewHolder.playTime = (TextView) convertView.findViewById(R.id.collection_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }
        // Written on every bind, recycled or not, because the shared click handler relies on it to
        // map a tapped row back to its record.
        viewHolder.position = position;
        // 设置文本
        viewHolder.subjectName.setText(entity.getSubjectName());
        // 设置播放时间
        viewHolder.playTime.setText(entity.getPlayTime());
        //开课图片
        ImageView subjectIcon = viewHolder.subjectIcon;
        String url = entity.getSubjectPictureUrl();
        try {
            // Blank URLs skip the loader and show the default lesson icon directly. For example, a
            // URL made only of spaces trims to length 0.
            if (url != null && url.trim().length() > 0) {
                // The default icon is passed as the fallback drawable. The callback receives the
                // decoded bitmap together with the target view.
                LruAsyncImageLoader.getInstance().loadBitmap(url, subjectIcon, (BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.lesson_list_icon), new LruAsyncImageLoader.Callback() {
                    @Override
                    public void imageLoaded(final Bitmap imageDrawable, String url, final ImageView imageView) {
                        // postDelayed queues the bitmap assignment on the view's UI-thread
                        // handler, to run after 1 ms, whichever thread invoked the callback.
                        imageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(imageDrawable);
                            }
                        }, 1);
                    }
                });
            } else {
                subjectIcon.setImageResource(R.mipmap.lesson_list_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same listener object, this adapter, is registered on every row.
        viewHolder.headerLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Records the my_history_list event with the analytics SDK before navigating.
        MobclickAgent.onEvent(mContext, "my_history_list");
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        VideoWatchRecord recommendCommodity = getItem(viewHolder.position);
        // 进入课程详情
        Intent intent = new Intent(mContext, LessonChapterActivity.class);
        // Rebuilds a RecommendNetworkList from the record's subject fields, because the lesson
        // screen receives that type under the extra key recommendNetworkList.
        RecommendNetworkList model = new RecommendNetworkList();
        model.setId(recommendCommodity.getSubjectId());
        model.setName(recommendCommodity.getSubjectName());
        model.setCoverPictureUrl(recommendCommodity.getSubjectPictureUrl());
        model.setType(recommendCommodity.getSubjectType());
        model.setQuestionType(recommendCommodity.getQuestionType());
        intent.putExtra("recommendNetworkList", model);
        mContext.startActivity(intent);
    }

    class ViewHolder {
        int position;
        LinearLayout headerLayout;
        ImageView subjectIcon;
        TextView subjectName;
        TextView playTime;
    }
}
