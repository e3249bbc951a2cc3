package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LearningObjectivesActivityTest {

    /** Lets the screen draw its frames for a second, in which the pager scrolls to the page that it turned to. */
    private static void settle(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A user without goals picks an area, a study time and a time range on the pages and completes; the server keeps the goals. */
    @Test
    public void stepsThroughThePagesAndSavesTheGoals() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity goals = open(LearningObjectivesActivity.class, intent(LearningObjectivesActivity.class));
        View root = goals.getWindow().getDecorView();
        ListView areas = areaList(goals);
        // the last of the six areas, after the row with the current one, scrolled to
        areas.setSelection(areas.getAdapter().getCount() - 1);
        Wait.until(() -> find(areas, "浙江省") != null);
        tap(find(areas, "浙江省"));
        for (int page = 1; page < 6; page++) {
            if (page == 5) {
                tap(find(root, "周六~周日"));
            }
            tap(goals.findViewById(R.id.learning_objectives_next_btn));
            settle(root);
        }
        tap(find(root, "20:00~23:00"));
        tap(goals.findViewById(R.id.learning_objectives_complete_btn));
        Wait.until(() -> dialogShows("学习目标设置完成"));
        assertTrue(UserManager.getInstance().getCurrentUser().isTarget());

        String stored = post("method=education.interestList&userId=1");
        assertTrue(stored, stored.contains("浙江省") && stored.contains("周六~周日") && stored.contains("20:00~23:00"));
        assertTrue(post("method=education.login&phone=13800000000&password=123456").contains("\"isTarget\":true"));

        // opened again, the overview shows the goals, and a tap on a goal's row turns to its page
        Activity overview = open(LearningObjectivesActivity.class, intent(LearningObjectivesActivity.class));
        Wait.until(() -> ((TextView) overview.findViewById(R.id.listenobjecetives_main_hourtime_textview)).getText().toString().equals("20:00~23:00"));
        tap(find(overview.getWindow().getDecorView(), "学习时段"));
        settle(overview.getWindow().getDecorView());
        assertEquals(6, ((ViewPager) overview.findViewById(R.id.learning_objectives_container)).getCurrentItem());
        shown(overview.findViewById(R.id.learning_objectives_complete_btn));
    }

    /** A custom time range kept with a user's goals stays when the goals are opened and saved again. */
    @Test
    public void savingAgainKeepsTheStoredCustomTimeRange() throws Exception {
        StubServer.ensureStarted();
        post("method=education.saveInterest&data=" + enc("{\"userId\":\"2\",\"data\":[{\"type\":7,\"content\":[{\"id\":\"\",\"name\":\"09:00~11:00\"}]}]}"));
        login("13800000001", "654321");
        Activity goals = open(LearningObjectivesActivity.class, intent(LearningObjectivesActivity.class));
        View root = goals.getWindow().getDecorView();
        tap(find(root, "学习时段"));
        settle(root);
        tap(goals.findViewById(R.id.learning_objectives_complete_btn));
        Wait.until(() -> ((ViewPager) goals.findViewById(R.id.learning_objectives_container)).getCurrentItem() == 0);
        assertEquals("09:00~11:00", ((TextView) goals.findViewById(R.id.listenobjecetives_main_hourtime_textview)).getText().toString());
        assertTrue(post("method=education.interestList&userId=2").contains("09:00~11:00"));
    }

    /** On a screen the area list overflows, touching a letter on the side bar brings that letter's first area to the top. */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void aSideBarLetterScrollsToItsFirstArea() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity goals = open(LearningObjectivesActivity.class, intent(LearningObjectivesActivity.class));
        // once the goals are saved (as the test above does), the overview comes first, and its 地区 row turns to the areas
        if (UserManager.getInstance().getCurrentUser().isTarget()) {
            tap(find(goals.getWindow().getDecorView(), "地区"));
            settle(goals.getWindow().getDecorView());
        }
        ListView areas = areaList(goals);
        touchLetter(goals.findViewById(R.id.sidrbar), "G");
        assertEquals("广东省", ((TextView) areas.getChildAt(0).findViewById(R.id.title)).getText().toString());
        touchLetter(goals.findViewById(R.id.sidrbar), "Z");
        assertEquals(areas.getAdapter().getCount() - 1, areas.getLastVisiblePosition());
    }

    /** The area page's list, once the server's areas have arrived and the page shows it. */
    private static ListView areaList(Activity goals) {
        Wait.until(() -> goals.findViewById(R.id.country_lvcountry) != null && ((ListView) goals.findViewById(R.id.country_lvcountry)).getAdapter() != null);
        return goals.findViewById(R.id.country_lvcountry);
    }

    /** Presses and lifts a finger on the side bar's letter, then lets the list lay out again. */
    private static void touchLetter(View sideBar, String letter) {
        float y = sideBar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
