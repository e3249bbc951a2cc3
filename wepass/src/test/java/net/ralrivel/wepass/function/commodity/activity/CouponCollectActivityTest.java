/*
 * Signs in user "1", opens the coupon collection list and expects three coupons. Tapping the
 * second row shows the success toast, after which that row reads as already collected and is
 * disabled, while the first row still offers to collect.
 */
package net.ralrivel.wepass.function.commodity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponCollectActivityTest {

    @Before
    public void logIn() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
    }

    /** A coupon of the list is collected, then shows as collected and can't be taken again. */
    @Test
    public void collectsACouponOnce() {
        // The coupon list loads from the stub server after setup, so the adapter is awaited before
        // the count is checked.
        CouponCollectActivity activity = Robolectric.buildActivity(CouponCollectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.coupon_list_view);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Rows must be laid out before getChildAt can return them.
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick();

        Wait.until(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from that view's text field rather
        // than from the plain toast text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.common_info_text);
        assertEquals(activity.getString(R.string.collect_success), toast.getText().toString());
        // The row changes only after the collect reply, so each poll lays the rows out again
        // before reading its label.
        Wait.until(() -> {
            shadowOf(list).populateItems();
            return activity.getString(R.string.already_get).equals(
                    ((TextView) list.getChildAt(1).findViewById(R.id.commodity_action)).getText().toString());
        });
        // A disabled row is what keeps the same coupon from being taken twice.
        assertEquals(false, list.getChildAt(1).isEnabled());
        assertEquals(activity.getString(R.string.get),
                ((TextView) list.getChildAt(0).findViewById(R.id.commodity_action)).getText().toString());
    }
}
