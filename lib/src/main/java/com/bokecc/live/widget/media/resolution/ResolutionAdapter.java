/*
 * Binds a list of ResolutionEntity objects to ListView rows, one TextView label each, and passes a
 * tap on a label to one registered listener as the row position. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag. It also stores the position in the label's tag,
 * which onClick reads back. The adapter keeps the caller's list rather than a copy of it, so
 * notifyDataSetChanged redraws whatever that list holds now.
 */
package com.bokecc.live.widget.media.resolution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bokecc.live.R;

import java.util.List;

/**
 * 清晰度模块的ListView的Adapter
 */
public class ResolutionAdapter extends BaseAdapter implements View.OnClickListener {
    public static class ViewHolder {
        TextView label;
    }

    /**
     * 子项的点击监听器
     */
    public interface OnItemClickListener{
        void onItemClick(int selectIndex);
    }

    private Context mContext;
    private List<ResolutionEntity> mDatas;
    /**
     * 子项的点击监听器
     */
    private OnItemClickListener mOnItemClickListener;

    public ResolutionAdapter(Context context, List<ResolutionEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * 注册子项的点击监听器
     *
     * @param listener 子项的点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, because it is dereferenced here.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the entity; code that needs the entity must index
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResolutionEntity resolutionEntity = mDatas.get(position);
        ViewHolder holder;
        // A recycled row whose tag is not a holder is treated like no row at all and replaced by a
        // freshly inflated one.
        if(convertView == null || ((ViewHolder)convertView.getTag()) == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.resolution_list_item, null);
            holder.label = (TextView)convertView.findViewById(R.id.resolution_list_item_label);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.label.setOnClickListener(this);
        // Rebound on every call because a recycled label may last have shown another position;
        // onClick depends on this, e.g. the third row is tagged 2.
        holder.label.setTag(position);
        holder.label.setText(resolutionEntity.getResolutionName());
        // The current resolution is marked through the label's selected state.
        holder.label.setSelected(resolutionEntity.isCurrent());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resolution_list_item_label) {
            // The tag was stored as an Integer in getView, so this unboxes the row index; when no
            // listener is registered the tap is ignored.
            int index = (int)(v.getTag());
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(index);
            }
        }
    }
}
