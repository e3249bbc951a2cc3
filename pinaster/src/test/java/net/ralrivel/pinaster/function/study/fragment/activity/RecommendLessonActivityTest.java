/*
 * Seeds the cache with a single objective holding one subject id. It then checks that the
 * recommend-lesson and recommend-question screens each list exactly one item for that subject and
 * that clicking it starts an activity carrying the right courseId. The seeded objectives live in
 * the CacheDataManager singleton, so the @After hook clears them.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Lessons recommended for the objectives' subjects open their chapters; and so do question banks. */
@RunWith(RobolectricTestRunner.class)
public class RecommendLessonActivityTest {

    @After
    public void forgetObjectives() {
        // Without this reset, objectives seeded here would reach any later test that reads
        // CacheDataManager.
        CacheDataManager.getInstance().setListenObjectDatas(null);
    }

    /**
     * Builds one objective of type 4 whose content is a single subject with the given id and
     * stores it as the whole objective list. It also makes sure the stub server is running,
     * because both screens fetch their items over the network once built.
     */
    private static void objectiveSubject(String id) {
        StubServer.ensureStarted();
        ListenObjectJsonData subject = new ListenObjectJsonData();
        subject.setId(id);
        ListenObjectData objective = new ListenObjectData();
        objective.setType(4);
        objective.setContent(Collections.singletonList(subject));
        CacheDataManager.getInstance().setListenObjectDatas(Collections.singletonList(objective));
    }

    @Test
    public void recommendsTheLessonsOfTheObjectiveSubjects() {
        objectiveSubject("s2");

        RecommendLessonActivity activity = Robolectric.buildActivity(RecommendLessonActivity.class).setup().get();
        // The list view and its adapter are both null-checked, because the adapter is only set
        // when the request answers.
        Wait.until(() -> activity.findViewById(R.id.activity_recommendlesson_listview) != null
                && ((ListView) activity.findViewById(R.id.activity_recommendlesson_listview)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.activity_recommendlesson_listview);
        assertEquals(1, list.getAdapter().getCount());
        // Passing null as convertView makes the adapter inflate a fresh row, which can then be
        // read and clicked.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("建设工程项目管理", ((TextView) item.findViewById(R.id.recommend_item_name)).getText().toString());

        // The row's own click listener starts the chapter screen; it is not the ListView's item
        // click.
        item.performClick();
        Intent chapter = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), chapter.getComponent().getClassName());
        // Subject "s2" should map to course "k2" in the stub data, which the extra carries as
        // "courseId".
        assertEquals("k2", chapter.getStringExtra("courseId"));
    }

    @Test
    public void recommendsTheQuestionBanksOfTheObjectiveSubjects() {
        objectiveSubject("s2");

        // The question screen reuses the recommend-lesson list id, so the same wait and lookup
        // code works for both.
        RecommendQuestionActivity activity = Robolectric.buildActivity(RecommendQuestionActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.activity_recommendlesson_listview) != null
                && ((ListView) activity.findViewById(R.id.activity_recommendlesson_listview)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.activity_recommendlesson_listview);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("建设工程项目管理题库", ((TextView) item.findViewById(R.id.recommend_item_name)).getText().toString());

        item.performClick();
        // For question banks the extra is still named "courseId", but its value is an OTS code.
        assertEquals("OTS002", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
    }
}
