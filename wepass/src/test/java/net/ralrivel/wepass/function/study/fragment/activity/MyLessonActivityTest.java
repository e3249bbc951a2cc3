package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.live.activity.WebViewActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.NetworkClassAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.NetworkClassProviderAdapter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLessonActivityTest {

    /** My lessons: a course whose free chapter the user watched is listed with his progress, beside the providers' tab, and opens its chapters. */
    @Test
    public void listsTheStartedCourseWithProgress() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        post("method=education.network.update&studentId=1&subjectId=s-acc&subjectStructureId=acc-v1&learnTime=300&exitTime=300");
        Activity lessons = open(MyLessonActivity.class, intent(MyLessonActivity.class));
        Wait.until(() -> list(lessons.getWindow().getDecorView(), NetworkClassAdapter.class) != null);
        ListView list = list(lessons.getWindow().getDecorView(), NetworkClassAdapter.class);
        shadowOf(list).populateItems();
        assertTrue(contains(list, "会计基础") && contains(list, "学习进度"));
        assertTrue(contains(lessons.getWindow().getDecorView(), "网课入口"));
        list.getChildAt(0).performClick();
        Intent chapters = next(lessons);
        assertEquals(LessonChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("s-acc", ((RecommendNetworkList) chapters.getSerializableExtra("recommendNetworkList")).getId());
    }

    /** My tests: the started course's question bank is listed and opens under the commodity that holds it; a user who started nothing sees only the entry tab. */
    @Test
    public void listsTheQuestionBankOfTheStartedCourse() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity none = open(MyTestActivity.class, intent(MyTestActivity.class));
        Wait.until(() -> find(none.getWindow().getDecorView(), "题库") != null);
        assertNull(find(none.getWindow().getDecorView(), "会计基础"));

        post("method=education.network.update&studentId=1&subjectId=s-acc&subjectStructureId=acc-v1&learnTime=300&exitTime=300");
        Activity tests = open(MyTestActivity.class, intent(MyTestActivity.class));
        Wait.until(() -> find(tests.getWindow().getDecorView(), "会计基础") != null);
        ((View) find(tests.getWindow().getDecorView(), "会计基础").getParent()).performClick();
        Intent bank = next(tests);
        assertEquals(MyTestDetailActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("C101", bank.getStringExtra("commodityId"));
        assertEquals("s-acc", bank.getStringExtra("subjectId"));
        assertTrue(contains(open(MyTestDetailActivity.class, bank).getWindow().getDecorView(), "会计基础"));
    }

    /** My tests' question-entry tab opens the content provider's question page, which the server serves, in the web view. */
    @Test
    public void theQuestionEntryTabOpensTheProvidersPage() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity tests = open(MyTestActivity.class, intent(MyTestActivity.class));
        Wait.until(() -> find(tests.getWindow().getDecorView(), "题库") != null);
        ((View) find(tests.getWindow().getDecorView(), "题库").getParent()).performClick();
        opensServedPage(next(tests), "provider-questions.html", "职考题库 试题");
    }

    /** The web view that PAGE starts, once it has loaded FILE from the server replacement, whose content holds TEXT. */
    private static WebViewActivity opensServedPage(Intent page, String file, String text) throws Exception {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = open(WebViewActivity.class, page);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(StubServer.app("wepass").mediaUrl(file), url);
        assertTrue(fetch(url).contains(text));
        return web;
    }

    /** A content provider of the entry tab opens its page, under its name, in the web view. */
    @Test
    public void aProviderOpensItsPageInTheWebView() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity lessons = open(MyLessonActivity.class, intent(MyLessonActivity.class));
        Wait.until(() -> list(lessons.getWindow().getDecorView(), NetworkClassProviderAdapter.class) != null);
        ListView providers = list(lessons.getWindow().getDecorView(), NetworkClassProviderAdapter.class);
        shadowOf(providers).populateItems();
        providers.getChildAt(0).findViewById(R.id.network_item_Layout).performClick();
        WebViewActivity web = opensServedPage(next(lessons), "provider-lessons.html", "职考题库 网课");
        assertTrue(contains(web.getWindow().getDecorView(), "职考题库"));
    }

    /** The text the server answers at url. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The list in the view tree whose adapter is of the given type and holds rows. */
    static ListView list(View view, Class<?> adapterType) {
        if (view instanceof ListView && adapterType.isInstance(((ListView) view).getAdapter())
                && ((ListView) view).getAdapter().getCount() > 0) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
