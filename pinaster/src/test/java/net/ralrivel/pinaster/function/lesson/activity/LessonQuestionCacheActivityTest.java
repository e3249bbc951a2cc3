/*
 * A Robolectric test of the screen that queues course videos for download. It runs against the
 * stub server, with user "1" logged in and the mobile-data setting in CacheValidNotWifi switched
 * during the test. It checks that downloading is refused until that setting allows mobile data,
 * and that an empty pick is refused. It also opens the definition chooser, and then checks that
 * only the trial section is saved to the cache table and written as a playlist and segment files.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.io.File;

import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonQuestionCacheActivityTest {

    /**
     * Only the login is undone. The CacheValidNotWifi preference stays true for later tests.
     */
    @After
    public void logOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /** Job 41: picking all videos of an unpaid course downloads its trial section's standard playlist and segments; paid sections stay locked. */
    @Test
    public void downloadsTheTrialSectionsOnly() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\",\"userChName\":\"王小明\"}", User.class));
        // Starting with mobile data not allowed makes the first confirm show the refusal,
        // regardless of what an earlier test left in the preference.
        AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonQuestionCacheActivity.class);
        intent.putExtra("subjectId", "k1");
        intent.putExtra("subjectName", "建设工程经济");
        LessonQuestionCacheActivity cache = Robolectric.buildActivity(LessonQuestionCacheActivity.class, intent).setup().get();
        // The content frame fills only after the course's sections load from the server.
        Wait.until(() -> ((FrameLayout) cache.findViewById(R.id.layout_content)).getChildCount() > 0);
        // off Wi-Fi nothing downloads until the settings allow mobile data; then a pick is needed
        cache.findViewById(R.id.confirm_cache_lesson_question_btn).performClick();
        // This toast carries a custom view rather than plain text, so its text is found by
        // searching the view with withText.
        assertNotNull(LessonChapterzyActivityTest.withText(ShadowToast.getLatestToast().getView(), cache.getString(R.string.setting_download_with_cellular_not_permit)));
        AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), true);
        cache.findViewById(R.id.confirm_cache_lesson_question_btn).performClick();
        // With mobile data allowed but nothing picked, the screen asks for a pick instead of
        // starting downloads.
        Wait.until(() -> "请选择要缓存的视频".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // the definition chooser offers no option and closes on a touch
        cache.findViewById(R.id.layout_header_right_button).performClick();
        Intent chooser = shadowOf(cache).getNextStartedActivity();
        // The chooser is built from the intent the cache screen started. One ACTION_DOWN touch at
        // (0, 0) is enough to finish it.
        SelectStandardHighDefinitionActity definitions = Robolectric.buildActivity(SelectStandardHighDefinitionActity.class, chooser).setup().get();
        definitions.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(definitions.isFinishing());

        cache.findViewById(R.id.all_selected_lesson_question_btn).performClick();
        cache.findViewById(R.id.confirm_cache_lesson_question_btn).performClick();
        Wait.until(() -> "视频已加入到下载列表中".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Waits until the trial section's row for subject k1 has state "4"; downloads run in the
        // background.
        Wait.until(() -> new CacheDao(cache).findCache(new String[]{"subject_id", "state"}, new String[]{"k1", "4"}, null).containsKey("k1-ch1-s1"));
        // Only one row exists for k1, so selecting all did not queue the paid sections.
        assertEquals(1, new CacheDao(cache).findCache(new String[]{"subject_id"}, new String[]{"k1"}, null).size());
        File folder = new File(AppContext.getInstance().getVidoPath() + "1/k1-1-1_sq");
        assertTrue(new File(folder, "k1-1-1_sq.m3u8").exists());
        // The first segment must hold exactly 188 × 4 = 752 bytes, which is four MPEG transport
        // stream packets of 188 bytes each.
        assertEquals(188 * 4, new File(folder, "k1-1-1_sq_1.ts").length());
        // No folder exists for the second section, so nothing of it was fetched.
        assertFalse(new File(AppContext.getInstance().getVidoPath() + "1/k1-1-2_sq").exists());
    }
}
