package net.ralrivel.wepass.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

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

    static View withText(View view, String text) {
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

    /** D3: a visitor plays the course's free chapter; the chapter tree lists its chapters. */
    @Test
    public void playsTheFreeChapter() {
        LessonChapterActivity activity = open("s-acc", "会计基础");
        assertNotNull(withText(activity.findViewById(R.id.tree_layout), "第一章 总论"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_play_tip).getVisibility());
        activity.findViewById(R.id.live_play_tip).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lesson_chapter_play_his_panel).getVisibility());
    }

    /** D4: a logged-in user collects the course; the server lists it and the course opens as collected. */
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
}
