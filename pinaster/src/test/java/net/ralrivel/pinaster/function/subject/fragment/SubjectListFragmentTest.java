/*
 * Opens MainActivity on tab index 1, the question bank, with nobody signed in. With profession
 * "c11" saved, the list shows a first page of ten exam courses and the profession's title. Pulling
 * up on the footer loads two more courses, and clicking the twelfth starts practice with code
 * "OTS012". With no profession saved, the no-data layout shows and the pull-to-refresh view is
 * gone.
 */
package net.ralrivel.pinaster.function.subject.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.subject.activity.SubjectTypeActivity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubjectListFragmentTest {

    @Before
    public void start() {
        StubServer.ensureStarted();
        // Every test starts signed out, so the question bank lists courses for an anonymous user.
        UserManager.getInstance().setCurrentUser(null);
    }

    private MainActivity openQuestionBank() {
        // The "tabIndex" extra of 1 makes MainActivity open on the question-bank tab.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 1)).setup().get();
    }

    @Test
    public void theQuestionBankListsTheExamCoursesOfTheProfessionByPage() {
        new PreferenceService(RuntimeEnvironment.getApplication()).save("professionId", "c11");
        MainActivity main = openQuestionBank();
        ListView list = main.findViewById(R.id.lv_subject_list);
        // Each poll idles the main looper for 100 ms so that posted UI work and delayed tasks can
        // run between checks.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter() != null;
        });
        // The first page holds ten courses.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("一级建造师", ((TextView) main.findViewById(R.id.fragment_subject_title_tv)).getText().toString());

        ((PullToRefreshView) main.findViewById(R.id.subject_list_pullRefreshView)).footerRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The second page adds two courses to the ten already shown, making twelve. The
            // adapter grows in place, so the same reference is polled.
            return list.getAdapter().getCount() == 12;
        });

        // Position 11 is the twelfth and last course. Its row is built with getView and passed as
        // the clicked item.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        Intent practice = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectTypeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("OTS012", practice.getStringExtra("otsCourseCode"));
    }

    @Test
    public void withoutAProfessionTheQuestionBankShowsNoData() {
        // No professionId is saved in this test. Robolectric gives each test a fresh application,
        // so the value saved by the other test is not present here.
        MainActivity main = openQuestionBank();
        View empty = main.findViewById(R.id.nodata_layout);
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return empty.getVisibility() == View.VISIBLE;
        });
        // The no-data view takes the place of the list, so the pull-to-refresh container is hidden
        // completely rather than left empty.
        assertEquals(View.GONE, main.findViewById(R.id.subject_list_pullRefreshView).getVisibility());
    }
}
