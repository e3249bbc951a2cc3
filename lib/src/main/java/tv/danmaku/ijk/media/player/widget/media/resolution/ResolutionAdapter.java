/*
 * Shows a list of resolution entries as rows with one text label each, naming the entry and
 * marking it selected when it is current. A click on a label comes back to this adapter, which
 * reads the row position stored on the label and passes it to the registered listener.
 */
package tv.danmaku.ijk.media.player.widget.media.resolution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.danmaku.ijk.media.player.R;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;

public class ResolutionAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ResolutionEntity> mDatas;
    private Context mContext;

    public static class ViewHolder {
        TextView label;
    }

    public ResolutionAdapter(Context context, List<ResolutionEntity> data) {
        mContext = context;
        mDatas = data;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the entity, so a caller must index the list to get the
        // entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ResolutionEntity data = mDatas.get(i);
        ViewHolder holder;
        // A recycled row is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated.
        if (view == null || ((ViewHolder) view.getTag()) == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.resolution_list_item, null);
            holder.label = (TextView) view.findViewById(R.id.resolution_list_item_label);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.label.setOnClickListener(this);
        // The position is set again on every bind, because a recycled label may still hold an
        // older row's position.
        holder.label.setTag(Integer.valueOf(i));
        holder.label.setText(data.getResolutionName());
        holder.label.setSelected(data.isCurrent());
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.resolution_list_item_label) {
            int i = (Integer) view.getTag();
            // With no listener registered, the click is ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(i);
            }
        }
    }
}
