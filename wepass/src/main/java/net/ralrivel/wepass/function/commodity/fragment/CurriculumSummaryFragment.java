/*
 * Shows a course commodity's summary: name, monthly sales, class hours, review count, price and an
 * HTML introduction, all read from the host activity's CommodityInfo when the view is first built.
 * The host later passes a coupon list to setCouponInfoLayout. That method splits the list into at
 * most three full-cut entries and three other entries, puts a matching badge before the name, and
 * fills the promotion text and coupon tiles. Tapping the coupon area builds a CouponPopDialog for
 * the commodity id, once, and shows it. onAttach must run before onCreateView, and the view must
 * exist before the host calls the public setters.
 */
package net.ralrivel.wepass.function.commodity.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.entity.CommodityDetailCouponInfo;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.widget.CouponPopDialog;
import net.ralrivel.wepass.utils.MyImageSpan;

/**
 * 课程概要
 *
 */

public class CurriculumSummaryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * activity上下文
     */
    private CommodityDeatilInfoActivity activity;
    /**
     * View，主页面
     */
    private View mRootView;
    /**
     * 商品详情实体
     */
    private CommodityInfo commodityInfo;
    /**
     * 商品名称
     */
    private TextView commodityFeature;
    /**
     * 月销量
     */
    private TextView tvSalesVolume;
    /**
     * 课时
     */
    private TextView tvClassHour;
    /**
     * 评价
     */
    private TextView tvEvaluate;
    /**
     * 商品现在价格
     */
    private TextView tvPrice;
    /**
     * 商品概要介绍
     */
    private WebView appContent;

    /**
     * 优惠券，优惠折扣布局
     */
    private LinearLayout couponInfoLayout;
    /**
     * 满减内容布局
     */
    private LinearLayout full_cut_layout;
    /**
     * 优惠券内容布局
     */
    private LinearLayout discountCouponLayout;
    /**
     * 优惠折扣的提示TextView
     */
    private TextView coupon_tv;
    /**
     * 不重要的分割线
     */
    private View notSignificanceView;
    /**
     * 满减列表
     */
    private List<CommodityDetailCouponInfo> fullCutList;
    /**
     * 优惠劵列表
     */
    private List<CommodityDetailCouponInfo> couponList;

    /**
     * 优惠券弹框
     */
    private CouponPopDialog mCouponPopDialog;

    /**
     * 价格布局
     */
    private LinearLayout priceLayout;

    private View couponInfoLayoutDivider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only be attached to a CommodityDeatilInfoActivity; any
        // other host throws ClassCastException here.
        this.activity = (CommodityDeatilInfoActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is built, so the view fields stay unset.
        if (container == null) {
            return null;
        }
        // The cached root view is returned as is, so a recreated fragment view is not inflated
        // again and keeps the coupon state already applied to it.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = View.inflate(mActivity, R.layout.fragment_curriculum_summary, null);
        initView();
        return mRootView;
    }

    private void initView() {
        // When the activity has no commodity yet, nothing is looked up. The view fields,
        // priceLayout included, then stay unset for the public setters below.
        commodityInfo = activity.getmCommodityInfo();
        if(commodityInfo == null){
            return;
        }
        commodityFeature = (TextView) mRootView.findViewById(R.id.commodity_feature);
        tvSalesVolume = (TextView) mRootView.findViewById(R.id.tv_sales_volume);
        tvClassHour = (TextView) mRootView.findViewById(R.id.tv_class_hour);
        tvEvaluate = (TextView) mRootView.findViewById(R.id.tv_evaluate);
        tvPrice = (TextView) mRootView.findViewById(R.id.tv_price);
        appContent = (WebView) mRootView.findViewById(R.id.app_content);
        priceLayout = (LinearLayout) mRootView.findViewById(R.id.price_layout);
        commodityFeature.setText(commodityInfo.getName());
        tvSalesVolume.setText("月销量" + commodityInfo.getBuyNum());
        tvClassHour.setText("共" + commodityInfo.getClassHour() + "课时");
        tvEvaluate.setText(commodityInfo.getAllNum() + "人评价");
        // stripTrailingZeros drops decimals such as 199.00 to "199". toPlainString keeps 100.00,
        // which strips to 1E+2, printing as "100" instead of exponent form.
        tvPrice.setText(commodityInfo.getPresentPrice().stripTrailingZeros().toPlainString());
        // The HTML string is loaded with no base URL and no history URL, as UTF-8 text.
        appContent.loadDataWithBaseURL(null, commodityInfo.getAppContent(), "text/html", "utf-8", null);
    }

    /**
     * Called by the host to hide the price row; it needs initView to have found priceLayout.
     */
    public void setPriceLyoutGone() {
        priceLayout.setVisibility(View.GONE);
    }

    public void setPriceLyoutVisible() {
        priceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the promotion area from the given list. The area and its divider are made visible,
     * and a tap on the area opens the coupon popup through onClick. Both lists are recreated on
     * each call.
     */
    public void setCouponInfoLayout(List<CommodityDetailCouponInfo> list) {
        fullCutList = new ArrayList<>();
        couponList = new ArrayList<>();
        couponInfoLayout = (LinearLayout) mRootView.findViewById(R.id.coupon_info_layout);
        couponInfoLayout.setVisibility(View.VISIBLE);
        couponInfoLayout.setOnClickListener(this);
        couponInfoLayoutDivider = mRootView.findViewById(R.id.coupon_info_layout_divider);
        couponInfoLayoutDivider.setVisibility(View.VISIBLE);
        full_cut_layout = (LinearLayout) mRootView.findViewById(R.id.full_cut_layout);
        discountCouponLayout = (LinearLayout) mRootView.findViewById(R.id.discount_coupon_layout);
        notSignificanceView = mRootView.findViewById(R.id.not_significance_view);
        // Entries with rule type 2 go to the full-cut list and every other type goes to the coupon
        // list, each capped at three. For example, five type-2 entries and one other give three
        // full cuts and one coupon; the fourth and fifth type-2 entries are skipped.
        for (CommodityDetailCouponInfo info : list) {

            // Once both lists are full, the remaining entries cannot be added, so the loop stops
            // early.
            if ((fullCutList.size() == 3) && (couponList.size() == 3)) {
                break;
            }
            if (info.getPreferentialRulesType() == 2) {
                if (fullCutList.size() != 3) {
                    fullCutList.add(info);
                }
            } else {
                if (couponList.size() != 3) {
                    couponList.add(info);
                }
            }
        }
        //设置商品名称
        setCommodityNameView();

        //说明全场满减和优惠都存在
        if (fullCutList.size() != 0 && couponList.size() != 0) {
            // The separator is only needed when both the full-cut row and the coupon row are
            // shown.
            notSignificanceView.setVisibility(View.VISIBLE);
        }

        if (fullCutList.size() != 0) {
            setFullCutLayoutParms();
        }

        if (couponList.size() != 0) {
            setCouponLayoutParms();
        }

    }

    /**
     * Joins every full-cut entry into one line, separated by a full-width comma with none after
     * the last. Rule result 1 prints an amount; any other value prints the discount times ten as a
     * 折 rate. A zero minimum prints the 无限制 form. Example: (limit 100, discount 10, result 1) and
     * (limit 200, discount 0.9, result 2) give "满100减10，满200打9折".
     */
    private void setFullCutLayoutParms() {
        full_cut_layout.setVisibility(View.VISIBLE);
        String fullCutText = "";
        // The text view is looked up only here, so it is filled only when full-cut entries exist.
        coupon_tv = (TextView) mRootView.findViewById(R.id.coupon_tv);
        for (int i = 0; i < fullCutList.size(); i++) {

            // The last entry is handled separately only to leave off the trailing comma.
            if (i == fullCutList.size() - 1) {
                if (fullCutList.get(i).getRuleResult() == 1) {//满减
                    // compareTo is used because BigDecimal.equals also compares scale, so 0.00
                    // would not equal ZERO; compareTo treats 0 and 0.00 alike.
                    if (fullCutList.get(i).getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0) {
                        fullCutText = fullCutText + fullCutList.get(i).getDiscount() + "元优惠券(无限制)";
                    } else {
                        fullCutText = fullCutText + "满" + fullCutList.get(i).getMinAmountLimit() + "减" + fullCutList.get(i).getDiscount();
                    }
                } else {  //打折
                    if (fullCutList.get(i).getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0) {
                        fullCutText = fullCutText + fullCutList.get(i).getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros() + "折(无限制)";
                    } else {
                        fullCutText = fullCutText + "满" + fullCutList.get(i).getMinAmountLimit() + "打" + fullCutList.get(i).getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros() + "折";
                    }
                }
            } else {
                if (fullCutList.get(i).getRuleResult() == 1) {//满减
                    if (fullCutList.get(i).getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0) {
                        fullCutText = fullCutText + fullCutList.get(i).getDiscount() + "元优惠券(无限制)，";
                    } else {
                        fullCutText = fullCutText + "满" + fullCutList.get(i).getMinAmountLimit() + "减" + fullCutList.get(i).getDiscount() + "，";
                    }
                } else {//打折
                    if (fullCutList.get(i).getMinAmountLimit().compareTo(BigDecimal.ZERO) == 0) {
                        fullCutText = fullCutText + fullCutList.get(i).getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros() + "折(无限制)，";
                    } else {
                        fullCutText = fullCutText + "满" + fullCutList.get(i).getMinAmountLimit() + "打" + fullCutList.get(i).getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros() + "折，";
                    }
                }
            }
        }
        coupon_tv.setText(fullCutText);
    }

    /**
     * Adds one tile per coupon entry. Rule result 1 shows the amount as its BigDecimal string;
     * otherwise the rate times ten is shown plainly, for example 0.75 becomes "7.5折优惠券".
     */
    private void setCouponLayoutParms() {
        discountCouponLayout.setVisibility(View.VISIBLE);
        for (int j = 0; j < couponList.size(); j++) {
            if (couponList.get(j).getRuleResult() == 1) {//元优惠券
                addCouponLayoutView(couponList.get(j).getDiscount() + "元优惠券");
            } else {//折优惠券
                addCouponLayoutView(couponList.get(j).getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString() + "折优惠券");
            }
        }
    }

    /**
     * Builds a fixed-size tile with a coupon background and appends it to the coupon row.
     */
    private void addCouponLayoutView(String couponText) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(couponText);
        textView.setTextSize(10.0F);
        textView.setTextColor(getActivity().getResources().getColor(R.color.coupon_text_color));
        textView.setBackgroundResource(R.mipmap.coupon_small_bg);
        textView.setPadding((int) activity.getResources().getDimension(R.dimen.length_42), 0, 0, 0);
        discountCouponLayout.addView(textView);

        // The layout params are read only after addView, because a view gets its
        // LinearLayout.LayoutParams when it is added; before that getLayoutParams returns null.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // The right margin is 28 raw pixels, while width and height come from dimension resources.
        params.setMargins(0, 0, 28, 0);
        params.width = (int) getResources().getDimension(R.dimen.length_248);
        params.height = (int) getResources().getDimension(R.dimen.length_52);
        textView.setLayoutParams(params);
    }

    /**
     * 根据满减和优惠券有没有，来修改商品名称的布局
     */
    private void setCommodityNameView() {
        //至少存在全场满减或折扣优惠之一
        if ((fullCutList.size() != 0) || (couponList.size() != 0)) {
            // The outer check guarantees at least one list is non-empty, so one of the three
            // branches assigns the badge.
            Drawable drawable = null;
            //满减优惠都存在
            if (fullCutList.size() != 0 && couponList.size() != 0) {
                drawable = activity.getResources().getDrawable(R.mipmap.mj_yh);
            } else if (fullCutList.size() != 0) { //只有满减优惠
                drawable = activity.getResources().getDrawable(R.mipmap.manjian);
            } else if (couponList.size() != 0) { //只有优惠
                drawable = activity.getResources().getDrawable(R.mipmap.youhui);
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());    //需要设置这一行，否则不显示。
            // The first of the two spaces is replaced by the image span over range [0, 1), and the
            // second space separates the badge from the name.
            String text = "  " + commodityInfo.getName();
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new MyImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commodityFeature.setText(ss);
        } else {
            commodityFeature.setText(commodityInfo.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the coupon area registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.coupon_info_layout:
                getCouponPopDialog().showWindow(mRootView);
                break;
        }
    }

    /**
     * The popup is created and inited once with the commodity id current at that moment, then
     * reused for later taps.
     */
    public CouponPopDialog getCouponPopDialog() {
        if (mCouponPopDialog == null) {
            mCouponPopDialog = new CouponPopDialog(activity, commodityInfo.getId());
            mCouponPopDialog.init();
        }
        return mCouponPopDialog;
    }
}
