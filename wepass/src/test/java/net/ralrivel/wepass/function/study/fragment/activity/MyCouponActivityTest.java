/*
 * Drives the coupon screen against the stub server as a logged-in user: it types a code into the
 * exchange field and clicks exchange. An unknown code must end in a failure toast, and a known one
 * must leave a one-row coupon list whose row shows the coupon text.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    /** My coupons: a wrong code is refused; a right one is exchanged and then listed. */
    @Test
    public void exchangesACodeAndListsTheCoupon() {
        // Started first, before the login and the screen make any request of it.
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity coupons = open(MyCouponActivity.class, intent(MyCouponActivity.class));
        ((EditText) coupons.findViewById(R.id.exchange_et)).setText("NOPE");
        coupons.findViewById(R.id.exchange_bt).performClick();
        // The exchange answers asynchronously, so the test polls. A toast is not enough by itself:
        // its text must also start with the failure prefix.
        Wait.until(() -> ShadowToast.getLatestToast() != null && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("兑换失败"));

        ((EditText) coupons.findViewById(R.id.exchange_et)).setText("Q2");
        coupons.findViewById(R.id.exchange_bt).performClick();
        ListView list = coupons.findViewById(R.id.my_coupon_listView);
        // The test waits for a count of exactly 1, not just for an adapter, so the row is not read
        // before the exchanged coupon arrives.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Row views exist only after populateItems, so without it getChildAt(0) would be null.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        assertEquals(true, contains(list.getChildAt(0), "满500"));
    }
}
