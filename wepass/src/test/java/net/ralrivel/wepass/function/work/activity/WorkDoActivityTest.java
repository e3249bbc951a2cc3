package net.ralrivel.wepass.function.work.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkDoActivityTest {

    @Before
    public void logIn() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
    }

    /** The intent the exam-point tree builds for a leaf. */
    static Intent practice(String paperId, int questionCount) {
        return new Intent(RuntimeEnvironment.getApplication(), WorkDoActivity.class)
                .putExtra("subjectId", "s-acc").putExtra("subjectName", "会计基础")
                .putExtra("paperId", paperId).putExtra("paperName", "会计的职能")
                .putExtra("branchName", "第一节 会计概念").putExtra("leafName", "第一章 总论")
                .putExtra("questionCount", questionCount)
                .putExtra("testType", TestTypeEnum.ExerciseTest.getValue())
                .putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue())
                .putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());
    }

    static LinearLayout options(WorkDoActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.work_do_vp_container);
        pager.setCurrentItem(page);
        Wait.until(() -> pager.getChildCount() > 0);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getUserVisibleHint()) {
                return fragment.getView().findViewById(R.id.choice_options_list);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** C4/C5: a paper loads from the server, one question is answered right, committing shows its score. */
    @Test
    public void answersAQuestionAndCommitsToTheScore() {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-func", 5)).setup().get();
        ViewPager pager = activity.findViewById(R.id.work_do_vp_container);
        Wait.until(() -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("单选题", ((TextView) activity.findViewById(R.id.work_do_tv_subject)).getText().toString());

        options(activity, 0).getChildAt(0).performClick();
        options(activity, 1);
        activity.findViewById(R.id.work_do_btn_commit).performClick();

        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkDoScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(2f, score.getFloatExtra("score", -1), 0);
        assertEquals(1, score.getIntExtra("rightCount", -1));
        assertEquals(1, score.getIntExtra("answerCount", -1));
    }

    /** A multiple choice with only one of its right options is wrong; answers given question by question come back when the paper reopens. */
    @Test
    public void partialMultipleChoiceIsWrongAndAnswersComeBack() {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-mock1", 2)).setup().get();
        Wait.until(() -> ((ViewPager) activity.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        options(activity, 0).getChildAt(0).performClick();
        options(activity, 1).getChildAt(0).performClick();
        activity.findViewById(R.id.work_do_btn_commit).performClick();
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, score.getIntExtra("rightCount", -1));
        assertEquals(50f, score.getFloatExtra("score", -1), 0);
        Wait.until(() -> {
            try {
                return WorkDoScoreActivityTest.ask("method=education.ots.exam&paperId=paper-acc-mock1&testUserId=1").contains("\"content\":{\"id\":\"o1\"}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        WorkDoActivity again = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-mock1", 2)).setup().get();
        Wait.until(() -> ((ViewPager) again.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        LinearLayout first = options(again, 0);
        assertEquals(false, first.isEnabled());
        assertEquals("A", ((TextView) ((LinearLayout) first.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /** The answer sheet warns about unanswered questions on commit, and a question picked on it opens in the paper. */
    @Test
    public void answerSheetJumpsToThePickedQuestion() {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-func", 5)).setup().get();
        ViewPager pager = activity.findViewById(R.id.work_do_vp_container);
        Wait.until(() -> pager.getAdapter() != null);
        options(activity, 0).getChildAt(0).performClick();
        activity.findViewById(R.id.answer_sheet_iv).performClick();
        Intent sheetIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, sheetIntent.getIntExtra("answerCount", -1));

        WorkDoAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoAnswerSheetActivity.class, sheetIntent).setup().get();
        sheet.findViewById(R.id.btn_commit).performClick();
        assertEquals(false, sheet.isFinishing());
        android.widget.GridView grid = sheet.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
        shadowOf(grid).populateItems();
        grid.getChildAt(1).findViewById(R.id.work_do_answer_sheet_grid_item_btn).performClick();
        assertEquals(WorkDoAnswerSheetActivity.RESULT_SUCCESS, shadowOf(sheet).getResultCode());

        shadowOf(activity).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(1, pager.getCurrentItem());
    }
}
