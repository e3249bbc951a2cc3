/*
 * Two Robolectric tests run against the stub server. The first queues a live replay package in the
 * download service and waits until it is downloaded and unpacked. It then walks from the cache
 * screen's live tab through the cached lesson list into the offline replay player. The second
 * caches a video chapter through CacheManager and checks that the cache screen's header button
 * stays visible when it opens. Screens built from a click's intent are launched by hand, because
 * under Robolectric a click only records the intent.
 */
package net.ralrivel.wepass.function.cache.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.DownloadService;
import com.bokecc.live.pojo.LiveCache;
import com.bokecc.live.util.DataSet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.cache.fragment.CacheLiveFragment;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.function.lesson.activity.LessonLiveCachedActivity;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.live.activity.LiveCachedReplayActivity;
import net.ralrivel.wepass.function.study.fragment.activity.Screens;
import net.ralrivel.wepass.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CacheMainActivityTest {

    /** The free course's replay package, downloaded from the server, shows under the live tab of my cache and plays offline. */
    @Test
    public void downloadedReplayPlaysOffline() throws Exception {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // Signing in and enrolling in L2 set up the state that the package request below and the
        // cache screens run under.
        LiveTests.enroll("L2");
        // DataSet is initialised first, because addDownloadInfo and the download service both use
        // it.
        DataSet.init(RuntimeEnvironment.getApplication(), "1");
        // as the replay download screen queues the room the server lists
        JsonObject room = JsonParser.parseString(Screens.post("method=education.live.findLivePackageUrl&liveId=L2"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("roomInfo").get(0).getAsJsonObject();
        // The room is queued by converting the server's JSON straight into a LiveCache.
        DataSet.addDownloadInfo(GsonUtils.fromJson(room.toString(), LiveCache.class));
        // startCommand takes flags 0 and start id 1, which kicks off the service's download loop.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // the service works once a second
        Wait.until(() -> {
            // idleFor moves the fake clock on by a second each poll, so the service's timed work
            // actually runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The wait ends when the "L2_CC21" entry reaches status 12, after which its unzip
            // directory is read.
            return DataSet.getDownloadWrapperMap().get("L2_CC21").getStatus() == 12;
        });
        String unpacked = new String(Files.readAllBytes(new File(DataSet.getDownloadWrapperMap().get("L2_CC21").getUnzipDir(), "room.json").toPath()), StandardCharsets.UTF_8);
        // The unpacked room.json must carry the room name that the lesson list later shows.
        assertTrue(unpacked.contains("\"name\":\"经济法总论\""));

        FragmentActivity cache = LiveTests.open(Robolectric.buildActivity(CacheMainActivity.class));
        // The click switches to the live tab, whose fragment is created afterwards, which is why
        // the loop below looks for it on each poll.
        cache.findViewById(R.id.rb_live).performClick();
        // A one-element array lets the lambda store the grid it finds, since a local it captures
        // must stay effectively final.
        GridView[] grid = new GridView[1];
        Wait.until(() -> {
            for (Fragment fragment : cache.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CacheLiveFragment && fragment.getView() != null) {
                    grid[0] = fragment.getView().findViewById(R.id.gv_group);
                }
            }
            // Exactly one cached group must be shown, the L2 package.
            return grid[0] != null && grid[0].getAdapter().getCount() == 1;
        });
        // populateItems lays out the grid's children so that getChildAt(0) returns a view to
        // click.
        shadowOf(grid[0]).populateItems();
        grid[0].getChildAt(0).performClick();
        Intent lessons = shadowOf(cache).getNextStartedActivity();
        assertEquals(LessonLiveCachedActivity.class.getName(), lessons.getComponent().getClassName());

        // The lesson screen is built from the recorded intent, so it receives the same extras the
        // click set.
        Activity cached = LiveTests.open(Robolectric.buildActivity(LessonLiveCachedActivity.class, lessons));
        ListView rooms = cached.findViewById(R.id.lv_cached);
        shadowOf(rooms).populateItems();
        // The row's name must match the name read from the unpacked room.json.
        assertEquals("经济法总论", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rooms.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent play = shadowOf(cached).getNextStartedActivity();
        assertEquals(LiveCachedReplayActivity.class.getName(), play.getComponent().getClassName());

        Activity replay = Robolectric.buildActivity(LiveCachedReplayActivity.class, play).setup().get();
        // The player counts as started once its portrait progress bar is hidden; Wait.until fails
        // after 30 s otherwise.
        Wait.until(() -> replay.findViewById(R.id.pc_portrait_progressBar).getVisibility() == View.GONE);
    }

    /** With a cached lesson and no cached replay, the lesson tab that opens first keeps its edit button. */
    @Test
    public void anEmptyReplayTabLeavesTheLessonTabsEditButton() throws Exception {
        StubServer.ensureStarted();
        LiveTests.signIn();
        DataSet.init(RuntimeEnvironment.getApplication(), "1");
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId("s-law");
        Chapter chapter = new Chapter();
        chapter.setId("law-v1");
        chapter.setResourceId("r-law-v1");
        // The chapter's standard-quality URL points at media served by the stub server.
        chapter.setBqurl(StubServer.app("wepass").mediaUrl("law-v1_sq.m3u8"));
        // The chapter is cached in standard definition, which starts the download that the wait
        // below watches.
        CacheManager.getInstance().processVideo(course, new ChapterList(), chapter, StandardHighTypeEnum.StandardDefinition.getValue());
        // The wait ends when exactly one row for "law-v1" has state "4".
        Wait.until(() -> new CacheDao(RuntimeEnvironment.getApplication()).findCacheList(new String[]{"id", "state"}, new String[]{"law-v1", "4"}).size() == 1);

        FragmentActivity cache = LiveTests.open(Robolectric.buildActivity(CacheMainActivity.class));
        // Idling lets the tabs settle, including the replay tab finding nothing cached, before the
        // header button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cache.findViewById(R.id.layout_header_right_button).getVisibility());
    }
}
