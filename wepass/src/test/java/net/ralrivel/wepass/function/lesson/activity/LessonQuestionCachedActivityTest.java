/*
 * Robolectric check that a finished download appears among a course's cached videos and opens in
 * the offline player. The test queues the law-v1 chapter through CacheManager in standard
 * definition and waits for its cache row. It then opens the cached list with the course id and
 * name, clicks the only row, and builds LessonPlayActivity from the intent that row starts.
 */
package net.ralrivel.wepass.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LessonQuestionCachedActivityTest {

    /** A downloaded chapter is listed among the course's cached videos and opens in the offline player. */
    @Test
    public void opensADownloadedChapterInThePlayer() throws Exception {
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
        // The media address is assembled from the stub server's host and port, under its
        // /wepass/media path.
        chapter.setBqurl("http://" + StubServer.host() + ":" + StubServer.port() + "/wepass/media/law-v1_sq.m3u8");
        CacheManager.getInstance().processVideo(course, new ChapterList(), chapter, StandardHighTypeEnum.StandardDefinition.getValue());
        // Waits for one s-law row in state "4". This is the state the cached list is expected to
        // show below.
        Wait.until(() -> new CacheDao(RuntimeEnvironment.getApplication()).findCacheList(new String[]{"subject_id", "state"}, new String[]{"s-law", "4"}).size() == 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonQuestionCachedActivity.class)
                .putExtra("subjectId", "s-law").putExtra("subjectName", "经济法");
        LessonQuestionCachedActivity cached = Robolectric.buildActivity(LessonQuestionCachedActivity.class, intent).setup().get();
        ListView list = cached.findViewById(R.id.lv_cached);
        // The list loads asynchronously and must hold exactly the one downloaded chapter.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Creates the row views so that getChildAt(0) has a row to click.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();

        Intent play = shadowOf(cached).getNextStartedActivity();
        // The row passes its CacheEntity as a serializable extra, and that entity names the
        // downloaded playlist file.
        CacheEntity entity = (CacheEntity) play.getSerializableExtra("cacheEntity");
        assertEquals("law-v1_sq.m3u8", entity.getFileName());
        LessonPlayActivity player = Robolectric.buildActivity(LessonPlayActivity.class, play).setup().get();
        // The player keeps running after setup with the entity it was given instead of finishing
        // itself.
        assertFalse(player.isFinishing());
    }
}
