/*
 * Runs the order-and-pay flow against the stub server. The test collects coupon Q2 and generates
 * an order for commodities C101 and C103 from an agreement screen. It opens the PayActivity that
 * the order starts, picks the first coupon from the popup and presses pay. Pay is pressed once
 * without a payment way, to check the prompt toast, and then again after Alipay is chosen. The
 * last press must leave the order unpaid and the screen open.
 */
package net.ralrivel.wepass.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityOrderArgeementActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Runs before each test so that requests are made with the stub server up and user "1" as the
     * current user.
     */
    @Before
    public void logIn() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
    }

    /** A collected coupon takes 80 off an order of 1379, and paying leaves the order unpaid. */
    @Test
    public void ordersTwoCommoditiesUsesACouponAndStaysUnpaid() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("couponId", "Q2");
        params.put("type", "1");
        // Either callback fills this holder, so the wait below ends on failure too. A failure
        // stores its code and message so that the assertion shows the reason.
        final Object[] collected = new Object[1];
        WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String method, Map<String, String> p, HttpMessage msg, Object result) {
                collected[0] = result;
            }

            @Override
            public void onFailure(String method, HttpMessage msg) {
                collected[0] = msg.code + " " + msg.message;
            }
        }, new TypeToken<Map<String, Boolean>>() {
        });
        Wait.until(() -> collected[0] != null);
        assertEquals("{success=true}", String.valueOf(collected[0]));

        Intent agreement = new Intent(RuntimeEnvironment.getApplication(), CommodityOrderArgeementActivity.class)
                .putExtra("protocolId", "P1").putExtra("versionNum", "1");
        CommodityOrderArgeementActivity host = Robolectric.buildActivity(CommodityOrderArgeementActivity.class, agreement).setup().get();
        // The commodity ids are passed as one comma-separated string, and the order flow starts
        // its next activity from the agreement screen given as host.
        Util.generateOrder(host, "C101,C103");
        // The wait only peeks so that the started intent stays queued, and the next line takes it
        // with getNextStartedActivity.
        Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals(2, ((ListView) pay.findViewById(R.id.order_pay_listView)).getAdapter().getCount());
        TextView price = pay.findViewById(R.id.pay_price_tv);
        assertEquals("1379.00", price.getText().toString());
        TextView coupon = pay.findViewById(R.id.pay_coupon_tv);
        // The coupon label is filled after an asynchronous load, so its text is awaited before
        // being compared.
        Wait.until(() -> coupon.getText().length() > 0);
        assertEquals(pay.getString(R.string.pay_choose_coupon), coupon.getText().toString());

        pay.findViewById(R.id.pay_coupon_layout).performClick();
        // Clicking the coupon row opens a popup, and the latest popup window is the one it just
        // showed.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView coupons = window.getContentView().findViewById(R.id.item_list_view);
        // A ListView has no child views under Robolectric until its items are populated, so
        // getChildAt(0) would otherwise return null.
        shadowOf(coupons).populateItems();
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        window.dismiss();
        // The 80 coupon off 1379 leaves 1299, shown with two decimals.
        assertEquals("1299.00", price.getText().toString());

        pay.findViewById(R.id.pay_button).performClick();
        // With no payment way selected, pressing pay only shows the choose-way toast.
        assertEquals(pay.getString(R.string.pay_choose_way), ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.pay_way_alipay).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        // With Alipay chosen, the payment ends in the not-paid toast, and the activity does not
        // finish.
        assertEquals(pay.getString(R.string.pay_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }
}
