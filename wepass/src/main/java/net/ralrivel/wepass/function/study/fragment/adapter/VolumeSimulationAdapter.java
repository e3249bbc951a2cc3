/*
 * Shows a list of simulation volumes, where each row gives the question name, the volume number
 * and an action label that depends on whether the volume is finished. Rows reuse a ViewHolder
 * stored in the row's tag, and the holder also records the position it was last bound to. The
 * adapter itself is the click listener of each row's volume layout. Its onClick looks up a holder
 * in the clicked view's tag and hands the entity at that holder's position to the
 * OnItemClickListener given at construction.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.VolumeEntity;

public class VolumeSimulationAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Starts empty, so getCount is 0 until setVolumeEntities is called.
     */
    private List<VolumeEntity> volumeEntities = new ArrayList<VolumeEntity>();

    public VolumeSimulationAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list by reference without notifying, so the caller has to call
     * notifyDataSetChanged for the list view to redraw.
     */
    public void setVolumeEntities(List<VolumeEntity> volumeEntities) {
        this.volumeEntities = volumeEntities;
    }

    @Override
    public int getCount() {
        return volumeEntities.size();
    }

    @Override
    public VolumeEntity getItem(int position) {
        return volumeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.volum_item_layout, parent, false);
            holder = new ViewHolder();
            holder.volumeLayout = (RelativeLayout) convertView.findViewById(R.id.volume_Layout);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.title_TextView);
            holder.volumeTextView = (TextView) convertView.findViewById(R.id.volume_TextView);
            holder.isDoneTextView = (TextView) convertView.findViewById(R.id.is_done_TextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because recycled holders move between positions.
        holder.position = position;

        holder.nameTextView.setText(getItem(position).getQuestionName());
        // A seq of 3, for example, displays as 第3卷.
        holder.volumeTextView.setText("第" + getItem(position).getSeq() + "卷");
        // Only the string "1" counts as finished; null or any other value shows the do-question
        // label.
        if ("1".equals(getItem(position).getIsFinish())) {
            holder.isDoneTextView.setText(context.getString(R.string.do_once_more));
        } else {
            holder.isDoneTextView.setText(context.getString(R.string.do_question));
        }

        holder.volumeLayout.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;
        TextView volumeTextView;
        TextView isDoneTextView;
        RelativeLayout volumeLayout;
        int position;
    }

    public interface OnItemClickListener {
        void onItemClick(VolumeEntity volumeEntity);
    }

    @Override
    public void onClick(View view) {
        // Reads the holder from the clicked view's tag and uses its stored position; nothing is
        // called when no listener was given.
        ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.position;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(getItem(position));
        }
    }
}
