/*
 * Walks the practice flow end to end against a stub server: choosing a practice mode or a chapter,
 * answering a paper page by page, handing it in, and the score and review screens that follow. A
 * user is logged in before each test and cleared after it, because the user manager is a
 * process-wide instance shared by all tests. Network-backed screens load asynchronously, so each
 * test waits on a condition (adapter present, page count, started activity) before touching views.
 * The choose and options helpers find a question's option list among the fragments the pager has
 * attached, recursing into child fragments for a case's sub-questions. Screens started by a tap
 * are checked through the shadow's queue of started intents and are then built from those intents.
 */
package net.ralrivel.pinaster.function.work.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivityTest.withText;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.SentRequests;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.PaperEntity;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.CompositeQuestionParseFragment;
import net.ralrivel.pinaster.function.study.fragment.TestJudgeActivity;
import net.ralrivel.pinaster.function.study.fragment.TestScoreActivity;
import net.ralrivel.pinaster.function.study.fragment.WorkDoExamParseActivity;
import net.ralrivel.pinaster.function.study.fragment.XclSingletonzy;
import net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity;
import net.ralrivel.pinaster.function.subject.activity.ChapterListActivity;
import net.ralrivel.pinaster.function.subject.activity.SubjectTypeActivity;
import net.ralrivel.pinaster.function.work.widget.SelectFontSizePopupActity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking a practice mode or a chapter, taking and handing in a paper, the score card and the review. */
@RunWith(RobolectricTestRunner.class)
public class WorkDoActivityTest {

    /**
     * Course passed to every screen under the "subject" extra; rebuilt before each test.
     */
    private SubjectzyEnitiy subject;

    @Before
    public void logIn() {
        // Starts the stub server that answers the screens' requests, if it is not running yet.
        StubServer.ensureStarted();
        // Logs in a user with id "1", built from JSON with Gson.
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\",\"userChName\":\"王小明\"}", User.class));
        subject = new SubjectzyEnitiy();
        subject.setOtsCourseCode("OTS001");
        subject.setOtsCourseName("建设工程经济题库");
    }

    @After
    public void logOut() {
        // Clears the shared user so the next test does not inherit a login.
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * The course screens read both the subject object and its course code, so both extras are set.
     */
    private Intent courseIntent(Class<?> screen) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("subject", subject);
        intent.putExtra("otsCourseCode", "OTS001");
        return intent;
    }

    @Test
    public void practiceModeOpensItsPaperAndTheLoginGateSendsGuestsToLogIn() {
        SubjectTypeActivity modes = Robolectric.buildActivity(SubjectTypeActivity.class, courseIntent(SubjectTypeActivity.class)).setup().get();
        // The click is inside the condition, so each retry clicks again until a started activity
        // is queued. peekNextStartedActivity leaves the intent in the queue for the
        // getNextStartedActivity call below.
        Wait.until(() -> {
            modes.findViewById(R.id.subject_type_text_single).performClick();
            return shadowOf(modes).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(modes).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ar-single-1", next.getStringExtra("arrangementId"));

        // As a guest, tapping the multiple-choice mode shows the no-login toast first, and
        // LoginActivity starts only once the main looper has advanced by 2 seconds.
        UserManager.getInstance().setCurrentUser(null);
        modes.findViewById(R.id.subject_type_text_multi).performClick();
        assertEquals(modes.getString(R.string.work_no_login_tip), ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent login = shadowOf(modes).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries where it came from and the course code.
        assertEquals("SubjectTypeActivity", login.getStringExtra("from"));
        assertEquals("OTS001", login.getStringExtra("otsCourseCode"));
    }

    @Test
    public void chapterListOpensTheChapterPaper() {
        ChapterListActivity chapters = Robolectric.buildActivity(ChapterListActivity.class, courseIntent(ChapterListActivity.class)).setup().get();
        // The list and then its two chapters appear only after the chapter data has loaded.
        Wait.until(() -> chapters.findViewById(R.id.lv_subject_list) != null);
        android.widget.ListView list = chapters.findViewById(R.id.lv_subject_list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Tapping the second chapter opens its paper, with arrangement "ar-ch-2" and 4 questions.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(chapters).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ar-ch-2", next.getStringExtra("arrangementId"));
        assertEquals(4, next.getIntExtra("questionCount", 0));
    }

    @Test
    public void handsInThePaperScoresItAndReviewsTheWrongAnswers() {
        Intent intent = courseIntent(WorkDoActivity.class);
        intent.putExtra("arrangementId", "ar-single-1");
        intent.putExtra("from", "SubjectTypeActivity");
        WorkDoActivity work = Robolectric.buildActivity(WorkDoActivity.class, intent).setup().get();
        ViewPager pager = work.findViewById(R.id.work_do_viewPager);
        // The "ar-single-1" paper has three questions, one per pager page.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);

        choose(work, pager, 0, 1); // right: o12
        choose(work, pager, 1, 1); // wrong: o21 is right
        choose(work, pager, 2, 1); // right: 错误
        // Choosing on the last page leaves the pager there, at index 2.
        assertEquals(2, pager.getCurrentItem());
        // Captures request bodies only while the hand-in runs. They are read before stopping so
        // later requests are not mixed in.
        SentRequests sent = SentRequests.start();
        work.findViewById(R.id.work_do_submit_btn).performClick();
        Wait.until(() -> shadowOf(work).peekNextStartedActivity() != null);
        String bodies = sent.bodies();
        sent.stop();
        // the answers go with the score
        assertTrue(bodies.contains("paperAnswerResult="));

        Intent score = shadowOf(work).getNextStartedActivity();
        assertEquals(WorkDoScoreActivity.class.getName(), score.getComponent().getClassName());
        // Two of the three answers are right, and the hand-in yields a final score of 4.0.
        assertEquals(4.0f, score.getFloatExtra("finalScore", 0), 0);
        assertEquals(2, score.getIntExtra("rightTotalCount", 0));

        WorkDoScoreActivity card = Robolectric.buildActivity(WorkDoScoreActivity.class, score).setup().get();
        // This button opens the review of wrong answers only.
        card.findViewById(R.id.flase_parse).performClick();
        Intent review = shadowOf(card).getNextStartedActivity();
        assertEquals(WorkDoExamParseActivity.class.getName(), review.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<PaperQuestionEntity> wrong = (List<PaperQuestionEntity>) XclSingletonzy.getInstance().mMap.get("paperQuestionList");
        assertEquals(1, wrong.size());
        assertEquals("q2", wrong.get(0).getQuestionId());

        WorkDoExamParseActivity parse = Robolectric.buildActivity(WorkDoExamParseActivity.class, review).setup().get();
        ViewPager parsePager = parse.findViewById(R.id.work_do_parse_viewPager);
        assertNotNull(parsePager.getAdapter());
        // The wrong-answer review therefore pages through a single question.
        assertEquals(1, parsePager.getAdapter().getCount());

        // The review of all answers: its answer sheet jumps to a question, its font sizes apply to the pages.
        card.findViewById(R.id.all_parse).performClick();
        WorkDoExamParseActivity all = Robolectric.buildActivity(WorkDoExamParseActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        ViewPager allPager = all.findViewById(R.id.work_do_parse_viewPager);
        // The review of all answers shows all three questions.
        assertEquals(3, allPager.getAdapter().getCount());
        all.findViewById(R.id.iv_answersheet).performClick();
        View sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Finds the answer-sheet row titled "判断题" via its title's parent. Its first button belongs
        // to the third question, so the pager jumps to index 2.
        android.widget.GridView judged = ((View) withText(sheet, "判断题").getParent()).findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);
        judged.getAdapter().getView(0, null, judged).findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn).performClick();
        assertEquals(2, allPager.getCurrentItem());
        // Goes back to page 0 and drains the main looper so that page's fragment view exists
        // before the font size is changed.
        allPager.setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        all.findViewById(R.id.work_do_parse_font_size_btn).performClick();
        android.widget.ListView sizes = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Picks the third entry of the font size popup. The stem below is expected at 22sp,
        // converted to pixels through scaledDensity.
        sizes.getAdapter().getView(2, null, sizes).findViewById(R.id.font_size_list_item_txt).performClick();
        TextView stem = null;
        // The loop keeps the last attached page that shows a parse stem. The pager keeps
        // neighbouring pages attached, so this need not be page 0.
        for (android.support.v4.app.Fragment page : all.getSupportFragmentManager().getFragments()) {
            if (page != null && page.getView() != null && page.getView().findViewById(R.id.work_choice_question_parse_fragment_question) != null) {
                stem = page.getView().findViewById(R.id.work_choice_question_parse_fragment_question);
            }
        }
        assertEquals(22 * all.getResources().getDisplayMetrics().scaledDensity, stem.getTextSize(), 0.01);
    }

    @Test
    public void selfJudgedPaperIsScoredByTheServerAndReviewed() {
        Intent intent = courseIntent(WorkDoActivity.class);
        intent.putExtra("arrangementId", "ar-single-1");
        // No "from" extra is given here, and the paper is judged through the self-judge button.
        WorkDoActivity work = Robolectric.buildActivity(WorkDoActivity.class, intent).setup().get();
        ViewPager pager = work.findViewById(R.id.work_do_viewPager);
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        choose(work, pager, 0, 1); // right
        choose(work, pager, 1, 1); // wrong
        // The answer sheet's "判断题" row jumps to page index 2, as in the hand-in test.
        work.findViewById(R.id.work_do_answer_sheet).performClick();
        View sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.GridView judged = ((View) withText(sheet, "判断题").getParent()).findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);
        judged.getAdapter().getView(0, null, judged).findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        work.findViewById(R.id.work_do_test_judge_btn).performClick();
        Intent judgeIntent = shadowOf(work).getNextStartedActivity();
        assertEquals(TestJudgeActivity.class.getName(), judgeIntent.getComponent().getClassName());

        TestJudgeActivity judge = Robolectric.buildActivity(TestJudgeActivity.class, judgeIntent).setup().get();
        // One right answer, one wrong and one left blank give "2分" and "答对 1 / 3".
        assertEquals("2分", ((TextView) judge.findViewById(R.id.test_judge_score)).getText().toString());
        assertEquals("答对 1 / 3", ((TextView) judge.findViewById(R.id.test_judge_right_count)).getText().toString());
        judge.findViewById(R.id.test_judge_submit_btn).performClick();
        Wait.until(() -> shadowOf(judge).peekNextStartedActivity() != null);
        Intent scoreIntent = shadowOf(judge).getNextStartedActivity();
        // The score screen gets the final score as a string extra, so it is parsed before
        // comparing.
        assertEquals(2.0, Double.parseDouble(scoreIntent.getStringExtra("finalScore")), 0);

        TestScoreActivity score = Robolectric.buildActivity(TestScoreActivity.class, scoreIntent).setup().get();
        // The score screen shows the final score and one row per question type that was answered.
        assertEquals("最终得分: 2", ((TextView) score.findViewById(R.id.test_score_final_score)).getText().toString());
        assertEquals(2, ((LinearLayout) score.findViewById(R.id.test_score_questiontypes)).getChildCount()); // single choice, true or false
        score.findViewById(R.id.test_score_wrong_resolve_btn).performClick();
        // The wrong-answer button here opens WorkDoParseActivity.
        assertEquals(WorkDoParseActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());

        // A second hand-in of the same answer record is refused with the server's message.
        judge.findViewById(R.id.test_judge_submit_btn).performClick();
        // Waits until the latest toast shows the stub server's refusal text.
        Wait.until(() -> "already submitted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theClockPausesTheAnswerSheetJumpsAndWarnsAndTheFontSizeApplies() {
        Intent intent = courseIntent(WorkDoActivity.class);
        intent.putExtra("arrangementId", "ar-single-1");
        WorkDoActivity work = Robolectric.buildActivity(WorkDoActivity.class, intent).setup().get();
        ViewPager pager = work.findViewById(R.id.work_do_viewPager);
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Only the first of the three questions is answered, which the pause dialog and the submit
        // warning below depend on.
        choose(work, pager, 0, 1);

        // Tapping the clock opens the pause dialog: 3 questions with 1 answered leaves
        // "共3道题还有2道未答".
        work.findViewById(R.id.work_do_time_chronometer).performClick();
        android.app.Dialog pause = ShadowDialog.getLatestDialog();
        assertNotNull(withText(pause.getWindow().getDecorView(), "共3道题还有2道未答"));
        // Continuing closes the dialog.
        withText(pause.getWindow().getDecorView(), work.getString(R.string.continue_to_answer)).performClick();
        assertFalse(pause.isShowing());

        work.findViewById(R.id.iv_answersheet).performClick();
        View sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View judgement = (View) withText(sheet, "判断题").getParent();
        android.widget.GridView questions = judgement.findViewById(R.id.answer_sheet_popupwindow_list_item_options_gridView);
        questions.getAdapter().getView(0, null, questions).findViewById(R.id.answer_sheet_popupwindow_gridview_item_check_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The sheet is opened again, and its submit button, looked up in the content view found at
        // the first opening, asks for confirmation because questions are still unanswered.
        work.findViewById(R.id.iv_answersheet).performClick();
        sheet.findViewById(R.id.submit_btn).performClick();
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "试题还未做完,确定提交吗?"));
        ShadowDialog.getLatestDialog().dismiss();

        // The font size screen is a separate activity started for a result. Its result is handed
        // back by hand through receiveResult, since Robolectric does not deliver it on its own.
        work.findViewById(R.id.work_do_font_size_btn).performClick();
        Intent fontIntent = shadowOf(work).getNextStartedActivity();
        SelectFontSizePopupActity font = Robolectric.buildActivity(SelectFontSizePopupActity.class, fontIntent).setup().get();
        ((View) withText(font.getWindow().getDecorView(), "大").getParent()).performClick();
        shadowOf(work).receiveResult(fontIntent, shadowOf(font).getResultCode(), shadowOf(font).getResultIntent());
        // Back on page 0 after idling, the first option's text is expected at 22sp in pixels.
        pager.setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView option = optionsOf(work, 0).getChildAt(0).findViewById(R.id.work_do_option_list_item_tv_text);
        assertEquals(22 * work.getResources().getDisplayMetrics().scaledDensity, option.getTextSize(), 0.01);
    }

    @Test
    public void mockExamWithACaseAndAnEssayIsScoredAndReviewed() {
        Intent intent = courseIntent(WorkDoActivity.class);
        intent.putExtra("arrangementId", "ar-mock-1");
        WorkDoActivity work = Robolectric.buildActivity(WorkDoActivity.class, intent).setup().get();
        ViewPager pager = work.findViewById(R.id.work_do_viewPager);
        // The mock paper has four pages: a single choice, a second question, a case at index 2 and
        // an essay at index 3.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        choose(work, pager, 0, 0); // right: o61, 1 point

        pager.setCurrentItem(2); // the case: its sub-questions page on by themselves
        // The case's sub-questions live in its child fragments, so the options helper recurses to
        // find q81 and q82 once they are attached.
        Wait.until(() -> options(work.getSupportFragmentManager(), "q81") != null);
        options(work.getSupportFragmentManager(), "q81").getChildAt(1).performClick(); // right: o812, 3 points
        Wait.until(() -> options(work.getSupportFragmentManager(), "q82") != null);
        options(work.getSupportFragmentManager(), "q82").getChildAt(0).performClick();
        options(work.getSupportFragmentManager(), "q82").getChildAt(1).performClick(); // right: o821 and o822, 3 points
        work.findViewById(R.id.work_do_time_chronometer).performClick(); // the case's sub-questions count as answered
        // Four pages minus the case page plus its two sub-questions gives 5 questions. The first
        // page, q81 and q82 are answered, which leaves 2 unanswered.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "共5道题还有2道未答"));
        ShadowDialog.getLatestDialog().dismiss();

        pager.setCurrentItem(3);
        // Drains the looper so the essay page's view exists before its answer text is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) work.findViewById(R.id.work_do_short_answer_content)).setText("动态指标考虑资金时间价值。");
        work.findViewById(R.id.work_do_submit_btn).performClick();
        Wait.until(() -> shadowOf(work).peekNextStartedActivity() != null);
        Intent score = shadowOf(work).getNextStartedActivity();
        // 1 point for the first page plus 3 for q81 plus 3 for q82 gives 7. The essay and the
        // unanswered second page add nothing.
        assertEquals(7.0f, score.getFloatExtra("finalScore", 0), 0);

        WorkDoScoreActivity card = Robolectric.buildActivity(WorkDoScoreActivity.class, score).setup().get();
        card.findViewById(R.id.all_parse).performClick();
        WorkDoExamParseActivity review = Robolectric.buildActivity(WorkDoExamParseActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        ViewPager reviewPager = review.findViewById(R.id.work_do_parse_viewPager);
        // The case page's review holds its own pager, with one page per sub-question.
        reviewPager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager subPages = null;
        for (android.support.v4.app.Fragment page : review.getSupportFragmentManager().getFragments()) {
            if (page instanceof CompositeQuestionParseFragment) {
                subPages = page.getView().findViewById(R.id.work_composite_question_fragment_viewPager);
            }
        }
        assertEquals(2, subPages.getAdapter().getCount());
        reviewPager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The essay's review page shows this analysis text, which is not the answer typed earlier.
        assertNotNull(withText(review.getWindow().getDecorView(), "动态指标考虑资金时间价值, 静态指标不考虑。"));
    }

    /** The option list of the page, or case sub-question, that shows question {@code questionId}. */
    private static LinearLayout options(android.support.v4.app.FragmentManager fragments, String questionId) {
        // A null fragment list yields null, like a question that is not found, so callers waiting
        // on the result keep waiting.
        if (fragments.getFragments() == null) {
            return null;
        }
        for (android.support.v4.app.Fragment fragment : fragments.getFragments()) {
            if (fragment == null || fragment.getView() == null) {
                continue;
            }
            // Each question fragment carries its question under the "paperQuestionEntity"
            // argument. Fragments without arguments are searched through their children only.
            PaperQuestionEntity shown = fragment.getArguments() == null ? null : (PaperQuestionEntity) fragment.getArguments().getSerializable("paperQuestionEntity");
            if (shown != null && questionId.equals(shown.getQuestionId())) {
                LinearLayout options = fragment.getView().findViewById(R.id.choice_options_list);
                // Choice questions use the choice list and true-or-false questions the judge list.
                return options != null ? options : (LinearLayout) fragment.getView().findViewById(R.id.judge_options_list);
            }
            // Searches depth-first into child fragments, which is where a case's sub-questions
            // sit.
            LinearLayout inner = options(fragment.getChildFragmentManager(), questionId);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void parseScreenMarksTheRightOptionsAndShowsTheTitle() {
        PaperEntity question = new PaperEntity();
        question.setName("资金时间价值的本质是?");
        // The solution "B" marks the second option as right.
        question.setSolution("B");
        for (String name : new String[] {"通货膨胀", "资金周转增值"}) {
            PaperOptionEntity option = new PaperOptionEntity();
            option.setName(name);
            question.getOptions().add(option);
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WorkDoParseActivity.class);
        intent.putExtra("subjectType", 1);
        intent.putExtra("entity", question);
        intent.putExtra("paperTitle", "单选题练习");
        WorkDoParseActivity parse = Robolectric.buildActivity(WorkDoParseActivity.class, intent).setup().get();
        LinearLayout options = parse.findViewById(R.id.work_parse_div_options);
        assertEquals(3, options.getChildCount()); // two options and the closing part
        // The second option's check label reads "B" in white, which marks it as right.
        TextView right = options.getChildAt(1).findViewById(R.id.work_do_option_list_item_tv_check);
        assertEquals("B", right.getText().toString());
        assertEquals(android.graphics.Color.WHITE, right.getCurrentTextColor());
        // Tapping the title opens a dialog.
        parse.findViewById(R.id.example_parse_title_tv).performClick();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** Taps option {@code option} of the question on page {@code page}. */
    private void choose(WorkDoActivity work, ViewPager pager, int page, int option) {
        // Waits until the fragment for this page has a view, taps the option, then drains the main
        // looper so work posted by the tap has run before the caller checks anything.
        pager.setCurrentItem(page);
        Wait.until(() -> work.getSupportFragmentManager().getFragments() != null && optionsOf(work, page) != null);
        optionsOf(work, page).getChildAt(option).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Matches fragments by the question's index rather than by pager position, and returns null
     * until the page's view exists.
     */
    private LinearLayout optionsOf(WorkDoActivity work, int page) {
        for (android.support.v4.app.Fragment fragment : work.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null && fragment.getArguments() != null
                    && ((PaperQuestionEntity) fragment.getArguments().getSerializable("paperQuestionEntity")).getIndex() == page) {
                LinearLayout options = fragment.getView().findViewById(R.id.choice_options_list);
                return options != null ? options : (LinearLayout) fragment.getView().findViewById(R.id.judge_options_list);
            }
        }
        return null;
    }
}
