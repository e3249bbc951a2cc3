/*
 * Covers the settings screens with a user (id "1", a test email address) signed in before every
 * test and cleared after it. The main settings screen opens About, and logging out through the
 * confirmation dialog clears the user and opens login. Changing the password with the accepted old
 * password signs the user out and opens login. A wrong old password shows a toast and leaves the
 * user signed in.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub, about, logging out and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void signIn() {
        StubServer.ensureStarted();
        // The user is deserialized from JSON with GsonUtils, so only the id and email fields are
        // set.
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\",\"userEmail\":\"student@example.com\"}", User.class));
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * Takes the next started Intent and returns its target class name. Each call uses up one
     * started Intent, so calls must follow the order in which activities were started. If nothing
     * was started, the call fails.
     */
    static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensAboutAndLogsOut() {
        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        activity.findViewById(R.id.setting_about_container).performClick();
        assertEquals(SettingAboutActivity.class.getName(), startedClass(activity));

        activity.findViewById(R.id.setting_exit_btn).performClick();
        // The logout confirmation is the latest dialog, and the layout_button row holds its
        // buttons. The button at index 1 is the one that goes through with the logout.
        ViewGroup buttons = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.layout_button);
        buttons.getChildAt(1).performClick();

        assertNull(UserManager.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
    }

    /**
     * Enters the old password, then the same new password in both the new and confirm fields so
     * the match check passes, and submits. Callers wait on the outcome.
     */
    private SettingUpdatePasswordActivity changePassword(String old, String password) {
        SettingUpdatePasswordActivity activity = Robolectric.buildActivity(SettingUpdatePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_password_text)).setText(old);
        ((EditText) activity.findViewById(R.id.new_password_text)).setText(password);
        ((EditText) activity.findViewById(R.id.confirm_password_text)).setText(password);
        activity.findViewById(R.id.update_password_button).performClick();
        return activity;
    }

    @Test
    public void changesThePasswordAndAsksToLogInAgain() {
        // "123456" is the old password the stub server accepts for this user.
        SettingUpdatePasswordActivity activity = changePassword("123456", "abcdef");
        // After a successful change the user is signed out. Waiting for the null user also means
        // that the login Intent has been started.
        Wait.until(() -> UserManager.getInstance().getCurrentUser() == null);

        assertEquals(LoginActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        changePassword("000000", "abcdef");
        Wait.until(() -> ShadowToast.getLatestToast() != null);

        // The toast uses a custom view, so its message is read from info_text rather than from the
        // toast text.
        assertEquals("旧密码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info_text)).getText().toString());
        assertEquals("1", UserManager.getInstance().getCurrentUser().getId());
    }
}
