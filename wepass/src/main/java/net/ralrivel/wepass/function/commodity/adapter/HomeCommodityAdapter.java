/*
 * Shows commodities as rows with a cover image, a type icon, a name that may carry a promotion
 * badge, a price and a monthly sales count. Tapping a row opens CommodityDeatilInfoActivity for
 * that commodity. Pages can be added with appendList, and each row's holder stores its position so
 * onClick can find the commodity again.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.utils.MyImageSpan;

public class HomeCommodityAdapter extends BaseAdapter implements View.OnClickListener
{

    
    /**
     * May be null until appendList or setDataList supplies a list; getCount reads it directly.
     */
    private List<CommodityInfo> dataList;
    
    /**
     * 上下文环境
     */
    private Context            context;
    
    /**
     * The format string is read once in the constructor and gets the buy count for each row.
     */
    private String mSaleCountPerMonth = null;
    
    public HomeCommodityAdapter(Context context, List<CommodityInfo> dataList)
    {
        this.context = context;
        this.dataList = dataList;
        mSaleCountPerMonth = context.getResources().getString(R.string.sales_count_per_month);
    }
    
    /**
     * Creates the list on first use and then appends, so existing rows are kept as further pages
     * arrive.
     */
    public void appendList(List<CommodityInfo> baseEntities)
    {
        if(dataList == null){
            dataList = new ArrayList<CommodityInfo>();
        }
        dataList.addAll(baseEntities);
    }
    
    public List<CommodityInfo> getDataList()
    {
        return dataList;
    }

    
    public void setDataList(List<CommodityInfo> dataList)
    {
        this.dataList = dataList;
    }

    public int getCount()
    {
        return dataList.size();
    }
    
    public CommodityInfo getItem(int position)
    {
        return dataList.get(position);
    }
    
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A row is reused only if it carries a ViewHolder tag. Otherwise fragment_commodity_item
        // is inflated and its views are cached.
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (ViewHolder) convertView.getTag();
        }
        else
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_commodity_item, null, false);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.comm_search_result_layout);
            holder.commCoverImage = (ImageView) convertView.findViewById(R.id.comm_cover_img);
            holder.subjectTypeIcon = (ImageView) convertView.findViewById(R.id.comm_subject_type_icon);
            holder.commName = (TextView) convertView.findViewById(R.id.comm_name);
            holder.saleCount = (TextView) convertView.findViewById(R.id.comm_sale_count_text_view);
            holder.price = (TextView) convertView.findViewById(R.id.comm_price);
            convertView.setTag(holder);
        }
        
        
        
        CommodityInfo commodityInfo = getItem(position);
        // 判断是否有满减和有优惠券，对商品名进行处理
        if (commodityInfo.getHasFullCut() ==0 && commodityInfo.getHasPreference() == 0)
        {
            // 商品名称不需要处理
            holder.commName.setText(commodityInfo.getName());
        }
        else
        {
            Drawable drawable = null;
            // Picks the badge: both flags 1 gives mj_yh, only the full-cut flag gives manjian, and
            // only the preference flag gives youhui. setBounds below gives the image span its
            // drawn size.
            if (1 == commodityInfo.getHasFullCut() && 1 == commodityInfo.getHasPreference())
            {
                drawable = context.getResources().getDrawable(R.mipmap.mj_yh);
            }
            else if (1 == commodityInfo.getHasFullCut())
            {
                drawable = context.getResources().getDrawable(R.mipmap.manjian);
            }
            else if (1 == commodityInfo.getHasPreference())
            {
                drawable = context.getResources().getDrawable(R.mipmap.youhui);
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // Two leading spaces are added: the image span covers the first one, and the second
            // separates the badge from the name. For the name Math the text is two spaces followed
            // by Math, with the span over index 0 to 1.
            String strCommName = "  " + commodityInfo.getName();
            SpannableString ss = new SpannableString(strCommName);
            ss.setSpan(new MyImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.commName.setText(ss);
        }
        holder.position = position;
        // An image is only loaded when a URL is present; otherwise the view shows the placeholder.
        if (commodityInfo.getAppCoverPictureUrl() != null && commodityInfo.getAppCoverPictureUrl().length() > 0)
        {
            Picasso.with(WepassApplication.getContext())
                    .load(commodityInfo.getAppCoverPictureUrl())
                    .resize(372, 216)
                    .placeholder(R.mipmap.lesson_list_icon).error(R.mipmap.lesson_list_icon).into(holder.commCoverImage);
        }
        else
        {
            // Cancels any load still pending for this recycled view, so an earlier row's image
            // cannot arrive after the placeholder is set.
            Picasso.with(WepassApplication.getContext()).cancelRequest(holder.commCoverImage);
            holder.commCoverImage.setImageResource(R.mipmap.lesson_list_icon);
        }

        // A commodity type that does not parse gives null and hides the type icon; a known type
        // shows its mipmap.
        CommodityTypeEnum typeEnum = CommodityTypeEnum.parse(commodityInfo.getCommodityType());
        if(typeEnum == null){
            holder.subjectTypeIcon.setVisibility(View.GONE);
        }else{
            holder.subjectTypeIcon.setVisibility(View.VISIBLE);
            holder.subjectTypeIcon.setImageResource(typeEnum.getMipmapId());
        }
        
        // stripTrailingZeros alone would print 100.00 as 1E+2; toPlainString keeps it as 100, and
        // 98.50 shows as 98.5.
        holder.price.setText(commodityInfo.getPresentPrice().stripTrailingZeros().toPlainString());
        // Fills the buy count into the monthly sales format string read in the constructor.
        holder.saleCount.setText(String.format(mSaleCountPerMonth,commodityInfo.getBuyNum()));
        
        convertView.setOnClickListener(this);
        return convertView;
    }
    
    class ViewHolder
    {
        RelativeLayout layout;
        ImageView  commCoverImage;
        ImageView  subjectTypeIcon;
        TextView   commName;
        TextView   saleCount;
        TextView   price;
        int        position;
    }
    
    @Override
    public void onClick(View view)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        CommodityInfo commodityInfo = getItem(holder.position); 
        
        // Opens the detail screen for the tapped row, passing the commodity's id and name as the
        // id and name extras.
        Intent intent = new Intent(context,CommodityDeatilInfoActivity.class);
        intent.putExtra("id", commodityInfo.getId());
        intent.putExtra("name", commodityInfo.getName());
        context.startActivity(intent);
        
    }
    
}
