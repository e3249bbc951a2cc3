/*
 * Fills an area picker list in which adapter position 0 is a header showing the chosen location
 * and positions 1 to n show the list's items, so every list lookup subtracts one. A boolean array
 * of size n + 1, indexed by adapter position, marks the selected row. It is built from the
 * location name in the constructor and in updateListView, and rewritten when a row is tapped. A
 * row whose sort letter first appears at its index gets a letter heading, and the other rows get a
 * divider line. A tap updates the header text, moves the checked icon from the cached image view
 * to the tapped one, and reports the name to an optional listener.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.SortModel;

/**
 * 选择城市的适配器
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;
    /**
     * Name shown in the header row, and matched against item names to preselect a row.
     */
    private String location;
    /**
     * Header title view, captured when row 0 is bound; a tap only rewrites the header text and
     * location once this is set.
     */
    private TextView showTextView;
    /**
     * Index 0 belongs to the header, so list item i is marked at i + 1; for example, if the
     * location matches the item at list index 2, entry 3 is true.
     */
    private boolean[] iSelecters;
    /**
     * Image view last shown as checked, kept so that a tap can uncheck it without rebinding the
     * whole list.
     */
    private ImageView cacheView;
    private OnImgSelecterListener onImgSelecterListener;
    /**
     * True when some item's name equals the location.
     */
    private boolean hasLocation;

    public SortAdapter(Context mContext, List<SortModel> list, String location) {
        this.mContext = mContext;
        this.list = list;
        iSelecters = new boolean[list.size() + 1];
        this.location = location;
        // A null or empty location falls back to 北京市 before matching, so the header always has a
        // name to show.
        if (location == null || location.length() == 0) {
            this.location = "北京市";
        }
        if (list.size() > 0) {

            for (int i = 0; i < this.list.size(); i++) {
                if (this.location.equals(this.list.get(i).getName())) {
                    iSelecters[i + 1] = true;
                    hasLocation = true;
                }

            }
        }
    }


    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     * @param location
     */
    public void updateListView(List<SortModel> list,String location) {
        // Unlike the constructor, this method applies the fallback after matching: if a non-empty
        // list has no item with the given name, the header shows 北京市 while no row is marked.
        hasLocation = false;
        this.list = list;
        iSelecters = new boolean[list.size() + 1];
        this.location = location;
        if (list.size() > 0) {

            for (int i = 0; i < this.list.size(); i++) {
                if (location.equals(this.list.get(i).getName())) {
                    iSelecters[i + 1] = true;
                    hasLocation = true;
                }

            }
            if(!hasLocation){
                this.location = "北京市";
            }
        }
        // Rebinds the rows so the header and the check icons pick up the new array and location.
        notifyDataSetChanged();
    }

    public int getCount() {
        // the header row, then one row for each area
        return this.list.size() + 1;
    }

    public Object getItem(int position) {
        // Row 0 is the header and has no list item.
        return position == 0 ? null : list.get(position - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        // Inflates without a parent; one layout holds both the header part and the item part, and
        // visibility decides which one shows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.listenobjecties_location_item, null,false);

            viewHolder.tvLayout_first = (LinearLayout) view.findViewById(R.id.title_layout_first);
            viewHolder.tvImg_first = (ImageView) view.findViewById(R.id.title_img_first);
            viewHolder.tvTitle_first = (TextView) view.findViewById(R.id.title_first);

            viewHolder.tvLayout = (LinearLayout) view.findViewById(R.id.title_layout);
            viewHolder.tvImg = (ImageView) view.findViewById(R.id.title_img);
            viewHolder.tvLine = (TextView) view.findViewById(R.id.title_divider);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        if (position == 0) {

            showTextView = viewHolder.tvTitle_first;
            showTextView.setText(location);
        }
         // This also runs for the header row, where it sets the icon of the item part that is
         // hidden there; a row bound as checked becomes cacheView.
         if (iSelecters[position]) {
             viewHolder.tvImg.setImageResource(R.mipmap.listenobjectives_location_checked);
             cacheView = viewHolder.tvImg;
        } else {
             viewHolder.tvImg.setImageResource(R.mipmap.listenobjectives_location_nor);
        }
        if (position == 0) {
            viewHolder.tvLayout_first.setVisibility(View.VISIBLE);
            viewHolder.tvLayout.setVisibility(View.GONE);
            viewHolder.tvLine.setVisibility(View.GONE);
            viewHolder.tvLetter.setVisibility(View.GONE);
        } else {
            viewHolder.tvLayout_first.setVisibility(View.GONE);
            viewHolder.tvLayout.setVisibility(View.VISIBLE);
            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);

            int index = position - 1;

            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (index == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLine.setVisibility(View.GONE);
                viewHolder.tvLetter.setText(list.get(index).getSortLetters());
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.tvLine.setVisibility(View.VISIBLE);

            }

            viewHolder.tvTitle.setText(list.get(index).getName());
            viewHolder.tvLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time, so the tapped item is list
                    // index position - 1.
                    if (onImgSelecterListener != null) {
                        onImgSelecterListener.onImgSelected(list.get(position - 1).getName());
                    }
                    if (showTextView != null) {
                        showTextView.setText(list.get(position - 1).getName());
                        location = list.get(position - 1).getName();
                    }

                    // Clears every mark and sets only the tapped position, which keeps a single
                    // selection.
                    for (int i = 0; i < iSelecters.length; i++) {
                        if (position == i) {
                            iSelecters[i] = true;
                        } else {
                            iSelecters[i] = false;
                        }
                    }
                    // If nothing was cached yet, the tapped view's own icon is reset here and then
                    // checked again by the next step.
                    if (cacheView == null) {
                        viewHolder.tvImg.setImageResource(R.mipmap.listenobjectives_location_nor);
                    } else {
                        cacheView.setImageResource(R.mipmap.listenobjectives_location_nor);
                    }
                    viewHolder.tvImg.setImageResource(R.mipmap.listenobjectives_location_checked);
                    cacheView = viewHolder.tvImg;
                }
            });

        }
        return view;

    }


    final static class ViewHolder {
        LinearLayout tvLayout_first;
        LinearLayout tvLayout;
        TextView tvLetter;
        TextView tvTitle_first;
        TextView tvTitle;
        ImageView tvImg_first;
        ImageView tvImg;
        TextView tvLine;

    }


    /**
     * Expects an adapter position of 1 or more and returns the char code of that item's first sort
     * letter, which serves as the section number.
     */
    public int getSectionForPosition(int position) {
        return list.get(position - 1).getSortLetters().charAt(0);
    }


    /**
     * Returns a list index, not an adapter position: the index of the first item whose uppercased
     * first sort letter equals the section code, or -1 when no item matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Takes the first character after trimming and uppercases it; letters A to Z come back
     * unchanged and anything else as #, so "beijing" gives B. A string that is empty after
     * trimming makes substring throw.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }


    @Override
    public Object[] getSections() {
        return null;
    }
    /**
     * Receives the name of the tapped item.
     */
    public interface OnImgSelecterListener {
        void onImgSelected(String location);
    }
    public void setOnImgSelecterListener(OnImgSelecterListener onImgSelecterListener){
        this.onImgSelecterListener = onImgSelecterListener;
    }
}
