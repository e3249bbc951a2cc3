/*
 * Shows the order passed in the intent, lets the user pick one of their unused coupons and a
 * payment channel, and pays through the payment client. onCreate fills the views and prices the
 * order at once, then loads coupons asynchronously into a list that the coupon dialog shares.
 * couponCollect stores the coupon that calculationPayPrice applies. pay maps the checked radio
 * button to a channel string and finishes with RESULT_OK only when the response reports paid.
 */
package net.ralrivel.wepass.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pay.thirdparty.cedupay.CedupayClient;
import net.ralrivel.pay.thirdparty.cedupay.data.CedupayRequestData;
import net.ralrivel.pay.thirdparty.cedupay.data.CedupayResponseData;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.adapter.OrderPayListAdapter;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.function.commodity.entity.CouponListEntity;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.commodity.widget.PayPriceCouponPopDialog;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 订单支付：列出订单("liveEntity")中的商品，可选用一张已领取未使用的优惠券(Util.getDiscountEndPrice算出应付)，
 * 选择支付方式后经支付库付款；付款成功时返回RESULT_OK，未付款时提示并留在本页，订单保持待付款
 */
public class PayActivity extends MainframeActivity {

    /**
     * Comes from the "liveEntity" extra, and onCreate dereferences it straight away, so that extra
     * is required.
     */
    private MyOrderDetailInfo mOrder;
    /**
     * The chosen coupon, or null when none is chosen; only couponCollect sets it.
     */
    private GenerateCouponInfo mCoupon;
    /**
     * Filled once by loadCoupons, and the same instance is handed to the coupon dialog when it is
     * built.
     */
    private final List<GenerateCouponInfo> mCoupons = new ArrayList<GenerateCouponInfo>();
    /**
     * Built on the first tap on the coupon row and reused afterwards.
     */
    private PayPriceCouponPopDialog mCouponDialog;
    private TextView mPayPriceTv;
    private TextView mCouponTv;
    private RadioGroup mPayWayGroup;
    /**
     * Its flags decide which of the three payment buttons are visible.
     */
    private final AesEntity mAesEntity = new AesEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.order_pay);
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setContentView(R.layout.activity_pay);
        mOrder = (MyOrderDetailInfo) getIntent().getSerializableExtra("liveEntity");
        ((ListView) findViewById(R.id.order_pay_listView)).setAdapter(new OrderPayListAdapter(this, mOrder.getDetailList()));
        ((TextView) findViewById(R.id.order_no_tv)).setText(mOrder.getOrderNo());
        mPayPriceTv = (TextView) findViewById(R.id.pay_price_tv);
        mCouponTv = (TextView) findViewById(R.id.pay_coupon_tv);
        mPayWayGroup = (RadioGroup) findViewById(R.id.pay_way_group);
        findViewById(R.id.pay_way_alipay).setVisibility(mAesEntity.isAlipay() ? View.VISIBLE : View.GONE);
        findViewById(R.id.pay_way_wxpay).setVisibility(mAesEntity.isWxpay() ? View.VISIBLE : View.GONE);
        findViewById(R.id.pay_way_unionpay).setVisibility(mAesEntity.isUnionpay() ? View.VISIBLE : View.GONE);
        findViewById(R.id.pay_coupon_layout).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);
        // The first pricing runs before any coupon can be chosen, so it shows the order's own pay
        // price.
        calculationPayPrice();
        loadCoupons();
    }

    /**
     * 用户已领取且未使用的优惠券
     */
    private void loadCoupons() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("userId", UserManager.getInstance().getCurrentUserId());
        params.put("pageNo", "1");
        params.put("pageSize", "100");
        WepassHttpUtil.sendAsyncPostRequest("education.user.coupon", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An arg2 of 0 marks success. On failure or a null list, mCoupons stays empty and
                // the label shows the no-coupon text. Only coupons whose hasUse is 0 are kept.
                if (msg.arg2 == 0 && msg.obj != null && ((CouponListEntity) msg.obj).getCouponInfo() != null) {
                    for (CouponEntity coupon : ((CouponListEntity) msg.obj).getCouponInfo()) {
                        if (coupon.getHasUse() == 0) {
                            mCoupons.add(new GenerateCouponInfo(coupon));
                        }
                    }
                }
                mCouponTv.setText(mCoupons.isEmpty() ? getString(R.string.pay_no_coupon) : getString(R.string.pay_choose_coupon));
            }
        }, 0, new TypeToken<CouponListEntity>() {
        });
    }

    /**
     * 选中(或以null取消)优惠券；应付金额在关闭选券窗口时由calculationPayPrice重算
     */
    public void couponCollect(GenerateCouponInfo coupon) {
        mCoupon = coupon;
    }

    /**
     * 应付金额：订单应付价(各商品现价之和)用所选优惠券折算后的结果，不低于0
     */
    public void calculationPayPrice() {
        // Whatever Util returns is floored at zero; a coupon worth more than the price shows as
        // zero rather than a negative amount.
        BigDecimal price = mOrder.getPayPrice();
        if (mCoupon != null) {
            price = Util.getDiscountEndPrice(mCoupon, price).max(BigDecimal.ZERO);
            mCouponTv.setText(Util.getCouponContent(mCoupon));
        } else if (!mCoupons.isEmpty()) {
            mCouponTv.setText(R.string.pay_choose_coupon);
        }
        mPayPriceTv.setText(StringUtil.get2FractionDigits(price));
    }

    private void pay() {
        // getCheckedRadioButtonId returns -1 when no button is checked.
        int checked = mPayWayGroup.getCheckedRadioButtonId();
        if (checked == -1) {
            Toast.makeText(this, R.string.pay_choose_way, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any checked id other than the alipay and wxpay buttons maps to "unionpay".
        String channel = checked == R.id.pay_way_alipay ? "alipay" : checked == R.id.pay_way_wxpay ? "wxpay" : "unionpay";
        // The call returns its response directly, on the thread that handled the click, and that
        // response decides whether the page closes.
        CedupayResponseData response = CedupayClient.pay(CedupayCore.encryptRequestData(new CedupayRequestData()), channel);
        // Only a paid response closes the page with RESULT_OK; otherwise the user stays here and
        // can try again.
        if (response.isPaid()) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.pay_not_paid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_header_left_default_button) {
            finish();
        } else if (id == R.id.pay_coupon_layout && !mCoupons.isEmpty()) {
            if (mCouponDialog == null) {
                mCouponDialog = new PayPriceCouponPopDialog(this, mCoupons);
                mCouponDialog.init();
            }
            mCouponDialog.showWindow(v);
        } else if (id == R.id.pay_button) {
            pay();
        }
    }
}
