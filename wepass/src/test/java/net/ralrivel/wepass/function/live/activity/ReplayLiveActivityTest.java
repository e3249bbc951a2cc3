/*
 * Drives the replay list end to end under Robolectric against the stub server. A signed-in main
 * screen opens on the home tab, and the live tab and its header's left button start the replay
 * screen. The captured intent is then used to build a fresh ReplayLiveActivity. Its rows are
 * counted and read, and clicking them either starts nothing or starts the lesson detail with the
 * chosen entity.
 */
package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReplayLiveActivityTest {

    /** The live tab's replay button lists the courses with replays; a closed course can't be opened. */
    @Test
    public void listsReplaysAndOpensACourse() {
        // Both the server and the signed-in user are set up before any activity is built, so that
        // every screen opened afterwards finds them in place.
        StubServer.ensureStarted();
        LiveTests.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 0));
        MainActivity home = LiveTests.open(main);
        // Drains every intent the main screen started on its own, so the next
        // getNextStartedActivity after the two taps returns the replay screen's intent rather than
        // an older one.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the main screen opens by itself is not this test's
        }
        Screens.tap(home.findViewById(R.id.main_live));
        Screens.tap(home.findViewById(R.id.layout_header_left_customs_button));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The main screen is torn down as soon as its started intent is captured, since only that
        // intent is needed to build the replay screen.
        main.pause().stop().destroy();
        assertEquals(ReplayLiveActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = LiveTests.open(Robolectric.buildActivity(ReplayLiveActivity.class, intent));
        ListView list = activity.findViewById(R.id.replay_live_listView);
        Wait.until(() -> list.getAdapter() != null);
        // populateItems lays out the adapter's rows as children, so getChildCount and getChildAt
        // below see all four rows.
        shadowOf(list).populateItems();
        assertEquals(4, list.getChildCount());
        assertEquals("共3节", ((TextView) list.getChildAt(0).findViewById(R.id.live_count_text_view)).getText().toString());

        // Row 3 is the closed course, so clicking it must leave the started-activity queue empty,
        // while row 1 opens the detail for live id L2.
        list.getChildAt(3).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L2", ((LiveEntity) detail.getSerializableExtra("liveEntity")).getLiveId());
    }
}
