/*
 * Tests today's timetable for a user enrolled in L2. The timetable lists one room. Tapping it logs
 * into the room and starts LiveRoomActivity with the room's ids.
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
import net.ralrivel.wepass.function.live.LiveTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLiveTimetableActivityTest {

    /** Today's rooms of my courses; tapping the living one logs into the room and opens it. */
    @Test
    public void todaysRoomOpensTheLiveRoom() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // Enrolling makes L2's room appear in today's timetable.
        LiveTests.enroll("L2");
        Activity activity = LiveTests.open(Robolectric.buildActivity(MyLiveTimetableActivity.class));
        ListView list = activity.findViewById(R.id.live_list);
        Wait.until(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("[公开课]经济法公开课（2/2）", ((TextView) list.getChildAt(0).findViewById(R.id.live_name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent[] room = new Intent[1];
        // The room opens only after logging in asynchronously, so the intent is waited for and
        // kept.
        Wait.until(() -> (room[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LiveRoomActivity.class.getName(), room[0].getComponent().getClassName());
        // The room id and the record id are two separate extras; both are checked.
        assertEquals("CC22", room[0].getStringExtra("roomId"));
        assertEquals("R22", room[0].getStringExtra("id"));
    }
}
