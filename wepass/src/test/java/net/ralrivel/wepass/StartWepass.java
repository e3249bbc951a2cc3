package net.ralrivel.wepass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.main.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not a test of the normal runs): starts the server replacement, launches
 * wepass from its launcher through the manifest and Application, follows the screens a first and
 * a later launch reach, and saves a PNG of each under target/screens. Run:
 * mvn -pl wepass -am test -Dtest=StartWepass -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartWepass {

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = open(passSplash(launcher, "1-splash"));
        save(guide, "2-guide");
        AppContext.getInstance().getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
        Activity main = open(passSplash(launcher, "3-splash-again"));
        Wait.until(() -> filled(main, R.id.home_profession_grid_view) && filled(main, R.id.home_course_recycler_view)
                && filled(main, R.id.home_live_recycler_view) && filled(main, R.id.home_question_grid_view));
        save(main, "4-main");
    }

    /** Shows the splash until it asks for permissions, grants them, and returns the screen it opens. */
    private static Intent passSplash(Intent launcher, String name) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // the screens that earlier launches started are no answer of this one
        shadow.clearNextStartedActivities();
        ShadowActivity.IntentForResult permissions;
        boolean saved = false;
        long end = System.currentTimeMillis() + 20000;
        while ((permissions = shadow.getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (!saved && splash.getWindow().getDecorView().getWidth() > 0) {
                save(splash, name);
                saved = true;
            }
        }
        shadow.receiveResult(permissions.intent, 0, null);
        Intent next = shadow.getNextStartedActivity();
        while (next != null && next.getComponent().getClassName().equals(permissions.intent.getComponent().getClassName())) {
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    /** Whether the list or grid with that id holds items. */
    private static boolean filled(Activity activity, int id) {
        View list = activity.findViewById(id);
        return list instanceof AdapterView ? ((AdapterView<?>) list).getCount() > 0
                : list != null && ((RecyclerView) list).getAdapter() != null && ((RecyclerView) list).getAdapter().getItemCount() > 0;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Wait.until(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Wait.until(() -> true);
        return activity;
    }

    /** Draws the screen's window into a PNG under target/screens. */
    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
