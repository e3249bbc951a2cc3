/*
 * Lists a set of resources in a dialog, each row with a name and an action label, and reports the
 * tapped resource to a listener. initData supplies the rows and a CommFunctionEnum value that
 * decides which name getter and which label are used. Each row's holder stores its position so the
 * click handler can look the entity up again.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;

public class CurriculumCatalogListDialogAdapter extends BaseAdapter
{
    
    private List<CommodityResourceEntity> baseEntities;
    private int       type;

    /**
     * Only stores the context. initData must run before the list asks for its count, because
     * getCount reads the list that initData sets.
     */
    public CurriculumCatalogListDialogAdapter(Context context)
    {
        this.context = context;

    }
    
    /**
     * Sets the rows and the display type together; getView compares the type with CommFunctionEnum
     * values.
     */
    public void initData( List<CommodityResourceEntity> baseEntities, final int type)
    {
        this.baseEntities = baseEntities;
        this.type = type;
    }

    /**
     * 上下文环境
     */
    private Context            context;

    @Override
    public int getCount()
    {
        return baseEntities.size();
    }

    public CommodityResourceEntity getItem(int position)
    {
        return baseEntities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DialogItemViewHolder holder;
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (DialogItemViewHolder) convertView.getTag();
        }
        else
        {
            // A row is reused only if it carries a DialogItemViewHolder tag. Otherwise the item
            // layout is inflated and its two text views are cached.
            convertView = LayoutInflater.from(context).inflate(R.layout.curriculum_dialog_list_view_item, parent, false);
            holder = new DialogItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.dialog_item_name);
            holder.action = (TextView) convertView.findViewById(R.id.dialog_item_action);
            convertView.setTag(holder);
        }

        holder.position = position;
        CommodityResourceEntity resourceEntity = getItem(position);
        // Live rows show getName with the watch_lives label, and Resource rows show
        // getResourceName with the open label. For any other type neither text is set, so a reused
        // row keeps what it showed before.
        if(type == CommFunctionEnum.Live.getValue()){
            //直播
            holder.name.setText(resourceEntity.getName());
            holder.action.setText(context.getResources().getString(R.string.watch_lives));
        }else if(type == CommFunctionEnum.Resource.getValue()){
            
            //文档
            holder.name.setText(resourceEntity.getResourceName());
            holder.action.setText(context.getResources().getString(R.string.open));
        }
        // Reads the holder from the tapped view's tag, gets the item at the position stored at
        // bind time and passes it on if a listener is set.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                DialogItemViewHolder holder = (DialogItemViewHolder) view.getTag();
                CommodityResourceEntity subjectResourceEntity = getItem(holder.position);
                if(baseEntityClickListener != null){
                    baseEntityClickListener.onItemClick(subjectResourceEntity);
                }
            }
        });
        return convertView;
    }

    public class DialogItemViewHolder
    {
        public TextView   name;
        public TextView   action;
        public int        position;
    }
    
    private OnItemClickListener baseEntityClickListener;
    
    public void setBaseEntityClickListener(OnItemClickListener baseEntityClickListener)
    {
        this.baseEntityClickListener = baseEntityClickListener;
    }
    
    public interface OnItemClickListener
    {
        /**
         * 
         * 描述：实体item自己点击事件
         * @param subjectResourceEntity
         */
        void onItemClick(CommodityResourceEntity subjectResourceEntity);

    }
}
