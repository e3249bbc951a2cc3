/*
 * Binds each Room to a list row and reuses rows through a RoomViewHolder kept as the view's tag.
 * Each row shows the room name, a start~end time span, live-state image and colours, and a
 * free-trial label when the room is free and the user has not bought it. Tapping a row toggles its
 * function panel, a horizontal RecyclerView fed by RoomFunctionRecycleAdapter, and collapses the
 * row expanded before it, tracked in oldViewHolder. Every change is reported through
 * OnRoomClickListener.onExpand. The listener is handed to each row's function adapter when the row
 * is bound, so a listener set later reaches those adapters only after rows are bound again.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.entity.RoomViewHolder;

public class RoomListAdapter extends BaseAdapter {
    private Context context;
    private List<Room> rooms;
    /**
     * Holder of the row clicked most recently, used to collapse that row when another one expands;
     * holders are reused by recycled views, so its position field may since have changed.
     */
    private RoomViewHolder oldViewHolder;
    private boolean hasBuy; //直播间视频 判断用户是否购买该商品
    private OnRoomClickListener roomClickListener;

    /**
     * @param context 上下文对象
     * @param rooms    直播间列表集合
     * @param hasBuy 是否已经购买
     */
    public RoomListAdapter(Context context, List<Room> rooms, boolean hasBuy) {
        this.context = context;
        this.rooms = rooms;
        this.hasBuy = hasBuy;
    }

    @Override
    public int getCount() {
        // The rooms list must be non-null; its size is read directly with no check.
        return rooms.size();
    }

    @Override
    public Room getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a room if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        // A view with no holder tag is inflated anew and given a holder, so only views built here
        // are reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_lesson_node_item, parent, false);
            holder = new RoomViewHolder();
            holder.nodeTextView = convertView.findViewById(R.id.section_TextView);
            holder.titleTextView = convertView.findViewById(R.id.title_TextView);
            holder.livePeriodTextView = convertView.findViewById(R.id.live_period_TextView);
            holder.liveStateImageView = convertView.findViewById(R.id.course_state_ImageView);
            holder.statusIcon = convertView.findViewById(R.id.course_status_icon);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.bottonDivider = convertView.findViewById(R.id.bottom_divider);
            holder.auditionsLabel = convertView.findViewById(R.id.auditions_label);
            holder.recyclerView = convertView.findViewById(R.id.function_list);
            holder.roomFunctionLayout = convertView.findViewById(R.id.room_function_layout);
            holder.actionIcon = convertView.findViewById(R.id.action_image);
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }
        // A recycled view bound to another row loses its expanded state; e.g. row 2 expanded,
        // scrolled away and reused for row 9 shows row 9 collapsed.
        if (holder.position != position) {
            holder.isExpand = false;
        }
        holder.position = position;
        // Visibility and arrow are set on every bind, because a reused view keeps whatever state
        // its previous row left.
        holder.roomFunctionLayout.setVisibility(holder.isExpand ? View.VISIBLE : View.GONE);
        holder.actionIcon.setImageResource(holder.isExpand ? R.mipmap.expand_up : R.mipmap.expand_down);


        /**
         * 设置 课程name ,直播状态 ,直播时间
         */
        Room room = getItem(position);
        holder.titleTextView.setText(room.getName());
        // The start uses the Chinese short format and the end only hours and minutes, joined by
        // "~".
        String startTime = DateUtils.formatDate(room.getStartTime(), DateUtils.CHINESE_SHORT);
        String endTime = DateUtils.formatDate(room.getEndTime(), DateUtils.HOURS_MINUTE);
        holder.livePeriodTextView.setText(startTime + "~" + endTime);
        // getLiveState() is dereferenced here, so every room needs a non-null state.
        holder.liveStateImageView.setImageResource(room.getLiveState().getImageResId2());

        //是否免费试听
        if (room.isFreeVideo() && !hasBuy) {
            holder.auditionsLabel.setVisibility(View.VISIBLE);
        } else {
            holder.auditionsLabel.setVisibility(View.GONE);
        }

        /*
         * 根据直播/回放/未开始状态显示不同的UI效果
         * 直播 - 绿色， 未开始 - 灰色， 回放 - 蓝色
         */
        if (room.getLiveState() == LiveStateEnum.Living) {
            // Resources.getColor is read on every bind, once for each branch.
            holder.livePeriodTextView.setTextColor(context.getResources().getColor(R.color.common_green));
            //设置直播状态icon的背景色
            holder.statusIcon.setBackgroundResource(R.drawable.ring_green_solid);
        } else if (room.getLiveState() == LiveStateEnum.NotStarted) {
            holder.livePeriodTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            holder.statusIcon.setBackgroundResource(R.drawable.ring_gray_solid);
        } else {
            // Any state that is neither Living nor NotStarted falls here and gets the blue ring.
            holder.livePeriodTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            holder.statusIcon.setBackgroundResource(R.drawable.ring_blue_solid);
        }

        // The first row hides its top divider with INVISIBLE, which keeps its space in the layout.
        if (position == 0) {
            holder.topDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
        }

        /**
         * 展开/收起 功能列表
         */
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomViewHolder holder = (RoomViewHolder) v.getTag();
                // The icon is picked from the state before the toggle: an expanded row gets the
                // down arrow as it collapses.
                holder.actionIcon.setImageResource(holder.isExpand ? R.mipmap.expand_down : R.mipmap.expand_up);
                // 设置箭头 展开/收起FunctionList
                holder.isExpand = !holder.isExpand;
                holder.roomFunctionLayout.setVisibility(holder.isExpand ? View.VISIBLE : View.GONE);
                v.setTag(holder);
                // 与上一次点击收起
                if (oldViewHolder != null && oldViewHolder.isExpand && oldViewHolder.position != holder.position) {
                    // 设置上一个箭头
                    oldViewHolder.actionIcon.setImageResource(oldViewHolder.isExpand ? R.mipmap.expand_down : R.mipmap.expand_up);
                    // 收起上一个items
                    oldViewHolder.roomFunctionLayout.setVisibility(View.GONE);
                    oldViewHolder.isExpand = !oldViewHolder.isExpand;
                    roomClickListener.onExpand(oldViewHolder.isExpand);
                }
                // The clicked holder becomes the one to collapse on the next click elsewhere.
                oldViewHolder = holder;
                roomClickListener.onExpand(holder.isExpand);
            }
        });

        // A new function adapter and layout manager are made on each bind, built from this row's
        // room.
        RoomFunctionRecycleAdapter functionRecycleAdapter = new RoomFunctionRecycleAdapter(context, room);
        holder.recyclerView.setAdapter(functionRecycleAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        // The listener current at bind time is passed on; the function adapter holds its own
        // reference to it.
        functionRecycleAdapter.setRoomClickListener(roomClickListener);
        return convertView;
    }


    /**
     * Within this class only onExpand is called, with the row's new expanded state.
     */
    public interface OnRoomClickListener {
        void onItemClick(Room room, int functionType);

        void onExpand(boolean isExpand);
    }

    public void setRoomClickListener(OnRoomClickListener roomClickListener) {
        this.roomClickListener = roomClickListener;
    }
}
