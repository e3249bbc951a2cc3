package net.ralrivel.wepass.function.commodity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.pay.PayActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommodityDeatilInfoActivityTest {

    @Before
    public void logIn() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        user.setPhonenum("13800000000");
        UserManager.getInstance().setCurrentUser(user);
    }

    static CommodityDeatilInfoActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDeatilInfoActivity.class)
                .putExtra("id", id).putExtra("name", name);
        CommodityDeatilInfoActivity activity = Robolectric.buildActivity(CommodityDeatilInfoActivity.class, intent).setup().get();
        Wait.until(() -> activity.findViewById(R.id.rb_comment) != null && activity.getmCommodityDetailInfo() != null);
        // the coupon answer fills the summary tab: a tab switched before it comes leaves that fragment without its activity
        Wait.until(() -> LoadingProgressDialog.mLoadingProgressDialog == null || !LoadingProgressDialog.mLoadingProgressDialog.isShowing());
        // every commodity has the mall-wide coupon: once it shows, the detail has no reply pending
        Wait.until(() -> ((ViewGroup) activity.findViewById(R.id.discount_coupon_layout)).getChildCount() > 0);
        return activity;
    }

    /** The detail shows the commodity with its two coupons, its catalogue by term and its comments. */
    @Test
    public void showsTheCatalogueAndTheComments() {
        CommodityDeatilInfoActivity activity = open("C101", "会计基础直播全程班");
        assertEquals("会计基础直播全程班", ((TextView) activity.findViewById(R.id.tv_commodity_name)).getText().toString());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.discount_coupon_layout)).getChildCount());

        activity.findViewById(R.id.rb_curriculum_catalog).performClick();
        Wait.until(() -> {
            ListView catalog = activity.findViewById(R.id.comm_catalog_listView);
            return catalog != null && catalog.getAdapter() != null;
        });
        // two terms: a title before each, then the three subjects
        assertEquals(5, ((ListView) activity.findViewById(R.id.comm_catalog_listView)).getAdapter().getCount());

        activity.findViewById(R.id.rb_comment).performClick();
        Wait.until(() -> {
            ListView comments = activity.findViewById(R.id.commodity_comment_listView);
            return comments != null && comments.getAdapter() != null;
        });
        assertEquals(2, ((ListView) activity.findViewById(R.id.commodity_comment_listView)).getAdapter().getCount());
    }

    /** Adding to the cart lists it there; buying now makes an order and opens its payment. */
    @Test
    public void addsToTheCartAndBuysNow() {
        CommodityDeatilInfoActivity activity = open("C102", "经济法网课");
        activity.findViewById(R.id.add_shop_cart).performClick();
        Wait.until(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));

        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        ListView lines = cart.findViewById(R.id.my_shoppingcart_listView);
        Wait.until(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);

        activity.findViewById(R.id.but_now_button).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getExtras().containsKey("liveEntity"));
    }

    /** The consult button opens the advisor link of the server's settings, or the fixed one while none was given. */
    @Test
    public void counselOpensTheAdvisorLink() {
        CommodityDeatilInfoActivity activity = open("C101", "会计基础直播全程班");
        Map<String, String> settings = CacheDataManager.getInstance().getSystemSettingMapper();
        settings.remove("qqConsultUrl");
        activity.findViewById(R.id.counsel_button).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://consult.example/qq", link.getDataString());
        // as the splash screen stores the settings the server answers
        settings.put("qqConsultUrl", StubServer.app("wepass").mediaUrl("consult.html"));
        activity.findViewById(R.id.counsel_button).performClick();
        assertEquals(StubServer.app("wepass").mediaUrl("consult.html"), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
