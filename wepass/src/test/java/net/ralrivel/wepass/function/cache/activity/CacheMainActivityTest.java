package net.ralrivel.wepass.function.cache.activity;

import static org.junit.Assert.assertEquals;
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

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.cache.fragment.CacheLiveFragment;
import net.ralrivel.wepass.function.lesson.activity.LessonLiveCachedActivity;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.live.activity.LiveCachedReplayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheMainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** I2 and I5: a downloaded replay shows under the live tab of my cache and plays offline. */
    @Test
    public void downloadedReplayPlaysOffline() throws Exception {
        StubServer.ensureStarted();
        LiveTests.signIn();
        DataSet.init(RuntimeEnvironment.getApplication(), "1");
        File zip = folder.newFile("R11.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("replay/index.dat"));
            out.write(new byte[]{1, 2, 3});
        }
        // as the replay download screen queues it
        DataSet.addDownloadInfo(GsonUtils.fromJson("{\"roomId\":\"CC11\",\"roomName\":\"第一讲 会计要素\",\"liveId\":\"L1\",\"liveName\":\"会计基础直播精讲\","
                + "\"offlinePackageUrl\":\"" + zip.toURI() + "\"}", LiveCache.class));
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        // the service works once a second
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return DataSet.getDownloadWrapperMap().get("L1_CC11").getStatus() == 12;
        });

        FragmentActivity cache = LiveTests.open(Robolectric.buildActivity(CacheMainActivity.class));
        cache.findViewById(R.id.rb_live).performClick();
        GridView[] grid = new GridView[1];
        Wait.until(() -> {
            for (Fragment fragment : cache.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CacheLiveFragment && fragment.getView() != null) {
                    grid[0] = fragment.getView().findViewById(R.id.gv_group);
                }
            }
            return grid[0] != null && grid[0].getAdapter().getCount() == 1;
        });
        shadowOf(grid[0]).populateItems();
        grid[0].getChildAt(0).performClick();
        Intent lessons = shadowOf(cache).getNextStartedActivity();
        assertEquals(LessonLiveCachedActivity.class.getName(), lessons.getComponent().getClassName());

        Activity cached = LiveTests.open(Robolectric.buildActivity(LessonLiveCachedActivity.class, lessons));
        ListView rooms = cached.findViewById(R.id.lv_cached);
        shadowOf(rooms).populateItems();
        assertEquals("第一讲 会计要素", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rooms.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent play = shadowOf(cached).getNextStartedActivity();
        assertEquals(LiveCachedReplayActivity.class.getName(), play.getComponent().getClassName());

        Activity replay = Robolectric.buildActivity(LiveCachedReplayActivity.class, play).setup().get();
        Wait.until(() -> replay.findViewById(R.id.pc_portrait_progressBar).getVisibility() == View.GONE);
    }
}
