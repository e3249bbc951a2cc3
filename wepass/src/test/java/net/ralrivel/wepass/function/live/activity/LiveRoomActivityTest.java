/*
 * Tests the live room, opened the way the timetable opens it. openFromTimetable taps the first
 * timetable row and builds LiveRoomActivity from the captured intent. It then reports a connected
 * Wi-Fi network and broadcasts the change, and waits for the chat list. Open course L2 gives the
 * chat and back-button cases; bought course L1 gives the rating case. Each test destroys the room
 * controller itself, and the user is cleared afterwards.
 */
package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bokecc.live.view.RatingBar;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    @After
    public void signOut() {
        // UserManager keeps the user between tests, so it is cleared.
        UserManager.getInstance().setCurrentUser(null);
    }

    /** Opens today's first room of my timetable, and lets the room set itself up. */
    static ActivityController<LiveRoomActivity> openFromTimetable() {
        // Registered as the current screen before setup, as the app does.
        Activity timetable = LiveTests.open(Robolectric.buildActivity(MyLiveTimetableActivity.class));
        ListView rooms = timetable.findViewById(R.id.live_list);
        Wait.until(() -> rooms.getAdapter() != null);
        shadowOf(rooms).populateItems();
        // The first row of today is the room used by every test here.
        rooms.getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        Wait.until(() -> (opened[0] = shadowOf(timetable).getNextStartedActivity()) != null);

        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, opened[0]).setup();
        Activity room = controller.get();
        // the room sets itself up when the device reports its (Wi-Fi) network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager reports this connected Wi-Fi network once it is set.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what makes the room act on the network set just above.
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits until the chat list exists, the sign that setup has happened.
        Wait.until(() -> room.findViewById(R.id.lv_chat) != null);
        return controller;
    }

    /** In the room opened from my timetable, a chat message shows. */
    @Test
    public void chatInTheLiveRoom() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // Enrolling in L2 is what puts its room in today's timetable.
        LiveTests.enroll("L2");
        ActivityController<LiveRoomActivity> controller = openFromTimetable();
        Activity room = controller.get();

        EditText message = room.findViewById(R.id.et_msg);
        message.setText("老师好");
        // IME_ACTION_SEND posts the message, as the send key does.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView chat = room.findViewById(R.id.lv_chat);
        Wait.until(() -> chat.getAdapter().getCount() == 1);
        // A sent message empties the input.
        assertEquals("", message.getText().toString());
        controller.pause().stop().destroy();
    }

    /** Leaving the room by its back button posts nothing that was still being typed. */
    @Test
    public void leavingTheRoomPostsNoUnsentDraft() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveTests.enroll("L2");
        ActivityController<LiveRoomActivity> controller = openFromTimetable();
        Activity room = controller.get();

        ((EditText) room.findViewById(R.id.et_msg)).setText("老师好");
        room.findViewById(R.id.iv_back).performClick();
        // The back button finishes the room asynchronously.
        Wait.until(room::isFinishing);
        // Zero chat rows means the typed draft was never posted.
        assertEquals(0, ((ListView) room.findViewById(R.id.lv_chat)).getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    /** In the room of a bought course (open courses have no rating page), I rate the class. */
    @Test
    public void ratesTheClassInTheRoomOfABoughtCourse() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // L1 is bought because open courses have no rating page.
        LiveTests.buy("L1");
        ActivityController<LiveRoomActivity> controller = openFromTimetable();
        Activity room = controller.get();
        ((RadioButton) room.findViewById(R.id.rb_co)).performClick();
        // The rating bar exists only after that page is shown.
        Wait.until(() -> room.findViewById(R.id.rb) != null);
        ((RatingBar) room.findViewById(R.id.rb)).getChildAt(2).performClick();
        EditText comment = room.findViewById(R.id.comment_et);
        comment.setText("节奏很好");
        room.findViewById(R.id.submit_comment).performClick();
        Wait.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isEnabled());
        controller.pause().stop().destroy();
    }
}
