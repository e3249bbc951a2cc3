/*
 * Shows a Room's function list as RecyclerView cells with an icon and a name, and reports the
 * tapped function's type together with the room to a listener. One shared click listener is
 * attached when each cell is created. onBindViewHolder stores the bound RoomFunction in the cell's
 * tag, and the listener reads that tag back. The function list is read from the room once, in the
 * constructor.
 */
package net.ralrivel.wepass.function.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.lesson.entity.RoomFunction;

public class RoomFunctionRecycleAdapter extends RecyclerView.Adapter<RoomFunctionRecycleAdapter.ViewHolder> {

    private List<RoomFunction> roomFunctionList;

    private Context mContext;

    /**
     * A cell whose tag is null shows a toast asking for a refresh and stops. Otherwise the room
     * and the function type go to roomClickListener; nothing happens when no listener is set.
     */
    private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RoomFunction roomFunction = (RoomFunction) (view.getTag());
            if (roomFunction == null) {
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (roomClickListener != null) {
                    roomClickListener.onItemClick(room, roomFunction.getType());
                }
            }
        }
    };

    public RoomFunctionRecycleAdapter(Context context, Room room) {
        mContext = context;
        this.room = room;
        this.roomFunctionList = room.getFunctionList();
    }


    @Override
    public RoomFunctionRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.room_function_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        // Attached once per created view and kept through recycling; binding only swaps the tag.
        view.setOnClickListener(listener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RoomFunctionRecycleAdapter.ViewHolder viewHolder, int i) {
        RoomFunction roomFunction = roomFunctionList.get(i);
        viewHolder.functionIcon.setImageResource(roomFunction.getIcon());
        viewHolder.position = i;
        viewHolder.functionName.setText(roomFunction.getName());
        viewHolder.type = roomFunction.getType();
        // The click listener reads this tag, so it must be set on every bind.
        viewHolder.itemView.setTag(roomFunction);
    }

    @Override
    public int getItemCount() {
        return roomFunctionList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 图标
        private ImageView functionIcon;
        // 功能名称
        private TextView functionName;
        // 点击的item索引
        private int position;

        private int type;

        public ViewHolder(View itemView) {
            super(itemView);
            functionIcon = (ImageView) itemView.findViewById(R.id.function_icon);
            functionName = (TextView) itemView.findViewById(R.id.function_name);
        }
    }

    /**
     * Optional. It is set through setRoomClickListener and may stay null.
     */
    private RoomListAdapter.OnRoomClickListener roomClickListener;

    public void setRoomClickListener(RoomListAdapter.OnRoomClickListener roomClickListener) {
        this.roomClickListener = roomClickListener;
    }

    /**
     * Passed back with every click and fixed at construction.
     */
    private Room room;
}
