/*
 * Robolectric check of the chapter download picker. From the chapter screen's download button, the
 * user picks high definition on a separate screen for result and then selects all chapters and
 * confirms. Completed cache rows must then exist for the free chapters acc-v1 and acc-v2 and no
 * row at all for acc-v3. The playlist and a segment file must be on disk under the user's folder.
 */
package net.ralrivel.wepass.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LessonQuestionCacheActivityTest {

    /** The chapter screen's download button lists the chapters; in the definition the user picks (high), the free ones download their playlist and segments, the paid one stays out. */
    @Test
    public void downloadsTheFreeChapters() {
        // onWifi starts the stub server and clears the current user, so it has to run before the
        // user is set.
        new LessonChapterActivityTest().onWifi();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        LessonChapterActivity chapters = LessonChapterActivityTest.open("s-acc", "会计基础");
        chapters.findViewById(R.id.lesson_chapter_play_cache_img).performClick();
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        LessonQuestionCacheActivity cache = Robolectric.buildActivity(LessonQuestionCacheActivity.class, intent).setup().get();
        // Waits for both the select-all button and the chapter list, because the list is loaded
        // from the server.
        Wait.until(() -> cache.findViewById(R.id.all_selected_lesson_question_btn) != null
                && LessonChapterActivityTest.withText(cache.getWindow().getDecorView(), "第一章") != null);
        // the header's definition button: the user picks high definition
        ((View) cache.findViewById(R.id.standard_high_tv).getParent()).performClick();
        // The definition button starts the chooser for a result; its intent is used to build the
        // chooser screen.
        ShadowActivity.IntentForResult choose = shadowOf(cache).getNextStartedActivityForResult();
        SelectStandardHighDefinitionActity select = Robolectric.buildActivity(SelectStandardHighDefinitionActity.class, choose.intent).setup().get();
        select.findViewById(R.id.high_layout).performClick();
        // Hands the chooser's result code and intent back to the cache screen, as the framework
        // would on return.
        shadowOf(cache).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        cache.findViewById(R.id.all_selected_lesson_question_btn).performClick();
        cache.findViewById(R.id.confirm_cache_lesson_question_btn).performClick();
        Wait.until(() -> "视频已加入到下载列表中".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // findCache returns rows keyed by chapter id. The test waits until both free chapters have
        // reached state "4".
        Wait.until(() -> new CacheDao(cache).findCache(new String[]{"subject_id", "state"}, new String[]{"s-acc", "4"}, null).keySet().containsAll(Arrays.asList("acc-v1", "acc-v2")));
        // This check has no state filter, so the paid chapter must never have been queued in any
        // state.
        assertFalse(new CacheDao(cache).findCache(new String[]{"subject_id"}, new String[]{"s-acc"}, null).containsKey("acc-v3"));
        // Downloads are stored under the video path, then the user id ("1"), then the chapter id.
        File folder = new File(AppContext.getInstance().getVidoPath() + "1/acc-v2");
        assertTrue(new File(folder, "acc-v2.m3u8").exists());
        // The segment is 188 × 4 = 752 bytes, the size of four MPEG-TS packets of 188 bytes each.
        assertEquals(188 * 4, new File(folder, "acc-v2_1.ts").length());
    }
}
