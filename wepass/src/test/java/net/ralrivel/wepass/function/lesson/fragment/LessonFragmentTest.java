/*
 * Exercises the lesson tab of MainActivity and the LessonSearchActivity it launches, under
 * Robolectric and against the StubServer, by checking adapters, started intents and view
 * visibility. Loads finish asynchronously, so every check on loaded data first waits through
 * Wait.until on the adapter or view. The first test carries the intent captured on the main screen
 * into a search screen it builds itself. The second builds the search screen with no intent. Both
 * expect the same key to yield three courses.
 */
package net.ralrivel.wepass.function.lesson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonSearchActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LessonFragmentTest {

    /** Tab 2 pages through all courses and opens one; its search bar finds courses by name, and a name nothing matches shows the no-result panel. */
    @Test
    public void pagesSearchesAndOpensCourses() {
        // Called before any screen is built, because setup alone starts the grid's first load;
        // nothing else triggers it before the wait below.
        StubServer.ensureStarted();
        // tabIndex 0 opens the first tab. The lesson tab is reached only through the main_network
        // click that follows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 0)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_network).performClick();
        // The fragment is looked up by type among the support fragment manager's fragments. get()
        // throws NoSuchElementException if the click attached no LessonFragment.
        LessonFragment lessons = (LessonFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LessonFragment).findFirst().get();
        GridView grid = lessons.getView().findViewById(R.id.lesson_menu_grid_view);
        // 20 is the first page's size. Checking the count, and not just a non-null adapter, waits
        // until that page has actually arrived.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        // the pull at the grid's foot asks for the next page
        lessons.onFooterRefresh((PullToRefreshView) lessons.getView().findViewById(R.id.lesson_pullRefreshView));
        // Runs main-looper tasks due within one second, so work the footer refresh posts with a
        // delay gets to run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 22 is the first page's 20 plus a second page of 2, which makes 21 the last index.
        Wait.until(() -> grid.getAdapter().getCount() == 22);
        RecommendNetworkList last = (RecommendNetworkList) grid.getAdapter().getItem(21);
        // getView builds a fresh row for position 21 and clicks it directly. The row's click
        // handler is set by the adapter, so no layout pass is needed.
        grid.getAdapter().getView(21, null, grid).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the later call
        // after the search-layout click sees only that newer intent.
        Intent chapters = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), chapters.getComponent().getClassName());
        // The course is matched by id, so the extra under recommendNetworkList must carry the
        // tapped course.
        assertEquals(last.getId(), ((RecommendNetworkList) chapters.getSerializableExtra("recommendNetworkList")).getId());

        lessons.getView().findViewById(R.id.lesson_search_layout).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        // Main is destroyed before the search screen is built, so only the search screen is live
        // while the rest of the test runs.
        controller.pause().stop().destroy();
        LessonSearchActivity search = Robolectric.buildActivity(LessonSearchActivity.class, searchIntent).setup().get();
        EditText input = search.findViewById(R.id.lesson_search_input);
        shadowOf(search).setCurrentFocus(input); // the user taps the field
        input.setText("会计");
        search.findViewById(R.id.search_imagebutton).performClick();
        ListView results = search.findViewById(R.id.lesson_activity_search_listview);
        // Three is the number of courses the StubServer matches for this key. The count label
        // checked next must show the same number.
        Wait.until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
        assertEquals("共搜索到3个课程", ((TextView) search.findViewById(R.id.lesson_search_result_count_num)).getText().toString());
        // populateItems lays the rows out as children. Without it, getChildAt returns null.
        shadowOf(results).populateItems();
        // The second result is opened through its header_layout, the view carrying the click, and
        // not through the row itself.
        results.getChildAt(1).findViewById(R.id.header_layout).performClick();
        Intent chosen = shadowOf(search).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), chosen.getComponent().getClassName());
        assertTrue(((RecommendNetworkList) chosen.getSerializableExtra("recommendNetworkList")).getName().contains("会计"));

        input.setText("天文学");
        search.findViewById(R.id.search_imagebutton).performClick();
        // A key that matches nothing shows no_data_layout. The next line checks that the course
        // list is hidden at the same time.
        Wait.until(() -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.course_list_layout).getVisibility());
        // both names are kept in the search history, the newest first
        assertEquals("天文学", ((TextView) ((android.view.ViewGroup) search.findViewById(R.id.course_key_flow_layout)).getChildAt(0)).getText().toString());
    }

    /** The keyboard's action key searches as the search button does. */
    @Test
    public void theKeyboardsActionKeySearches() {
        StubServer.ensureStarted();
        // Built with no intent, so the screen opens with an empty search.
        LessonSearchActivity search = Robolectric.buildActivity(LessonSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.lesson_search_input);
        // Focus is set before the action key is sent, as in the button path above.
        shadowOf(search).setCurrentFocus(input);
        input.setText("会计");
        // IME_ACTION_DONE is expected to search, producing the same three results as the button.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView results = search.findViewById(R.id.lesson_activity_search_listview);
        Wait.until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
    }
}
