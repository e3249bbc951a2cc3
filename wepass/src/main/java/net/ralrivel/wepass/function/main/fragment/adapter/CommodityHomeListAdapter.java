/*
 * Binds discount commodities into reused rows for a horizontal list, and shows each item's price,
 * stock or countdown, and a buy button. getView first parses start and end times for type 11. It
 * then fills the optional header when mFlag is 1 and decides whether the sold-out mark shows.
 * Last, it picks the price and button state, partly by reading that mark's visibility back, so
 * these blocks must run in this order. The buy button opens login, the detail screen or an order.
 * A row click finds its item through the holder tag. setSelectIndex trims the shared list from the
 * end.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HorizontalListViewBaseAdapter;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.CommodityTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.SeckillOrLimitedListActivity;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.utils.TimerUtils;

/**
 * 首页商品数据设配器
 *
 */
public class CommodityHomeListAdapter extends HorizontalListViewBaseAdapter implements OnClickListener{

    /**
     * Home-page product adapter; mFlag 1 also shows the discount header with countdown.
     */
    private Context mContext;
    /**
     * Obtained from the context in the constructor, and used by getView to inflate each new row
     * with no parent.
     */
    private LayoutInflater mInflater;
    /**
     * Index 0 is unused; index 1 is the tab for type 11, index 2 for every other type.
     */
    private static int[] DISCOUNT_TAB_IMG = {0,(R.mipmap.miaosha),(R.mipmap.xianlianggou)};
    /**
     * The constructor and setDataList store the given list object itself, so setSelectIndex's
     * removals change the caller's list too.
     */
    private List<DiscountCommodity> mDataList;
    /**
     * Only the value 1 is checked; any other value hides the discount header on every row.
     */
    private int mFlag;

    /**
     * The context must be non-null, because the constructor calls getSystemService on it right
     * away.
     */
    public CommodityHomeListAdapter(Context context, List<DiscountCommodity> mDataList,int Flag) {
        mContext = context;
        this.mDataList = mDataList;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mFlag=Flag;
    }


    @Override
    public int getCount() {
        // Needs a non-null list; only getItem guards against null.
        return mDataList.size();
    }

    @Override
    public DiscountCommodity getItem(int position) {
        // Returns null for a null list or a position past the end.
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;

    }

    /**
     * This does not call notifyDataSetChanged, so rows already shown change only after the caller
     * triggers a refresh.
     */
    public void setDataList(List<DiscountCommodity> mDataList) {
        this.mDataList = mDataList;
    }

    public List<DiscountCommodity> getDataList() {
        return mDataList;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot rather than the item when the
        // list changes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is final so the buy button's click handler can read its current text when it
        // is clicked.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated once and reused, so every view state below must be set on every
            // bind.
            convertView = mInflater.inflate(R.layout.home_recommend_commodity_item, null);

            holder.timerParent = (LinearLayout) convertView.findViewById(R.id.timer_parent);
            holder.discountTopLayout= (LinearLayout) convertView.findViewById(R.id.discount_top_layout);
            holder.recommendCommodityMore= (RelativeLayout) convertView.findViewById(R.id.recommend_commodity_more);
            holder.discountCommdityTab= (ImageView) convertView.findViewById(R.id.discount_commdity_tab);
            holder.aoredyOverIv= (ImageView) convertView.findViewById(R.id.aoredy_over_iv);
            holder.commodityTab= (ImageView) convertView.findViewById(R.id.commodity_tab);
            holder.commodityCoverIv= (ImageView) convertView.findViewById(R.id.commodity_cover_iv);
            holder.commodityIvBottomLayout= (RelativeLayout) convertView.findViewById(R.id.commodity_iv_bottom_layout);
            holder.priceOldTv= (TextView) convertView.findViewById(R.id.price_old_tv);
            holder.discountName= (TextView) convertView.findViewById(R.id.discount_name);
            holder.soldCount= (TextView) convertView.findViewById(R.id.sold_count);
            holder.surplusTv= (TextView) convertView.findViewById(R.id.surplus_tv);
            holder.homeCommodityPrice= (TextView) convertView.findViewById(R.id.home_commodity_price);
            holder.commodityName= (TextView) convertView.findViewById(R.id.commodity_name);
            holder.purchaseTv= (TextView) convertView.findViewById(R.id.purchase_tv);
            holder.commodityPb= (ProgressBar) convertView.findViewById(R.id.commodity_pb);
            // The holder stored as the tag serves both reuse on the next bind and the row click
            // handler.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DiscountCommodity item = getItem(position);
        holder.position=position;
        // Only type 11 gets start and end times; other types keep both at 0, so their "not started
        // yet" branch below is never taken.
        int type = item.getType();
        long endTime = 0;
        long startTime=0;
        if (11 == type) {
            // If parsing fails, the time stays 0 and the item counts as already ended.
            try {
                // The end time is parsed before the start time. If the end fails, the start is
                // never parsed, so both stay 0. If only the start fails, the end is kept and the
                // start stays 0.
                endTime = Util.stringToLong(item.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                startTime = Util.stringToLong(item.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


/**
 * 首页显示
 * */
        /**顶部显示有秒杀或限量购  主页则显示*/
        if (mFlag==1) {
            holder.discountTopLayout.setVisibility(View.VISIBLE);
            /**商品更多跳转*/
            holder.recommendCommodityMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list screen receives the item's type under the key "come".
                    mContext.startActivity(new Intent(mContext, SeckillOrLimitedListActivity.class).putExtra("come", item.getType()));
                }
            });
            /**是否是限额购*/
            if (11 != item.getType()) {

                // Non-type-11 items get the other tab image, and this branch does no countdown
                // work.
                holder.discountCommdityTab.setBackgroundResource(DISCOUNT_TAB_IMG[2]);
            } else {
                holder.discountCommdityTab.setBackgroundResource(DISCOUNT_TAB_IMG[1]);

                /**距离结束的天数依旧有 转换成日 时 分*/
                if (DateUtils.getRemoteServerTimeMillis() >= endTime) {
                    // The start-hour label is hidden once server time reaches the end time,
                    // including when parsing left the end at 0.
                    holder.discountName.setVisibility(View.GONE);
                } else {
                    holder.discountName.setVisibility(View.VISIBLE);
                    // The start time is parsed a second time, as a Date, only to read its hour.
                    try {
                        // The label is the start hour, e.g. a start of 10:00:00 gives "10点场".
                        holder.discountName.setText(Util.stringToDate(item.getStartTime(),"yyyy-MM-dd HH:mm:ss").getHours() + "点场");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String formatStr = "";

                    if (DateUtils.getRemoteServerTimeMillis() < startTime) {
                        // 60 * 60 * 24 * 1000 = 86,400,000 ms, one day; longer gaps add a days
                        // field to the timer format.
                        if ((startTime - DateUtils.getRemoteServerTimeMillis()) > (60 * 60 * 24 * 1000)) {
                            formatStr = "dd天HH:mm:ss";
                        } else {
                            formatStr = "HH:mm:ss";
                        }
                    } else {
                        // After the start, the gap to the end decides the format, with the same
                        // one-day limit as before the start.
                        if ((endTime - DateUtils.getRemoteServerTimeMillis()) > (60 * 60 * 24 * 1000)) {
                            formatStr = "dd天HH:mm:ss";
                        } else {
                            formatStr = "HH:mm:ss";
                        }

                    }
                    // Clears the previous countdown, because a reused row may still hold one.
                    holder.timerParent.removeAllViews();
                    // Counts down to the start before it begins, otherwise to the end; e.g.
                    // 90,000,000 ms left is more than a day, so "dd天HH:mm:ss" is used.
                    long time = 0;
                    if (DateUtils.getRemoteServerTimeMillis() < startTime) {
                        time = (startTime - DateUtils.getRemoteServerTimeMillis());
                    } else {
                        time = (endTime - DateUtils.getRemoteServerTimeMillis());
                    }
                    // The dimension is converted to int by truncation before being applied to all
                    // four sides.
                    int padding = (int) mContext.getResources().getDimension(R.dimen.length_10);
                    // White digits on black gaps, padded by length_10 on all sides.
                    TextView mDateTv = TimerUtils.getTimer(0,mContext, time, formatStr, R.mipmap.daojishi).setTimerPadding(padding, padding, padding, padding).setTimerTextColor(Color.WHITE).setTimerTextSize((int) mContext.getResources().getDimension(R.dimen.text_size_30)).setTimerGapColor(Color.BLACK).getmDateTv();
                    holder.timerParent.addView(mDateTv);
                    // This runs after addView, so the timer already carries layout params before
                    // its gravity is set and its params are reapplied.
                    setmLayoutParams(mDateTv);
                }
            }
        } else {
            // Without mFlag 1 the header is hidden, and the timer and label inside it are not
            // touched.
            holder.discountTopLayout.setVisibility(View.GONE);
        }
/**是否抢光*/
        if (11 == item.getType()) {
            // Type 11 never shows the sold count, the bar or the remaining strip. Its sold-out
            // mark depends only on time, not on stock.
            holder.soldCount.setVisibility(View.GONE);
            holder.commodityPb.setVisibility(View.GONE);
            holder.commodityIvBottomLayout.setVisibility(View.GONE);
            // A failed parse leaves endTime at 0, which any server time meets, so the sold-out
            // mark shows.
            if(DateUtils.getRemoteServerTimeMillis() >= endTime){
                holder.aoredyOverIv.setVisibility(View.VISIBLE);
            }else{
                holder.aoredyOverIv.setVisibility(View.GONE);
            }
        } else {
            holder.soldCount.setVisibility(View.VISIBLE);
            holder.commodityPb.setVisibility(View.VISIBLE);
            // Bar maximum is the total stock and progress is the number sold.
            holder.commodityPb.setMax(item.getAllNum());
            holder.commodityPb.setProgress(item.getBuyNum());
            // The text shows the sold count in red and a grey slash, then the total, e.g. 37 of
            // 100 reads 已售37/100.
            holder.soldCount.setText(Html.fromHtml("已售<font color='#ff6767'>"+ item.getBuyNum()+"<font color='#cccccc'>"+"/"+"</font>"+"</font>"+item.getAllNum()));

            // Remaining = allNum - buyNum, e.g. 100 - 37 shows "还剩63件"; zero or less shows the
            // sold-out mark.
            if (item.getAllNum() - item.getBuyNum() > 0) {
                holder.commodityIvBottomLayout.setVisibility(View.VISIBLE);
                holder.surplusTv.setText("还剩" + (item.getAllNum() - item.getBuyNum()) + "件");
                // Alpha 150 of 255 makes the strip translucent over the cover.
                holder.commodityIvBottomLayout.getBackground().setAlpha(150);
                holder.aoredyOverIv.setVisibility(View.GONE);
            } else {
                holder.commodityIvBottomLayout.setVisibility(View.GONE);
                holder.aoredyOverIv.setVisibility(View.VISIBLE);
            }
        }

        /**商品名称*/
        holder.commodityName.setText(item.getCommodityName());
        /** 商品类型 */
        CommodityTypeEnum commodityTypeEnum = CommodityTypeEnum.parse(item.getCommodityType());
        // A null result from parse hides the type icon, so the row shows no icon from the item
        // bound before it.
        if(commodityTypeEnum == null){
            holder.commodityTab.setVisibility(View.GONE);
        }else{
            holder.commodityTab.setVisibility(View.VISIBLE);
            holder.commodityTab.setImageResource(commodityTypeEnum.getMipmapId());
        }

        /**商品图片显示*/
        if(item.getCommodityImg() != null && item.getCommodityImg().length() > 0){
            // Images are resized to 372 by 216 pixels, and the list icon is shown while loading
            // and on error.
            Picasso.with(WepassApplication.getContext()).load(item.getCommodityImg()).resize(372,216).placeholder(R.mipmap.lesson_list_icon).error(R.mipmap.lesson_list_icon).into(holder.commodityCoverIv);
         } else {
            // Cancelling any pending load keeps a request for the row's previous item from
            // replacing the default icon later.
            Picasso.with(WepassApplication.getContext()).cancelRequest(holder.commodityCoverIv);
            holder.commodityCoverIv.setImageResource(R.mipmap.lesson_list_icon);
         }
        /**价格*/
        if(item.getRuleResult()==1){

            // With rule result 1 the discount is an amount taken off the price, e.g. 100 minus 20
            // shows ¥80. Otherwise it is a rate multiplied by the price, e.g. 0.8 times 100 gives
            // 80, formatted by get2FractionDigits.
            holder.homeCommodityPrice.setText("¥"+item.getCommodityPrice().subtract(item.getDiscount()));

        }else{
            holder.homeCommodityPrice.setText("¥"+ StringUtil.get2FractionDigits(item.getDiscount().multiply(item.getCommodityPrice())));
        }

        /**时间是否过期显示时间*/
        if (DateUtils.getRemoteServerTimeMillis() < startTime) {
            // Only type 11 can reach this branch, since other types keep startTime at 0.
            holder.priceOldTv.setVisibility(View.VISIBLE);
            holder.priceOldTv.setText("¥"+ item.getCommodityPrice());
            // setFlags replaces the paint's whole flag set with strike-through alone.
            holder.priceOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The button text also marks the state, and the click handler compares against this
            // same string.
            holder.purchaseTv.setText(mContext.getResources().getString(R.string.begin_in_minute));
            holder.purchaseTv.setBackgroundResource(R.drawable.tv_bg_shape_gray);
            holder.purchaseTv.setTextColor(mContext.getResources().getColor(R.color.common_text_color_999));
        } else if(holder.aoredyOverIv.getVisibility()==View.VISIBLE){
            holder.priceOldTv.setVisibility(View.GONE);
            // A sold-out item shows the full price, without the ¥ sign, in place of the discounted
            // price set above.
            holder.homeCommodityPrice.setText(""+item.getCommodityPrice());
            holder.purchaseTv.setText(mContext.getResources().getString(R.string.original_price_pay));
            holder.purchaseTv.setBackgroundResource(R.drawable.tv_bg_shape_blue);
            holder.purchaseTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }else {
            holder.priceOldTv.setVisibility(View.VISIBLE);
            holder.priceOldTv.setText("¥"+ item.getCommodityPrice());
            holder.priceOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.purchaseTv.setText(mContext.getResources().getString(R.string.panic_buying));
            holder.purchaseTv.setBackgroundResource(R.drawable.tv_bg_nostroke_shape_blue);
            holder.purchaseTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        /**购买抢购事件*/
        holder.purchaseTv.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // The logged-out check comes first, so other branches always have a user.
                if (UserManager.getInstance().getCurrentUser() == null){
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else if(holder.purchaseTv.getText().equals(mContext.getResources().getString(R.string.begin_in_minute))){
                    Intent mIntent = new Intent(mContext, CommodityDeatilInfoActivity.class);
                    mIntent.putExtra("id", item.getCommodityId());
                    mIntent.putExtra("name", item.getCommodityName());
                    mContext.startActivity(mIntent);
                } else {
                    // Any other text, the buy-now or full-price text, creates an order for the
                    // commodity id.
                    Util.generateOrder(mContext, item.getCommodityId());
                }
            }
        });

        // Whole-row clicks go to this adapter's onClick, which finds the row through its holder
        // tag.
        convertView.setOnClickListener(this);
        return convertView;
    }

    /**
     * position is rewritten on every bind so row clicks resolve the item now shown.
     */
    private static class ViewHolder {
        LinearLayout timerParent;
        LinearLayout discountTopLayout;
        RelativeLayout recommendCommodityMore;
        ImageView discountCommdityTab;
        ImageView aoredyOverIv;
        ImageView commodityTab;
        ImageView commodityCoverIv;
        RelativeLayout commodityIvBottomLayout;
        TextView priceOldTv;
        TextView discountName;
        TextView soldCount;
        TextView surplusTv;
        TextView homeCommodityPrice;
        TextView commodityName;
        TextView purchaseTv;
        int position;
        ProgressBar commodityPb;



    }

    @Override
    public void setSelectIndex(int i) {
        // Keeps items 0..i and drops the rest from the end, e.g. size 5 and i 2 leaves 3 items; i
        // must be an index in the list.
        for (int j = mDataList.size() - 1; j != i; j--) {mDataList.remove(j);}
        // The list redraws with the shortened list.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The row's tag is the holder set in getView.
        ViewHolder holder = (ViewHolder)v.getTag();
        // holder.position is the position of the last bind, so the click opens the item that row
        // now shows.
        DiscountCommodity item = getItem(holder.position);
        Intent mIntent = new Intent(mContext, CommodityDeatilInfoActivity.class);
            mIntent.putExtra("id", item.getCommodityId());
            mIntent.putExtra("name", item.getCommodityName());
            mContext.startActivity(mIntent);

    }
    private void setmLayoutParams(TextView mDateTv) {
        // Centres the timer text vertically before its layout params are set again.
        mDateTv.setGravity(Gravity.CENTER_VERTICAL);
        // Reapplies the timer's own layout params after setting centred gravity.
        mDateTv.setLayoutParams((LinearLayout.LayoutParams) mDateTv.getLayoutParams());
    }

}
