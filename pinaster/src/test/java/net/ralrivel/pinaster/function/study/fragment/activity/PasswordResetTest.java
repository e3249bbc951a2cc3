/*
 * Walks through the forgot-password flow across three screens. The phone screen asks for a code
 * and starts the verify screen. The verify screen checks the code and starts the complete screen,
 * which submits the new password and logs the user in. Each next screen is built from the Intent
 * its predecessor started, so extras such as the texted code carry through. A second test shows
 * that an unknown phone number brings up a prompt offering registration. Both the before and after
 * hooks clear the current user.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.SentRequests;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Resetting a forgotten password with a code texted to the phone, then logging in with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Before
    public void start() {
        // Every test starts signed out, so the assertion that a user appears can only pass once
        // the reset has logged someone in.
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(null);
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * Fills the right-hand edit text of an InputEditTextView, the custom input widget these
     * screens read from.
     */
    private static void type(Activity activity, int id, String text) {
        ((InputEditTextView) activity.findViewById(id)).setRightEditTextString(text);
    }

    /**
     * Builds the phone screen, enters the number and taps next. The caller then waits for the code
     * request to finish.
     */
    private ModifyPasswordPhoneActivity askForCode(String phone) {
        ModifyPasswordPhoneActivity activity = Robolectric.buildActivity(ModifyPasswordPhoneActivity.class).setup().get();
        type(activity, R.id.activity_register_fragment_study_modifty_phone_inputedittextview, phone);
        activity.findViewById(R.id.modifyphoneactivity_fragment_study_modify_nextstep_btn).performClick();
        return activity;
    }

    @Test
    public void resetsThePasswordAndLogsIn() {
        ModifyPasswordPhoneActivity phone = askForCode("13800000000");
        // The code request is asynchronous. peekNextStartedActivity only looks at the started
        // Intent without removing it, so the poll does not consume the Intent that
        // getNextStartedActivity takes on the next line.
        Wait.until(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent toVerify = shadowOf(phone).getNextStartedActivity();

        ModifyPasswordVerfyActivity verify = Robolectric.buildActivity(ModifyPasswordVerfyActivity.class, toVerify).setup().get();
        // Types exactly the code that the phone screen put into the "verfycode" extra, so the
        // verify screen's comparison succeeds.
        type(verify, R.id.activity_register_fragment_study_verfycode_inputedittextview, toVerify.getStringExtra("verfycode"));
        verify.findViewById(R.id.registerverfy_fragment_study_modify_password_code_nextstep_btn).performClick();
        // There is no wait here: the started Intent is read right after the click, so the verify
        // step must start the complete screen without a server round trip.
        Intent toComplete = shadowOf(verify).getNextStartedActivity();

        ModifyPasswordCompleteActivity complete = Robolectric.buildActivity(ModifyPasswordCompleteActivity.class, toComplete).setup().get();
        type(complete, R.id.registercompleteactivity_fragment_study_input_password_inputedittextview, "newpass1");
        type(complete, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "newpass1");
        // Recording starts just before the submit, so only the requests of the reset itself are
        // captured.
        SentRequests sent = SentRequests.start();
        complete.findViewById(R.id.Complete_modify_study_resetbtn).performClick();

        Wait.until(() -> UserManager.getInstance().getCurrentUser() != null);
        // The captured request text must not contain the word "password". If it did, the new
        // password would have been sent in the URL rather than in the body.
        assertFalse("the password stays out of the address", sent.stop().contains("password"));
        assertEquals("1", UserManager.getInstance().getCurrentUser().getId());
    }

    @Test
    public void anUnknownPhoneIsOfferedRegistration() {
        // The dialog reference is static, so it is cleared first. Otherwise a dialog left over
        // from an earlier test would satisfy the wait below.
        PromptDialog.mAlertDialog = null;
        askForCode("13811112222");
        Wait.until(() -> PromptDialog.mAlertDialog != null);

        // The prompt's second text line is where the "account does not exist, register now?"
        // question appears.
        assertEquals("该账号不存在，是否立即注册？", PromptDialog.mAlertDialog.getText2().getText().toString());
    }
}
