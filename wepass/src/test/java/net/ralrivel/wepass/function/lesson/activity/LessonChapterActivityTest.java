package net.ralrivel.wepass.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bokecc.live.widget.media.IjkPlayer;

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
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.activity.Screens;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LessonChapterActivityTest {

    @Before
    public void onWifi() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The intent the course grid builds for a course. */
    static LessonChapterActivity open(String id, String name) {
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId(id);
        course.setName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonChapterActivity.class).putExtra("recommendNetworkList", course);
        LessonChapterActivity activity = Robolectric.buildActivity(LessonChapterActivity.class, intent).setup().get();
        Wait.until(() -> activity.findViewById(R.id.tree_layout) != null && ((ViewGroup) activity.findViewById(R.id.tree_layout)).getChildCount() > 0);
        return activity;
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A visitor plays the course's free chapter; the chapter tree lists its chapters. */
    @Test
    public void playsTheFreeChapter() {
        LessonChapterActivity activity = open("s-acc", "会计基础");
        assertNotNull(withText(activity.findViewById(R.id.tree_layout), "第一章 总论"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_play_tip).getVisibility());
        activity.findViewById(R.id.live_play_tip).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lesson_chapter_play_his_panel).getVisibility());
        // leaving stops the player's timers, which would keep writing watch records for later tests' users
        activity.finish();
    }

    /** A visitor opens the first chapter and its section, whose rows size their lines once and settle; the section's free chapter plays. */
    @Test
    public void openingASectionSettlesAndItsFreeChapterPlays() {
        LessonChapterActivity activity = open("s-acc", "会计基础");
        clickChapters(activity, "第一章 总论", "第一节");
        // the opened rows are laid out, size their lines once and are laid out once more; a row that sized its line on
        // every frame asked for a layout on every frame, and the looper never went idle
        View screen = activity.getWindow().getDecorView();
        for (int task = 0; task < 20 && screen.isLayoutRequested(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse("the tree is laid out again on every frame", screen.isLayoutRequested());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(withText(activity.findViewById(R.id.tree_layout), "会计科目"));
        clickChapters(activity, "会计的职能");
        Wait.until(() -> player(activity).isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.lesson_chapter_play_his_panel).getVisibility());
        activity.finish();
    }

    static IjkPlayer player(LessonChapterActivity activity) {
        return ReflectionHelpers.getField(activity, "ijkPlayer");
    }

    /** The address the player was handed last. */
    static String playing(LessonChapterActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(player(activity), "mediaPlayer"), "dataSource");
    }

    /** A chapter the user downloaded plays from its stored copy, on Wi-Fi and once the network is gone. */
    @Test
    public void aDownloadedChapterPlaysItsStoredCopy() throws Exception {
        User user = new User();
        user.setId("chapter-dl");
        UserManager.getInstance().setCurrentUser(user);
        RecommendNetworkList course = new RecommendNetworkList();
        course.setId("s-law");
        Chapter chapter = new Chapter();
        chapter.setId("law-v1");
        chapter.setBqurl(StubServer.app("wepass").mediaUrl("law-v1_sq.m3u8"));
        // as the download screen queues the chapter
        CacheManager.getInstance().processVideo(course, new ChapterList(), chapter, StandardHighTypeEnum.StandardDefinition.getValue());
        Wait.until(() -> new CacheDao(RuntimeEnvironment.getApplication()).findCacheList(new String[]{"id", "state"}, new String[]{"law-v1", "4"}).size() == 1);
        String stored = "file://" + AppContext.getInstance().getVidoPath() + "chapter-dl/law-v1_sq/law-v1_sq.m3u8";

        LessonChapterActivity activity = open("s-law", "经济法");
        clickChapters(activity, "第一章 法律基础", "第一节 法律关系", "法律关系的要素");
        Wait.until(() -> player(activity).isPlaying());
        assertEquals(stored, playing(activity));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        clickChapters(activity, "法律关系的要素");
        if (dialogShows(activity.getString(R.string.setting_watch_continue))) {
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.setting_watch_continue)).performClick();
        }
        Wait.until(() -> player(activity).isPlaying());
        assertEquals(stored, playing(activity));
        activity.finish();
        UserManager.getInstance().setCurrentUser(null);
    }

    /** A logged-in user collects the course; the server lists it and the course opens as collected. */
    @Test
    public void collectsTheCourse() {
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        LessonChapterActivity activity = open("s-law", "经济法");
        activity.findViewById(R.id.collection_layout).performClick();
        Wait.until(() -> "可在我的收藏中查看".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                || ShadowToast.shownToastCount() > 0);
        LessonChapterActivity again = open("s-law", "经济法");
        assertEquals("取消收藏", ((TextView) again.findViewById(R.id.collection_textView)).getText().toString());
    }

    /** Clicks chapters of the tree by name, in order (groups open as they are clicked). */
    static void clickChapters(LessonChapterActivity activity, String... names) {
        for (String name : names) {
            View view = withText(activity.findViewById(R.id.tree_layout), name);
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** A chapter of the unbought course stays locked, logged in or not; a visitor's chapter that needs a login asks for it and plays once he has logged in. */
    @Test
    public void unboughtChapterStaysLockedAndLoginUnlocksTheOther() {
        LessonChapterActivity activity = open("s-acc", "会计基础");
        clickChapters(activity, "第一章 总论", "第一节", "会计科目");
        assertTrue(dialogShows("请先购买课程"));
        ShadowDialog.getLatestDialog().dismiss();
        clickChapters(activity, "会计要素");
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing() && !dialogShows("请先购买课程"));
        login.findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lesson_chapter_play_his_panel).getVisibility());

        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Wait.until(() -> withText(activity.findViewById(R.id.tree_layout), "第一章 总论") != null);
        clickChapters(activity, "第一章 总论", "第一节", "会计要素");
        assertEquals(View.GONE, activity.findViewById(R.id.lesson_chapter_play_his_panel).getVisibility());
        clickChapters(activity, "会计科目");
        assertTrue(dialogShows("请先购买课程"));
        // 会计要素 plays: leaving stops its timers, which would go on writing watch records under later tests
        activity.finish();
        UserManager.getInstance().setCurrentUser(null);
    }
    /** Leaving the chapter a logged-in user watched sends his progress, which the server keeps for his next visit. */
    @Test
    public void leavingSendsTheWatchProgress() throws Exception {
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        LessonChapterActivity activity = open("s-acc", "会计基础");
        activity.findViewById(R.id.live_play_tip).performClick();
        long start = System.currentTimeMillis();
        Wait.until(() -> System.currentTimeMillis() > start + 3500);
        activity.exit();
        Wait.until(() -> {
            try {
                return Screens.post("method=education.lessonChapterList&subjectId=s-acc&userId=1").contains("\"learnCount\":1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        UserManager.getInstance().setCurrentUser(null);
    }

    /** A logged-in user who goes from one chapter to the next sends the seconds he watched under the chapter he left. */
    @Test
    public void switchingChaptersSendsTheWatchProgressOfTheChapterLeft() throws Exception {
        User user = new User();
        user.setId("chapter-switch");
        UserManager.getInstance().setCurrentUser(user);
        LessonChapterActivity activity = open("s-acc", "会计基础");
        activity.findViewById(R.id.live_play_tip).performClick();
        long start = System.currentTimeMillis();
        Wait.until(() -> System.currentTimeMillis() > start + 3500);
        clickChapters(activity, "第一章 总论", "第一节", "会计要素");
        Wait.until(() -> player(activity).isPlaying() && playing(activity).contains("acc-v2"));
        Wait.until(() -> {
            try {
                return Screens.post("method=education.lessonChapterList&subjectId=s-acc&userId=chapter-switch").contains("\"learnCount\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String chapters = Screens.post("method=education.lessonChapterList&subjectId=s-acc&userId=chapter-switch");
        assertTrue(chapters, chapters.matches("(?s).*\"id\":\"acc-v1\"[^}]*\"learnCount\":1.*"));
        assertFalse(chapters, chapters.matches("(?s).*\"id\":\"acc-v2\"[^}]*\"learnCount\".*"));
        activity.finish();
        UserManager.getInstance().setCurrentUser(null);
    }
}
