/*
 * Shows checkout coupons as rows of a label and a checkbox and keeps at most one box checked. The
 * selection lives in two shared fields, a CheckBox reference and a list position. The checkbox
 * listener updates them on taps, and getView re-applies them whenever row views are recycled, so
 * the checked state follows the position rather than the reused view.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;

/**
 * 支付页可用优惠券列表：每行一张券及其勾选框，至多勾选一张(勾选框的切换由点击行的一方完成)
 */
public class PayPriceCouponItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<GenerateCouponInfo> mList;
    private CheckBox mCheckedBox;
    private int mCheckedPosition = -1;

    public PayPriceCouponItemAdapter(Context context, List<GenerateCouponInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GenerateCouponInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.payprice_coupon_item, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.coupon_content);
            holder.cb = (CheckBox) convertView.findViewById(R.id.coupon_cb);
            holder.cb.setOnCheckedChangeListener((button, checked) -> {
                // 勾选一张时取消上一张
                if (checked) {
                    // Unchecking the previous box re-enters this listener with checked false.
                    // Because mCheckedBox still equals that box, both fields reset to null and -1
                    // before the next lines point them at the new box.
                    if (mCheckedBox != null && mCheckedBox != button) {
                        mCheckedBox.setChecked(false);
                    }
                    mCheckedBox = (CheckBox) button;
                    mCheckedPosition = holder.position;
                } else if (mCheckedBox == button) {
                    mCheckedBox = null;
                    mCheckedPosition = -1;
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GenerateCouponInfo info = mList.get(position);
        holder.content.setText(info.getCouponName() + "  " + Util.getCouponContent(info));
        // A recycled view may still be the tracked box. Dropping the reference first stops
        // setChecked(false) below from reaching the listener's else branch and clearing
        // mCheckedPosition. Example: checked row 3 scrolls off and its view is bound to row 10,
        // yet position 3 stays selected.
        if (mCheckedBox == holder.cb) {
            mCheckedBox = null;
        }
        // This is set before setChecked, so a listener fired by that call records this row's
        // position.
        holder.position = position;
        holder.cb.setChecked(position == mCheckedPosition);
        // setChecked(true) on a box that is already checked fires no listener, so the reference is
        // restored here as well.
        if (position == mCheckedPosition) {
            mCheckedBox = holder.cb;
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView content;
        public CheckBox cb;
        int position;
    }
}
