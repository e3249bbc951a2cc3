/*
 * Each step advances the main looper, either with idleFor or with Wait.until, so that posted work
 * and the stub server's replies arrive before a screen is drawn. Robolectric does not launch
 * started activities by itself, so each next screen is built from the intent its predecessor
 * started. Screen names carry a number prefix, so the PNGs sort in the order they were visited.
 */
package net.ralrivel.pinaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.ralrivel.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command: starts the server replacement, launches the launcher activity that the
 * manifest names through the Application, goes through the start screens as a user would, and
 * saves a PNG of each under pinaster/target/screens. Left out of the normal test run; run with
 * mvn -pl pinaster -am test -Dtest=StartPinaster -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartPinaster {

    /**
     * A relative path, resolved against the JVM's working directory.
     */
    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The app's requests go to the stub server, so it must be running before the first
        // activity starts loading.
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // Looking the launcher up through the package manager follows whatever the manifest
        // declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(splash.getWindow().getDecorView(), "1-splash");

        // Moves the looper clock ahead 4 s, so messages the splash screen posted with a delay run,
        // including the one that starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity main = next(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits until the dialog both exists and has inflated its content view, since the dialog
        // can appear before tv_text3 is findable.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_text3) != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        save(update.getWindow().getDecorView(), "2-update");
        ((ViewGroup) update.findViewById(R.id.layout_button)).getChildAt(0).performClick();
        // Clicking the first button in the dialog's button row is expected to show this popup; it
        // is the latest popup the application has seen.
        PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
        // The professions list fills only after the stub server answers, so the wait precedes both
        // the screenshot and the click below.
        Wait.until(() -> ((ListView) chooser.getContentView().findViewById(R.id.lesson_type_professional)).getChildCount() > 0);
        save(chooser.getContentView().getRootView(), "3-profession-choice");

        ListView professions = chooser.getContentView().findViewById(R.id.lesson_type_professional);
        GridView subs = professions.getChildAt(0).findViewById(R.id.professional_type_sub_item);
        subs.performItemClick(subs.getChildAt(0), 0, 0);
        // Idling lets the item click's work run, so the activity it starts is queued for next.
        shadowOf(Looper.getMainLooper()).idle();
        main = next(main);
        // A final copy is needed because lambdas can capture only effectively final locals, and
        // main is reassigned.
        Activity home = main;
        Wait.until(() -> ((ListView) home.findViewById(R.id.listview)).getCount() > 0);
        save(main.getWindow().getDecorView(), "4-home");

        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(1);
        // check(1) selects the RadioButton whose view id is 1. The subject list is null until its
        // fragment is shown, which is why the null check comes first.
        Wait.until(() -> ((ListView) home.findViewById(R.id.lv_subject_list)) != null
                && ((ListView) home.findViewById(R.id.lv_subject_list)).getCount() > 0);
        save(main.getWindow().getDecorView(), "5-question-bank");

        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(2);
        shadowOf(Looper.getMainLooper()).idle();
        // If this tab starts no activity, for example when it needs no login, the login screenshot
        // is skipped.
        Intent login = shadowOf(main).getNextStartedActivity();
        if (login != null) {
            Activity loginScreen = Robolectric.buildActivity(
                    Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
            save(loginScreen.getWindow().getDecorView(), "6-login");
        }
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(0);
        save(main.getWindow().getDecorView(), "7-home");
    }

    /** The activity that from started last, created and shown. */
    private Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is built into an activity only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private void save(View view, String name) throws Exception {
        // Half a second of looper time lets pending layout and drawing work run before the
        // capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        dir.mkdirs();
        // Math.max guards against a view not yet laid out, because createBitmap throws when the
        // width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
