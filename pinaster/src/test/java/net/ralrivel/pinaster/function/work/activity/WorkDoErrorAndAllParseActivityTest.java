/*
 * Covers the older analysis screens, which read the paper from the shared XclSingleton map under
 * "examMap" rather than from the intent. The map is keyed by question type and filled before each
 * test. The @After method destroys any built activity, removes the map and logs out, so no test
 * sees another's data. One test checks the answer sheet's unanswered warning and that only a
 * logged-in user can hand in. The other pages through the analysis, opens its answer sheet and
 * hands the sheet's result back to move the pager.
 */
package net.ralrivel.pinaster.function.work.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperEntity;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity;
import net.ralrivel.pinaster.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The old analysis of all questions, choice and essay pages, with its answer sheet jumping to a page. */
@RunWith(RobolectricTestRunner.class)
public class WorkDoErrorAndAllParseActivityTest {

    private ActivityController<WorkDoErrorAndAllParseActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Removes the exam data from the shared map and logs out, since both outlive a single
        // test.
        XclSingleton.getInstance().mMap.remove("examMap");
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * Two type-1 questions, one type-6 and one type-3. Every question's solution is "B".
     */
    private static void putExam() {
        HashMap<Integer, List<PaperEntity>> exam = new HashMap<>();
        // List.of is immutable, so each list is copied into an ArrayList that the screens can
        // change.
        exam.put(1, new ArrayList<>(List.of(question(1, "1", "资金时间价值的本质是?", true), question(1, "2", "单利计息时利息与什么成正比?", false))));
        exam.put(6, new ArrayList<>(List.of(question(6, "3", "简述资金时间价值。", false))));
        exam.put(3, new ArrayList<>(List.of(question(3, "4", "判断题不在解析里。", false))));
        XclSingleton.getInstance().put("examMap", exam);
    }

    @Test
    public void answerSheetWarnsOfUnansweredQuestionsAndHandsInOnlyForAUser() {
        putExam();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDoAnswerSheetActivity.class);
        intent.putExtra("answerCount", 1);
        intent.putExtra("questionCount", 3);
        WorkDoAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoAnswerSheetActivity.class, intent).setup().get();
        // One row per question type in the map, three in all.
        assertEquals(3, ((LinearLayout) sheet.findViewById(R.id.work_do_answer_sheet_div_subjects)).getChildCount());

        sheet.findViewById(R.id.btn_commit).performClick();
        View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // questionCount 3 minus answerCount 1 leaves 2 unanswered.
        assertEquals("共3道题还有2道题未答", ((TextView) warning.findViewById(R.id.tv_text2)).getText().toString());
        confirm(warning);
        // With no user logged in, confirming opens LoginActivity instead of handing in.
        assertEquals(LoginActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());

        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\"}", User.class));
        sheet.findViewById(R.id.btn_commit).performClick();
        confirm(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // With a user logged in, confirming sets RESULT_COMMIT and finishes the sheet.
        assertEquals(WorkDoAnswerSheetActivity.RESULT_COMMIT, shadowOf(sheet).getResultCode());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void pagesThroughTheAnalysisAndTheAnswerSheetJumpsToAQuestion() {
        putExam();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDoErrorAndAllParseActivity.class);
        intent.putExtra("paperTitle", "单选题练习");
        controller = Robolectric.buildActivity(WorkDoErrorAndAllParseActivity.class, intent).setup();
        WorkDoErrorAndAllParseActivity parse = controller.get();
        ViewPager pager = parse.findViewById(R.id.error_and_all_vp_container);
        // Two type-1 questions plus one type-6 give 3 pages. The type-3 question is left out of
        // the analysis.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3", ((TextView) parse.findViewById(R.id.error_and_all_tv_page)).getText().toString());
        assertEquals("单选题练习", ((TextView) parse.findViewById(R.id.error_and_all_parse_title_tv)).getText().toString());

        parse.findViewById(R.id.answer_sheet_iv).performClick();
        Intent sheetIntent = shadowOf(parse).getNextStartedActivity();
        WorkDoErrorAndAllParseAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoErrorAndAllParseAnswerSheetActivity.class, sheetIntent).setup().get();
        LinearLayout types = sheet.findViewById(R.id.work_do_error_and_all_parse_answer_sheet_div_subjects);
        assertEquals(3, types.getChildCount());
        // The third row holds the essay type, and its first button stands for the essay question.
        GridView essays = types.getChildAt(2).findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
        essays.getAdapter().getView(0, null, essays).findViewById(R.id.work_do_answer_sheet_grid_item_btn).performClick();
        assertEquals(WorkDoErrorAndAllParseAnswerSheetActivity.RESULT_SUCCESS, shadowOf(sheet).getResultCode());

        // The sheet's result is passed back by hand, since Robolectric does not deliver it. It
        // moves the pager to index 2, and the labels follow with "简答题" and "3/3".
        shadowOf(parse).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("简答题", ((TextView) parse.findViewById(R.id.error_and_all_tv_subject)).getText().toString());
        assertEquals("3/3", ((TextView) parse.findViewById(R.id.error_and_all_tv_page)).getText().toString());
    }

    /** Taps the second of the dialog's buttons, the one that confirms. */
    private static void confirm(View dialog) {
        ((android.view.ViewGroup) dialog.findViewById(R.id.layout_button)).getChildAt(1).performClick();
    }

    /**
     * Builds a question of the given type. Only type 1 gets options, A and B, and "right" sets
     * whether the answer was right.
     */
    private static PaperEntity question(int type, String number, String stem, boolean right) {
        PaperEntity question = new PaperEntity();
        question.setSubjectType(type);
        question.setNumber(number);
        question.setName(stem);
        question.setSolution("B");
        question.setParse("见教材。");
        question.setIsRight(right);
        if (type == 1) {
            for (String id : new String[] {"A", "B"}) {
                PaperOptionEntity option = new PaperOptionEntity();
                option.setNumber(id);
                option.setName("选项" + id);
                question.getOptions().add(option);
            }
        }
        return question;
    }
}
