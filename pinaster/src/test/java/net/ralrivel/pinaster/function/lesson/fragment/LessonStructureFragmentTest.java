/*
 * Opens LessonStructureFragment in SingleFragmentActivity with a LessonCourse built from JSON. The
 * tests check the intro tab, the catalogue behind the free-play button, the comment tab, reporting
 * a comment through LessonInformActivity, and that pausing and resuming does not duplicate the
 * comments. The controller and root view are rebuilt in @Before and torn down in @After for every
 * test. Tabs are opened by clicking the view whose text is "评论", found with withText from
 * LessonChapterzyActivityTest.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivityTest.withText;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.lesson.activity.LessonInformActivity;
import net.ralrivel.pinaster.function.lesson.activity.SingleFragmentActivity;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourse;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A lesson's intro with teachers and score, its catalogue, its comments, and reporting a comment. */
@RunWith(RobolectricTestRunner.class)
public class LessonStructureFragmentTest {

    private ActivityController<SingleFragmentActivity> controller;
    /**
     * The activity's content view; every lookup goes through it so that views inside the added
     * fragment are found.
     */
    private View root;

    @Before
    public void openTheLesson() {
        StubServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
        intent.putExtra("fragment", LessonStructureFragment.class);
        intent.putExtra("LessonCourse", new Gson().fromJson("{\"id\":\"m1\",\"name\":\"建设工程经济 精讲班\"}", LessonCourse.class));
        controller = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();
        root = controller.get().findViewById(android.R.id.content);
    }

    @After
    public void close() {
        controller.destroy();
        // The reporting test sets a current user, and clearing it here keeps the singleton from
        // carrying that user into other tests.
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void showsIntroTeachersCatalogueCommentsAndScore() {
        // The teacher list and the rating are filled after the server answers, so both are waited
        // on before any intro field is read.
        Wait.until(() -> ((LinearLayout) root.findViewById(R.id.lesson_structure_desc_teacherlist)).getChildCount() == 2);
        Wait.until(() -> ((RatingBar) root.findViewById(R.id.lesson_structure_desc_commentScore)).getRating() > 0);
        assertEquals("120", ((TextView) root.findViewById(R.id.lesson_structure_desc_sale_num)).getText().toString());
        // Trimmed so that surrounding whitespace or line breaks in the shown text do not affect
        // the match.
        assertEquals("系统讲解工程经济的考点。", ((TextView) root.findViewById(R.id.lesson_introduction_content)).getText().toString().trim());
        assertEquals("王老师", ((TextView) ((ViewGroup) root.findViewById(R.id.lesson_structure_desc_teacherlist)).getChildAt(0).findViewById(R.id.lesson_teacher_name)).getText().toString());

        // Free play switches to the catalogue; the wait ends once a view with the chapter title
        // "基础阶段" appears.
        root.findViewById(R.id.lesson_desc_free_play).performClick();
        Wait.until(() -> withText(root, "基础阶段") != null);

        withText(root, "评论").performClick();
        ListView comments = root.findViewById(R.id.lesson_comment_listview);
        Wait.until(() -> comments.getAdapter() != null);
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("(2)", ((TextView) root.findViewById(R.id.lesson_structure_comment_list_size)).getText().toString());
        assertEquals("例题多一些更好。", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.lesson_comment_evaluation_content)).getText().toString());
        // The tolerance of 0.5 accepts any rating from 3.0 to 4.0.
        assertEquals(3.5f, ((RatingBar) root.findViewById(R.id.lesson_structure_comment_count_content)).getRating(), 0.5f);
    }

    @Test
    public void reportingACommentNeedsADescriptionAndIsStored() {
        // Reporting runs with a current user set; the id "1" is the only field the JSON gives it.
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\"}", User.class));
        withText(root, "评论").performClick();
        ListView comments = root.findViewById(R.id.lesson_comment_listview);
        Wait.until(() -> comments.getAdapter() != null);
        // performItemClick with position 1 and id 1 passes the second comment to the list's item
        // listener. That makes the inform panel visible, and submitting it starts
        // LessonInformActivity carrying that comment's id "cm1".
        comments.performItemClick(comments.getAdapter().getView(1, null, comments), 1, 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lesson_comment_inform).getVisibility());
        root.findViewById(R.id.lesson_comment_inform_submit).performClick();
        Intent report = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LessonInformActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("cm1", report.getStringExtra("evaluationId"));

        // The captured intent is used to build LessonInformActivity here, because Robolectric only
        // records started activities and does not launch them.
        ActivityController<LessonInformActivity> inform = Robolectric.buildActivity(LessonInformActivity.class, report).setup();
        // A first submit with no description only shows the toast "请输入举报描述".
        inform.get().findViewById(R.id.lesson_inform_btn_submit).performClick();
        assertEquals("请输入举报描述", ShadowToast.getTextOfLatestToast());
        inform.get().findViewById(R.id.lesson_inform_radio_violation).performClick();
        ((EditText) inform.get().findViewById(R.id.lesson_inform_content)).setText("含有广告链接");
        inform.get().findViewById(R.id.lesson_inform_btn_submit).performClick();
        // String.valueOf turns the null that arrives before any toast into "null", so equals never
        // fails on it. The wait ends when the server's answer has produced the success toast.
        Wait.until(() -> "提交成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        inform.destroy();
    }

    @Test
    public void comingBackToTheLessonShowsItsCommentsOnce() {
        withText(root, "评论").performClick();
        ListView comments = root.findViewById(R.id.lesson_comment_listview);
        Wait.until(() -> comments.getAdapter() != null);
        // Keeps the adapter shown before the pause so the wait can tell when the resume has
        // reloaded the comments.
        ListAdapter shown = comments.getAdapter();
        controller.pause().resume();
        // The wait ends when the list has a new adapter or the old adapter's count has changed.
        // The assertion then demands exactly 2 rows, so a reload that added rows on top of the old
        // ones fails here.
        Wait.until(() -> comments.getAdapter() != shown || shown.getCount() != 2);
        assertEquals(2, comments.getAdapter().getCount());
    }
}
