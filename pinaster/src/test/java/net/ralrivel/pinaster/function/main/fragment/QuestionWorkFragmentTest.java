/*
 * Adds QuestionWorkFragment to a MainframeActivity after storing AREA_ID "110000" in the
 * "common_info" preferences. It checks that two question banks are listed for that area, checks
 * the second one's name and sub name, and checks that the more button opens
 * RecommendQuestionActivity. The host is kept in a field so @After can take it through pause, stop
 * and destroy, and the stored area is cleared so it does not carry into other tests.
 */
package net.ralrivel.pinaster.function.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.RecommendQuestionActivity;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The recommended question banks of the stored area, and the way to all of them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionWorkFragmentTest {

    private ActivityController<MainframeActivity> host;

    @After
    public void close() {
        host.pause().stop().destroy();
        // commit writes synchronously, so the preferences are empty before the next test starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("common_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void showsTheAreasQuestionBanksAndOpensTheFullList() {
        StubServer.ensureStarted();
        // commit rather than apply, so the area is written before the host is built and the
        // fragment reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("common_info", Context.MODE_PRIVATE).edit().putString("AREA_ID", "110000").commit();
        host = Robolectric.buildActivity(MainframeActivity.class).setup();
        MainframeActivity screen = host.get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QuestionWorkFragment()).commitNow();
        ListView list = screen.findViewById(R.id.question_linear_layout);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("建设工程法规题库", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.question_name)).getText().toString());
        // The sub name is expected wrapped in "-- " and " --" as the row shows it.
        assertEquals("-- 模拟题 --", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.question_sub_name)).getText().toString());

        screen.findViewById(R.id.recommend_question_more).performClick();
        assertEquals(RecommendQuestionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
