/*
 * Robolectric checks of settling and deleting in the shopping cart. Before each test the stub
 * server is started and a user is set as current in the UserManager singleton. Each test fills the
 * cart through the commodity detail screen's add button, waits for the add toast, and then opens
 * the cart and waits until its list holds the expected number of lines. Settling starts
 * PayActivity for a result. Deleting goes through edit mode and a confirmation dialog.
 */
package net.ralrivel.wepass.function.commodity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    @Before
    public void logIn() {
        StubServer.ensureStarted();
        // The cart requests made by both the detail screen and the cart screen run for this
        // current user.
        User user = new User();
        user.setId("1");
        user.setPhonenum("13800000000");
        UserManager.getInstance().setCurrentUser(user);
    }

    /** Settling needs a checked line; a checked line is ordered and paid for from the cart. */
    @Test
    public void settlesOnlyCheckedLines() {
        for (String id : new String[] {"C102", "C104"}) {
            CommodityDeatilInfoActivity detail = CommodityDeatilInfoActivityTest.open(id, id);
            detail.findViewById(R.id.add_shop_cart).performClick();
            // Waits for the add-to-cart toast, which shows that the server accepted the line
            // before the next commodity is added.
            Wait.until(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast record. Without this, the next loop's wait would match the toast
            // left from the previous add and pass at once.
            ShadowToast.reset();
        }
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView lines = cart.findViewById(R.id.my_shoppingcart_listView);
        // Both added lines must be present before any button is clicked, or the checks below would
        // run against a partial list.
        Wait.until(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);

        cart.findViewById(R.id.confirm_button).performClick();
        // With no line checked, confirming only shows the prompt toast and starts nothing.
        assertEquals(cart.getString(R.string.please_choice_settlement_commodity), ShadowToast.getTextOfLatestToast());

        // Makes the ListView create its row views. Without this, getChildAt(0) has no row to
        // return in Robolectric.
        shadowOf(lines).populateItems();
        lines.getChildAt(0).findViewById(R.id.rb).performClick();
        cart.findViewById(R.id.confirm_button).performClick();
        // Paying starts only after the order request completes. peek waits without consuming the
        // intent, so the following get still finds it.
        Wait.until(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(cart).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The last line, checked and deleted in edit mode, leaves the empty cart saying so. */
    @Test
    public void deletingTheLastLineShowsTheEmptyCart() {
        // Switches to a separate user id, so that the cart this test reads holds only the single
        // line it adds below.
        UserManager.getInstance().getCurrentUser().setId("cart-emptied");
        CommodityDeatilInfoActivityTest.open("C103", "C103").findViewById(R.id.add_shop_cart).performClick();
        Wait.until(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView lines = cart.findViewById(R.id.my_shoppingcart_listView);
        Wait.until(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);

        // Edit mode is what the delete control acts in; the line is checked after switching.
        cart.findViewById(R.id.tv_edit).performClick();
        shadowOf(lines).populateItems();
        lines.getChildAt(0).findViewById(R.id.rb).performClick();
        cart.findViewById(R.id.delete_tv).performClick();
        // Deletion waits on the confirmation dialog, so nothing is removed until its positive
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_Button).performClick();
        Wait.until(() -> cart.findViewById(R.id.coupon_normal_layout).getVisibility() == View.VISIBLE);
        // Once the last line is gone, the empty-cart layout is shown and the refreshable list is
        // hidden.
        assertEquals(View.GONE, cart.findViewById(R.id.shoppingcart_pullRefreshView).getVisibility());
    }
}
