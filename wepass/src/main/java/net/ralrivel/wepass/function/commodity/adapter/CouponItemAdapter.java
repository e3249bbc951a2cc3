/*
 * Shows a list of coupons as coupon_item rows and passes a tapped coupon to a registered listener.
 * getView picks a style code from each entity's preferential rules type and uses the parsed
 * CouponTypeEnum for the row's colours and background. It shows the discount as an amount or a
 * rate with two text sizes, and fills in the received state, the validity range and the minimum
 * spend. Each row's ViewHolder stores its position so that onClick can find the entity again.
 */
package net.ralrivel.wepass.function.commodity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CouponTypeEnum;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;

public class CouponItemAdapter extends BaseAdapter implements View.OnClickListener
{

    
    /**
     * Starts empty, but the constructor puts the caller's list here, so resetDataList clears and
     * refills that same list object and the caller sees the change.
     */
    private List<CouponEntity> dataList = new ArrayList<CouponEntity>();
    
    /**
     * 上下文环境
     */
    private Context            context;
    
    /**
     * The format string is read once in the constructor and must take the minimum amount as its
     * only argument, which is filled in for each row.
     */
    private String mMoneyOffValidStr = null;
    
    public CouponItemAdapter(Context context, List<CouponEntity> dataList)
    {
        this.context = context;
        this.dataList = dataList;
        mMoneyOffValidStr = context.getResources().getString(R.string.money_off_valid);
    }
    
    /**
     * Clears and refills the current list in place instead of swapping the reference. The list
     * view shows the new rows only after notifyDataSetChanged, which this method does not call.
     */
    public void resetDataList(List<CouponEntity> baseEntities)
    {
        dataList.clear();
        dataList.addAll(baseEntities);
    }
    
    public List<CouponEntity> getDataList()
    {
        return dataList;
    }

    
    /**
     * Swaps the reference, so any later resetDataList call edits this new list.
     */
    public void setDataList(List<CouponEntity> dataList)
    {
        this.dataList = dataList;
    }

    public int getCount()
    {
        return dataList.size();
    }
    
    public CouponEntity getItem(int position)
    {
        return dataList.get(position);
    }
    
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Scratch value set again on every getView call: 2 when the entity's preferential rules type
     * is 2, otherwise 1.
     */
    private int ruleResult = 0;

    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        // A row is reused only if it carries a ViewHolder tag. Otherwise coupon_item is inflated
        // and its child views are cached in a new holder.
        if (convertView != null && convertView.getTag() != null)
        {
            holder = (ViewHolder) convertView.getTag();
        }
        else
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, null, false);
            holder = new ViewHolder();
            holder.bdImage = (ImageView) convertView.findViewById(R.id.coupon_bg_image);
            holder.commodityCouponPriceTextView = (TextView) convertView.findViewById(R.id.commodity_coupon_price_textView);
            holder.moneyOffValidTextView = (TextView) convertView.findViewById(R.id.money_off_valid_textView);
            holder.commodityTitle = (TextView) convertView.findViewById(R.id.commodity_title);
            holder.commodityTimeRange = (TextView) convertView.findViewById(R.id.commodity_time_range);
            holder.commodityCouponSummary = (TextView) convertView.findViewById(R.id.commodity_coupon_summary);
            holder.commodityAction = (TextView) convertView.findViewById(R.id.commodity_action);
            convertView.setTag(holder);
        }
        
        
        
        CouponEntity entity = getItem(position);
        // 优惠规则类型为2时取类型2，其余取类型1
        ruleResult = (entity.getPreferentialRulesType() != 2) ? 1 : 2;
        
        // The parsed enum supplies the action background, the action text colour and the row
        // background image set below.
        CouponTypeEnum cte = CouponTypeEnum.parse(ruleResult);
        
        // A value of 1 means the coupon is already received: the action shows already_get on a
        // transparent background and the row is disabled so it stops delivering taps. Any other
        // value re-enables the row, which matters because a recycled row keeps its last state.
        if(entity.getHasHave() == 1){
        	holder.commodityAction.setText(context.getResources().getString(R.string.already_get));
        	holder.commodityAction.setBackgroundResource(R.color.transparent);
        	convertView.setEnabled(false);
        }else{
        	holder.commodityAction.setBackgroundResource(cte.getTextViewBg());
        	holder.commodityAction.setText(context.getResources().getString(R.string.get));
        	convertView.setEnabled(true);
        }
        // Rule result 1 shows the discount as an amount. For a discount of 98 the text is ¥98,
        // with the currency sign at size 52 (span 0 to 1) and the digits at size 100. Any other
        // value shows a rate.
        if(entity.getRuleResult() == 1){
        	//eg:¥98
        	String text  = "¥" + entity.getDiscount();
        	
        	
        	SpannableString spannableString  = new SpannableString(text);
        	spannableString.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.text_size_52)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	spannableString.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.text_size_100)), 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	holder.commodityCouponPriceTextView.setText(spannableString);
        	

        }else{
        	//eg:7.8折
        	String text = entity.getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros() + "折";
        	
        	// The discount is multiplied by ten and trailing zeros are stripped, so 0.78 becomes
        	// 7.80 and then 7.8, giving 7.8折 of length 4. The whole text gets size 100, and the
        	// second span sets the last character, 折, to size 52.
        	SpannableString spannableString  = new SpannableString(text);
        	spannableString.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.text_size_100)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	spannableString.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.text_size_52)), text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        	holder.commodityCouponPriceTextView.setText(spannableString);

        }
        
        holder.commodityAction.setTextColor(context.getResources().getColor(cte.getColorId()));
        holder.bdImage.setImageResource(cte.getBgImage1());
        holder.commodityTimeRange.setText(StringUtil.getCouponTimeRange(entity.getStartTime(), entity.getEndTime()));
        // compareTo is used instead of equals so that a zero of any scale, such as 0.00, counts as
        // no minimum and shows unlimited.
        if(entity.getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0)//判断无限制的
        {
        	holder.moneyOffValidTextView.setText(context.getString(R.string.unlimited));
        }
        else
        {
        	holder.moneyOffValidTextView.setText(String.format(mMoneyOffValidStr, entity.getMinAmountLimit()));
        }
        holder.commodityCouponSummary.setText(entity.getContent());
        
        holder.commodityTitle.setText(entity.getCouponName());
        // Rewritten on every bind because recycled rows move between positions; onClick uses it to
        // map the tapped row back to its entity.
        holder.position = position;
        convertView.setOnClickListener(this);
        return convertView;
    }
    
    /**
     * Holds one row's child views and its current position, stored in the row's tag.
     */
    class ViewHolder
    {
        ImageView  bdImage;
        TextView   commodityCouponPriceTextView;
        TextView   moneyOffValidTextView;
        RelativeLayout layout;
        TextView   commodityTitle;
        TextView commodityTimeRange;
        TextView commodityCouponSummary;
        TextView commodityAction;
        int       position;
    }
    
    @Override
    public void onClick(View view)
    {
    	
        // Reads the holder from the tapped row's tag and gets the entity at the stored position.
        // Nothing is reported if no listener is set.
        ViewHolder holder = (ViewHolder) view.getTag();
        CouponEntity cuponEntity = getItem(holder.position);
        if (baseEntityClickListener != null)
        {
            baseEntityClickListener.onItemClick(cuponEntity);
        }
        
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
         * @param couponEntity
         */
        void onItemClick(CouponEntity couponEntity);
        
    }
}
