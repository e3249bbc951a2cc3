package net.ralrivel.wepass.function.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /** The launcher's intent, as the manifest declares it, with the given changes. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Runs the splash until it asks for permissions, grants them, and returns the screen it opens. */
    public static Intent route(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        long end = System.currentTimeMillis() + 15000;
        ShadowActivity.IntentForResult permissions;
        while ((permissions = shadow.getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNotNull("the splash asks for permissions", permissions);
        shadow.receiveResult(permissions.intent, 0, null);
        Intent next = shadow.getNextStartedActivity();
        // the permission screen itself is listed among the started screens too
        while (next != null && next.getComponent().getClassName().equals(permissions.intent.getComponent().getClassName())) {
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    /** A first launch takes the server clock, settings and ad, then opens the guide. */
    @Test
    public void firstLaunchOpensTheGuide() {
        Intent next = route(launcher());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // the settings answer may arrive after the guide is opened
        Wait.until(() -> AppContext.getInstance().getVersionCode() == 1f);
        assertEquals(true, Math.abs(WepassConstant.CURRENT_TIME_LATE_BIAS) < 60000);
    }

    /** After the guide was done the launcher opens the main screen on the home tab. */
    @Test
    public void laterLaunchOpensTheMainScreen() {
        AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
        Intent next = route(launcher());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("tabIndex", -1));
    }

    /** The launch ad in its show period is shown with the picture the server serves; a tap opens its commodity. */
    @Test
    public void tappingTheLaunchAdOpensItsCommodity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        Wait.until(() -> splash.waitTime == 3000);
        // Picasso shows a picture it fetched and decoded as its own drawable
        Wait.until(() -> splash.mIvSplashImageView.getDrawable() != null
                && "PicassoDrawable".equals(splash.mIvSplashImageView.getDrawable().getClass().getSimpleName()));
        splash.mIvSplashImageView.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommodityDeatilInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C101", next.getStringExtra("id"));
    }

    /** A web link with a live id opens that live course, whatever the first-run state. */
    @Test
    public void webLinkOpensTheLiveCourse() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wepass://live?liveId=L1&timetableId=T9"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Intent next = route(link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(LiveLessonDetailActivity.class.getName(), next.getComponent().getClassName());
        LiveEntity live = (LiveEntity) next.getSerializableExtra("liveEntity");
        assertEquals("L1", live.getLiveId());
        assertEquals("T9", live.getTimeTableId());
        assertEquals("splashActivity", next.getStringExtra("redirectSource"));
    }

    /** A clicked push for a course opens the course. */
    @Test
    public void clickedPushOpensItsTarget() {
        AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
        Intent course = launcher().putExtra("event", "clicked")
                .putExtra("customContent", "{\"type\":5,\"id\":\"s-acc\",\"name\":\"会计基础\"}");
        Intent next = route(course);
        assertEquals(LessonChapterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s-acc", next.getStringExtra("xg_subjectid"));
    }

    /** A clicked push of a type the app doesn't know opens the study centre. */
    @Test
    public void clickedPushOfUnknownTypeOpensTheStudyCentre() {
        AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
        Intent unknown = launcher().putExtra("event", "clicked").putExtra("customContent", "{\"type\":99}");
        Intent next = route(unknown);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("tabIndex", -1));
    }

    /** A newer release on the server is offered on the main screen; accepting it downloads its package. */
    @Test
    public void newerReleaseIsOfferedAndDownloaded() {
        AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
        System.setProperty("stub.wepass.newestVersion", "2");
        ActivityController<MainActivity> main = null;
        try {
            Intent next = route(launcher());
            Wait.until(() -> AppContext.getInstance().getVersionCode() == 2f);
            main = Robolectric.buildActivity(MainActivity.class, next).setup();
            Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.title_TextView) != null
                    && "发现新版本".equals(((TextView) d.findViewById(R.id.title_TextView)).getText().toString())).findFirst().get();
            assertEquals(true, ((TextView) offer.findViewById(R.id.content_TextView)).getText().toString().startsWith("新版本(2.0)"));
            offer.findViewById(R.id.positive_Button).performClick();
            DownloadManager downloads = (DownloadManager) main.get().getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(AppContext.getInstance().getPackageUrl(), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
            assertEquals(BooleanEnum.True.getLabel(), AppContext.getInstance().getPreference().getString(String.valueOf(2f), ""));
        } finally {
            System.clearProperty("stub.wepass.newestVersion");
            AppContext.getInstance().setVersionCode(0);
            if (main != null) {
                main.pause().stop().destroy();
            }
        }
    }
}
