/*
 * Robolectric check that watch progress recorded offline on a downloaded chapter reaches the
 * server only once the network returns. The test queues a standard-definition download through
 * CacheManager and waits for its cache row. It then cuts the network and plays the row in
 * LessonPlayActivity. On exit, the progress is kept in preferences and LocationUploadService is
 * started. The test drives that service with connectivity broadcasts, first offline and then on
 * Wi-Fi, and polls the stub server's chapter list until the progress appears. The @After hook
 * clears the current user.
 */
package net.ralrivel.wepass.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.function.study.fragment.activity.Screens;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.service.LocationUploadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonPlayActivityTest {

    /**
     * Clears the user after each test so the login set here does not carry over through the
     * UserManager singleton.
     */
    @After
    public void logOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    private static String progressOnServer() throws Exception {
        // The stub server's chapter list for course s-law as seen by user 1. Progress shows up
        // there as a "learnTime" field in the JSON text.
        return Screens.post("method=education.lessonChapterList&subjectId=s-law&userId=1");
    }

    /** A cached chapter watched offline keeps its progress, which the upload service sends once the network is back; a change to no network sends nothing. */
    @Test
    public void offlineProgressReachesTheServerWhenTheNetworkIsBack() throws Exception {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId("s-law");
        course.setName("经济法");
        Chapter chapter = new Chapter();
        chapter.setId("law-v1");
        chapter.setName("法律关系的要素");
        chapter.setResourceId("r-law-v1");
        chapter.setBqurl(StubServer.app("wepass").mediaUrl("law-v1_sq.m3u8"));
        // Queues the chapter's download the same way the download screen does.
        CacheManager.getInstance().processVideo(course, new ChapterList(), chapter, StandardHighTypeEnum.StandardDefinition.getValue());
        CacheDao cacheDao = new CacheDao(RuntimeEnvironment.getApplication());
        // Waits for one s-law row in state "4", the state the later lookup uses to find the
        // entity.
        Wait.until(() -> cacheDao.findCacheList(new String[]{"subject_id", "state"}, new String[]{"s-law", "4"}).size() == 1);
        List<CacheEntity> cached = cacheDao.findCacheList(new String[]{"subject_id", "state"}, new String[]{"s-law", "4"});
        // as the course's cached-videos screen stores it
        AppContext.getInstance().getPreference().save("subject_id", "s-law");

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for both the player and the service.
        shadowOf(cm).setActiveNetworkInfo(null);
        LessonPlayActivity player = Robolectric.buildActivity(LessonPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonPlayActivity.class).putExtra("cacheEntity", cached.get(0))).setup().get();
        long start = System.currentTimeMillis();
        // Lets about 4.5 seconds of real time pass so the player counts watch time. The assertion
        // below needs learnTime to be greater than 0.
        Wait.until(() -> System.currentTimeMillis() > start + 4500);
        player.exit();
        // The exit above must have started the upload service; this takes that start intent so the
        // test can run the service itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationUploadService.class.getName(), service.getComponent().getClassName());
        // The offline progress is stored as a preferences map keyed by the chapter id "law-v1".
        assertTrue(Integer.parseInt(AppContext.getInstance().getPreference().getHashMap("law-v1").get("learnTime")) > 0);

        // Creates the service from the captured intent and delivers one start command, with flags
        // 0 and start id 1.
        LocationUploadService upload = Robolectric.buildService(LocationUploadService.class, service).create().startCommand(0, 1).get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> true);
        // A connectivity change that leaves the device offline must not send any progress.
        assertFalse(progressOnServer().contains("\"learnTime\""));
        // Calling onWifi also sets the current user to null, so the user is set again on the next
        // line before the broadcast.
        new LessonChapterActivityTest().onWifi();
        UserManager.getInstance().setCurrentUser(user);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> {
            try {
                return progressOnServer().contains("\"learnTime\"");
            } catch (Exception e) {
                // The lambda cannot throw the checked exception, so a failed post becomes a test
                // failure.
                throw new AssertionError(e);
            }
        });
        // Once the progress is sent, the service stops itself.
        assertTrue(shadowOf(upload).isStoppedBySelf());
    }
}
