/*
 * Drives the live-class reminder end to end under Robolectric against the stub server. The test
 * signs in, enrolls in L2 and takes the first room from the loaded timetable list. It then posts
 * that room's notification and follows the notification's pending intent through RedirectActivity
 * to LiveRoomActivity. The room must come from the filled adapter before showNotification is
 * called, because the notification is built from it.
 */
package net.ralrivel.wepass.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.live.activity.LiveRoomActivity;
import net.ralrivel.wepass.function.live.activity.MyLiveTimetableActivity;
import net.ralrivel.wepass.function.main.activity.RedirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveNotificationManagerTest {

    /** The class-start reminder names the class, and tapping it joins the room. */
    @Test
    public void reminderJoinsTheRoom() {
        // Sign-in, enrollment and the timetable load all go through the stub server, so it has to
        // be running first.
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveTests.enroll("L2");
        Activity timetable = LiveTests.open(Robolectric.buildActivity(MyLiveTimetableActivity.class));
        ListView rooms = timetable.findViewById(R.id.live_list);
        // The timetable fills its list asynchronously, so reading the adapter before it is set
        // would fail with a null adapter.
        Wait.until(() -> rooms.getAdapter() != null);
        Room room = (Room) rooms.getAdapter().getItem(0);

        LiveNotificationManager.getInstance().showNotification(room);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Taking index 0 relies on this reminder being the first notification posted in this
        // test's environment.
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        // The text is the room's class name followed by three spaces and a fixed suffix.
        assertEquals("经济法公开课   即将开始", shadowOf(reminder).getContentText().toString());

        // getSavedIntent gives back the intent wrapped by the pending intent, which is what a tap
        // would fire.
        Intent redirect = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(RedirectActivity.class.getName(), redirect.getComponent().getClassName());
        Activity redirecting = Robolectric.buildActivity(RedirectActivity.class, redirect).setup().get();
        // RedirectActivity finishes itself during setup and starts the room screen afterwards, so
        // that start is polled for below.
        assertTrue(redirecting.isFinishing());
        // A one-element array lets the lambda hand the started intent out, because a captured
        // local variable cannot be reassigned.
        Intent[] opened = new Intent[1];
        Wait.until(() -> (opened[0] = shadowOf(redirecting).getNextStartedActivity()) != null);
        assertEquals(LiveRoomActivity.class.getName(), opened[0].getComponent().getClassName());
    }
}
