/*
 * WorkDoScoreActivity tests, plus ask, a helper that reads raw JSON from the stub server's API.
 * The test commits a two-question mock paper with one right and one wrong answer and builds the
 * score screen from the intent the commit starts. It then polls the server until the paper is
 * marked finished. From the score screen it opens one multiple-choice question's explanation,
 * checking the option marks and the title dialog. Finally it opens the wrong-question
 * explanations.
 */
package net.ralrivel.wepass.function.work.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WorkDoScoreActivityTest {

    /**
     * Plain GET to the stub server's /wepass/api. The caller's query is appended unchanged, and
     * the whole body is read as UTF-8. The try-with-resources closes the stream, and readAllBytes
     * needs Java 9 or later. The method is package-private, and WorkDoActivityTest calls it too.
     */
    static String ask(String query) throws Exception {
        try (InputStream in = new URL("http://" + StubServer.host() + ":" + StubServer.port() + "/wepass/api?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A committed mock paper shows its score, the result is stored, a question of its grid shows its right options and the paper's title, and the wrong questions open in the explanations. */
    @Test
    public void showsTheScoreStoresTheResultAndExplainsTheWrongQuestions() throws Exception {
        // The stub server and user "1" are set up first; ask uses userId=1 to match.
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        // Reuses WorkDoActivityTest's practice intent for paper-acc-mock1, which has 2 questions.
        WorkDoActivity work = Robolectric.buildActivity(WorkDoActivity.class, WorkDoActivityTest.practice("paper-acc-mock1", 2)).setup().get();
        Wait.until(() -> ((ViewPager) work.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        WorkDoActivityTest.options(work, 0).getChildAt(0).performClick();   // right
        WorkDoActivityTest.options(work, 1).getChildAt(2).performClick();   // wrong
        work.findViewById(R.id.work_do_btn_commit).performClick();
        // The commit's intent carries the score extras that the score screen is built from.
        Intent result = shadowOf(work).getNextStartedActivity();

        WorkDoScoreActivity score = Robolectric.buildActivity(WorkDoScoreActivity.class, result).setup().get();
        // One right of two gives 50, shown with no decimal part.
        assertEquals("50", ((TextView) score.findViewById(R.id.score_tv)).getText().toString());
        // The result is stored after commit, so the test polls the paper list until the paper
        // shows isFinish "1".
        Wait.until(() -> {
            try {
                return ask("method=education.findSubjectPaperList&subjectId=s-acc&userId=1").contains("\"isFinish\":\"1\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        android.view.ViewGroup sections = score.findViewById(R.id.work_do_score_div_subjects);
        // Section 1 is the second section of the score screen, and its grid holds the
        // multiple-choice questions.
        android.widget.GridView multiple = sections.getChildAt(1).findViewById(R.id.work_do_score_item_gv_subjects);
        // The grid's cells must be laid out before the first one can be clicked.
        shadowOf(multiple).populateItems();
        multiple.getChildAt(0).findViewById(R.id.work_do_score_grid_item_btn).performClick();
        // The explanation is built from the intent the grid click started.
        WorkDoParseActivity one = Robolectric.buildActivity(WorkDoParseActivity.class, shadowOf(score).getNextStartedActivity()).setup().get();
        android.view.ViewGroup options = one.findViewById(R.id.work_parse_div_options);
        int[] marks = new int[3];
        for (int i = 0; i < marks.length; i++) {
            // getCreatedFromResId names the drawable resource behind each option's check mark, so
            // the marks can be compared by resource id.
            marks[i] = shadowOf(options.getChildAt(i).findViewById(R.id.work_do_option_list_item_tv_check).getBackground()).getCreatedFromResId();
        }
        // Options one and two are marked right, and option three is shown as unselected.
        assertArrayEquals(new int[]{R.drawable.work_do_option_right, R.drawable.work_do_option_right, R.drawable.work_do_option_unselected}, marks);
        one.findViewById(R.id.example_parse_title_tv).performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which is the one
        // the title click opens.
        assertEquals("会计的职能", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.paper_title_name_tv)).getText().toString());

        score.findViewById(R.id.error_question_parse).performClick();
        Intent errors = shadowOf(score).getNextStartedActivity();
        // The "Type" extra set to "error" makes the explanation screen show wrong questions only.
        assertEquals("error", errors.getStringExtra("Type"));
        WorkDoErrorAndAllParseActivity parse = Robolectric.buildActivity(WorkDoErrorAndAllParseActivity.class, errors).setup().get();
        ViewPager pager = parse.findViewById(R.id.error_and_all_vp_container);
        // The pages load asynchronously, so the test waits for at least one before counting them.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Only question 2 was answered wrong, so exactly one page is expected.
        assertEquals(1, pager.getAdapter().getCount());
        // The header of that page names its question type, 多选题.
        assertTrue(((TextView) parse.findViewById(R.id.error_and_all_tv_subject)).getText().toString().contains("多选题"));
    }
}
