/*
 * Robolectric tests that drive the course detail screen and the lesson screen against an
 * in-process stub server, with user "1" logged in through the UserManager singleton before each
 * test and logged out after it. Each test reads the screen by searching the view tree for a
 * visible text with withText, then clicks through it. Some tests check the result in two places:
 * the local watch-record table through learnCount, and the server's own count through learned,
 * which calls post. The other test classes in this package also use withText and post.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.db.dao.VideoStudyRecordDao;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.lesson.entity.Section;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course's chapter tree with trial and bought sections, buying outside the app, and watching a lesson. */
@RunWith(RobolectricTestRunner.class)
public class LessonChapterzyActivityTest {

    /**
     * Runs before each test. The user id set here must stay "1", because learned asks the server
     * for userId=1.
     */
    @Before
    public void logIn() {
        // the watch records live in one database for the whole run: none is left from another test
        DbOpenHelper.getInstance().getWritableDatabase().delete(VideoStudyRecordDao.TABLE_NAME, null, null);
        StubServer.ensureStarted();
        // Only the id and a display name are given, so every other field of User keeps its Gson
        // default.
        UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"id\":\"1\",\"userChName\":\"王小明\"}", User.class));
    }

    /**
     * UserManager keeps one current user for the whole run, so the login is cleared to keep it out
     * of later test classes.
     */
    @After
    public void logOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void trialSectionsOpenUnboughtOnesRefuseAndBuyingGoesToTheWebsite() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonChapterzyActivity.class);
        intent.putExtra("courseId", "k1");
        intent.putExtra("courseName", "建设工程经济");
        intent.putExtra("primePrice", "600");
        intent.putExtra("countPrice", "480");
        // setup() takes the activity through create, start and resume, but the chapter list
        // arrives from the server later, so the test waits for the chapter title to appear.
        LessonChapterzyActivity course = Robolectric.buildActivity(LessonChapterzyActivity.class, intent).setup().get();
        View root = course.findViewById(android.R.id.content);
        Wait.until(() -> withText(root, "第一章 工程经济") != null);
        View chapter = withText(root, "第一章 工程经济");
        // The chapter title view may have no click listener of its own, so the loop climbs to the
        // nearest ancestor that has one. It relies on such an ancestor existing before the walk
        // reaches the window's root.
        while (!chapter.hasOnClickListeners()) {
            chapter = (View) chapter.getParent();
        }
        chapter.performClick();
        // The sections appear only after the chapter is expanded.
        Wait.until(() -> withText(root, "1.2 等值计算") != null);

        // This section is not a trial one, so clicking it only shows a toast and starts no
        // activity.
        withText(root, "1.2 等值计算").performClick();
        assertEquals("您还没有购买该课程", ShadowToast.getTextOfLatestToast());

        withText(root, "1.1 资金时间价值").performClick();
        // The trial section opens the lesson screen, and the chosen Section is passed as a
        // Serializable under "singleCurrentChapter". Reading the started intent here consumes it,
        // so the next read returns only the browser intent.
        Intent lesson = shadowOf(course).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("k1-ch1-s1", ((Section) lesson.getSerializableExtra("singleCurrentChapter")).getId());

        // The buy button opens a dialog, and confirming it leaves the app with an ACTION_VIEW
        // intent for the portal's address.
        course.findViewById(R.id.i_will_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), course.getString(R.string.go_to_see_now)).performClick();
        Intent browser = shadowOf(course).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.lesson-portal.example", browser.getDataString());
    }

    @Test
    public void watchingALessonRecordsWhereTheUserIs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonChapterActivity.class);
        intent.putExtra("courseId", "k1");
        intent.putExtra("courseName", "建设工程经济");
        ActivityController<LessonChapterActivity> controller = Robolectric.buildActivity(LessonChapterActivity.class, intent).setup();
        LessonChapterActivity lesson = controller.get();
        View root = lesson.findViewById(android.R.id.content);
        // The chapter tree loads asynchronously, and clicking a section starts playback, which may
        // first ask whether to watch without Wi-Fi.
        Wait.until(() -> withText(root, "1.1 资金时间价值") != null);
        withText(root, "1.1 资金时间价值").performClick();
        acceptWatchingWithoutWifi(lesson);

        // The server counts watched sections per course inside package p1. The test waits until
        // course k1 shows 1, which means the app has reported the watch. While the course is not
        // yet listed, learned returns -1.
        Wait.until(() -> learned("k1") == 1);
        // leaving stops the player's timers, which would write this record into later tests and, every 5 s, close
        // the database under a read of this thread
        lesson.finish();
        controller.destroy();
        // The local record is stored under the section id, not the course id.
        assertNotNull(new VideoStudyRecordDao().findByChapterId("k1-ch1-s1"));
    }

    /**
     * Uses course k2 so that it shares no section with the other watching test.
     */
    @Test
    public void reopeningALessonOffersTheSectionLastWatched() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonChapterActivity.class);
        intent.putExtra("courseId", "k2");
        intent.putExtra("courseName", "建设工程项目管理");
        ActivityController<LessonChapterActivity> first = Robolectric.buildActivity(LessonChapterActivity.class, intent).setup();
        View root = first.get().findViewById(android.R.id.content);
        Wait.until(() -> withText(root, "1.2 项目经理") != null);
        withText(root, "1.2 项目经理").performClick();
        acceptWatchingWithoutWifi(first.get());
        // learnCount reads the local table directly. It is 1 after the first start and must reach
        // 2 after the second.
        Wait.until(() -> learnCount("k2-ch1-s2") == 1);
        first.get().finish();
        first.destroy();

        // The same intent is launched again, and the play tip now shows the section watched last.
        // Tapping the play icon replays that section instead of one picked from the tree.
        ActivityController<LessonChapterActivity> again = Robolectric.buildActivity(LessonChapterActivity.class, intent).setup();
        Wait.until(() -> again.get().findViewById(R.id.lesson_chapter_play_tip) != null);
        assertEquals("1.2 项目经理", ((TextView) again.get().findViewById(R.id.lesson_chapter_play_tip)).getText().toString());
        again.get().findViewById(R.id.lesson_chapter_play_icon).performClick();
        acceptWatchingWithoutWifi(again.get());
        Wait.until(() -> learnCount("k2-ch1-s2") == 2);
        again.get().finish();
        again.destroy();

        // the course's detail screen offers it too
        intent.setClass(RuntimeEnvironment.getApplication(), LessonChapterzyActivity.class);
        ActivityController<LessonChapterzyActivity> detail = Robolectric.buildActivity(LessonChapterzyActivity.class, intent).setup();
        Wait.until(() -> detail.get().findViewById(R.id.lesson_chapter_play_tip_zy) != null
                && "1.2 项目经理".contentEquals(((TextView) detail.get().findViewById(R.id.lesson_chapter_play_tip_zy)).getText()));
        detail.get().finish();
        detail.destroy();
    }

    /**
     * Clicks "continue" only when the latest dialog is showing and contains that button. If no
     * prompt appeared, it does nothing, so callers work whether or not the run counts as being on
     * Wi-Fi.
     */
    private static void acceptWatchingWithoutWifi(LessonChapterActivity lesson) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing() && withText(prompt.getWindow().getDecorView(), lesson.getString(R.string.setting_watch_continue)) != null) {
            withText(prompt.getWindow().getDecorView(), lesson.getString(R.string.setting_watch_continue)).performClick();
        }
    }

    /** How often the user has started a section, as the watch records hold it. */
    private static int learnCount(String sectionId) {
        // Returns 0 when the section has no row. try-with-resources closes the cursor even when
        // getInt throws.
        try (Cursor cursor = DbOpenHelper.getInstance().getReadableDatabase().rawQuery(
                "select learn_count from videoStudyRecord where id = ?", new String[]{sectionId})) {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        }
    }

    /** How many sections of a course the server has recorded the user watching, as a package lists it. */
    private static int learned(String courseId) {
        // Walks data → subCategoryList → courseList and returns the learnChapter of the course
        // whose id matches. If the course is absent it returns -1, which never satisfies a wait
        // for 1.
        JsonObject answer = post("method=elearning.course.findPackageByPackageId&packageId=p1&userId=1");
        for (com.google.gson.JsonElement group : answer.getAsJsonObject("data").getAsJsonArray("subCategoryList")) {
            for (com.google.gson.JsonElement course : group.getAsJsonObject().getAsJsonArray("courseList")) {
                if (courseId.equals(course.getAsJsonObject().get("id").getAsString())) {
                    return course.getAsJsonObject().get("learnChapter").getAsInt();
                }
            }
        }
        return -1;
    }

    /**
     * setDoOutput(true) makes HttpURLConnection send a POST, and the form is written as the UTF-8
     * body. The response body is read as one JSON object.
     */
    static JsonObject post(String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Urls.APP_ROOT_HTTP).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // Any I/O failure becomes an AssertionError, so a test that calls this fails instead
            // of having to declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /** The TextView under view whose text is text. */
    public static TextView withText(View view, String text) {
        // Searches depth-first and checks a view before its children, so the first match in child
        // order wins. contentEquals compares only the characters, so a styled text still matches.
        // text must not be null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no TextView below view has that text, which lets callers use it inside
        // Wait.until conditions.
        return null;
    }
}
