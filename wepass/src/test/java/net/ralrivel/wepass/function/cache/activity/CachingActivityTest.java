/*
 * Checks the downloads-in-progress screen in three flows: a live replay whose package is missing
 * at first, a lesson video whose folder is blocked by a file, and a lesson cut off when the main
 * screen closes. Each test starts the stub server and sets a current user, then queues a download
 * through the app's own managers. It opens the cache screen, taps its caching entry and builds the
 * caching activity from the intent that tap started, then taps the failed or paused row and waits
 * for the stored state to change. The tests share the signed-in user, the stub server's media map
 * and the cache database, so each one clears the user at its end.
 */
package net.ralrivel.wepass.function.cache.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.pojo.LiveCache;
import com.bokecc.live.util.DataSet;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.cache.fragment.CacheLiveFragment;
import net.ralrivel.wepass.function.cache.fragment.CachingLiveFragment;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CachingActivityTest {

    /**
     * A queued replay shows in my downloads in progress; tapping it downloads it, a package
     * that can't be fetched fails, and tapping the failed one again fetches it once it is there.
     */
    @Test
    public void aFailedReplayDownloadIsTakenUpAgain() throws Exception {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // Loads the replay download records for the given application before any download info is
        // added, so the wrapper looked up below can exist.
        DataSet.init(RuntimeEnvironment.getApplication(), "1");
        // the server holds no package for the room until the test gives it back
        Map<String, byte[]> media = StubServer.app("wepass").media;
        // Removes the package and keeps its bytes, so the first fetch finds nothing and the same
        // bytes can be put back later.
        byte[] zip = media.remove("R11.zip");
        // as the replay download screen queues it
        DataSet.addDownloadInfo(GsonUtils.fromJson("{\"roomId\":\"CC11\",\"roomName\":\"第一讲 会计要素\",\"liveId\":\"L1\",\"liveName\":\"会计基础直播精讲\","
                + "\"offlinePackageUrl\":\"" + StubServer.app("wepass").mediaUrl("R11.zip") + "\"}", LiveCache.class));
        // The key joins the liveId and roomId given in the JSON above; the wrapper it returns is
        // polled for status changes further down.
        DownloaderWrapper download = DataSet.getDownloadWrapperMap().get("L1_CC11");

        ActivityController<CacheMainActivity> main = Robolectric.buildActivity(CacheMainActivity.class);
        FragmentActivity cache = LiveTests.open(main);
        cache.findViewById(R.id.rb_live).performClick();
        // A one-slot array lets the polling lambda store the fragment view, since a lambda can
        // only capture effectively final locals.
        View[] live = new View[1];
        Wait.until(() -> {
            for (Fragment fragment : cache.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CacheLiveFragment && fragment.getView() != null) {
                    live[0] = fragment.getView();
                }
            }
            // The fragment may be attached before its count is filled, so the wait checks for the
            // view and for the caching count reading "1".
            return live[0] != null && "1".equals(((TextView) live[0].findViewById(R.id.tv_caching_num)).getText().toString());
        });
        // The tap only records an intent under Robolectric, so the started activity is read back
        // and built by hand.
        live[0].findViewById(R.id.layout_caching).performClick();
        Intent caching = shadowOf(cache).getNextStartedActivity();
        assertEquals(CachingActivity.class.getName(), caching.getComponent().getClassName());

        ActivityController<CachingActivity> controller = Robolectric.buildActivity(CachingActivity.class, caching);
        CachingActivity activity = LiveTests.open(controller);
        ExpandableListView[] list = new ExpandableListView[1];
        Wait.until(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CachingLiveFragment && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(android.R.id.list);
                }
            }
            // Waits for both an adapter and exactly one child under the first group, so the queued
            // room is listed before any row is read.
            return list[0] != null && list[0].getExpandableListAdapter() != null && list[0].getExpandableListAdapter().getChildrenCount(0) == 1;
        });
        // Rows exist only once the shadow lays them out; position 0 is the group row, so the
        // queued room sits at position 1.
        shadowOf(list[0]).populateItems();
        assertEquals("等待缓存", ((TextView) list[0].getChildAt(1).findViewById(R.id.tv_cache_state)).getText().toString());

        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        // The test goes on only once the wrapper reports status 500 after the tap, while the
        // package is still absent.
        Wait.until(() -> download.getStatus() == 500);
        media.put("R11.zip", zip);
        // Lays the rows out again before the second tap, since the adapter may have rebuilt them
        // when the status changed.
        shadowOf(list[0]).populateItems();
        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        // Status 400 is what the wrapper reaches once the restored package is fetched.
        Wait.until(() -> download.getStatus() == 400);
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
        // Clearing the user leaves later tests signed out, as the shared manager outlives this
        // test.
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * Reads the state of the first cache row whose id matches; it assumes one row exists, so call
     * it only after the download was queued.
     */
    private static int state(String id) {
        return new CacheDao(RuntimeEnvironment.getApplication()).findCacheList(new String[]{"id"}, new String[]{id}).get(0).getState();
    }

    /** A download that could not be written is listed as failed among the downloads in progress; tapping it once the storage is free downloads it, and the screen closes with nothing left. */
    @Test
    public void failedDownloadIsRetriedFromTheList() throws Exception {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("caching-1");
        // The user id also names the per-user folder under the video path, which the blocker below
        // relies on.
        UserManager.getInstance().setCurrentUser(user);
        // a file stands where the video's folder must go, so its segments can't be written
        File blocker = new File(AppContext.getInstance().getVidoPath() + "caching-1/law-v1_sq");
        // Creates the parent folders first, so that createNewFile can make a plain file where the
        // video's folder must go.
        blocker.getParentFile().mkdirs();
        blocker.createNewFile();
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId("s-law");
        course.setName("经济法");
        Chapter chapter = new Chapter();
        chapter.setId("law-v1");
        chapter.setName("法律关系的要素");
        // The stream URL is built from the running stub server's host and port.
        chapter.setBqurl("http://" + StubServer.host() + ":" + StubServer.port() + "/wepass/media/law-v1_sq.m3u8");
        CacheManager.getInstance().processVideo(course, new ChapterList(), chapter, StandardHighTypeEnum.StandardDefinition.getValue());
        // Waits for state 3, which the row reaches here because its segments cannot be written.
        Wait.until(() -> state("law-v1") == 3);

        ActivityController<CacheMainActivity> main = Robolectric.buildActivity(CacheMainActivity.class);
        Activity cache = LiveTests.open(main);
        // The caching entry may be inflated after the activity opens, so the wait polls for it
        // before tapping.
        Wait.until(() -> cache.findViewById(R.id.layout_caching) != null);
        cache.findViewById(R.id.layout_caching).performClick();
        Intent intent = shadowOf(cache).getNextStartedActivity();
        CachingActivity caching = LiveTests.open(Robolectric.buildActivity(CachingActivity.class, intent));
        ExpandableListView list = caching.findViewById(android.R.id.list);
        // One group is expected: the single failed lesson queued above.
        Wait.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        shadowOf(list).populateItems();
        assertEquals("法律关系的要素", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cache_name)).getText().toString());
        assertEquals("缓存失败", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cache_state)).getText().toString());

        // Deleting the blocker lets the folder be made when the row is tapped.
        blocker.delete();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Wait.until(() -> state("law-v1") == 4);
        // The screen finishing shows it closes once no download is left in the list.
        Wait.until(caching::isFinishing);
        // The blocker's path is now the folder, and its first numbered segment must hold 188 * 4
        // bytes, the size the stub serves.
        assertEquals(188 * 4, new File(blocker, "law-v1_sq_1.ts").length());
        main.pause().stop().destroy();
        UserManager.getInstance().setCurrentUser(null);
    }

    /** A lesson still downloading when the app closes is paused; continued from the downloads in progress, it finishes whole. */
    @Test
    public void downloadStoppedWithTheAppFinishesWhole() throws Exception {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("caching-2");
        UserManager.getInstance().setCurrentUser(user);
        // a first segment big enough to be read still when the app closes
        StubServer.app("wepass").video("stop-v1_sq");
        // A 1 MiB zero segment makes the download last long enough for the app to close while it
        // is still being read.
        StubServer.app("wepass").media.put("stop-v1_sq_0.ts", new byte[1024 * 1024]);
        File segment = new File(AppContext.getInstance().getVidoPath() + "caching-2/stop-v1_sq/stop-v1_sq_0.ts");
        // The main screen is fully set up so that destroying it below is what stops the download.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId("s-law");
        course.setName("经济法");
        Chapter chapter = new Chapter();
        chapter.setId("stop-v1");
        chapter.setName("法律关系的主体");
        chapter.setBqurl(StubServer.app("wepass").mediaUrl("stop-v1_sq.m3u8"));
        CacheManager.getInstance().processVideo(course, new ChapterList(), chapter, StandardHighTypeEnum.StandardDefinition.getValue());
        // Waits until some bytes of the first segment are written, so the close happens
        // mid-download.
        Wait.until(() -> segment.length() > 0);
        app.pause().stop().destroy();
        long closed = System.currentTimeMillis();
        // Waits half a second of wall-clock time so the stop can reach the stored row before it is
        // read.
        Wait.until(() -> System.currentTimeMillis() > closed + 500);
        // State 0 is what the row holds after the app closed during the download.
        assertEquals(0, state("stop-v1"));

        ActivityController<CacheMainActivity> main = Robolectric.buildActivity(CacheMainActivity.class);
        Activity cache = LiveTests.open(main);
        Wait.until(() -> cache.findViewById(R.id.layout_caching) != null);
        cache.findViewById(R.id.layout_caching).performClick();
        CachingActivity caching = LiveTests.open(Robolectric.buildActivity(CachingActivity.class, shadowOf(cache).getNextStartedActivity()));
        ExpandableListView list = caching.findViewById(android.R.id.list);
        Wait.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        shadowOf(list).populateItems();
        // Taps the paused lesson at position 1, just below its group row, passing the adapter's
        // own item id.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Wait.until(() -> state("stop-v1") == 4);
        // The segment must reach the full 1024 * 1024 bytes, showing the resumed download did not
        // leave it short.
        assertEquals(1024 * 1024, segment.length());
        // the course's other tests count its downloaded chapters
        new CacheDao(RuntimeEnvironment.getApplication()).deleteCache(new String[]{"stop-v1"});
        main.pause().stop().destroy();
        UserManager.getInstance().setCurrentUser(null);
    }
}
