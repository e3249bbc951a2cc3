package net.ralrivel.wepass.function.live.entity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one RoomListAdapter row, kept in the row's tag together with its expand state.
 */
public class RoomViewHolder {
    public TextView nodeTextView;
    public TextView titleTextView;
    public TextView livePeriodTextView;
    public ImageView liveStateImageView;
    public LinearLayout roomFunctionLayout;
    public RecyclerView recyclerView;
    public TextView statusIcon;
    public TextView topDivider;
    public TextView bottonDivider;
    public ImageView actionIcon; //操作列表按钮展开/收起 icon
    /**
     * Changed by the row click handler, and cleared when the view is bound to another row.
     */
    public boolean isExpand = false;            //是否点击展开按钮
    public TextView auditionsLabel;//试听标签
    /**
     * Rewritten on every bind.
     */
    public int position;                       //索引值
}
