/*
 * Static helpers for the commodity screens: flattening orders into list rows, submitting an order
 * and opening payment, turning date strings into milliseconds, and describing and applying
 * coupons. convertToPO turns each order into a header row (level 0), one row per detail (level 1)
 * and a footer row (level 2) with summed prices; the list overload concatenates these per order.
 * generateOrder posts commodity ids and, on success, totals the present prices into the pay price
 * before starting PayActivity. getCouponContent and getDiscountEndPrice branch the same way: on
 * whether a minimum amount applies, and on ruleResult 1 (subtract) versus any other value
 * (multiply as a rate).
 */
package net.ralrivel.wepass.function.commodity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfoPO;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.pay.PayActivity;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class Util {
    /**
     * A null list gives an empty list; the rows of each order stay together and in input order.
     */
    public static List<MyOrderDetailInfoPO> convertToPO (List<MyOrderDetailInfo> myOrderList) {
        List<MyOrderDetailInfoPO> list = new ArrayList<MyOrderDetailInfoPO>();
        if (null == myOrderList) {
            return list;
        }
        for (MyOrderDetailInfo info : myOrderList) {


            list.addAll(convertToPO(info));

        }
        return list;
    }

    /**
     * Level marks the row kind. Example: two details with original prices 100 and 50 and present
     * prices 80 and 40 give four rows, and the footer gets originalPrice 150 and presentPrice 120.
     */
    public static List<MyOrderDetailInfoPO> convertToPO (MyOrderDetailInfo info) {
        List<MyOrderDetailInfoPO> infoList = new ArrayList<MyOrderDetailInfoPO>();
        MyOrderDetailInfoPO infoParent = new MyOrderDetailInfoPO();
        infoParent.setLevel(0);
        infoParent.setOrderNo(info.getOrderNo());
        infoParent.setOrderSource(info.getOrderSource());
        infoParent.setPayStatus(info.getPayStatus());
        infoParent.setIsClose(info.getIsClose());
        infoParent.setOrderType(info.getOrderType());
        infoList.add(infoParent);
        List<MyOrderDetailInfoPO> infoChildList = new ArrayList<MyOrderDetailInfoPO>();
        BigDecimal originalPrice = new BigDecimal(0);
        BigDecimal presentPrice = new BigDecimal(0);
        for (MyOrderList orderInfo : info.getDetailList()) {
            MyOrderDetailInfoPO infoChild = new MyOrderDetailInfoPO();
            infoChild.setLevel(1);
            infoChild.setCommodityId(orderInfo.getCommodityId());
            infoChild.setCommodityName(orderInfo.getCommodityName());
            infoChild.setCommodityType(orderInfo.getCommodityType());
            infoChild.setCommodityImgUrl(orderInfo.getCommodityImgUrl());
            infoChild.setProtocolId(orderInfo.getProtocolId());
            infoChild.setVersionNum(orderInfo.getVersionNum());
            infoChild.setPayStatus(info.getPayStatus());
            infoChild.setOriginalPrice(orderInfo.getOriginalPrice());
            infoChild.setPresentPrice(orderInfo.getPresentPrice());
            infoChild.setHasEvalation(orderInfo.getHasEvalation());
            // Null prices are skipped, so a detail without a price adds nothing to the footer
            // sums.
            if(null != orderInfo.getOriginalPrice()) originalPrice = originalPrice.add(orderInfo.getOriginalPrice());
            if(null != orderInfo.getPresentPrice()) presentPrice = presentPrice.add(orderInfo.getPresentPrice());
            infoChildList.add(infoChild);
            infoList.add(infoChild);
        }
        MyOrderDetailInfoPO infoTail = new MyOrderDetailInfoPO();
        infoTail.setLevel(2);
        infoTail.setOrderNo(info.getOrderNo());
        infoTail.setOrderSource(info.getOrderSource());
        infoTail.setPayStatus(info.getPayStatus());
        infoTail.setIsClose(info.getIsClose());
        infoTail.setOrderId(info.getOrderId());
        infoTail.setTime(info.getTime());
        infoTail.setPayPrice(info.getPayPrice());
        infoTail.setOriginalCost(info.getOriginalCost());
        infoTail.setOriginalPrice(originalPrice);
        infoTail.setPresentPrice(presentPrice);
        // The footer alone keeps the whole order object, so code that acts on the full order reads
        // it from the level 2 row.
        infoTail.setMyOrderDetailInfo(info);
        infoList.add(infoTail);
        return infoList;
    }

    public static void generateOrder (final Context context, String commodityIds) {
        LoadingProgressDialog.showLoadingProgressDialog(context);
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("commodityIds", commodityIds);
        // The extra v parameter is sent only when the caller is the shopping cart activity,
        // compared by its class name relative to the application package.
        if (((Activity)context).getLocalClassName().equals("function.commodity.activity.ShoppingCartActivity")) {
            paramsMap.put("v", Configs.VERSION_V2);
        }
        // The response Handler is created here, so this must be called from a thread with a
        // looper, and context must be a BaseActivity for the error check below.
        WepassHttpUtil.sendAsyncPostRequestString("education.order.submitOrderByCommodityId", paramsMap, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if(((BaseActivity)context).isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                // Status -1 ends after dismissing the dialog; any other non-zero status leads to
                // nothing further.
                if (msg.arg2 == -1) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    return;
                }
                if (msg.arg2 == 0) {
                    MyOrderDetailInfo myOrderDetailInfo = (MyOrderDetailInfo) msg.obj;
                    if (null != myOrderDetailInfo) {
                        // The pay price is the sum of the present prices of all details.
                        BigDecimal payPrice = BigDecimal.ZERO;
                        for (MyOrderList line : myOrderDetailInfo.getDetailList()) {
                            if (null != line.getPresentPrice()) payPrice = payPrice.add(line.getPresentPrice());
                        }
                        myOrderDetailInfo.setPayPrice(payPrice);
                        Intent intent = new Intent(context, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("liveEntity", myOrderDetailInfo);
                        intent.putExtras(bundle);
                        // From the cart, the pay screen is started for a result with request code
                        // 0; any other caller simply starts it.
                        if (((Activity)context).getLocalClassName().equals("function.commodity.activity.ShoppingCartActivity")) {
                            ((Activity)context).startActivityForResult(intent, 0);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }, 0, MyOrderDetailInfo.class);
    }

    /**
     * A null Date maps to 0, otherwise to epoch milliseconds; a string that does not match the
     * pattern surfaces as ParseException.
     */
    public static long stringToLong(String strTime, String formatType)
            throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
        }

    }

    public static Date stringToDate(String strTime, String formatType)
            throws ParseException {
        // formatType格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日
        // A new format is made on each call and uses the default locale and time zone. A typical
        // pattern is yyyy-MM-dd HH:mm:ss.
        return new SimpleDateFormat(formatType).parse(strTime);
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /*
    * 优惠券信息
    * */
    public static String getCouponContent(GenerateCouponInfo couponInfo){
        // Builds a Chinese label. With no minimum (limit ≤ 0) it reads as an unrestricted coupon,
        // otherwise as "spend X". ruleResult 1 shows the discount as an amount; any other value
        // treats it as a rate shown times ten with trailing zeros stripped, so 0.85 shows as 8.5
        // and 0.80 as 8.
        String contnet = "";
        // getMinAmountLimit and getDiscount are used without null checks, so both must be set on
        // the coupon.
        if(couponInfo.getMinAmountLimit().compareTo(BigDecimal.ZERO)<=0){//无条件
            if(couponInfo.getRuleResult()==1){//减
                contnet = couponInfo.getDiscount()+"元优惠券(无使用限制)";
            }else{
                contnet = couponInfo.getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString()+"折优惠券(无使用限制)";
            }
        }else{
            if(couponInfo.getRuleResult()==1){//减
                contnet = "满"+couponInfo.getMinAmountLimit()+"元减"+couponInfo.getDiscount()+"元";
            }else{
                contnet = "满"+couponInfo.getMinAmountLimit()+"元"+couponInfo.getDiscount().multiply(new BigDecimal(10)).stripTrailingZeros().toPlainString()+"折";
            }
        }
        return contnet;
    }

    /*
    * 优惠券价格计算
    * */
    public static BigDecimal getDiscountEndPrice(GenerateCouponInfo couponInfo, BigDecimal price){
        // A minimum applies only when price ≥ limit; below it the price is returned unchanged.
        // Example: limit 100, discount 20, rule 1: price 120 gives 100 and price 90 gives 90. With
        // no limit and rate 0.8, price 50 gives 40.0.
        BigDecimal discountEndPrice = BigDecimal.ZERO;
        if(couponInfo.getMinAmountLimit().compareTo(BigDecimal.ZERO)<=0){//无条件下计算用户应付金额
            if(couponInfo.getRuleResult()==1){//减
               discountEndPrice = price.subtract(couponInfo.getDiscount());
            }else{//折
                discountEndPrice = price.multiply(couponInfo.getDiscount());
            }
        }else{//有条件满减
            if(couponInfo.getRuleResult()==1){//减
                if(price.compareTo(couponInfo.getMinAmountLimit())>=0){//满足条件计算
                    discountEndPrice = price.subtract(couponInfo.getDiscount());
                }else{
                    discountEndPrice = price;
                }
            }else{//折
                if(price.compareTo(couponInfo.getMinAmountLimit())>=0){//满足条件计算
                    discountEndPrice = price.multiply(couponInfo.getDiscount());
                }else{
                    discountEndPrice = price;
                }
            }
        }
        return discountEndPrice;

    }

}
