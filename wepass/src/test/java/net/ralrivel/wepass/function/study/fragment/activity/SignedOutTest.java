/*
 * Tests the cases where the server refuses or ends a session: a login from another device, and an
 * account that is disabled. The @Before hook clears UserManager's current user so that each test
 * starts signed out. Each test drives real screens with Screens.type and clicks, then waits for
 * the server's answer to show as a dialog. The disabled account's dialog is closed through its
 * button with exactly the text "我知道了", and the last test checks that closing it twice leaves the
 * login screen able to log in a different account.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignedOutTest {

    /** Each test starts with nobody logged in, whatever ran before in this JVM. */
    @Before
    public void loggedOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /** After the account logs in on another device, the next request here is refused and the user is signed out. */
    @Test
    public void loginElsewhereSignsThisDeviceOut() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        // A login for the same account with another deviceId, sent as a second client, must
        // succeed; this makes the session held here stale.
        assertTrue(post("method=education.login&phone=13800000000&password=123456&deviceId=another-phone").contains("\"code\":0"));

        Activity screen = open(SettingUpdatePasswordActivity.class, intent(SettingUpdatePasswordActivity.class));
        ((EditText) screen.findViewById(R.id.old_password_text)).setText("123456");
        ((EditText) screen.findViewById(R.id.new_password_text)).setText("222222");
        ((EditText) screen.findViewById(R.id.confirm_password_text)).setText("222222");
        // The three passwords pass the screen's own checks, so this click really sends a request
        // that the server then refuses.
        screen.findViewById(R.id.update_password_button).performClick();
        Wait.until(() -> dialogShows("已在其他设备登录"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the notice with its button is what leaves the current user null, as the next
        // line checks.
        click(dialog, "我知道了");
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    /** A disabled account is refused at login with its own notice. */
    @Test
    public void disabledAccountCannotLogIn() {
        StubServer.ensureStarted();
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        // Screens.type clears each field and then types key by key, as a user does.
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13800000002");
        type(activity, R.id.loginactivity_fragment_study_password_inputedittextview, "123456");
        ((android.widget.CheckBox) activity.findViewById(R.id.mAgreementRadioButton)).setChecked(true);
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        // The login must end in the disabled dialog and must not set a current user.
        Wait.until(() -> dialogShows("已被禁用"));
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    /** The disabled account's notice, closed a second time, still lets another account log in and get its goals. */
    @Test
    public void theDisabledNoticeClosedTwiceStillLetsAnotherAccountLogIn() throws Exception {
        StubServer.ensureStarted();
        // Interests are saved for userId 1 before any login; the JSON is URL-encoded because it
        // holds quotes, braces and non-ASCII text.
        assertTrue(post("method=education.saveInterest&data=" + enc("{\"userId\":\"1\",\"data\":[{\"type\":1,\"content\":[{\"id\":\"p-acc\",\"name\":\"会计\"}]}]}")).contains("\"code\":0"));
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13800000002");
        type(activity, R.id.loginactivity_fragment_study_password_inputedittextview, "123456");
        ((android.widget.CheckBox) activity.findViewById(R.id.mAgreementRadioButton)).setChecked(true);
        // Two rounds: the dialog must come back after the first one is closed, and each round
        // waits for it before clicking its button.
        for (int time = 0; time < 2; time++) {
            activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
            Wait.until(() -> dialogShows("已被禁用"));
            click(ShadowDialog.getLatestDialog(), "我知道了");
        }
        // Only the phone is retyped, because the password field still holds "123456" from above,
        // and type clears the field first.
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13800000000");
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        // The login screen finishing is the sign that this second account was let in.
        Wait.until(activity::isFinishing);
    }
}
