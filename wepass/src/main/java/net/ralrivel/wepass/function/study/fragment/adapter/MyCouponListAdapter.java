/*
 * Binds the user's coupons to list rows. For each coupon, getView first picks a state code: 3 if
 * used, 4 if expired by server time, 2 when the preferential rules type is 2, and 1 otherwise.
 * CouponTypeEnum turns that code into the action label's background and the card image, and text
 * is greyed for used or expired coupons. The value is then rendered either as an amount with a
 * small currency sign or as a discount rate with a small 折 suffix. The minimum-spend line,
 * validity range, summary and name follow.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CouponTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;

/**
 * 我的优惠券的列表界面数据适配器
 */
public class MyCouponListAdapter extends BaseAdapter {
    
    /**
     * Child views of one coupon row, kept in the view tag. position records which item the row
     * last showed.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView commodityCouponPriceTextView;
        TextView moneyOffValidTextView;
        TextView commodityTitle;
        TextView commodityTimeRange;
        TextView commodityCouponSummary;
        TextView commodityAction;
        ImageView bdImage;
        int position;
    }

    private List<CouponEntity> dataList;
    /**
     * Format pattern for the minimum-spend line. It is loaded once in the constructor and filled
     * with each coupon's minimum amount.
     */
    private String mMoneyOffValidStr = null;

    private Context context;
    /**
     * Scratch state for getView. It is overwritten at the start of every bind, so its value only
     * holds for the row being bound.
     */
    private int ruleResult = 0;

    public MyCouponListAdapter(Context context, List<CouponEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        mMoneyOffValidStr = context.getResources().getString(R.string.money_off_valid);
    }

    /**
     * Creates a backing list if none exists yet, then appends every coupon without checking for
     * duplicates.
     */
    public void appendList(List<CouponEntity> list) {
        if(dataList == null) {
            dataList = new ArrayList<CouponEntity>();
        }
        this.dataList.addAll(list);
    }

    public List<CouponEntity> getDataList() {
        return dataList;
    }

    /**
     * Replaces the backing list outright; getCount and getItem read the new list from then on.
     */
    public void setDataList(List<CouponEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CouponEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            // Inflated without a parent, so the row root's layout_ attributes from the XML are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.bdImage = (ImageView) convertView.findViewById(R.id.coupon_bg_image);
            viewHolder.commodityCouponPriceTextView = (TextView) convertView.findViewById(R.id.commodity_coupon_price_textView);
            viewHolder.moneyOffValidTextView = (TextView) convertView.findViewById(R.id.money_off_valid_textView);
            viewHolder.commodityTitle = (TextView) convertView.findViewById(R.id.commodity_title);
            viewHolder.commodityTimeRange = (TextView) convertView.findViewById(R.id.commodity_time_range);
            viewHolder.commodityCouponSummary = (TextView) convertView.findViewById(R.id.commodity_coupon_summary);
            viewHolder.commodityAction = (TextView) convertView.findViewById(R.id.commodity_action);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CouponEntity couponEntity = getItem(position);
        int hasUse = couponEntity.getHasUse();
        // The order of checks matters. A used coupon reports 3 even when its end time has passed,
        // and an expired coupon reports 4 whatever its rules type.
        if (hasUse == 1  ) {
            //已使用
            ruleResult = 3;
        } else if ( DateUtils.getRemoteServerTimeMillis() > getLongTime(couponEntity.getEndTime())){
            //已过期
            ruleResult = 4;
        } else if (couponEntity.getPreferentialRulesType() ==2){
            //可使用
            ruleResult = 2;
        } else {
            ruleResult = 1;
        }
        CouponTypeEnum ceTypeEnum = CouponTypeEnum.parse(ruleResult);
        // One enum value supplies both this label background and the card image set below, so both
        // always match the same state.
        viewHolder.commodityAction.setBackgroundResource(ceTypeEnum.getTextViewBg());
        // Both branches set the label visibility and all three text colours, so a recycled row
        // never keeps a previous coupon's grey text or label.
        if(ruleResult == 3 || ruleResult == 4){
            viewHolder.commodityAction.setVisibility(View.VISIBLE);
            viewHolder.commodityTitle.setTextColor(context.getResources().getColor(R.color.gray_c5c5c5));
            viewHolder.commodityTimeRange.setTextColor(context.getResources().getColor(R.color.gray_c5c5c5));
            viewHolder.commodityCouponSummary.setTextColor(context.getResources().getColor(R.color.gray_c5c5c5));
        }else{
            viewHolder.commodityAction.setVisibility(View.GONE);
            viewHolder.commodityTitle.setTextColor(context.getResources().getColor(R.color.live_lesson_color));
            viewHolder.commodityTimeRange.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
            viewHolder.commodityCouponSummary.setTextColor(context.getResources().getColor(R.color.common_text_color_999));
        }
        viewHolder.bdImage.setImageResource(ceTypeEnum.getBgImage1());
        viewHolder.commodityTimeRange.setText(StringUtil.getCouponTimeRange(couponEntity.getStartTime(),couponEntity.getEndTime()));
        //判断是方案1还是方案2
        if(couponEntity.getRuleResult().intValue() == 1){
            //方案1
            String coupon = "\u00A5" + couponEntity.getDiscount();
            // Plan 1, an amount, is chosen by the entity's getRuleResult, not by the ruleResult
            // field above. For example, a discount of 20 gives the currency sign followed by 20.
            // The span from 0 to 1 sizes the sign at text_size_52, and the span from 1 to 3 sizes
            // the digits at text_size_100.
            SpannableString span = new SpannableString(coupon);
            AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan((int) context.getResources().getDimension(
                    R.dimen.text_size_52));
            span.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            AbsoluteSizeSpan absoluteSizeSpan2=new AbsoluteSizeSpan((int) context.getResources().getDimension(
                    R.dimen.text_size_100));
            span.setSpan(absoluteSizeSpan2, 1, coupon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.commodityCouponPriceTextView.setText(span);
        }else {
            //方案2
            if (couponEntity.getDiscount() != null) {
                // Plan 2, a rate: the discount is multiplied by 10 and trailing zeros are
                // stripped. For example, 0.85 becomes 8.50, then 8.5, giving the text 8.5折.
                String coupon =couponEntity.getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros() + "折";
                SpannableString span = new SpannableString(coupon);

                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) context.getResources().getDimension(
                        R.dimen.text_size_100));
                // The whole string is first sized at text_size_100. A second span then gives the
                // last character, the 折 suffix, text_size_52.
                span.setSpan(absoluteSizeSpan, 0, coupon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan((int) context.getResources().getDimension(
                        R.dimen.text_size_52));
                span.setSpan(absoluteSizeSpan2, coupon.length() - 1, coupon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.commodityCouponPriceTextView.setText(span);
            }
        }

        if(couponEntity.getMinAmountLimit() != null){
            // Uses compareTo rather than equals, so 0 and 0.00 both count as zero and show the
            // unlimited text. equals would treat 0.00 as different from 0 because the scales
            // differ.
            if(BigDecimal.ZERO.compareTo(couponEntity.getMinAmountLimit()) == 0){
                viewHolder.moneyOffValidTextView.setText(context.getString(R.string.unlimited));
            }else{
                viewHolder.moneyOffValidTextView.setText(String.format(mMoneyOffValidStr,couponEntity.getMinAmountLimit()));
            }
        }else{
            // Cleared explicitly so a recycled row doesn't keep the previous coupon's limit.
            viewHolder.moneyOffValidTextView.setText("");
        }
        viewHolder.commodityCouponSummary.setText(couponEntity.getContent());
        viewHolder.commodityTitle.setText(couponEntity.getCouponName());
        viewHolder.position = position;
        return convertView;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string into epoch milliseconds. On a parse error it logs and
     * returns 0. getView's expiry check treats 0 as long past, so a coupon with an unparseable end
     * time shows as expired unless it is used.
     */
    private long getLongTime(String timeStr) {
        long timeLong = 0L;
        try {
            timeLong = Util.stringToLong(timeStr,"yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLong;

    }

}
