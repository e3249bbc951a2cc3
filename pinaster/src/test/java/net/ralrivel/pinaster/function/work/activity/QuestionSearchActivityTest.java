/*
 * Drives the question search screen the way a user would: it fills the search input, fires the
 * keyboard's search action, and reads back the list, the result count and the history grid. The
 * single test builds two activity instances from the same intent, one after the other. This checks
 * that a keyword searched in the first instance is still offered as history in the second, that
 * tapping it searches again, and that cleaning the history empties the grid.
 */
package net.ralrivel.pinaster.function.work.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.QuestionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Searching the handed-in exam points keeps the keywords as history; a blank keyword shows no list. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchActivityTest {

    @Test
    public void searchShowsThePointsAndKeepsTheKeywordForNextTime() {
        // Two points, each with three questions, are passed under the "itemList" extra as the
        // screen's searchable data.
        ArrayList<QuestionEntity> points = new ArrayList<>();
        for (String name : new String[] {"1Z101010 利息的计算", "1Z201010 组织结构模式"}) {
            QuestionEntity point = new QuestionEntity();
            point.setName(name);
            point.setQuestionNum(3);
            points.add(point);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionSearchActivity.class);
        intent.putExtra("itemList", points);
        ActivityController<QuestionSearchActivity> first = Robolectric.buildActivity(QuestionSearchActivity.class, intent).setup();
        QuestionSearchActivity search = first.get();
        // Before any search, the condition area is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.exam_search_condition).getVisibility());
        search("利息", search);
        ListView list = search.findViewById(R.id.exam_activity_search_listview);
        // After searching "利息", the adapter holds both handed-in points and the count view reads
        // "2".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((TextView) search.findViewById(R.id.exam_search_result_count_num)).getText().toString());
        // A blank keyword made only of spaces hides the result list.
        search("  ", search);
        assertEquals(View.GONE, list.getVisibility());
        // The first instance is taken through pause, stop and destroy before the second is built,
        // so the keyword has to outlive the activity that recorded it.
        first.pause().stop().destroy();

        ActivityController<QuestionSearchActivity> second = Robolectric.buildActivity(QuestionSearchActivity.class, intent).setup();
        QuestionSearchActivity again = second.get();
        GridView history = again.findViewById(R.id.search_exam_list_history);
        // The blank search was not recorded, so the history holds only the one keyword.
        assertEquals(1, history.getAdapter().getCount());
        // Tapping the history entry puts its keyword back in the input and shows the result count
        // row.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("利息", ((EditText) again.findViewById(R.id.lesson_search_input)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.exam_search_result_count).getVisibility());
        again.findViewById(R.id.exam_search_result_clean).performClick();
        assertEquals(0, history.getAdapter().getCount());
        // The blank search hides the list again, so the next search must make it visible once
        // more.
        search("  ", again);
        search("利息", again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.exam_activity_search_listview).getVisibility());
        second.pause().stop().destroy();
    }

    /**
     * Stands for one press of the search key: sets the text, then dispatches IME_ACTION_SEARCH to
     * the input's editor action handling.
     */
    private static void search(String keyword, QuestionSearchActivity screen) {
        EditText input = screen.findViewById(R.id.lesson_search_input);
        // Makes the input the activity's current focus under Robolectric before the action fires,
        // so any code that looks up the focused view finds the input.
        shadowOf(screen).setCurrentFocus(input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
