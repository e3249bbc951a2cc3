/*
 * Checks the study tab's recommended rows against the column data the app caches. The main screen
 * is switched to the tab that fills CacheDataManager's column map; each recommend row is then
 * opened as a full RecommendLessonActivity list and its first item is tapped. The expected ids are
 * read from that cache, so the test holds whatever the stub server sends, as long as the list
 * keeps the cache's order.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.ColumnTypeEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecommendLessonActivityTest {

    /** Opens the full list behind a "recommend" row of the study tab and taps its first item. */
    private static Intent openFirstOf(MainActivity main, int row) {
        main.findViewById(row).performClick();
        Activity list = open(RecommendLessonActivity.class, next(main));
        ListView items = list.findViewById(R.id.activity_recommendlesson_listview);
        // Row views exist only after populateItems, so getChildAt(0) needs this call first.
        shadowOf(items).populateItems();
        items.getChildAt(0).performClick();
        return next(list);
    }

    /** The study tab's recommended courses and question banks open as full lists, whose items open the course or the bank. */
    @Test
    public void recommendedListsOpenTheirItems() {
        StubServer.ensureStarted();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 0)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_my).performClick();
        // Both the Course and the Question columns must be cached before either row is opened,
        // since the expected ids are read from them.
        Wait.until(() -> CacheDataManager.getInstance().getColumnMap().containsKey(ColumnTypeEnum.Course.getCode())
                && CacheDataManager.getInstance().getColumnMap().containsKey(ColumnTypeEnum.Question.getCode()));

        Intent course = openFirstOf(main, R.id.recommend_lesson_Layout);
        assertEquals(LessonChapterActivity.class.getName(), course.getComponent().getClassName());
        // The list's first item must match the first subject of the cached Course column.
        assertEquals(CacheDataManager.getInstance().getColumnMap().get(ColumnTypeEnum.Course.getCode()).getSubjectList().get(0).getId(),
                ((RecommendNetworkList) course.getSerializableExtra("recommendNetworkList")).getId());
        // The second call reuses the same main, which stays alive between the two.
        Intent bank = openFirstOf(main, R.id.recommend_question_Layout);
        assertEquals(MyTestDetailActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals(CacheDataManager.getInstance().getColumnMap().get(ColumnTypeEnum.Question.getCode()).getSubjectList().get(0).getId(),
                bank.getStringExtra("subjectId"));
        // Torn down last, because both helper calls need main to start their activities.
        controller.pause().stop().destroy();
    }
}
