/*
 * A Robolectric test that opens the in-app page screen with an address in "actionPath". It checks
 * that the WebView loaded exactly that address and that the header's left button finishes the
 * activity.
 */
package net.ralrivel.pinaster.function.lesson.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import net.ralrivel.pinaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A lesson's page shown in the app, closed by the header's left button. */
@RunWith(RobolectricTestRunner.class)
public class LessonLinkActivityTest {

    @Test
    public void showsThePageItIsGivenAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonLinkActivity.class);
        intent.putExtra("actionPath", "http://www.lesson-portal.example/course/m1");
        ActivityController<LessonLinkActivity> controller = Robolectric.buildActivity(LessonLinkActivity.class, intent).setup();
        LessonLinkActivity link = controller.get();
        // The WebView shadow records the last URL passed to it, so this checks that the extra was
        // loaded without rewriting.
        assertEquals("http://www.lesson-portal.example/course/m1", shadowOf((WebView) link.findViewById(R.id.webview)).getLastLoadedUrl());

        link.findViewById(R.id.btn_header_left_default_button).performClick();
        // isFinishing becomes true as soon as finish() is called, before the activity is
        // destroyed.
        assertTrue(link.isFinishing());
        controller.destroy();
    }
}
