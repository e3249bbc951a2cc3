/*
 * Robolectric checks of the flash-sale and limited-offer list screen, which shows one mode or the
 * other depending on the "come" extra it is opened with. Each opening waits for the list adapter
 * before it counts anything, because the rows come from the stub server that is started before
 * every test.
 */
package net.ralrivel.wepass.function.commodity.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeckillOrLimitedListActivityTest {

    @Before
    public void start() {
        // Runs before each test so that the activity's list requests have a server to answer them.
        StubServer.ensureStarted();
    }

    /**
     * Puts the mode into the "come" extra and runs the whole lifecycle through setup(), so the
     * returned activity is resumed and its views exist.
     */
    private static SeckillOrLimitedListActivity open(int come) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeckillOrLimitedListActivity.class).putExtra("come", come);
        return Robolectric.buildActivity(SeckillOrLimitedListActivity.class, intent).setup().get();
    }

    /** The flash sales show today's slots and one slot's commodity; limited offers list theirs. */
    @Test
    public void listsFlashSalesAndLimitedOffers() {
        SeckillOrLimitedListActivity seckill = open(11);
        ListView sales = seckill.findViewById(R.id.list_view);
        // The list gets its adapter only after the server's answer arrives, so counting before
        // this wait would dereference null.
        Wait.until(() -> sales.getAdapter() != null);
        assertEquals(3, ((RecyclerView) seckill.findViewById(R.id.seckill_gv_group)).getAdapter().getItemCount());
        // The first commodity listed carries type 11, the same value that was passed as "come".
        assertEquals(11, ((DiscountCommodity) sales.getAdapter().getItem(0)).getType());

        SeckillOrLimitedListActivity limited = open(12);
        ListView offers = limited.findViewById(R.id.list_view);
        Wait.until(() -> offers.getAdapter() != null);
        // The limited-offer mode lists exactly two offers.
        assertEquals(2, offers.getAdapter().getCount());
    }
}
