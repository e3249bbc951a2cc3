/*
 * Binds feedback entries to list rows. Each row shows the poster's avatar and nickname, the
 * content, the reply count, the last replier's nickname and a relative time, and tapping a row
 * opens FeedbackDetailActivity with that entry. appendList grows the backing list in place and
 * skips entries the list already contains. getView reuses row views through a ViewHolder stored in
 * the view tag and rewrites every field on each bind, so recycled rows don't keep old data.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.activity.FeedbackDetailActivity;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;

/**
 * 提问反馈列表的适配器
 */
public class FeedbackAdapter extends BaseAdapter {
    /**
     * Display options shared by every avatar load. The logged-in default avatar stands in while
     * loading, for an empty URL and on failure. RGB_565 decoding uses two bytes per pixel instead
     * of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_avatar_already_logged_in)//加载图片时的图片
            .showImageForEmptyUri(R.mipmap.default_avatar_already_logged_in)//没有图片资源时的默认图片
            .showImageOnFail(R.mipmap.default_avatar_already_logged_in)//加载失败时的图片
            .cacheInMemory(true)//启用内存缓存
            .cacheOnDisk(true)//启用外存缓存
            .bitmapConfig(Bitmap.Config.RGB_565)//使用的图片解码类型
            .build();
    private Context context;
    /**
     * The caller's list is held directly, not copied, so appendList also changes the caller's
     * list.
     */
    private List<FeedbackItem> feedbackItemList;

    public FeedbackAdapter(Context context, List<FeedbackItem> feedbackItemList) {
        this.context = context;
        this.feedbackItemList = feedbackItemList;
    }

    /**
     * Adds each entry unless contains() already finds an equal one, so FeedbackItem equality
     * decides what counts as a duplicate. A null list is ignored. This method does not notify the
     * list view, so the caller has to refresh it.
     */
    public void appendList(List<FeedbackItem> list) {
        if (list != null) {
            for (FeedbackItem feedbackItem : list) {
                if (!this.feedbackItemList.contains(feedbackItem)) {
                    this.feedbackItemList.add(feedbackItem);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return feedbackItemList.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return feedbackItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not follow its entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedbackItem feedbackEntity = getItem(position);
        ViewHolder viewHolder;
        // A view without a holder tag is inflated anew instead of reused, so the cast in the else
        // branch only runs on views this method has tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.feedbackItemLayout = (LinearLayout) convertView.findViewById(R.id.feedback_item_Layout);
            viewHolder.headiconImageView = (RoundedImageView) convertView.findViewById(R.id.headicon_ImageView);
            viewHolder.studentNicknameTextView = (TextView) convertView.findViewById(R.id.student_nickname_TextView);
            viewHolder.feedbackContentTextView = (TextView) convertView.findViewById(R.id.feedback_content_TextView);
            viewHolder.lastReplyNicknameTextView = (TextView) convertView.findViewById(R.id.last_reply_nickname_TextView);
            viewHolder.replyTimeTextView = (TextView) convertView.findViewById(R.id.time_TextView);
            viewHolder.replyNumTextView = (TextView) convertView.findViewById(R.id.reply_num_TextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String url = feedbackEntity.getStudentHeadImage();
        ImageLoader.getInstance().displayImage(url, viewHolder.headiconImageView, options);
        // An entry without a student id is shown as a tourist: the nickname becomes the tourist
        // string, and the avatar is set to the logged-out default after the load request above.
        if (StringUtil.isNotEmpty(feedbackEntity.getStudentId())) {
            viewHolder.studentNicknameTextView.setText(feedbackEntity.getStudentNickname());
        } else {
            viewHolder.studentNicknameTextView.setText(R.string.tourist);
            viewHolder.headiconImageView.setImageResource(R.mipmap.default_avatar_not_logged_in);
        }
        viewHolder.feedbackContentTextView.setText(feedbackEntity.getContent());
        viewHolder.replyNumTextView.setText(String.valueOf(feedbackEntity.getReplyNum()));

        String lastReplyStudentNickname = feedbackEntity.getLastReplyStudentNickname();

        // GONE rather than INVISIBLE, so the name takes no space when nobody has replied. The
        // visible branch must set VISIBLE again because a recycled row may have been hidden.
        if (StringUtil.isNotEmpty(lastReplyStudentNickname)) {
            viewHolder.lastReplyNicknameTextView.setVisibility(View.VISIBLE);
            viewHolder.lastReplyNicknameTextView.setText(lastReplyStudentNickname);
        } else {
            viewHolder.lastReplyNicknameTextView.setVisibility(View.GONE);
        }
        Date lastReplyTime;
        // The time shown is the last reply time when there is at least one reply, and otherwise
        // the creation time. For example, replyNum 0 uses getCreateTime.
        if (getItem(position).getReplyNum() > 0) {
            lastReplyTime = feedbackEntity.getLastReplyTime();
        } else {
            lastReplyTime = feedbackEntity.getCreateTime();
        }
        // Elapsed milliseconds are measured against the remote server's clock. Both the difference
        // and the absolute time go to changeTimePoint, which fills the time view.
        long differTime = DateUtils.getRemoteServerTimeMillis() - lastReplyTime.getTime();
        DateUtils.changeTimePoint(differTime, viewHolder.replyTimeTextView, lastReplyTime);

        // The listener is set on every bind, not only when the holder is created, so the closure
        // captures this position's entry rather than the entry a recycled row first showed.
        viewHolder.feedbackItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedbackDetailActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable only accepts the entry because FeedbackItem is Serializable. It
                // travels in the bundle under the key FeedbackItem.
                bundle.putSerializable("FeedbackItem", feedbackEntity);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        LinearLayout feedbackItemLayout;
        RoundedImageView headiconImageView;
        TextView studentNicknameTextView;
        TextView feedbackContentTextView;
        TextView lastReplyNicknameTextView;
        TextView replyNumTextView;
        TextView replyTimeTextView;
    }
}
