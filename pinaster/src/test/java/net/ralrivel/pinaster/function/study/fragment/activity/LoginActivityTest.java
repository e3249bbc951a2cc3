/*
 * Robolectric flows of LoginActivity against the stub server. A good login sets the current user,
 * stores the entered account and opens MainActivity. A wrong password, an unknown account and a
 * short password each end in a prompt instead. Each test starts signed out on a fresh screen and
 * clears the user afterwards.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.SentRequests;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void open() {
        StubServer.ensureStarted();
        // The user is cleared before setup, so the login screen opens signed out.
        UserManager.getInstance().setCurrentUser(null);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    private void logIn(String email, String password) {
        ((InputEditTextView) activity.findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview)).setRightEditTextString(email);
        ((InputEditTextView) activity.findViewById(R.id.loginactivity_fragment_study_password_inputedittextview)).setRightEditTextString(password);
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
    }

    @Test
    public void logsInAndOpensTheStudyCentre() {
        // Records requests from here until stop, so the addresses sent during login can be
        // searched.
        SentRequests sent = SentRequests.start();
        logIn("student@example.com", "123456");
        Wait.until(() -> UserManager.getInstance().getCurrentUser() != null);
        // The password has to travel outside the request address, so the recorded addresses must
        // not contain the word password.
        assertFalse("the password stays out of the address", sent.stop().contains("password"));

        assertEquals("王小明", UserManager.getInstance().getCurrentUser().getUserChName());
        // The account is kept under savephonenum even when it is an email address.
        assertEquals("student@example.com", new PreferenceService(activity).getString("savephonenum", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tabIndex extra of 2 opens MainActivity on its study centre tab.
        assertEquals(2, next.getIntExtra("tabIndex", 0));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn("student@example.com", "1234567");
        Wait.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("密码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_info_text)).getText().toString());
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    @Test
    public void anUnknownAccountIsOfferedRegistration() {
        // Cleared first, so the wait below sees only a dialog opened by this login.
        PromptDialog.mAlertDialog = null;
        logIn("nobody@example.com", "123456");
        Wait.until(() -> PromptDialog.mAlertDialog != null);

        assertEquals(activity.getString(R.string.text_alternative_flow_account_non), PromptDialog.mAlertDialog.getText2().getText().toString());
    }

    @Test
    public void aShortPasswordIsNotSent() {
        // Three characters fall short of the length named by the 6_16 resource. The toast is read
        // without waiting, so it is raised before any request is made.
        logIn("student@example.com", "123");

        assertEquals(activity.getString(R.string.text_alternative_flow_password_6_16),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_info_text)).getText().toString());
    }
}
