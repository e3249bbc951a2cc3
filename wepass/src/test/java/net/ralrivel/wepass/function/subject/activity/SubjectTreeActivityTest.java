/*
 * Robolectric tests of SubjectTreeActivity, the exam-point tree of one subject. The first test
 * reaches the tree by routing a clicked push through SplashActivityTest; the second opens it
 * directly with subject extras. Each test logs in user "1" against the stub server and waits for
 * the chapter row to load. It then walks chapter, section and point rows with
 * MyTestDetailActivityTest helpers and checks the WorkDoActivity intent the tree starts. The first
 * test also checks that back opens MainActivity and finishes the tree.
 */
package net.ralrivel.wepass.function.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.activity.SplashActivityTest;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivityTest;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubjectTreeActivityTest {

    /** A clicked push of a subject opens its exam-point tree; a point opens its paper, and back leads to the main screen. */
    @Test
    public void aPushedSubjectOpensItsPointsAndBackLeadsHome() {
        // The tree's rows are awaited below, so the stub server must be up before the activity is
        // built.
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        // The current user is process-wide state on the UserManager singleton, so it is set before
        // any activity reads it.
        UserManager.getInstance().setCurrentUser(user);
        AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
        // The push carries type 6 plus the subject's id and name as JSON, and the route is
        // expected to turn that into an intent for the subject tree.
        Intent push = SplashActivityTest.launcher().putExtra("event", "clicked")
                .putExtra("customContent", "{\"type\":6,\"id\":\"s-law\",\"name\":\"经济法\"}");
        Intent next = SplashActivityTest.route(push);
        assertEquals(SubjectTreeActivity.class.getName(), next.getComponent().getClassName());

        // setup() drives create, start and resume, so the tree is live and can begin loading.
        SubjectTreeActivity tree = Robolectric.buildActivity(SubjectTreeActivity.class, next).setup().get();
        // Loading finishes after setup returns, so the test polls until the chapter row is on
        // screen.
        Wait.until(() -> MyTestDetailActivityTest.shows(tree.getWindow().getDecorView(), "第一章 法律基础"));
        // Row names are passed from outermost to innermost: chapter, then section, then point.
        MyTestDetailActivityTest.open(tree.getWindow().getDecorView(), "第一章 法律基础", "第一节 法律关系", "法律关系的要素");
        Intent work = shadowOf(tree).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("paper-law-rel", work.getStringExtra("paperId"));
        // On this path the chapter name is carried as leafName.
        assertEquals("第一章 法律基础", work.getStringExtra("leafName"));

        // The back key goes straight to onKeyDown rather than through view dispatch.
        tree.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back does not just close the tree; it starts MainActivity and finishes the tree.
        assertEquals(MainActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tree.isFinishing());
    }

    /** A point placed straight under a chapter opens its paper, the chapter named as its branch. */
    @Test
    public void aPointStraightUnderAChapterOpensItsPaper() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        // No push and no routing here: the tree gets the subject only from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectTreeActivity.class)
                .putExtra("xg_subjectid", "s-law").putExtra("xg_subject_name", "经济法");
        SubjectTreeActivity tree = Robolectric.buildActivity(SubjectTreeActivity.class, intent).setup().get();
        Wait.until(() -> MyTestDetailActivityTest.shows(tree.getWindow().getDecorView(), "第一章 法律基础"));
        // Only two names are given because this point sits directly under the chapter, with no
        // section between them.
        MyTestDetailActivityTest.open(tree.getWindow().getDecorView(), "第一章 法律基础", "法律基础综合练习");
        Intent work = shadowOf(tree).getNextStartedActivity();
        assertEquals("paper-law-rel", work.getStringExtra("paperId"));
        // Without a section the chapter is sent as branchName, whereas the first test sees it as
        // leafName.
        assertEquals("第一章 法律基础", work.getStringExtra("branchName"));
    }
}
