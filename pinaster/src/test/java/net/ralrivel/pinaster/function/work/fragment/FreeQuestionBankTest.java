/*
 * Robolectric tests that open the question-bank screens, wait until their chapter trees appear,
 * then tap labels by their text and check what the screens do. A test can check the intent a
 * screen starts, a toast, a dialog, or the subject and level stored in the shared CacheDataManager
 * singleton. Each test starts the stub server first. The cached subject and level are cleared
 * before and after each test so no test sees another's choice. The tree arrives after the screen
 * is created, so each test calls Wait.until before its first tap. The tap and find helpers look up
 * views by the text they show.
 */
package net.ralrivel.pinaster.function.work.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.entity.ProfessionLevelEntity;
import net.ralrivel.pinaster.entity.SubjectEnitiy;
import net.ralrivel.pinaster.function.lesson.activity.LessonQuestionActivity;
import net.ralrivel.pinaster.function.main.activity.FreeSubjectActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.RegisterActivity;
import net.ralrivel.pinaster.function.subject.activity.SubjectTreeActivity;
import net.ralrivel.pinaster.function.work.activity.SelectProfessionLevelSubjectActivity;
import net.ralrivel.pinaster.function.work.activity.WorkDoActivity;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free question bank: the exam-point tree of a subject, a leaf opening its paper. */
@RunWith(RobolectricTestRunner.class)
public class FreeQuestionBankTest {

    /**
     * Holds whichever activity the test built, so close() can pause, stop and destroy it; it stays
     * null if a test fails before building one.
     */
    private ActivityController<?> controller;

    @Before
    public void startServer() {
        StubServer.ensureStarted();
        // CacheDataManager is a singleton that outlives each test, and the work tab reads its
        // subject, so a subject left from another test could change what is shown.
        CacheDataManager.getInstance().setCurrentSubject(null);
    }

    @After
    public void close() {
        // Guards against a test that failed before it set the controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Both are cleared because some tests store a subject and level, through the selection
        // screen or by setting them directly.
        CacheDataManager.getInstance().setCurrentSubject(null);
        CacheDataManager.getInstance().setCurrentProfessionLevel(null);
    }

    @Test
    public void freeSubjectShowsTheTreeAndALeafOpensItsPaper() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeSubjectActivity.class);
        intent.putExtra("subjectId", "s1");
        intent.putExtra("subjectName", "建设工程经济");
        controller = Robolectric.buildActivity(FreeSubjectActivity.class, intent).setup();
        Activity free = (Activity) controller.get();
        // The label appears only once the tree has loaded; tapping earlier would find nothing, and
        // tap's assertNotNull would fail.
        Wait.until(() -> find(free.getWindow().getDecorView(), "第二章 项目管理") != null);
        assertEquals("建设工程经济", ((TextView) free.findViewById(R.id.tv_subject_name)).getText().toString());

        // Chapter, then section, then leaf: each tap idles the main looper, so the children it
        // reveals exist before the next label is searched for.
        tap(free, "第一章 工程经济");
        tap(free, "资金时间价值");
        tap(free, "利息的计算");
        // The leaf 利息的计算 should open WorkDoActivity on paper-single with 3 questions.
        Intent paper = shadowOf(free).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("paper-single", paper.getStringExtra("paperId"));
        assertEquals(3, paper.getIntExtra("questionCount", 0));

        // A leaf with no questions starts no screen; it only shows this toast.
        tap(free, "名义利率");
        assertEquals("亲,目前没有可供练习的题目。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownSubjectShowsTheNoDataPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeSubjectActivity.class);
        intent.putExtra("subjectId", "nosuch");
        controller = Robolectric.buildActivity(FreeSubjectActivity.class, intent).setup();
        Activity free = (Activity) controller.get();
        Wait.until(() -> free.findViewById(R.id.tv_nodata) != null);
        // With an unknown subject, the no-data view replaces the layout, so the subject-name view
        // is absent, not just empty.
        assertEquals(null, free.findViewById(R.id.tv_subject_name));
    }

    @Test
    public void choosingASubjectOfALevelStoresItAndCloses() {
        // Cleared so the screen cannot reuse levels or subjects cached by an earlier test.
        CacheDataManager.getInstance().getProfessionLevelSubjectMap().clear();
        controller = Robolectric.buildActivity(SelectProfessionLevelSubjectActivity.class).setup();
        Activity select = (Activity) controller.get();
        Wait.until(() -> select.findViewById(android.R.id.list) != null);
        ExpandableListView list = select.findViewById(android.R.id.list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("建筑工程 一级建造师", ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tv_cache_name)).getText().toString());

        // Clicking flat position 0 expands the first group. The wait then needs its 2 subjects
        // loaded, making 4 flat rows: 2 groups plus 2 children.
        list.performItemClick(null, 0, 0);
        Wait.until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2 && list.getCount() == 4);
        // In the expanded list, the flat positions are 0 group, 1 first child, 2 second child, 3
        // second group. Position 2 therefore picks the second subject, s2, of level c11; the
        // screen stores both and finishes with result code 1.
        list.performItemClick(null, 2, 0);
        assertEquals("s2", CacheDataManager.getInstance().getCurrentSubject().getSubjectId());
        assertEquals("c11", CacheDataManager.getInstance().getCurrentProfessionLevel().getLevelId());
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
    }

    @Test
    public void subjectTreeQueuesGuestsAndOpensALeafPaper() {
        // The level's num of "100" is the guest count that the queue dialog shows.
        CacheDataManager.getInstance().setCurrentProfessionLevel(new Gson().fromJson("{\"num\":\"100\"}", ProfessionLevelEntity.class));
        SubjectEnitiy subject = new Gson().fromJson("{\"id\":\"s2\",\"name\":\"建设工程法规\"}", SubjectEnitiy.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectTreeActivity.class);
        intent.putExtra("subject", subject);
        controller = Robolectric.buildActivity(SubjectTreeActivity.class, intent).setup();
        Activity tree = (Activity) controller.get();
        Wait.until(() -> find(tree.getWindow().getDecorView(), "第一章 法规") != null);

        // The queue dialog is shown when the tree opens; its register button must start
        // RegisterActivity.
        android.app.Dialog queue = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) queue.findViewById(R.id.tv_text1)).getText().toString().startsWith("本题前面还有100位游客用户"));
        queue.findViewById(R.id.button_regedit).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());

        tap(tree, "第一章 法规");
        tap(tree, "法律体系");
        tap(tree, "1Z3");
        Intent paper = shadowOf(tree).getNextStartedActivity();
        assertEquals("paper-single", paper.getStringExtra("paperId"));
        // The subject id passed in the intent extra is carried into the paper intent.
        assertEquals("s2", paper.getStringExtra("subjectId"));
    }

    @Test
    public void lessonQuestionsCountTheLeavesQuestionsAndOpenALeafPaper() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonQuestionActivity.class);
        intent.putExtra("subjectId", "s1");
        intent.putExtra("subjectName", "建设工程经济");
        controller = Robolectric.buildActivity(LessonQuestionActivity.class, intent).setup();
        Activity lesson = (Activity) controller.get();
        Wait.until(() -> find(lesson.getWindow().getDecorView(), "第二章 项目管理") != null);
        tap(lesson, "第二章 项目管理");
        tap(lesson, "组织结构");
        // find matches on contains, so "0/" locates the progress label; expanding 组织结构 shows 0 of
        // 2, and the same 2 is the question count of the leaf below it.
        assertEquals("0/2", find(lesson.getWindow().getDecorView(), "0/").getText().toString());
        tap(lesson, "组织结构模式");
        Intent paper = shadowOf(lesson).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), paper.getComponent().getClassName());
        // A different leaf, in another chapter, gives another paper id and count: paper-multi with
        // 2 questions.
        assertEquals("paper-multi", paper.getStringExtra("paperId"));
        assertEquals(2, paper.getIntExtra("questionCount", 0));
    }

    @Test
    public void workTabShowsTheChosenSubjectsTree() {
        // The header joins professionName and levelName with a hyphen, so this test expects
        // 建筑工程-一级建造师.
        CacheDataManager.getInstance().setCurrentProfessionLevel(new Gson().fromJson("{\"professionName\":\"建筑工程\",\"levelName\":\"一级建造师\"}", ProfessionLevelEntity.class));
        CacheDataManager.getInstance().setCurrentSubject(new Gson().fromJson("{\"id\":\"s1\",\"subjectName\":\"建设工程经济\"}", SubjectEnitiy.class));
        controller = Robolectric.buildActivity(MainframeActivity.class).setup();
        MainframeActivity host = (MainframeActivity) controller.get();
        // commitNow attaches the fragment at once, so its views exist before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkFragment()).commitNow();
        Wait.until(() -> find(host.getWindow().getDecorView(), "第二章 项目管理") != null);
        assertEquals("建筑工程-一级建造师", ((TextView) host.findViewById(R.id.tv_profession_level_name)).getText().toString());
        tap(host, "第一章 工程经济");
        tap(host, "资金时间价值");
        tap(host, "利息的计算");
        Intent paper = shadowOf(host).getNextStartedActivity();
        assertEquals("paper-single", paper.getStringExtra("paperId"));
        assertEquals("s1", paper.getStringExtra("subjectId"));
    }

    /**
     * Clicks the label's parent rather than the label, so this only works where the parent handles
     * the click. The label text is the assertion message, so a failure names the missing label.
     * Idling the main looper afterward runs the work that the click posted.
     */
    static void tap(Activity screen, String text) {
        TextView label = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text, label);
        ((View) label.getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text holds {@code text}. */
    static TextView find(View view, String text) {
        // A view that is not visible ends the search in its subtree, so labels in collapsed or
        // hidden rows are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching on contains means a short text such as 1Z3 or 0/ matches a longer label. The
        // search is depth-first in child order, so the first such view wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // No visible TextView in this subtree contains the text.
        return null;
    }
}
