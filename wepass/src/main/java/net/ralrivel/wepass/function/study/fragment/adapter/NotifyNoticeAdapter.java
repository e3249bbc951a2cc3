/*
 * Lists FindMessageListEntity messages as rows with a cover image, a title prefixed by a coloured
 * notice tag, and the content text. Tapping a row opens NotifyNoticeDetailActivity for that
 * message. getView stores each row's position in the ViewHolder it tags on the row, and onClick
 * reads that tag from the tapped row to look up the message and pass its id.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.study.fragment.activity.NotifyNoticeDetailActivity;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;

/**
 * @desc 通知公告/最新消息 适配器
 *
 */
public class NotifyNoticeAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<FindMessageListEntity> mListData;

    public NotifyNoticeAdapter(Context context, List<FindMessageListEntity> listData) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public FindMessageListEntity getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        FindMessageListEntity item = mListData.get(position);
        if (contentView == null || contentView.getTag() == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so the layout_ attributes on the item layout's
            // root are not applied and the ListView supplies default row params.
            contentView = View.inflate(mContext, R.layout.layout_notify_notice_item, null);
            holder.ivPic = (ImageView) contentView.findViewById(R.id.network_lesson_ImageView);
            holder.tvName = (TextView) contentView.findViewById(R.id.network_lesson_name_TextView);
            holder.tvContent = (TextView) contentView.findViewById(R.id.network_lesson_content_TextView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        // Picasso shows lesson_list_icon while loading and on failure; an empty URL sets that icon
        // directly.
        if (StringUtil.isNotEmpty(getItem(position).getCoverPicUrl())) {
            Picasso.with(WepassApplication.getContext()).load(getItem(position).getCoverPicUrl()).
                    placeholder(R.mipmap.lesson_list_icon).error(R.mipmap.lesson_list_icon).into(holder.ivPic);
        } else {
            holder.ivPic.setImageResource(R.mipmap.lesson_list_icon);
        }
        // Html.fromHtml renders the yellow 【通知】 (notice) prefix. The title is concatenated into
        // the same markup, so any HTML inside the title is rendered rather than shown literally.
        holder.tvName.setText(Html.fromHtml("<font color='#FFC938'>【通知】 </font>" + item.getTitle()));
        holder.tvContent.setText(item.getContent());
        holder.position = position;
        // The listener is set on the row view itself, which is the view carrying the ViewHolder
        // tag, so onClick can read the position straight from it.
        contentView.setOnClickListener(this);
        return contentView;
    }


    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        FindMessageListEntity messageEntity = getItem(holder.position);
        Intent intent = new Intent(mContext, NotifyNoticeDetailActivity.class);
        // Only the message id is passed, as the messageId extra.
        intent.putExtra("messageId", messageEntity.getId());
        mContext.startActivity(intent);
    }

    static class ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvContent;
        int position;
    }
}
