/*
 * Tests that the cache settings decide where a downloaded lesson is stored and whether the chapter
 * screen allows downloads on mobile data. tapDownload builds a chapter screen for a course and
 * taps its download button. download then takes the download screen that this tap started, selects
 * every chapter, confirms, and waits until CacheDao records the chapter as finished. The settings
 * are stored in app preferences, so each one is changed on the settings screen before the download
 * it should affect. The test clears the current user at the end because UserManager is shared by
 * the tests that run after it.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonQuestionCacheActivity;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingCacheActivityTest {

    /** Taps the download button of a course's chapter screen on mobile data. */
    private static Activity tapDownload(String id, String name) {
        // The course carries only an id and a name, and it is passed as the "recommendNetworkList"
        // extra that the chapter screen reads.
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId(id);
        course.setName(name);
        Activity chapters = Robolectric.buildActivity(LessonChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonChapterActivity.class).putExtra("recommendNetworkList", course)).setup().get();
        // The test polls until the chapter screen has the download button in its views before it
        // clicks it.
        Wait.until(() -> chapters.findViewById(R.id.lesson_chapter_play_cache_img) != null);
        chapters.findViewById(R.id.lesson_chapter_play_cache_img).performClick();
        return chapters;
    }

    /** Downloads all of a course's chapters that the user may have, picked on the download screen its chapter screen opens. */
    private static void download(String id, String name, String chapterId) {
        CacheManager.getInstance().delete(new String[]{chapterId}); // the database outlives a test: an earlier download of it goes first
        // The download screen is not opened by itself: the intent the chapter screen started is
        // taken here and built into an activity.
        Intent intent = shadowOf(tapDownload(id, name)).getNextStartedActivity();
        assertEquals(LessonQuestionCacheActivity.class.getName(), intent.getComponent().getClassName());
        Activity download = open(LessonQuestionCacheActivity.class, intent);
        // Selecting all is only useful once the chapter list is filled, and its first chapter's
        // title shows that it is.
        Wait.until(() -> contains(download.getWindow().getDecorView(), "第一章"));
        download.findViewById(R.id.all_selected_lesson_question_btn).performClick();
        download.findViewById(R.id.confirm_cache_lesson_question_btn).performClick();
        // The download counts as done when exactly one cache row has this chapter id and state
        // "4"; the delete above keeps a left-over row from making that count two.
        Wait.until(() -> new CacheDao(download).findCacheList(new String[]{"id", "state"}, new String[]{chapterId, "4"}).size() == 1);
    }

    /** The cache settings choose where the next download is stored and allow downloads on mobile data, which the chapter screen then lets through; switched off, it refuses them. */
    @Test
    public void mobileDataDownloadFollowsTheSetting() {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
        Activity settings = open(SettingMainActivity.class, intent(SettingMainActivity.class));
        settings.findViewById(R.id.setting_cache_setting_container).performClick();
        Activity cache = open(SettingCacheActivity.class, next(settings));
        // The phone-memory choice starts selected, as its visible check mark shows.
        assertEquals(View.VISIBLE, cache.findViewById(R.id.setting_mobile_memory_check).getVisibility());
        View toggle = cache.findViewById(R.id.setting_wifi_cache_toggle);
        // The mobile-data toggle starts off, and one click turns it on, which allows the downloads
        // below on mobile data.
        assertFalse(toggle.isSelected());
        toggle.performClick();
        assertTrue(toggle.isSelected());
        File sdCard = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File phone = RuntimeEnvironment.getApplication().getFilesDir();
        // Downloads are stored under video/, then the user's directory, then one folder per
        // chapter.
        String videos = "video/" + UserManager.getInstance().getUserDirectory() + "/";

        cache.findViewById(R.id.setting_sd_card_memory_container).performClick();
        assertEquals(View.VISIBLE, cache.findViewById(R.id.setting_sd_card_memory_check).getVisibility());
        // Choosing the SD card writes CacheSaveInMobile as false; the default of true makes this
        // check fail if the key was never written.
        assertFalse(AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true));
        download("s-law", "经济法", "law-v1");
        // The playlist file is named after the chapter id with the suffix _sq, for example
        // law-v1_sq.m3u8, and it must exist on the SD card only.
        assertTrue(new File(sdCard, videos + "law-v1_sq/law-v1_sq.m3u8").exists());
        assertFalse(new File(phone, videos + "law-v1_sq").exists());
        cache.findViewById(R.id.setting_mobile_memory_container).performClick();
        // Switching back to phone memory hides the SD card's check mark, which is set to INVISIBLE
        // and not GONE.
        assertEquals(View.INVISIBLE, cache.findViewById(R.id.setting_sd_card_memory_check).getVisibility());
        download("s-acc", "会计基础", "acc-v1");
        assertTrue(new File(phone, videos + "acc-v1_sq/acc-v1_sq.m3u8").exists());
        assertFalse(new File(sdCard, videos + "acc-v1_sq").exists());

        // A second click turns mobile-data downloads off again.
        toggle.performClick();
        // This is the same course that was just downloaded, now refused: the toast shows and the
        // chapter screen starts nothing.
        Activity refused = tapDownload("s-acc", "会计基础");
        assertTrue(toastShows("当前设置不允许使用移动网络缓存"));
        assertEquals(null, shadowOf(refused).getNextStartedActivity());
        UserManager.getInstance().setCurrentUser(null);
    }
}
