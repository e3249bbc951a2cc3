/*
 * Shows a catalog of term header rows and subject rows, where at most one subject row at a time
 * shows its horizontal function list. Root entities show a term name with top and bottom bars.
 * Other entities show a subject name, an arrow and, when expanded, a RecyclerView of functions
 * backed by a new CurriculumFunctionsRecycleAdapter. Tapping a subject row toggles it and
 * collapses the row that was open before. oldViewHolder and expandedPosition hold that shared
 * state, and every open or close is reported through OnCommClickListener.onExpand.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;

public class CurriculumCatalogAdapter extends BaseAdapter
{

    /**
     * 上下文环境
     */
    private Context            context;
    /**
     * 目录分类数据
     */
    private List<CommodityCatalogEntity> rooms;

    /**
     * Keeps the caller's list by reference, so later changes show only after the list view binds
     * its rows again.
     */
    public CurriculumCatalogAdapter(Context context, List<CommodityCatalogEntity> rooms)
    {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount()
    {
        return rooms.size();
    }

    @Override
    public CommodityCatalogEntity getItem(int position)
    {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CatalogViewHolder holder;
        // A row is reused only if it carries a CatalogViewHolder tag. Otherwise the item layout is
        // inflated and its child views are cached.
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (CatalogViewHolder) convertView.getTag();
        }
        else
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_curriculum_catalog_item, parent, false);
            holder = new CatalogViewHolder();
            holder.termLayout = (LinearLayout) convertView.findViewById(R.id.term_layout);
            holder.termBarTopLine = convertView.findViewById(R.id.term_bar_top_line);
            holder.termBarBottomLine = convertView.findViewById(R.id.term_bar_bottom_line);
            holder.termName = (TextView) convertView.findViewById(R.id.term_name);
            holder.termCatalogLayout = (RelativeLayout) convertView.findViewById(R.id.term_catalog_layout);
            holder.termCatalogName = (TextView) convertView.findViewById(R.id.term_catalog_name);
            holder.termCatalogExpandIcon = (ImageView) convertView.findViewById(R.id.term_catalog_expand_icon);

            holder.termFunctionListLayout = (LinearLayout) convertView.findViewById(R.id.term_function_list_layout);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.term_function_list);
            holder.curriculumCatalogBottomLine = convertView.findViewById(R.id.curriculum_catalog_bottom_line);
            convertView.setTag(holder);
        }
        holder.position = position;
        CommodityCatalogEntity room = getItem(position);

        // Root rows are term headers and never expand; the click listener checks this flag.
        holder.isRoot = room.isRoot();
        // The open state comes from expandedPosition, not the holder, because a recycled holder
        // may still carry the flag from another row. A root row stays closed even if it sits at
        // that position.
        holder.isExpand = !room.isRoot() && position == expandedPosition;
        holder.termCatalogExpandIcon.setImageResource(holder.isExpand ? R.mipmap.expand_up : R.mipmap.expand_down);
        holder.termFunctionListLayout.setVisibility(holder.isExpand ? View.VISIBLE : View.GONE);

        // A root row shows only the term block with the term name. A subject row shows only the
        // catalog block with the subject name.
        if (room.isRoot())
        {
            holder.termLayout.setVisibility(View.VISIBLE);
            holder.termName.setText(room.getTermName());
            holder.termCatalogLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.termLayout.setVisibility(View.GONE);
            holder.termCatalogLayout.setVisibility(View.VISIBLE);
            holder.termCatalogName.setText(room.getSubjectName());
        }
        if (room.isRoot())
        {
            // 有跟目录显示头尾水平横线
            holder.termBarBottomLine.setVisibility(View.VISIBLE);
            holder.termBarTopLine.setVisibility(View.VISIBLE);
            holder.curriculumCatalogBottomLine.setVisibility(View.GONE);
        }
        else
        {
            // 没有根目录不显示底部水平横线
            holder.termBarBottomLine.setVisibility(View.GONE);
            // Among subject rows, only the last item in the list shows the catalog bottom line.
            // With 5 rows, position 4 shows it and positions 0 to 3 hide it.
            if (position != getCount() - 1)
            {
                holder.curriculumCatalogBottomLine.setVisibility(View.GONE);
            }
            else
            {
                holder.curriculumCatalogBottomLine.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is attached on every bind. It reads the holder from the tapped view's
        // tag, so it acts on whatever row the view shows when tapped.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {

                CatalogViewHolder holder = (CatalogViewHolder) view.getTag();
                // Taps on term headers do nothing.
                if (holder.isRoot)
                    return;
                // The arrow is set from the state before the flag flips, then the function list is
                // shown or hidden to match the new state.
                holder.termCatalogExpandIcon.setImageResource(holder.isExpand ? R.mipmap.expand_down : R.mipmap.expand_up); //设置箭头的状态
                holder.isExpand = !holder.isExpand;

                holder.termFunctionListLayout.setVisibility(holder.isExpand ? View.VISIBLE : View.GONE);
                view.setTag(holder);
                // Keeps only one subject row open. With position 2 open, tapping position 4 opens
                // 4, then closes 2 and reports onExpand(false) for it. Tapping 4 again closes it;
                // the stored holder is then 4 itself and closed, so this block is skipped.
                if (oldViewHolder != null
                        && oldViewHolder.isExpand)
                {
                    if (oldViewHolder.position != holder.position)
                    {
                        oldViewHolder.termCatalogExpandIcon.setImageResource(oldViewHolder.isExpand ? R.mipmap.expand_down : R.mipmap.expand_up); //设置箭头的状态
                        oldViewHolder.termFunctionListLayout.setVisibility(View.GONE);
                        oldViewHolder.isExpand = !oldViewHolder.isExpand;

                        roomClickListener.onExpand(oldViewHolder.isExpand);
                    }

                }
                // The tapped row becomes the reference for the next tap. After a close
                // expandedPosition is -1, so no row is shown open when rows are bound again. The
                // listener then gets the tapped row's new state.
                oldViewHolder = holder;
                expandedPosition = holder.isExpand ? holder.position : -1;
                roomClickListener.onExpand(holder.isExpand);

            }
        });

        // Each bind builds a new horizontal function adapter for the row's entity and hands it the
        // current click listener. setRoomClickListener should therefore be called before rows are
        // bound, because rows already bound keep the listener they were given.
        CurriculumFunctionsRecycleAdapter functionsAdapter = new CurriculumFunctionsRecycleAdapter(context, room);

        holder.recyclerView.setAdapter(functionsAdapter);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(context);
        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutmanager);
        functionsAdapter.setRoomClickListener(roomClickListener);
        return convertView;
    }

    /**
     * Holder of the last tapped child row. Holders follow recycled views rather than data items, so
     * the expanded row is also kept by position and restored on bind.
     */
    private CatalogViewHolder oldViewHolder;

    /**
     * Position of the expanded child row, or -1 when none is expanded.
     */
    private int expandedPosition = -1;

    /**
     * Caches one row's views together with its position, root flag and open flag in the row's tag,
     * where the click listener reads them.
     */
    public class CatalogViewHolder
    {
        public LinearLayout      termLayout;
        public View       termBarTopLine;
        public View       termBarBottomLine;
        public TextView   termName;
        public RelativeLayout    termCatalogLayout;
        public TextView   termCatalogName;
        public ImageView  termCatalogExpandIcon;
        public boolean    isExpand = false;
        public boolean    isRoot   = false;

        // 功能列表
        public LinearLayout   termFunctionListLayout;
        public RecyclerView recyclerView;
        public View       curriculumCatalogBottomLine;
        public int        position;
    }
    
    /**
     * 学期条目点击事件
     */
    private OnCommClickListener roomClickListener;
    
    /**
     * 设置学期中某一个功能点击的监听
     * @param roomClickListener
     */
    public void setRoomClickListener(OnCommClickListener roomClickListener)
    {
        this.roomClickListener = roomClickListener;
    }
    
    /**
     * 学期条目点击事件接口
     *
     */
    public interface OnCommClickListener
    {
        /**
         * 展开的是教学班的点击事件
         * @param expanded
         */
        void onExpand(boolean expanded);
        
        /**
         * 功能的点击事件的回调
         * @param room
         * @param functionItem
         */
        void onItemClick(CommodityCatalogEntity room, int functionItem);
    }
}
