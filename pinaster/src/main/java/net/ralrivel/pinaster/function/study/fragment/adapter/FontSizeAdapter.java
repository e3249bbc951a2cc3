/*
 * Shows each float in the given array as a row of sample text drawn at that size, and reports a
 * tap on a row's text to the caller as the row's index. getView reuses recycled rows through a
 * tagged ViewHolder and stores the row position as the TextView's own tag. onClick reads that tag
 * back and passes it to the registered OnItemClickListener, if one is set.
 */
package net.ralrivel.pinaster.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ralrivel.pinaster.R;

public class FontSizeAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    /**
     * Font sizes, one per row; a null array yields an empty list.
     */
    private float[] mDatas;

    public FontSizeAdapter(Context context, float[] list) {
        this.mContext = context;
        mDatas = list;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the float stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float fontSize = mDatas[position];
        ViewHolder holder = null;
        // A recycled view without a tag is not reused; a fresh row is inflated instead.
        if (convertView==null || convertView.getTag()==null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.font_size_list_item, null);
            holder.txt = (TextView) convertView.findViewById(R.id.font_size_list_item_txt);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // setTextSize(float) takes scaled pixels, so an entry of 18f draws 18sp text.
        holder.txt.setTextSize(fontSize);
        holder.txt.setOnClickListener(this);
        // Rewritten on every bind so a recycled row reports its current position, not the one it
        // was built for.
        holder.txt.setTag(position);
        return convertView;
    }

    public static class ViewHolder {
        TextView txt;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.font_size_list_item_txt) {
            // The cast matches the Integer that getView autoboxed into the tag.
            int position = (Integer) v.getTag();
            // With no listener set, the tap is ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }
}
