/*
 * Checks that the study-time reminder appears once the chosen study range begins. The test stores
 * one StudyTimeRange objective in CacheDataManager that starts at an upcoming whole minute. It
 * then removes any reminder thread and singleton left over from earlier tests and launches
 * MainActivity. Next it waits, with a limit of 80, for a notification with id 1 and checks that
 * the notification has text and opens MainActivity. The finally block stops the thread and
 * destroys the activity, so later tests do not inherit a running thread.
 */
package net.ralrivel.wepass.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StudyNotificationManagerTest {

    /** The thread MainActivity starts posts the study reminder at the start of the chosen study time; it opens MainActivity. */
    @Test
    public void reminderIsPostedAtTheStudyTime() {
        StubServer.ensureStarted();
        // the times are whole minutes of today: the next one, with at least 10 s to go
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23 && Calendar.getInstance().get(Calendar.MINUTE) >= 58) {
            Wait.until(() -> Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 23, 130);
        }
        Calendar start = Calendar.getInstance();
        // At 10:15:20 the seconds are below 50, giving 10:16, which is 40 s ahead. At 10:15:55 two
        // minutes are added, giving 10:17, which is 65 s ahead. The worst case is 49 s past the
        // minute, which still leaves 11 s.
        start.add(Calendar.MINUTE, start.get(Calendar.SECOND) < 50 ? 1 : 2);
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        LearningObjective range = new LearningObjective();
        // The study range is carried in the objective's name as start~end.
        range.setName(minute.format(start.getTime()) + "~23:59");
        LearningObjectiveData studyTime = new LearningObjectiveData(LearningObjectiveTypeEnum.StudyTimeRange.getValue());
        studyTime.setContent(Collections.singletonList(range));
        // The cached objectives are replaced by this single entry, so no other range can trigger
        // the reminder.
        CacheDataManager.getInstance().setLearningObjectiveDatas(Collections.singletonList(studyTime));
        // one thread per process: an earlier test's MainActivity may have started it
        StudyNotificationManager.getInstance().stopNotificationThread();
        // Clearing the static field "instance" makes the next getInstance build a fresh manager.
        // Renaming that field would make this reflection call fail.
        ReflectionHelpers.setStaticField(StudyNotificationManager.class, "instance", null);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Wait.until(() -> shadowOf(manager).getNotification(1) != null, 80);
            Notification reminder = shadowOf(manager).getNotification(1);
            assertFalse(shadowOf(reminder).getContentText().toString().isEmpty());
            Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        } finally {
            StudyNotificationManager.getInstance().stopNotificationThread();
            // The activity is torn down after the thread stops so nothing posts into a destroyed
            // context.
            main.pause().stop().destroy();
        }
    }
}
