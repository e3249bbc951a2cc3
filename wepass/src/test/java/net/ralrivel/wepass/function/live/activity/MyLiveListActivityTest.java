/*
 * Tests my live course list and its search for a user enrolled only in L2. The list shows that one
 * course. The search screen is opened from the list's search intent. A key matching none of my
 * courses shows the empty panel; a key matching L2 lists it. Both keys are kept in preferences
 * under LIVE_KEY, newest first.
 */
package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.utils.PreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLiveListActivityTest {

    /** My live courses by class time; the search finds mine by name and keeps the key. */
    @Test
    public void listsMyCoursesAndSearchesThem() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // Enrolling in L2 makes it the only course in my list.
        LiveTests.enroll("L2");
        Activity activity = LiveTests.open(Robolectric.buildActivity(MyLiveListActivity.class));
        ListView list = activity.findViewById(R.id.list_view);
        Wait.until(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        // Only the start of the name is checked; more text can follow it.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.live_lesson_name_TextView)).getText().toString().startsWith("[公开课]经济法公开课"));

        activity.findViewById(R.id.iv_search).performClick();
        Activity search = LiveTests.open(Robolectric.buildActivity(MyLiveSearchActivity.class, shadowOf(activity).getNextStartedActivity()));
        EditText key = search.findViewById(R.id.lesson_search_input);
        key.setText("会计");
        shadowOf(search).setCurrentFocus(key);
        search.findViewById(R.id.search_imagebutton).performClick();
        // This key matches courses, but none of mine, so the empty panel shows.
        Wait.until(() -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        key.setText("经济法");
        shadowOf(search).setCurrentFocus(key);
        search.findViewById(R.id.search_imagebutton).performClick();
        ListView found = search.findViewById(R.id.live_list);
        // The results list must be visible and hold one course.
        Wait.until(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // The history is stored as a JSON array with the newest key first: searching the second
        // key after the first stores [second, first].
        assertEquals("[\"经济法\",\"会计\"]", new PreferenceService(search).getString("LIVE_KEY", ""));
    }
}
