/*
 * Robolectric check that the course screen's question-bank entry leads to a paper. A logged-in
 * user opens the chapter screen for s-acc and clicks the entry. The intent it starts is used to
 * build LessonQuestionActivity. The test expands the exam-point tree by clicking the parents of
 * the matching text views, then clicks a point and checks the WorkDoActivity intent it starts.
 */
package net.ralrivel.wepass.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonQuestionActivityTest {

    /** The course's question-bank button opens its exam-point tree; a point opens its paper. */
    @Test
    public void opensAPointOfTheCourseQuestionBank() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        LessonChapterActivity chapters = LessonChapterActivityTest.open("s-acc", "会计基础");
        View bank = chapters.findViewById(R.id.iv_icon);
        // The clickable container is the icon's parent, and it becomes visible only after the
        // course data loads.
        Wait.until(() -> ((View) bank.getParent()).getVisibility() == View.VISIBLE);
        ((View) bank.getParent()).performClick();
        // Takes the started intent, which is then used as is to build the question tree screen.
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        assertEquals(LessonQuestionActivity.class.getName(), intent.getComponent().getClassName());

        LessonQuestionActivity tree = Robolectric.buildActivity(LessonQuestionActivity.class, intent).setup().get();
        // The tree is filled from the server, so the test waits for its first chapter before
        // clicking.
        Wait.until(() -> LessonChapterActivityTest.withText(tree.getWindow().getDecorView(), "第一章 总论") != null);
        ((View) LessonChapterActivityTest.withText(tree.getWindow().getDecorView(), "第一章 总论").getParent()).performClick();
        ((View) LessonChapterActivityTest.withText(tree.getWindow().getDecorView(), "第一节").getParent()).performClick();
        // Finds the point only after both of its groups above have been opened.
        View point = LessonChapterActivityTest.withText(tree.getWindow().getDecorView(), "会计的职能");
        TextView count = ((View) point.getParent()).findViewById(R.id.tv_num);
        // The row's count reads "0/5", matching the 5 questions the paper intent carries below.
        assertEquals("0/5", count.getText().toString());
        ((View) point.getParent()).performClick();

        Intent work = shadowOf(tree).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), work.getComponent().getClassName());
        // Clicking the point opens its paper by id, along with the question count.
        assertEquals("paper-acc-func", work.getStringExtra("paperId"));
        assertEquals(5, work.getIntExtra("questionCount", 0));
    }
}
