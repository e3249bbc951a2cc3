/*
 * Drives phone registration through two screens. The verify screen gets an Intent with a fixed
 * code and phone number, the code is typed back in, and the screen it starts is filled with a
 * nickname and password and submitted. Tests cover three cases: a new number ends logged in with
 * that mobile and nickname, a number already taken shows a failure dialog and leaves nobody signed
 * in, and a mismatched code never leaves the verify screen. The current user is cleared before and
 * after each test.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.SentRequests;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registering by phone: the texted code, then nickname and password, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationTest {

    @Before
    public void start() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(null);
    }

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((InputEditTextView) activity.findViewById(id)).setRightEditTextString(text);
    }

    /**
     * Shared by two tests, this takes a phone number through verification and submits the complete
     * screen. It returns right after the submit click, so callers wait on the outcome themselves.
     */
    private RegisterCompleteActivity complete(String phone) {
        // The expected code "246810" comes from the extra rather than from a server request.
        // Typing the same value below makes the codes match.
        Intent intent = new Intent().putExtra("verfycode", "246810").putExtra("phone", phone);
        RegisterVerfyActivity verify = Robolectric.buildActivity(RegisterVerfyActivity.class, intent).setup().get();
        type(verify, R.id.activity_register_fragment_study_verfycode_inputedittextview, "246810");
        verify.findViewById(R.id.registerverfy_fragment_study_nextstep_btn).performClick();

        // Builds the complete screen from the Intent that the verify screen started. The phone
        // number should travel in that Intent's extras.
        RegisterCompleteActivity complete = Robolectric.buildActivity(RegisterCompleteActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        type(complete, R.id.registercompleteactivity_fragment_study_input_nickName_inputedittextview, "newcomer");
        type(complete, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "secret12");
        complete.findViewById(R.id.registercompleteactivity_fragment_study_registercomplete_btn).performClick();
        return complete;
    }

    @Test
    public void registersByPhoneAndLogsIn() {
        // Recording covers the whole flow, and the assertion below checks that the word "password"
        // appears nowhere in the recorded request text.
        SentRequests sent = SentRequests.start();
        complete("13712345678");
        Wait.until(() -> UserManager.getInstance().getCurrentUser() != null);
        assertFalse("the password stays out of the address", sent.stop().contains("password"));

        // The logged-in user's mobile must equal the number that entered the flow, which shows the
        // phone extra reached the registration request.
        assertEquals("13712345678", UserManager.getInstance().getCurrentUser().getUserMobile());
        assertEquals("newcomer", UserManager.getInstance().getCurrentUser().getUserEnName());
    }

    @Test
    public void aTakenPhoneIsRefused() {
        // "13800000000" is the same number the password-reset test uses as an existing account, so
        // registration is expected to fail here.
        complete("13800000000");
        // Waits both for a dialog and for its tv_text2 view, since the dialog can exist before its
        // content view is attached.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_text2) != null);

        assertEquals("提交失败，请重试", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_text2)).getText().toString());
        // A failed registration must not log anyone in.
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    @Test
    public void aWrongCodeStops() {
        // The extra carries "246810" but "135790" is typed, so the codes differ.
        Intent intent = new Intent().putExtra("verfycode", "246810").putExtra("phone", "13712345678");
        RegisterVerfyActivity verify = Robolectric.buildActivity(RegisterVerfyActivity.class, intent).setup().get();
        type(verify, R.id.activity_register_fragment_study_verfycode_inputedittextview, "135790");
        verify.findViewById(R.id.registerverfy_fragment_study_nextstep_btn).performClick();

        // The assertion runs straight after the click with no wait, so a mismatch has to stop the
        // flow synchronously before any Intent is started.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }
}
