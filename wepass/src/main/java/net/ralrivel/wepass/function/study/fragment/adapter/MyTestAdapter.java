/*
 * Binds a list of NetworkLessonEntity rows into a ListView and turns a tap on a row into
 * navigation. A non-empty questionUrl switches it into question-bank mode. In that mode each row
 * shows a fixed icon and the label 题库, and a tap opens WebViewActivity on that URL. Otherwise rows
 * show each item's picture and subject name, expired items are greyed out, and a tap opens
 * MyTestDetailActivity for that subject, but only when commodityId is set. The ListView is kept so
 * getView can size the row that is first visible at bind time.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.live.activity.WebViewActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;

/**
 * @desc 我的测试 适配器
 *
 */
public class MyTestAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Held by reference from the constructor, not copied. getCount and getItem read it directly,
     * so the ListView sees changes to the caller's list only after notifyDataSetChanged.
     */
    private List<NetworkLessonEntity> mListData;
    /**
     * Used only to ask which row is first visible, so getView can give that row the taller height.
     */
    private ListView mListView;
    /**
     * A non-empty value switches both getView and onClick into question-bank mode. It is read on
     * every bind and every tap, so a change shows only in rows bound after it.
     */
    private String questionUrl;

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    /**
     * Passed on to MyTestDetailActivity. While it is null or empty, a tap outside question-bank
     * mode only logs the analytics event.
     */
    private String commodityId;

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }


    public MyTestAdapter(Context context, List<NetworkLessonEntity> listData, ListView listview) {
        mContext = context;
        mListData = listData;
        this.mListView = listview;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public NetworkLessonEntity getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        final NetworkLessonEntity item = mListData.get(position);
        // A new row is inflated when there is no view to recycle or the recycled view carries no
        // ViewHolder tag; otherwise the holder's cached child views are reused.
        if (contentView == null || contentView.getTag() == null) {
            holder = new ViewHolder();
            contentView = View.inflate(mContext, R.layout.layout_subject_list_item1, null);
            holder.subjectLayout = (RelativeLayout) contentView.findViewById(R.id.subject_Layout);
            holder.ivPic = (ImageView) contentView.findViewById(R.id.iv_pic);
            holder.tvName = (TextView) contentView.findViewById(R.id.tv_name);
            holder.tvName1 = (TextView) contentView.findViewById(R.id.tv_name1);
            holder.overdueTextView = (TextView) contentView.findViewById(R.id.overdue_TextView);
            holder.vBlock = contentView.findViewById(R.id.v_block);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // In question-bank mode only the icon and label are set. Height, vBlock, tvName and the
        // overdue text keep whatever state the recycled row had from its last binding.
        if (StringUtil.isNotEmpty(questionUrl)) {
            holder.ivPic.setImageResource(R.mipmap.flat_question);
            holder.tvName1.setText("题库");
        } else {
            // Picasso shows flat_question while loading and on failure; an empty URL sets the same
            // icon directly.
            if (StringUtil.isNotEmpty(getItem(position).getImgUrl())) {
                Picasso.with(WepassApplication.getContext()).load(getItem(position).getImgUrl()).
                        placeholder(R.mipmap.flat_question).error(R.mipmap.flat_question).into(holder.ivPic);
            } else {
                holder.ivPic.setImageResource(R.mipmap.flat_question);
            }
            // The row the ListView reports as first visible at bind time gets the length_634
            // height with vBlock hidden; every other row gets length_330 with vBlock shown. For
            // example, after scrolling so that row 3 is on top, rebinding row 3 makes it the tall
            // row.
            if (mListView.getFirstVisiblePosition() == position) {
                contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_634)));
                holder.vBlock.setVisibility(View.GONE);
            } else {
                contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) WepassApplication.getInstance().getResources().getDimension(R.dimen.length_330)));
                holder.vBlock.setVisibility(View.VISIBLE);
            }

            // Expired items show the name in tvName with the label 已过期 (expired) and force vBlock
            // visible even on the first row. They also disable subjectLayout, so the tap is
            // consumed without reaching onClick. Active items show the name in tvName1 in white
            // and re-enable the layout, which a recycled expired row needs.
            if (getItem(position).isMature()) {
                holder.tvName.setText(item.getSubjectName());
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_text_color_eee));
                holder.tvName1.setVisibility(View.GONE);
                holder.overdueTextView.setVisibility(View.VISIBLE);
                holder.overdueTextView.setText("已过期");
                holder.vBlock.setVisibility(View.VISIBLE);
                holder.subjectLayout.setEnabled(false);
            } else {
                holder.tvName1.setText(item.getSubjectName());
                holder.tvName1.setVisibility(View.VISIBLE);
                holder.tvName1.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvName.setVisibility(View.GONE);
                holder.overdueTextView.setVisibility(View.GONE);
                holder.subjectLayout.setEnabled(true);
            }
        }

        // The position is stored on the holder so onClick can map a tap back to the item. The
        // adapter itself is the single listener shared by every row.
        holder.position = position;
        holder.subjectLayout.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The analytics event is sent on every tap, including taps that open nothing because
        // commodityId is empty.
        MobclickAgent.onEvent(mContext, "my_testquestions_page");
        if (StringUtil.isNotEmpty(questionUrl)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("replayUrl", questionUrl);
            intent.putExtra("title", "题库");
            mContext.startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(commodityId)) {
                Intent intent = new Intent(mContext, MyTestDetailActivity.class);
                // The clicked view's tag is cast to ViewHolder, and its stored position selects
                // the list entry.
                ViewHolder holder = (ViewHolder) v.getTag();
                NetworkLessonEntity subjectEnitiy = getItem(holder.position);
                // A SubjectEnitiy carrying just the name and id is built for the detail screen.
                // That screen also receives the commodity id, the subject id as its own extra, and
                // BooleanEnum.True as commHasBuy.
                SubjectEnitiy enitiy = new SubjectEnitiy();
                enitiy.setName(subjectEnitiy.getSubjectName());
                enitiy.setId(subjectEnitiy.getSubjectId());
                intent.putExtra("subject", enitiy);
                intent.putExtra("commodityId", commodityId);
                intent.putExtra("subjectId", subjectEnitiy.getSubjectId());
                intent.putExtra("commHasBuy", BooleanEnum.True.getValue());
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Caches one row's child views and the position that row was last bound to.
     */
    static class ViewHolder {
        RelativeLayout subjectLayout;
        ImageView ivPic;
        TextView tvName;
        TextView tvName1;
        TextView overdueTextView;
        View vBlock;
        int position;
    }
}
