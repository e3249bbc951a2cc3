/*
 * Tests the question-bank detail screen and provides view-tree helpers for it. Screens.find
 * locates a view by its text, row takes that view's parent, tap climbs to the nearest clickable
 * ancestor, and open expands tree rows by name before clicking the last one. One test enters from
 * the main screen's question tab while signed out and follows the login detour into a test. The
 * other opens the screen as the mall would for an unbought commodity and checks that only the free
 * paper starts.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyTestDetailActivityTest {

    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The tree row (its node view) that shows text, or null. */
    public static View row(View root, String text) {
        View view = find(root, text);
        // The text view sits inside the row, so its parent is taken as the row's node view.
        return view == null ? null : (View) view.getParent();
    }

    /** Opens the tree rows down to the last name (rows already open stay open) and clicks that one. */
    public static void open(View root, String... names) {
        // Each name except the last is tapped only when the next name is not found or not shown.
        // For example, open(root, A, B, C) with A already expanded skips A, taps B only if C is
        // hidden, and always taps C because its next is null.
        for (int i = 0; i < names.length; i++) {
            View next = i + 1 < names.length ? find(root, names[i + 1]) : null;
            if (next == null || !next.isShown()) {
                tap(root, names[i]);
            }
        }
    }

    /** Clicks the tree or list row that shows text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        // Text views usually carry no listener, so this climbs to the first ancestor that has one.
        // Precondition: the text is present under root and some ancestor has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Tab 3 opens a subject's tests; a signed-out user picking an exam point signs in first, then the point opens. */
    @Test
    public void aSubjectOfTheBankOpensItsPointsAfterSigningIn() {
        StubServer.ensureStarted();
        // Signed out on purpose, so that picking an exam point must go through login first.
        UserManager.getInstance().setCurrentUser(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                Screens.intent(MainActivity.class).putExtra("tabIndex", 0)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_question).performClick();
        ListView subjects = main.findViewById(R.id.lv_subject_list);
        // Subjects load from the server, so the test polls until the list exists and has rows.
        Wait.until(() -> main.findViewById(R.id.lv_subject_list) != null
                && ((ListView) main.findViewById(R.id.lv_subject_list)).getAdapter().getCount() > 0);
        ListView list = main.findViewById(R.id.lv_subject_list);
        int position = 0;
        // Scans for the s-acc subject rather than assuming its position. s-acc must be in the
        // list.
        while (!"s-acc".equals(((SubjectEnitiy) list.getAdapter().getItem(position)).getId())) {
            position++;
        }
        list.performItemClick(null, position, position);
        // The click starts the detail screen, and its intent is captured before main is torn down.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller.pause().stop().destroy();
        // The home entry marks the flow as HomeTest. The default of -1 fails the check if the
        // extra is missing.
        assertEquals(TestPaperActionFlowEnum.HomeTest.getValue(), intent.getIntExtra("testPaperFlow", -1));

        // The captured intent is replayed into a detail activity built on its own.
        MyTestDetailActivity detail = Robolectric.buildActivity(MyTestDetailActivity.class, intent).setup().get();
        Wait.until(() -> shows(detail.getWindow().getDecorView(), "第一章 总论"));
        // Expands the chapter and the section, then clicks the exam point. While signed out, this
        // shows the need-login toast.
        open(detail.getWindow().getDecorView(), "第一章 总论", "第一节 会计概念", "会计要素");
        assertTrue(Screens.toastShows(detail.getString(R.string.do_test_need_login)));
        // Advances the main looper by 1.5 s so that a login start posted with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        Screens.login("13800000000", "123456");
        // Feeds back the login result with result code 30031 and no data. The screen then goes on
        // to the point that was tapped.
        shadowOf(detail).receiveResult(login.intent, 30031, null);
        Intent work = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), work.getComponent().getClassName());
        // The paper id, branch name and question count are the ones expected for this exam point
        // under its section.
        assertEquals("paper-acc-elem", work.getStringExtra("paperId"));
        assertEquals("第一节 会计概念", work.getStringExtra("branchName"));
        assertEquals(2, work.getIntExtra("questionCount", 0));
    }

    /** From the mall's catalogue (FIND_PAPER_LIST), an unbought paid paper stays locked behind the buy prompt, a free one opens. */
    @Test
    public void aPaidPaperStaysLockedAndAFreeOneOpens() {
        StubServer.ensureStarted();
        // Signed in, so the lock below can come only from commHasBuy being False, not from being
        // signed out.
        Screens.login("13800000000", "123456");
        SubjectEnitiy subject = new SubjectEnitiy();
        subject.setId("s-acc");
        subject.setName("会计基础");
        // the intent CurriculumCatalogFragment builds for a question bank of an unbought commodity
        Intent intent = Screens.intent(MyTestDetailActivity.class).putExtra("subject", subject)
                .putExtra("commodityId", "c-acc").putExtra("subjectId", "s-acc")
                .putExtra("testPaperFlow", TestPaperActionFlowEnum.FromMall.getValue())
                .putExtra("commHasBuy", BooleanEnum.False.getValue());
        MyTestDetailActivity detail = Robolectric.buildActivity(MyTestDetailActivity.class, intent).setup().get();
        ((ViewPager) detail.findViewById(R.id.test_detail_ViewPager)).setCurrentItem(1);
        Wait.until(() -> find(detail.getWindow().getDecorView(), "会计基础模拟卷二") != null);
        // Drains any activity start made while the screen loaded, so the null check after the paid
        // tap sees only that tap's effect.
        shadowOf(detail).getNextStartedActivity();

        tap(detail.getWindow().getDecorView(), "会计基础模拟卷二");
        // The unbought paid paper shows the buy prompt instead of starting an activity.
        assertTrue(Screens.dialogShows("请先购买课程"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Dismissed so the next tap reaches the screen behind it.
        ShadowDialog.getLatestDialog().dismiss();

        // The free paper opens even though the commodity is unbought.
        tap(detail.getWindow().getDecorView(), "会计基础模拟卷一");
        Intent work = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("paper-acc-mock1", work.getStringExtra("paperId"));
        assertEquals(2, work.getIntExtra("questionCount", 0));
    }
}
