/*
 * A Robolectric test of lesson search against the stub server. It checks that an empty field sets
 * no list, and that a keyword lists two matching courses, saves the keyword to preferences and
 * opens a course. It also checks that the saved keyword reappears as a history entry on the next
 * launch, and that the keyboard's search key searches like the button.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourse;
import net.ralrivel.pinaster.function.lesson.fragment.LessonStructureFragment;
import net.ralrivel.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Searching lessons by name: an empty field searches nothing, a name lists the matches, keeps the keyword and opens a lesson. */
@RunWith(RobolectricTestRunner.class)
public class LessonSearchActivityTest {

    @Test
    public void searchesByNameKeepsTheKeywordAndOpensALesson() {
        StubServer.ensureStarted();
        ActivityController<LessonSearchActivity> controller = Robolectric.buildActivity(LessonSearchActivity.class).setup();
        LessonSearchActivity search = controller.get();
        EditText input = search.findViewById(R.id.lesson_search_input);
        ListView list = search.findViewById(R.id.lesson_activity_search_listview);
        // Gives the activity a focused view, as a real device would have while the user types in
        // the field.
        shadowOf(search).setCurrentFocus(input);

        search.findViewById(R.id.search_imagebutton).performClick();
        // With an empty field no request is made, so the list never gets an adapter.
        assertNull(list.getAdapter());

        input.setText("精讲班");
        search.findViewById(R.id.search_imagebutton).performClick();
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("共搜索到2个课程", ((TextView) search.findViewById(R.id.lesson_search_result_count_num)).getText().toString());
        // Keywords are saved under "LESSON_COURSEKEY" as one string, with each keyword followed by
        // a comma. One search leaves "精讲班,".
        assertEquals("精讲班,", AppContext.getInstance().getPreference().getString("LESSON_COURSEKEY", ""));

        // The row is built directly from the adapter, so it does not depend on the ListView having
        // laid out its children.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("建设工程项目管理 精讲班", ((TextView) row.findViewById(R.id.lesson_list_lesson_name)).getText().toString());
        row.findViewById(R.id.lesson_layout).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // A course opens in the generic single-fragment screen. The fragment class and the
        // LessonCourse are passed as Serializable extras.
        assertEquals(SingleFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LessonStructureFragment.class, next.getSerializableExtra("fragment"));
        assertEquals("m2", ((LessonCourse) next.getSerializableExtra("LessonCourse")).getId());
        // The keyword stays in preferences after the screen is destroyed, and the second launch
        // reads it from there.
        controller.destroy();

        // the next search offers the keyword again
        ActivityController<LessonSearchActivity> again = Robolectric.buildActivity(LessonSearchActivity.class).setup();
        GridView history = again.get().findViewById(R.id.search_list_history);
        assertEquals(1, history.getAdapter().getCount());
        // Clicking the one history entry runs the same search again and fills the result list with
        // the same two courses.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        ListView found = again.get().findViewById(R.id.lesson_activity_search_listview);
        Wait.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        again.destroy();
    }

    @Test
    public void theKeyboardsSearchKeySearches() {
        StubServer.ensureStarted();
        ActivityController<LessonSearchActivity> controller = Robolectric.buildActivity(LessonSearchActivity.class).setup();
        EditText input = controller.get().findViewById(R.id.lesson_search_input);
        ListView list = controller.get().findViewById(R.id.lesson_activity_search_listview);
        shadowOf(controller.get()).setCurrentFocus(input);
        input.setText("精讲班");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        controller.destroy();
    }
}
