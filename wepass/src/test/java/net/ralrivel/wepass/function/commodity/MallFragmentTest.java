/*
 * Drives the main screen to its mall tab while signed out and checks the pager position, the
 * hidden header, the two banner pages and the first commodity of three sort tabs. It then switches
 * to the price tab and waits for that tab's list to be replaced. Next it taps a banner page to
 * open its commodity's detail. Finally it taps the cart twice, first signed out and then with a
 * user set, to check where each tap leads. Lists are found through the fragment manager by their
 * SortType argument, and the controller field lets the shared teardown close the screen.
 */
package net.ralrivel.wepass.function.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.fragment.adapter.ViewPagerAdapter;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {

    /**
     * Held as a field so the teardown can destroy the same main screen the test built.
     */
    private ActivityController<MainActivity> controller;

    /** The first commodity the tab of a sort code lists, once its six are loaded. */
    private static String firstName(MainActivity main, String sortType) {
        // Looks up the ListView of the fragment whose SortType argument matches.
        ListView list = list(main, sortType);
        // Returns null until the list holds exactly six commodities, so a partial or empty load
        // keeps the wait polling.
        if (list.getAdapter() == null || list.getAdapter().getCount() != 6) {
            return null;
        }
        // Without laying the rows out, getChildAt(0) has nothing to return.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(0).findViewById(R.id.comm_name)).getText().toString();
    }

    /**
     * Optional.get throws if no CommodityFragment has this sort code, so use it only for tabs
     * already created.
     */
    private static ListView list(MainActivity main, String sortType) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommodityFragment && sortType.equals(f.getArguments().getString("SortType")))
                .findFirst().get().getView().findViewById(R.id.commodity_listView);
    }

    /** The mall, reached by the main screen's mall button, shows the banner commodities and a list per sort tab; a banner opens its
     *  commodity, and the cart opens only once signed in. */
    @Test
    public void showsBannerAndSortedListsAndGatesTheCart() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(null);
        // The tabIndex extra 0 opens the main screen on its first tab, so the mall click below is
        // what moves the pager.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 0);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_mall).performClick();
        // The mall is the sixth page of the main pager, at index 5.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.vp_fragment_container)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.main_mall)).isChecked());
        MallFragment mall = (MallFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MallFragment).findFirst().get();
        assertTrue(mall.getUserVisibleHint());
        assertEquals(View.GONE, main.findViewById(R.id.inc_mainframe_header).getVisibility());

        ViewPager banner = mall.getView().findViewById(R.id.commodity_viewpager);
        Wait.until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        // Waits on all three sort codes; code "3" must also show its expected first commodity, so
        // the data is the stub's.
        Wait.until(() -> "会计资料包".equals(firstName(main, "3")) && firstName(main, "1") != null && firstName(main, "4") != null);
        // The adapter before the price tab is kept, so the wait below can tell that a new one was
        // set.
        Object loaded = list(main, "1").getAdapter();
        mall.getView().findViewById(R.id.mall_tab_price).performClick();
        assertEquals(1, ((ViewPager) mall.getView().findViewById(R.id.mall_frame_container)).getCurrentItem());
        // Needs both a different adapter object and a new first name, since either alone could
        // match the old load.
        Wait.until(() -> list(main, "1").getAdapter() != loaded && "大学英语全科套餐".equals(firstName(main, "1")));

        // Drops the intents started so far, so the next one read comes from the banner tap.
        shadowOf(main).clearNextStartedActivities();
        ((ViewPagerAdapter) banner.getAdapter()).viewList.get(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDeatilInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The second banner page carries commodity id C102.
        assertEquals("C102", detail.getStringExtra("id"));

        mall.getView().findViewById(R.id.mall_shoppingcart_layout).performClick();
        // While no user is set, the cart tap starts the login screen instead of the cart.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        mall.getView().findViewById(R.id.mall_shoppingcart_layout).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs after the test, clearing the user and closing the main screen even when an assertion
     * failed.
     */
    @After
    public void closeMainScreen() {
        UserManager.getInstance().setCurrentUser(null);
        controller.pause().stop().destroy();
    }
}
