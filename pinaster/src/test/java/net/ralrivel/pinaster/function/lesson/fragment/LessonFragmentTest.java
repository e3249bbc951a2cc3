/*
 * Adds LessonFragment to a bare BaseActivity and checks the recommended lessons from the server.
 * The grid should hold three entries, the first one named and opening LessonChapterActivity with
 * its course id, and the search bar should open LessonSearchActivity. Started activities are read
 * from the application's shadow, not the host activity's.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.base.BaseActivity;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.activity.LessonSearchActivity;
import net.ralrivel.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The recommended-lessons grid (a lesson tab no screen of pinaster holds): a lesson opens its chapters, the search bar the search. */
@RunWith(RobolectricTestRunner.class)
public class LessonFragmentTest {

    @Test
    public void listsTheRecommendedLessonsAndOpensOneAndTheSearch() {
        StubServer.ensureStarted();
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity host = controller.get();
        // commitNow runs the transaction at once instead of queuing it. The wait below still
        // checks that the grid exists, because its adapter is only set after the server answers.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LessonFragment()).commitNow();
        Wait.until(() -> host.findViewById(R.id.lesson_menu_grid_view) != null && ((GridView) host.findViewById(R.id.lesson_menu_grid_view)).getAdapter() != null);
        GridView grid = host.findViewById(R.id.lesson_menu_grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("建设工程经济", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.course_name)).getText().toString());

        // The row view comes fresh from getView and is not attached to the grid. Its click
        // therefore starts an activity only through a listener the adapter set on the row itself,
        // not through the grid's item listener.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent lesson = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("k1", lesson.getStringExtra("courseId"));

        host.findViewById(R.id.lesson_search_layout).performClick();
        assertEquals(LessonSearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Destroys the host so the activity and its fragment do not outlive the test.
        controller.destroy();
    }
}
