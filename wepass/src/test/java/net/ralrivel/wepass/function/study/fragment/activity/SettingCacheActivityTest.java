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
import net.ralrivel.wepass.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonQuestionCacheActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingCacheActivityTest {

    /** Taps the download button of a course's chapter screen on mobile data. */
    private static Activity tapDownload() {
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId("s-acc");
        course.setName("会计基础");
        Activity chapters = Robolectric.buildActivity(LessonChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonChapterActivity.class).putExtra("recommendNetworkList", course)).setup().get();
        Wait.until(() -> chapters.findViewById(R.id.lesson_chapter_play_cache_img) != null);
        chapters.findViewById(R.id.lesson_chapter_play_cache_img).performClick();
        return chapters;
    }

    /** I6: the cache settings choose the storage and allow downloads on mobile data, which the chapter screen then lets through; switched off, it refuses them. */
    @Test
    public void mobileDataDownloadFollowsTheSetting() {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
        Activity settings = open(SettingMainActivity.class, intent(SettingMainActivity.class));
        settings.findViewById(R.id.setting_cache_setting_container).performClick();
        Activity cache = open(SettingCacheActivity.class, next(settings));
        assertEquals(View.VISIBLE, cache.findViewById(R.id.setting_mobile_memory_check).getVisibility());
        cache.findViewById(R.id.setting_sd_card_memory_container).performClick();
        assertEquals(View.VISIBLE, cache.findViewById(R.id.setting_sd_card_memory_check).getVisibility());
        assertFalse(AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true));
        cache.findViewById(R.id.setting_mobile_memory_container).performClick();
        assertEquals(View.INVISIBLE, cache.findViewById(R.id.setting_sd_card_memory_check).getVisibility());

        View toggle = cache.findViewById(R.id.setting_wifi_cache_toggle);
        assertFalse(toggle.isSelected());
        toggle.performClick();
        assertTrue(toggle.isSelected());
        Intent download = shadowOf(tapDownload()).getNextStartedActivity();
        assertEquals(LessonQuestionCacheActivity.class.getName(), download.getComponent().getClassName());

        toggle.performClick();
        Activity refused = tapDownload();
        assertTrue(toastShows("当前设置不允许使用移动网络缓存"));
        assertEquals(null, shadowOf(refused).getNextStartedActivity());
        UserManager.getInstance().setCurrentUser(null);
    }
}
