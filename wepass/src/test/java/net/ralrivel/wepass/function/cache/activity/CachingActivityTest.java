package net.ralrivel.wepass.function.cache.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.cache.fragment.CacheLiveFragment;
import net.ralrivel.wepass.function.cache.fragment.CachingLiveFragment;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CachingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * I2: a queued replay shows in my downloads in progress; tapping it downloads it, a package
     * that can't be fetched fails, and tapping the failed one again fetches it once it is there.
     */
    @Test
    public void aFailedReplayDownloadIsTakenUpAgain() throws Exception {
        StubServer.ensureStarted();
        LiveTests.signIn();
        DataSet.init(RuntimeEnvironment.getApplication(), "1");
        File zip = new File(folder.getRoot(), "R11.zip");
        // as the replay download screen queues it
        DataSet.addDownloadInfo(GsonUtils.fromJson("{\"roomId\":\"CC11\",\"roomName\":\"第一讲 会计要素\",\"liveId\":\"L1\",\"liveName\":\"会计基础直播精讲\","
                + "\"offlinePackageUrl\":\"" + zip.toURI() + "\"}", LiveCache.class));
        DownloaderWrapper download = DataSet.getDownloadWrapperMap().get("L1_CC11");

        ActivityController<CacheMainActivity> main = Robolectric.buildActivity(CacheMainActivity.class);
        FragmentActivity cache = LiveTests.open(main);
        cache.findViewById(R.id.rb_live).performClick();
        View[] live = new View[1];
        Wait.until(() -> {
            for (Fragment fragment : cache.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CacheLiveFragment && fragment.getView() != null) {
                    live[0] = fragment.getView();
                }
            }
            return live[0] != null && "1".equals(((TextView) live[0].findViewById(R.id.tv_caching_num)).getText().toString());
        });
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
            return list[0] != null && list[0].getExpandableListAdapter() != null && list[0].getExpandableListAdapter().getChildrenCount(0) == 1;
        });
        shadowOf(list[0]).populateItems();
        assertEquals("等待缓存", ((TextView) list[0].getChildAt(1).findViewById(R.id.tv_cache_state)).getText().toString());

        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        Wait.until(() -> download.getStatus() == 500);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("replay/index.dat"));
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(list[0]).populateItems();
        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        Wait.until(() -> download.getStatus() == 400);
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
        UserManager.getInstance().setCurrentUser(null);
    }
}
