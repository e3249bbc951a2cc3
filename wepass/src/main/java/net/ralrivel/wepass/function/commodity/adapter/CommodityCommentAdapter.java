/*
 * Fills a comment list with each comment's nickname, content and time. When onlyDate is true, the
 * time is cut to its first 10 characters. Further pages are added with appendList.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.CommodityCommentDetailInfo;

/**
 * 商品评价列表：昵称、评价内容与时间；onlyDate为true时时间只显示日期部分(yyyy-MM-dd)
 */
public class CommodityCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommodityCommentDetailInfo> mList;
    private boolean mOnlyDate;

    /**
     * The list is kept by reference, not copied, so the adapter and the caller share one list and
     * appendList also grows the caller's list.
     */
    public CommodityCommentAdapter(Context context, List<CommodityCommentDetailInfo> list, boolean onlyDate) {
        mContext = context;
        mList = list;
        mOnlyDate = onlyDate;
    }

    /**
     * 追加下一页，需再调用notifyDataSetChanged
     */
    public void appendList(List<CommodityCommentDetailInfo> list) {
        // A null page is ignored. mList itself must be non-null and must support addAll, or
        // appending fails.
        if (null != list) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CommodityCommentDetailInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed
        // ahead of a given item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only when convertView is
        // null; views are looked up on every call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.commodity_comment_item, null);
        }
        CommodityCommentDetailInfo entity = mList.get(position);
        ((TextView) convertView.findViewById(R.id.comment_nick_name)).setText(entity.getStudentNickName());
        ((TextView) convertView.findViewById(R.id.comment_content)).setText(entity.getEvaluationContent());
        String time = entity.getEvaluationTime();
        // Cuts only when onlyDate is set and the time has at least 10 characters: a 19-character
        // time keeps its first 10, and a shorter time is shown unchanged.
        if (mOnlyDate && StringUtil.isNotEmpty(time) && time.length() >= 10) {
            time = time.substring(0, 10);
        }
        ((TextView) convertView.findViewById(R.id.comment_time)).setText(time);
        return convertView;
    }
}
