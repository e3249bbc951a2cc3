/*
 * Checks the watch-history screen using real local records. For one signed-in user it plays the
 * free chapter of two courses in the chapter screen, waiting each time until VideoStudyRecordDao
 * holds one more record. It then opens the history list to check row order and where a row leads.
 * A second user id must then see the empty panel. The current user is process-wide state: signIn
 * sets it and logOut clears it after each test.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.VideoStudyRecordDao;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivityTest;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyHistoryActivityTest {

    /**
     * The user held by UserManager outlives the test, so it is cleared here and the next test
     * starts signed out.
     */
    @After
    public void logOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    private static void signIn(String id) {
        // Only the id is set. Switching to another id is what makes the second user see no
        // history.
        User user = new User();
        user.setId(id);
        UserManager.getInstance().setCurrentUser(user);
    }

    /** Plays the free chapter of a course as the app opens it from a course list. */
    private static void watch(String id, String name, int watched) {
        // The course carries only an id and a name: the name is what the history row shows, and
        // the id is what its click passes back.
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId(id);
        course.setName(name);
        ActivityController<LessonChapterActivity> controller = Robolectric.buildActivity(LessonChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonChapterActivity.class).putExtra("recommendNetworkList", course)).setup();
        // The tip may be absent or hidden until the chapter screen has loaded, so both conditions
        // are polled.
        Wait.until(() -> controller.get().findViewById(R.id.live_play_tip) != null && controller.get().findViewById(R.id.live_play_tip).getVisibility() == View.VISIBLE);
        controller.get().findViewById(R.id.live_play_tip).performClick();
        // watched is this user's running total of history records. It is 1 after the first call
        // and 2 after the second, so each call waits for its own record to land.
        Wait.until(() -> new VideoStudyRecordDao().findHistory().size() == watched);
        // leaving stops the player's timers: left running, they would make this course the latest again
        controller.get().finish();
        // The controller then drives pause, stop and destroy in that order, taking the activity
        // fully down before the next watch builds a new one.
        controller.pause().stop().destroy();
    }

    /** The courses a user watched are listed, the latest first, and open their chapters; a user who watched nothing sees the empty panel. */
    @Test
    public void listsTheWatchedCoursesAndOpensOne() {
        // Reuses the chapter test's onWifi setup before any chapter screen opens.
        new LessonChapterActivityTest().onWifi();
        // a user of this test alone: the record table outlives a test
        signIn("history-1");
        watch("s-acc", "会计基础", 1);
        watch("s-law", "经济法", 2);
        Activity history = open(MyHistoryActivity.class, intent(MyHistoryActivity.class));
        ListView list = history.findViewById(R.id.my_history_ListView);
        // Two courses watched gives two rows.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // Row 0 is the course watched last, so the list runs newest first.
        assertTrue(contains(list.getChildAt(0), "经济法"));
        // That makes row 1 the course watched first, s-acc, which the asserts below check.
        list.getChildAt(1).performClick();
        Intent chapters = next(history);
        assertEquals(LessonChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("s-acc", ((RecommendNetworkList) chapters.getSerializableExtra("recommendNetworkList")).getId());

        // The record table is the same, but under a new id history-2 has no records, so the screen
        // shows its no-data layout.
        signIn("history-2");
        Activity none = open(MyHistoryActivity.class, intent(MyHistoryActivity.class));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_data_layout).getVisibility());
    }
}
