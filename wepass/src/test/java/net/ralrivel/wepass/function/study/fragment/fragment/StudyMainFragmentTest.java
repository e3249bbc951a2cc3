/*
 * Tests the study-centre tab of MainActivity, selected with the tabIndex extra 4, against the stub
 * server. The tests cover the login gate on the grid's six entries, an uploaded avatar shown in
 * the header, and recommendations that load again once the network is back.
 * openWithoutNetworkThenReconnect saves the active NetworkInfo, clears it through the
 * ConnectivityManager shadow while the screen is set up, runs the queued main-looper tasks, and
 * then restores it. Tests that build the screen keep its controller in a field, so that the @After
 * hook can destroy it and clear the current user.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.live.activity.MyLiveListActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyCollectionActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyHistoryActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyLessonActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestActivity;
import net.ralrivel.wepass.function.study.fragment.Utils.UploadUtil;
import net.ralrivel.wepass.function.study.fragment.entity.UpdateHeadImage;
import net.ralrivel.wepass.manager.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StudyMainFragmentTest {

    /**
     * This field is null in a test that never assigns it, as in the test that destroys its own
     * screen; closeMainScreen checks for that.
     */
    private ActivityController<MainActivity> controller;

    /** Signed out, each of the study centre's six entries opens the login screen; signed in, each opens its own screen. */
    @Test
    public void eachEntryIsBehindTheLoginGate() {
        StubServer.ensureStarted();
        // With no current user, every entry must send the user to the login screen.
        UserManager.getInstance().setCurrentUser(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 4);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        GridView grid = main.findViewById(R.id.my_GridView);
        // The order follows the grid positions, so item i must open screens[i].
        Class<?>[] screens = {MyLiveListActivity.class, MyLessonActivity.class, MyTestActivity.class,
                MyCollectionActivity.class, MyHistoryActivity.class, CacheMainActivity.class};
        // Activities started during setup are cleared, so each getNextStartedActivity below
        // returns only what a click started.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < screens.length; i++) {
            // The item view comes from the grid's adapter, and its position and id are both passed
            // as i.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        User user = new User();
        user.setId("1");
        // A user that has only an id set is enough to pass the gate.
        UserManager.getInstance().setCurrentUser(user);
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The signed-in student's uploaded avatar is downloaded into the study centre's header, a blurred copy behind it. */
    @Test
    public void showsTheUploadedAvatar() throws Exception {
        StubServer.ensureStarted();
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8x8 ARGB PNG written to the files directory serves as the file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] url = new String[1];
        // The handler runs on the main looper and saves msg.obj as the uploaded image's URL; the
        // lambda reports the message handled when that URL is not null.
        new UploadUtil(Urls.UPDATE_HEADiMG_HTTP, new Handler(Looper.getMainLooper(), msg -> (url[0] = (String) msg.obj) != null), 1)
                .uploadImage("uploadFile", png, new HashMap<>(), Urls.UPDATE_HEADiMG_HTTP, UpdateHeadImage.class);
        Wait.until(() -> url[0] != null);
        User user = new User();
        user.setId("1");
        // The user's head image is set to the URL the server returned, so the study centre loads
        // that image.
        user.setHeadimage(url[0]);
        UserManager.getInstance().setCurrentUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 4);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ImageView background = controller.get().findViewById(R.id.headicon_bg_ImageView);
        // The test waits for a drawable in the background image view, the blurred copy behind the
        // avatar.
        Wait.until(() -> background.getDrawable() != null);
    }

    /** Recommendations that failed for lack of network load once the study centre comes back with the network. */
    @Test
    public void recommendationsLoadOnResumeAfterNoNetwork() {
        controller = openWithoutNetworkThenReconnect();
        // The network is back at this point, so pausing and resuming gives the screen the chance
        // to load the recommendations that failed.
        controller.pause().resume();
        ListView lessons = controller.get().findViewById(R.id.lesson_linear_layout);
        // The test waits until the lesson list's adapter holds at least one recommendation.
        Wait.until(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() > 0);
    }

    /** Leaving the study centre before its recommendations come is quiet. */
    @Test
    public void leavingBeforeTheRecommendationsComeIsQuiet() {
        // The screen is resumed while offline-failed loads are due, then destroyed at once, so
        // their replies come after destruction.
        openWithoutNetworkThenReconnect().pause().resume().pause().stop().destroy();
        // the recommendations' replies come after the screen has gone
        long end = System.currentTimeMillis() + 3000;
        // Waiting three seconds keeps this test running while those late replies are handled.
        Wait.until(() -> System.currentTimeMillis() > end);
    }

    /** Opens the study centre while the network is down, then brings the network back. */
    private static ActivityController<MainActivity> openWithoutNetworkThenReconnect() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so that it can be restored once setup has run without it.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 4);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling the main looper runs the tasks posted during setup while there is still no
        // network.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        return screen;
    }

    @After
    public void closeMainScreen() {
        // The current user is cleared after every test, because UserManager is shared by later
        // tests.
        UserManager.getInstance().setCurrentUser(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }
}
