package net.ralrivel.wepass.function.cache.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CachingActivityTest {

    @After
    public void logOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    private static int state(String id) {
        return new CacheDao(RuntimeEnvironment.getApplication()).findCacheList(new String[]{"id"}, new String[]{id}).get(0).getState();
    }

    /** I2: a download that could not be written is listed as failed among the downloads in progress; tapping it once the storage is free downloads it, and the screen closes with nothing left. */
    @Test
    public void failedDownloadIsRetriedFromTheList() throws Exception {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("caching-1");
        UserManager.getInstance().setCurrentUser(user);
        // a file stands where the video's folder must go, so its segments can't be written
        File blocker = new File(AppContext.getInstance().getVidoPath() + "caching-1/law-v1_sq");
        blocker.getParentFile().mkdirs();
        blocker.createNewFile();
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId("s-law");
        course.setName("经济法");
        Chapter chapter = new Chapter();
        chapter.setId("law-v1");
        chapter.setName("法律关系的要素");
        chapter.setBqurl("http://127.0.0.1:" + StubServer.port() + "/wepass/media/law-v1_sq.m3u8");
        CacheManager.getInstance().processVideo(course, new ChapterList(), chapter, StandardHighTypeEnum.StandardDefinition.getValue());
        Wait.until(() -> state("law-v1") == 3);

        Activity cache = LiveTests.open(Robolectric.buildActivity(CacheMainActivity.class));
        Wait.until(() -> cache.findViewById(R.id.layout_caching) != null);
        cache.findViewById(R.id.layout_caching).performClick();
        Intent intent = shadowOf(cache).getNextStartedActivity();
        CachingActivity caching = LiveTests.open(Robolectric.buildActivity(CachingActivity.class, intent));
        ExpandableListView list = caching.findViewById(android.R.id.list);
        Wait.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        shadowOf(list).populateItems();
        assertEquals("法律关系的要素", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cache_name)).getText().toString());
        assertEquals("缓存失败", ((TextView) list.getChildAt(1).findViewById(R.id.tv_cache_state)).getText().toString());

        blocker.delete();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Wait.until(() -> state("law-v1") == 4);
        Wait.until(caching::isFinishing);
        assertEquals(188 * 4, new File(blocker, "law-v1_sq_1.ts").length());
    }
}
