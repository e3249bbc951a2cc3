/*
 * Fills a list of fixed menu entries from two parallel arrays of resource ids, one for icons and
 * one for names, both indexed by position.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 我的功能列表的适配器
 */
public class MyAdapter extends BaseAdapter {
    private Context context;
    private int[] myItemImage;
    private int[] myItemName;

    public MyAdapter(Context context, int[] myItemImage, int[] myItemName) {
        this.context = context;
        this.myItemImage = myItemImage;
        this.myItemName = myItemName;
    }

    @Override
    public int getCount() {
        // The count comes from the icon array alone, so the name array needs at least as many
        // entries.
        return myItemImage.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed icon resource id as the item.
        return myItemImage[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. convertView is never reused, and the holder set as
        // its tag is never read back.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_my, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemImageView = (ImageView) convertView.findViewById(R.id.my_item_ImageView);
        viewHolder.itemNameTextView = (TextView) convertView.findViewById(R.id.my_item_TextView);
        convertView.setTag(viewHolder);
        // An icon id of 0 marks an empty slot, which keeps the layout's default icon and text.
        if (myItemImage[position] != 0) {
            viewHolder.itemImageView.setImageResource(myItemImage[position]);
            viewHolder.itemNameTextView.setText(myItemName[position]);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView itemImageView;
        TextView itemNameTextView;
    }
}
