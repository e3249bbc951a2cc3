/*
 * Covers what MainActivity does when it opens: the update dialog from the server, a forced release
 * added to the server's shared state, the hasupgrade flag skipping one check, the profession
 * chooser storing a choice and restarting main, and the footer's me tab asking for a login.
 * @Before clears the singleton user for every test. Tests not about updates set hasupgrade so no
 * dialog appears, and tests that need a profession store professionId before opening. Dialogs and
 * popups are reached through Robolectric's latest-dialog and latest-popup shadows.
 */
package net.ralrivel.pinaster.function.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private PreferenceService preference;

    @Before
    public void start() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(null);
        preference = new PreferenceService(RuntimeEnvironment.getApplication());
    }

    /** The update dialog, when it is the dialog shown last. */
    private static AlertDialog updateDialog() {
        // getLatestAlertDialog returns whichever alert dialog was created last. The check for
        // tv_text3 tells the update dialog apart from other dialogs, and null means no update
        // dialog has been shown yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.findViewById(R.id.tv_text3) != null ? dialog : null;
    }

    /**
     * setup runs create, start and resume before the instance is returned. The controller is not
     * kept, so these activities are never destroyed here.
     */
    private MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void theUpdateCheckOffersTheNewerReleaseUntilPutOff() {
        preference.save("professionId", "c11");
        open(new Intent());
        // The update check answers asynchronously, so the dialog is waited for.
        Wait.until(() -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        assertEquals("新版本(2.0)", ((TextView) dialog.findViewById(R.id.tv_text2)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_text3)).getText().toString().contains("首页改版"));

        ((LinearLayout) dialog.findViewById(R.id.layout_button)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedReleaseCanOnlyBeFetchedOrCloseTheApp() {
        // No screen of pinaster publishes a release: the test adds a forced one to the server's state.
        StubServer.app("pinaster").<JsonArray>shared("start.releases", null).add(JsonParser.parseString(
                "{\"type\":\"1\",\"versionNum\":3,\"versionName\":\"3.0\",\"describe\":\"\",\"url\":\"http://www.lesson-portal.example/3.apk\",\"forceUpdate\":1}"));
        preference.save("professionId", "c11");
        MainActivity main = open(new Intent());
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重要升级提示", ((TextView) dialog.findViewById(R.id.tv_text1)).getText().toString());
        // Not cancelable, so back or a touch outside cannot close the forced dialog.
        assertFalse(shadowOf(dialog).isCancelable());

        LinearLayout buttons = dialog.findViewById(R.id.layout_button);
        // Child 1 starts an ACTION_VIEW on the release url, and child 0 then finishes main.
        buttons.getChildAt(1).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.lesson-portal.example/3.apk", download.getDataString());
        buttons.getChildAt(0).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPendingUpgradeFlagSkipsOneCheck() {
        preference.save("professionId", "c11");
        preference.save("hasupgrade", true);
        open(new Intent());
        // Two seconds of main-looper time give a delayed check every chance to show a dialog
        // before the test asserts that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(updateDialog());
        // The flag is read with default true, so false shows that MainActivity wrote false back
        // after skipping, not that the key is missing.
        assertFalse(preference.getBoolean("hasupgrade", true));
    }

    @Test
    public void aChosenProfessionIsStoredAndMainOpensAgainOnTheSameTab() {
        MainActivity main = open(new Intent());
        // No professionId is stored, so a chooser popup is expected; one second of looper time
        // lets it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView professions = chooser.getContentView().findViewById(R.id.lesson_type_professional);
        Wait.until(() -> {
            // the answer is handed on with a delay: let the clock run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return professions.getAdapter() != null && professions.getAdapter().getCount() == 4;
        });
        // The first profession's row holds a grid of sub professions. performItemClick at position
        // 1 passes the second one to the grid's listener, and id "c12", name "二级建造师" and code
        // "087" are expected to be stored.
        GridView subs = professions.getAdapter().getView(0, null, professions).findViewById(R.id.professional_type_sub_item);
        subs.performItemClick(subs.getAdapter().getView(1, null, subs), 1, 1);
        // idle runs the posts already due without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("c12", CacheDataManager.getInstance().getProfessionId());
        assertEquals("二级建造师", preference.getString("professionName", null));
        assertEquals("087", preference.getString("categoryCode", null));
        assertFalse(chooser.isShowing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("settingProfession", again.getStringExtra("from"));
        // The default -1 means a missing extra fails the check for 0.
        assertEquals(0, again.getIntExtra("tabIndex", -1));
    }

    @Test
    public void theMeTabShowsTheUserOrAsksToLogIn() {
        preference.save("professionId", "c11");
        preference.save("hasupgrade", true);
        // Opened on tab 1 through the intent extra. Checking footer id 2 while no user is set
        // should start the login screen.
        MainActivity main = open(new Intent().putExtra("tabIndex", 1));
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(2);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));

        JsonObject user = new JsonObject();
        user.addProperty("id", "1");
        user.addProperty("userEnName", "learner");
        // Once a user is set, checking 0 and then 2 again shows the me tab, and its nickname comes
        // from userEnName.
        UserManager.getInstance().setCurrentUser(new Gson().fromJson(user, User.class));
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.findViewById(R.id.fragment_study_alreadylogin_nickname_textview);
        assertEquals("learner", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    @Test
    public void leavingTheLoginUnsignedLetsTheMeTabAskAgain() {
        preference.save("professionId", "c11");
        preference.save("hasupgrade", true);
        MainActivity main = open(new Intent());
        RadioGroup footer = main.findViewById(R.id.rgp_mainframe_footer);
        footer.check(2);
        Intent login = shadowOf(main).getNextStartedActivity();
        // A cancelled login result moves the footer back to 0, and checking 2 afterwards asks for
        // the login again.
        shadowOf(main).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, footer.getCheckedRadioButtonId());

        footer.check(2);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
    }
}
