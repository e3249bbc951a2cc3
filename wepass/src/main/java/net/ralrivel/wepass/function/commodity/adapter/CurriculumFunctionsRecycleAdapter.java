/*
 * Shows one catalog entity's functions as a RecyclerView of icon-and-label items. On every bind
 * the item's CommFunctionEnum is stored as the item view's tag. One shared click listener reads
 * that tag and reports the entity and the function's numeric value to the OnCommClickListener it
 * was given.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;

public class CurriculumFunctionsRecycleAdapter extends RecyclerView.Adapter<CurriculumFunctionsRecycleAdapter.ViewHolder>
{

    private Context           mContext;
    private List<CommFunctionEnum>   roomFunctionList; // 学期所有大功能数据
    private CommodityCatalogEntity     commodityCatalogEntity;

    /**
     * The function list is read from the entity only once, here; the item count and the bound
     * items follow that list.
     */
    public CurriculumFunctionsRecycleAdapter(Context context, CommodityCatalogEntity item)
    {
        mContext = context;
        commodityCatalogEntity = item;
        roomFunctionList = item.getFunctionList();
    }

    @Override
    public CurriculumFunctionsRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every inflated item uses the same listener field, which finds its function through the
        // tag set in onBindViewHolder.
        View item = View.inflate(parent.getContext(), R.layout.curriculum_catalog_function_item, null);
        ViewHolder viewHolder = new ViewHolder(item);
        item.setOnClickListener(listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CurriculumFunctionsRecycleAdapter.ViewHolder holder, int position)
    {
        // Binds the function at this position: the icon and label come from the enum, and the enum
        // itself becomes the item view's tag for the click listener.
        CommFunctionEnum commFunctionEnum = roomFunctionList.get(position);
        holder.functionIcon.setImageResource(commFunctionEnum.getIcon());
        holder.position = position;
        holder.functionName.setText(commFunctionEnum.getLabel());
        holder.type =commFunctionEnum.getValue();
        // 设置tag值
        holder.itemView.setTag(commFunctionEnum);
    }

    @Override
    public int getItemCount()
    {
        return roomFunctionList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        private ImageView functionIcon;
        private TextView  functionName;

        private int       position;
        
        private int         type;

        public ViewHolder(View itemView)
        {
            super(itemView);
            functionIcon = (ImageView) itemView.findViewById(R.id.function_icon);
            functionName = (TextView) itemView.findViewById(R.id.function_name);
        }
    }

    private CurriculumCatalogAdapter.OnCommClickListener commClickListener;

    public void setRoomClickListener(CurriculumCatalogAdapter.OnCommClickListener commClickListener)
    {
        this.commClickListener = commClickListener;
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The tag is null only if the item was never bound. In that case a toast asks the user
            // to refresh and no callback is made. Otherwise the listener gets this adapter's
            // catalog entity and the function's value.
            CommFunctionEnum  commFunctionEnum  = (CommFunctionEnum) v.getTag();
            if(commFunctionEnum == null){
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (commClickListener != null)
            {
                commClickListener.onItemClick(commodityCatalogEntity, commFunctionEnum.getValue());
            }
        }
    };

}
