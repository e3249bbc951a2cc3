package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.live.LiveTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    /** E6: in the room opened from my timetable, a chat message shows. */
    @Test
    public void chatAndFlowerInTheLiveRoom() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveTests.enroll("L2");
        Activity timetable = LiveTests.open(Robolectric.buildActivity(MyLiveTimetableActivity.class));
        ListView rooms = timetable.findViewById(R.id.live_list);
        Wait.until(() -> rooms.getAdapter() != null);
        shadowOf(rooms).populateItems();
        rooms.getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        Wait.until(() -> (opened[0] = shadowOf(timetable).getNextStartedActivity()) != null);

        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, opened[0]).setup();
        Activity room = controller.get();
        // the room sets itself up when the device reports its (Wi-Fi) network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> room.findViewById(R.id.lv_chat) != null);

        EditText message = room.findViewById(R.id.et_msg);
        message.setText("老师好");
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView chat = room.findViewById(R.id.lv_chat);
        Wait.until(() -> chat.getAdapter().getCount() == 1);
        assertEquals("", message.getText().toString());
        controller.pause().stop().destroy();
    }
}
