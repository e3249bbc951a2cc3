/*
 * Robolectric tests of WorkDoActivity, the paper-answering screen, and of the screens it opens:
 * score, answer sheet, font-size popup and explanations. Before each test, logIn starts the stub
 * server and sets user "1". The tests answer by clicking options or filling blanks, press commit,
 * and then read the extras of the intent started next. Where the answers are stored after commit,
 * the tests instead poll the stub server through WorkDoScoreActivityTest.ask. Other test classes
 * reuse the static helpers practice, options and page.
 */
package net.ralrivel.wepass.function.work.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static net.ralrivel.wepass.function.lesson.activity.LessonChapterActivityTest.withText;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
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
import net.ralrivel.wepass.function.work.fragment.blankfilling.ClickableImageSpan;
import net.ralrivel.wepass.function.work.widget.SelectFontSizePopupActity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class WorkDoActivityTest {

    /**
     * Runs before every test, so each one starts with the server up and user "1" current; the
     * server queries below use testUserId=1 to match.
     */
    @Before
    public void logIn() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
    }

    /** The intent the exam-point tree builds for a leaf. */
    public static Intent practice(String paperId, int questionCount) {
        return new Intent(RuntimeEnvironment.getApplication(), WorkDoActivity.class)
                .putExtra("subjectId", "s-acc").putExtra("subjectName", "会计基础")
                .putExtra("paperId", paperId).putExtra("paperName", "会计的职能")
                .putExtra("branchName", "第一节 会计概念").putExtra("leafName", "第一章 总论")
                .putExtra("questionCount", questionCount)
                .putExtra("testType", TestTypeEnum.ExerciseTest.getValue())
                .putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue())
                .putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());
    }

    /**
     * Turns the pager to the page first, then finds the option rows in the view of the visible
     * fragment.
     */
    public static LinearLayout options(WorkDoActivity activity, int page) {
        return page(activity, R.id.work_do_vp_container, page).findViewById(R.id.choice_options_list);
    }

    /** The view of the page the pager shows after turning to it. */
    static View page(android.app.Activity activity, int pagerId, int page) {
        // The pager is looked up by id, so the same helper serves both the answering and the
        // explanation screens.
        ViewPager pager = activity.findViewById(pagerId);
        pager.setCurrentItem(page);
        // Polling here gives the pager time to create its page fragments before they are searched.
        Wait.until(() -> pager.getChildCount() > 0);
        // The pager also keeps neighbouring pages' views alive, so a fragment with a view is not
        // enough. The support pager adapters set the user-visible hint only on the current page,
        // which picks out the right view. The cast means the caller must pass a FragmentActivity.
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null && fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        // The page number appears only in this message; the search itself relies on the visible
        // hint.
        throw new AssertionError("no page " + page);
    }

    /** A paper loads from the server, one question is answered right, committing shows its score. */
    @Test
    public void answersAQuestionAndCommitsToTheScore() {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-func", 5)).setup().get();
        ViewPager pager = activity.findViewById(R.id.work_do_vp_container);
        Wait.until(() -> pager.getAdapter() != null);
        // The adapter holds one page per question, so 5 matches the questionCount passed in.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("单选题", ((TextView) activity.findViewById(R.id.work_do_tv_subject)).getText().toString());

        // The first option of question 0 is its right answer; the score below depends on that.
        options(activity, 0).getChildAt(0).performClick();
        // This only turns to question 1 and answers nothing there, which is why answerCount stays
        // 1.
        options(activity, 1);
        // Commit goes to the score screen straight away, without a confirmation step.
        activity.findViewById(R.id.work_do_btn_commit).performClick();

        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkDoScoreActivity.class.getName(), score.getComponent().getClassName());
        // With one right single choice the score is 2, and both rightCount and answerCount are 1.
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
        // Answers reach the server after commit returns, so the test polls until question 0's
        // record holds option o1.
        Wait.until(() -> {
            try {
                return WorkDoScoreActivityTest.ask("method=education.ots.exam&paperId=paper-acc-mock1&testUserId=1").contains("\"content\":{\"id\":\"o1\"}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A new activity on the same paper must load the stored answers back from the server.
        WorkDoActivity again = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-mock1", 2)).setup().get();
        Wait.until(() -> ((ViewPager) again.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        LinearLayout first = options(again, 0);
        // A disabled option list shows that the answered question comes back locked.
        assertEquals(false, first.isEnabled());
        // The first row's first text view is read; it is expected to be the label "A".
        assertEquals("A", ((TextView) ((LinearLayout) first.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /** Both options checked on a multiple choice are sent question by question, and the server marks it right. */
    @Test
    public void everyCheckedOptionOfAMultipleChoiceIsSent() {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-mock1", 2)).setup().get();
        Wait.until(() -> ((ViewPager) activity.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        // Both right options of question 1 are clicked, one after the other.
        options(activity, 1).getChildAt(0).performClick();
        options(activity, 1).getChildAt(1).performClick();
        activity.findViewById(R.id.work_do_btn_commit).performClick();
        Wait.until(() -> {
            try {
                // The stored record must list both ids and be marked correct "1", which shows that
                // every checked option was sent.
                return WorkDoScoreActivityTest.ask("method=education.ots.exam&paperId=paper-acc-mock1&testUserId=1").contains("{\"content\":{\"idList\":[\"o1\",\"o2\"]},\"correct\":\"1\"}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A blank left empty makes a blank-filling question wrong; with every blank filled right it adds its score. */
    @Test
    public void filledBlanksCountOnlyWhenAllAreRight() {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-func", 5)).setup().get();
        Wait.until(() -> ((ViewPager) activity.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        // Page 3 is the blank-filling question, and the container holds the edit fields its blanks
        // open. Calling page twice turns to the same page both times.
        TextView question = page(activity, R.id.work_do_vp_container, 3).findViewById(R.id.work_do_blank_filling_question);
        AbsoluteLayout blanks = page(activity, R.id.work_do_vp_container, 3).findViewById(R.id.work_do_blank_filling_container);
        // Each blank in the question text is a ClickableImageSpan.
        ClickableImageSpan[] spans = ((Spanned) question.getText()).getSpans(0, question.length(), ClickableImageSpan.class);
        // Clicking a span adds an EditText to the container. The next line assumes the new field
        // is the container's last child.
        spans[0].onClick(question);
        ((EditText) blanks.getChildAt(blanks.getChildCount() - 1)).setText("货币");
        // The answer sheet's intent carries rightCount. It is 0 here because the second blank is
        // still empty, so the question is wrong.
        activity.findViewById(R.id.answer_sheet_iv).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("rightCount", -1));

        // With the second blank filled as well, the question counts: rightCount becomes 1 and the
        // score 2.
        spans[1].onClick(question);
        ((EditText) blanks.getChildAt(blanks.getChildCount() - 1)).setText("价值运动");
        activity.findViewById(R.id.work_do_btn_commit).performClick();
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, score.getIntExtra("rightCount", -1));
        assertEquals(2f, score.getFloatExtra("score", -1), 0);
    }

    /** The answer sheet warns about unanswered questions on commit, and a question picked on it opens in the paper. */
    @Test
    public void answerSheetJumpsToThePickedQuestion() {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-func", 5)).setup().get();
        ViewPager pager = activity.findViewById(R.id.work_do_vp_container);
        Wait.until(() -> pager.getAdapter() != null);
        // One question of five is answered before the sheet is opened.
        options(activity, 0).getChildAt(0).performClick();
        activity.findViewById(R.id.answer_sheet_iv).performClick();
        Intent sheetIntent = shadowOf(activity).getNextStartedActivity();
        // The sheet is told that one question is answered.
        assertEquals(1, sheetIntent.getIntExtra("answerCount", -1));

        WorkDoAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoAnswerSheetActivity.class, sheetIntent).setup().get();
        // Four questions are still unanswered, so commit on the sheet warns and does not close it.
        sheet.findViewById(R.id.btn_commit).performClick();
        assertEquals(false, sheet.isFinishing());
        android.widget.GridView grid = sheet.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
        // The grid's cells must be laid out before they can be clicked.
        shadowOf(grid).populateItems();
        // The cell at index 1 stands for the second question.
        grid.getChildAt(1).findViewById(R.id.work_do_answer_sheet_grid_item_btn).performClick();
        assertEquals(WorkDoAnswerSheetActivity.RESULT_SUCCESS, shadowOf(sheet).getResultCode());

        // receiveResult hands the sheet's code and data to the answering activity as the framework
        // would, and the pager then moves to question 1.
        shadowOf(activity).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(1, pager.getCurrentItem());
    }

    /** With no network the paper can't load; the answer-sheet and commit buttons then leave the screen as it is. */
    @Test
    public void withoutThePaperTheAnswerSheetAndCommitDoNothing() {
        // The current network is saved so it can be put back after the offline run.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection, so the paper never loads.
        shadowOf(cm).setActiveNetworkInfo(null);
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-func", 5)).setup().get();
        activity.findViewById(R.id.answer_sheet_iv).performClick();
        activity.findViewById(R.id.work_do_btn_commit).performClick();
        // The network is restored before the asserts, so it comes back even if an assert fails.
        shadowOf(cm).setActiveNetworkInfo(network);
        // A null here means that neither click started an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(false, activity.isFinishing());
    }

    /** 字号's 大 gives the largest question text (22sp) and 小 the smallest (16sp); the next paper opens in the size last picked. */
    @Test
    public void aPickedFontSizeResizesTheQuestions() {
        // paper-acc-elem with 2 questions is used only as a page whose first question text can be
        // measured.
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-elem", 2)).setup().get();
        Wait.until(() -> ((ViewPager) activity.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        // getTextSize returns pixels, so the expected sizes are converted from sp with the same
        // display metrics.
        assertEquals(sp(activity, 22), pickFontSize(activity, "大"), 0.01);
        assertEquals(sp(activity, 16), pickFontSize(activity, "小"), 0.01);

        // This is a separate WorkDoActivity on another paper, so the 16sp size must have been kept
        // from the last pick.
        WorkDoActivity next = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-law-rel", 1)).setup().get();
        Wait.until(() -> ((ViewPager) next.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        // activity's metrics still work for the conversion here, since both activities run on the
        // same display.
        assertEquals(sp(activity, 16), ((TextView) page(next, R.id.work_do_vp_container, 0).findViewById(R.id.work_do_choice_subject)).getTextSize(), 0.01);
    }

    /** Taps 字号 and the option showing the word, hands the popup's result back, and returns the first question's text size. */
    private static float pickFontSize(WorkDoActivity activity, String word) {
        // The 字号 control opens a popup activity, whose intent is taken from the shadow's record.
        activity.findViewById(R.id.font_size_tv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The popup is built from that intent, as the system would start it.
        SelectFontSizePopupActity popup = Robolectric.buildActivity(SelectFontSizePopupActity.class, pick).setup().get();
        ((View) withText(popup.getWindow().getDecorView(), word).getParent()).performClick();
        // A confirmed pick closes the popup with RESULT_SUCCESS.
        assertEquals(SelectFontSizePopupActity.RESULT_SUCCESS, shadowOf(popup).getResultCode());
        // The popup's result is delivered to the answering activity, which applies the new size.
        shadowOf(activity).receiveResult(pick, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // The size is read from the first question's text view after the result has been handled.
        return ((TextView) page(activity, R.id.work_do_vp_container, 0).findViewById(R.id.work_do_choice_subject)).getTextSize();
    }

    private static float sp(WorkDoActivity activity, float size) {
        // TypedValue.applyDimension turns sp into pixels using the display's metrics, which makes
        // it comparable with getTextSize.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    /** Blank filling and essay: a tapped blank takes the typed answer; accepted answers are stored as right, and all explanations show them and the essay beside the right ones, the parse's sheet jumping to a question. */
    @Test
    public void filledBlanksAndAnEssayAreMarkedAndExplained() throws Exception {
        WorkDoActivity activity = Robolectric.buildActivity(WorkDoActivity.class, practice("paper-acc-func", 5)).setup().get();
        Wait.until(() -> ((ViewPager) activity.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        // One page view serves both lookups, so the pager is turned only once here.
        View page = page(activity, R.id.work_do_vp_container, 3);
        TextView question = page.findViewById(R.id.work_do_blank_filling_question);
        AbsoluteLayout blanks = page.findViewById(R.id.work_do_blank_filling_container);
        ClickableImageSpan[] spans = ((Spanned) question.getText()).getSpans(0, question.length(), ClickableImageSpan.class);
        // The question has two blanks, so typed holds exactly two answers.
        assertEquals(2, spans.length);
        String[] typed = {"货币", "价值运动"};
        for (int i = 0; i < spans.length; i++) {
            // Each span is clicked right before its field is filled, because each fill targets the
            // field just added as the last child.
            spans[i].onClick(question);
            ((EditText) blanks.getChildAt(blanks.getChildCount() - 1)).setText(typed[i]);
        }
        ((EditText) page(activity, R.id.work_do_vp_container, 4).findViewById(R.id.work_do_short_answer_content)).setText("核算是监督的基础");
        // Commit starts the score screen; its intent is kept and used later to build that screen.
        activity.findViewById(R.id.work_do_btn_commit).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        Wait.until(() -> {
            try {
                // The record for q-func-4 is found by walking data, then paper, then each
                // psOutputDto section's paperQuestionList.
                String exam = WorkDoScoreActivityTest.ask("method=education.ots.exam&paperId=paper-acc-func&testUserId=1");
                for (JsonElement section : JsonParser.parseString(exam).getAsJsonObject().getAsJsonObject("data")
                        .getAsJsonObject("paper").getAsJsonArray("psOutputDto")) {
                    for (JsonElement q : section.getAsJsonObject().getAsJsonArray("paperQuestionList")) {
                        if ("q-func-4".equals(q.getAsJsonObject().get("questionId").getAsString())) {
                            JsonElement correct = q.getAsJsonObject().getAsJsonObject("answerRecord").get("correct");
                            // The question counts as stored only once its answerRecord has correct
                            // "1"; a missing field keeps the polling going.
                            return correct != null && "1".equals(correct.getAsString());
                        }
                    }
                }
                // If the question is not in the response yet, false lets Wait.until ask again.
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        WorkDoScoreActivity score = Robolectric.buildActivity(WorkDoScoreActivity.class, result).setup().get();
        score.findViewById(R.id.all_question_parse).performClick();
        Intent all = shadowOf(score).getNextStartedActivity();
        WorkDoErrorAndAllParseActivity parse = Robolectric.buildActivity(WorkDoErrorAndAllParseActivity.class, all).setup().get();
        ViewPager pager = parse.findViewById(R.id.error_and_all_vp_container);
        // The explanations load asynchronously, so the test waits for the adapter and all 5 pages.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        View explained = page(parse, R.id.error_and_all_vp_container, 3);
        // The answers given are shown joined by ";", one part per blank.
        assertEquals("货币;价值运动", ((TextView) explained.findViewById(R.id.work_blank_filling_question_parse_fragment_my_answer)).getText().toString());
        // ";" separates the blanks and "|" the accepted answers of one blank. So 价值运动 typed in
        // blank 2 is right, just as 资金运动 would be.
        assertEquals("货币;资金运动|价值运动", ((TextView) explained.findViewById(R.id.work_blank_filling_question_parse_fragment_answer_option)).getText().toString());
        // The essay shows the typed text as written.
        assertEquals("核算是监督的基础", ((TextView) page(parse, R.id.error_and_all_vp_container, 4).findViewById(R.id.tv_my_solution)).getText().toString());

        // The explanation screen has its own answer sheet, opened here.
        parse.findViewById(R.id.answer_sheet_iv).performClick();
        Intent sheetIntent = shadowOf(parse).getNextStartedActivity();
        WorkDoErrorAndAllParseAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoErrorAndAllParseAnswerSheetActivity.class, sheetIntent).setup().get();
        android.view.ViewGroup sections = sheet.findViewById(R.id.work_do_error_and_all_parse_answer_sheet_div_subjects);
        // The first section's grid holds the questions; its cell at index 1 is the second
        // question.
        android.widget.GridView grid = sections.getChildAt(0).findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
        shadowOf(grid).populateItems();
        grid.getChildAt(1).findViewById(R.id.work_do_answer_sheet_grid_item_btn).performClick();
        // The sheet's result goes back to the explanation screen, whose pager must then show page
        // 1.
        shadowOf(parse).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(1, pager.getCurrentItem());
    }
}
