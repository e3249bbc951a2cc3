/*
 * Tests order and commodity screens with user "1" signed in before each test: buying now, then
 * listing and cancelling the order, rating a course, and recommendations for a live course. It
 * also covers commodity search from a stored history chip and from the keyboard's search key.
 * Orders and comments are made through the detail screen's open helper and the stub server, so
 * later reads see what earlier steps stored.
 */
package net.ralrivel.wepass.function.commodity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.ProductTypeEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfoPO;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void logIn() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        user.setPhonenum("13800000000");
        UserManager.getInstance().setCurrentUser(user);
    }

    /** An order bought now is listed waiting for payment, and cancelling it closes it. */
    @Test
    public void listsTheOrderAndCancelsIt() {
        // The shared helper waits for the detail and its replies, so the buy button below acts on
        // a loaded commodity.
        CommodityDeatilInfoActivity detail = CommodityDeatilInfoActivityTest.open("C104", "税法一真题题库");
        detail.findViewById(R.id.but_now_button).performClick();
        // A started activity shows the buy request returned, so the order exists before the order
        // list is opened.
        Wait.until(() -> shadowOf(detail).peekNextStartedActivity() != null);

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.myorder_listView);
        // Waits for three orders to be listed before reading any row.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        assertEquals("税法一真题题库", ((TextView) list.getChildAt(1).findViewById(R.id.tv_commodity_name)).getText().toString());

        // The cancel button is inside the row view, so it is clicked directly rather than through
        // the list.
        list.getChildAt(2).findViewById(R.id.cancel_order).performClick();
        Wait.until(() -> orders.getString(R.string.cancel_order_success).equals(ShadowToast.getTextOfLatestToast()));
        // Lays the rows out again after the cancel reply, since the first row is read afresh.
        shadowOf(list).populateItems();
        assertEquals(orders.getString(R.string.transaction_closed),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_paystatus)).getText().toString());
    }

    /** Rating a course stores the comment, which the commodity's comments then show. */
    @Test
    public void ratesACourse() {
        // The order line is built by hand with the fields the comment screen reads, and passed as
        // the liveEntity extra.
        MyOrderDetailInfoPO line = new MyOrderDetailInfoPO();
        line.setLevel(1);
        line.setCommodityId("C101");
        line.setCommodityName("会计基础直播全程班");
        line.setCommodityType(4);
        line.setHasEvalation("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumCommentActivity.class).putExtra("liveEntity", line);
        CurriculumCommentActivity rate = Robolectric.buildActivity(CurriculumCommentActivity.class, intent).setup().get();
        ((EditText) rate.findViewById(R.id.comment_et)).setText("讲得透彻");
        rate.findViewById(R.id.submit_comment).performClick();
        Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // The detail reopens after the comment is stored, so its comment list reflects the new
        // entry.
        CommodityDeatilInfoActivity detail = CommodityDeatilInfoActivityTest.open("C101", "会计基础直播全程班");
        detail.findViewById(R.id.rb_comment).performClick();
        Wait.until(() -> {
            ListView comments = detail.findViewById(R.id.commodity_comment_listView);
            // Three comments is one more than the two the detail test finds for C101.
            return comments != null && comments.getAdapter() != null && comments.getAdapter().getCount() == 3;
        });
    }

    /** A live course's recommended commodities are shown, the first one in front. */
    @Test
    public void recommendsCommoditiesForALiveCourse() {
        // The recommendation request is for live id L2 with the Live product type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityRecommendActivity.class)
                .putExtra("commRecommendDto", new CommRecommendDto("L2", ProductTypeEnum.Live.getValue()));
        CommodityRecommendActivity activity = Robolectric.buildActivity(CommodityRecommendActivity.class, intent).setup().get();
        Wait.until(() -> "会计基础直播全程班".equals(((TextView) activity.findViewById(R.id.comm_name)).getText().toString()));
    }

    /** A keyword searched before is searched again from its history chip, listing the commodities named with it. */
    @Test
    public void searchesCommoditiesByAHistoryKeyword() {
        // The history is stored as a JSON array string, so the search screen shows one chip for
        // it.
        AppContext.getInstance().getPreference().save("COMMODITY_SEARCH_KEY", "[\"会计\"]");
        CommoditySearchActivity activity = Robolectric.buildActivity(CommoditySearchActivity.class).setup().get();
        ViewGroup chips = activity.findViewById(R.id.course_key_flow_layout);
        // Tapping the chip runs the search itself, with no typing.
        chips.getChildAt(0).performClick();
        ListView list = activity.findViewById(R.id.lesson_activity_search_listview);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /** A keyword typed into the search box is searched with the keyboard's search key. */
    @Test
    public void searchesCommoditiesWithTheKeyboardSearchKey() {
        CommoditySearchActivity activity = Robolectric.buildActivity(CommoditySearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.lesson_search_input);
        // The search box is given focus first, so the editor action runs as if from the keyboard.
        shadowOf(activity).setCurrentFocus(input);
        input.setText("会计");
        // IME_ACTION_SEARCH is the action code the search box's listener acts on to start the
        // search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.lesson_activity_search_listview);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}
