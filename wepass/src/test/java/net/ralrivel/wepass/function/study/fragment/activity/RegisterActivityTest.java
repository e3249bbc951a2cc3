/*
 * Walks the registration screens against the stub server: phone entry, then code check, then the
 * nickname and password form, after which the new account is signed in. Each screen is opened from
 * the intent the previous one started, so extras such as the code travel along the chain. The
 * other tests check that a registered phone gets a dialog, that a refused SMS keeps the user on
 * the phone screen, and that a code set in one step into the inner edit text is accepted.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
public class RegisterActivityTest {

    /** Each test starts with nobody logged in, whatever ran before in this JVM. */
    @Before
    public void loggedOut() {
        // The user held by UserManager is process-wide, so it is cleared before each test.
        UserManager.getInstance().setCurrentUser(null);
    }

    /** From the login screen a new phone gets a code, the code opens the last step, and the new account is logged in. */
    @Test
    public void registersANewPhoneAndLogsIn() {
        StubServer.ensureStarted();
        Activity login = open(LoginActivity.class, intent(LoginActivity.class));
        // The link on the login screen starts the register screen, which is opened from the intent
        // it produced.
        tap(login.findViewById(R.id.loginactivity_fragment_study_to_registeractivity_textview));
        Activity register = open(RegisterActivity.class, next(login));
        // 13900000009 is a phone the stub has no account for, so a code is sent.
        type(register, R.id.activity_register_fragment_study_phone_inputedittextview, "13900000009");
        tap(register.findViewById(R.id.registeractivity_fragment_study_nextstep_btn));
        // Reaching the verify screen shows that the code was sent.
        Intent verify = next(register);
        assertEquals(RegisterVerfyActivity.class.getName(), verify.getComponent().getClassName());

        Activity verifyScreen = open(RegisterVerfyActivity.class, verify);
        // A wrong code first: it must bring up the error dialog.
        type(verifyScreen, R.id.activity_register_fragment_study_verfycode_inputedittextview, "000000");
        tap(verifyScreen.findViewById(R.id.registerverfy_fragment_study_nextstep_btn));
        assertTrue(dialogShows("验证码错误"));
        // alone_Button closes the error dialog so the screen takes input again.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alone_Button));
        // The right code is the one the register screen passed on as the verfycode extra, so the
        // test never has to know it in advance.
        type(verifyScreen, R.id.activity_register_fragment_study_verfycode_inputedittextview, verify.getStringExtra("verfycode"));
        tap(verifyScreen.findViewById(R.id.registerverfy_fragment_study_nextstep_btn));
        Intent complete = next(verifyScreen);

        Activity completeScreen = open(RegisterCompleteActivity.class, complete);
        type(completeScreen, R.id.registercompleteactivity_fragment_study_input_nickName_inputedittextview, "新学员");
        type(completeScreen, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "abc123");
        tap(completeScreen.findViewById(R.id.registercompleteactivity_fragment_study_registercomplete_btn));
        // Completing the form starts the goals screen, and UserManager then holds the new account
        // with the typed phone and nickname.
        Intent goals = next(completeScreen);
        assertEquals(LearningObjectivesActivity.class.getName(), goals.getComponent().getClassName());
        assertEquals("13900000009", UserManager.getInstance().getCurrentUser().getPhonenum());
        assertEquals("新学员", UserManager.getInstance().getCurrentUser().getNickname());
    }

    /** A phone that already has an account is not sent a code; the user is offered to log in. */
    @Test
    public void refusesARegisteredPhone() {
        StubServer.ensureStarted();
        Activity register = open(RegisterActivity.class, intent(RegisterActivity.class));
        // 13800000000 is the account the other tests log in with, so registering it is refused.
        type(register, R.id.activity_register_fragment_study_phone_inputedittextview, "13800000000");
        tap(register.findViewById(R.id.registeractivity_fragment_study_nextstep_btn));
        Wait.until(() -> dialogShows("已注册"));
    }

    /** A code SMS that the server refuses is told, and the code screen does not open. */
    @Test
    public void staysWhenTheCodeIsNotSent() {
        StubServer.ensureStarted();
        Activity register = open(RegisterActivity.class, intent(RegisterActivity.class));
        // A number the stub server refuses to send a code to.
        type(register, R.id.activity_register_fragment_study_phone_inputedittextview, "23900000009");
        tap(register.findViewById(R.id.registeractivity_fragment_study_nextstep_btn));
        Wait.until(() -> dialogShows("验证码发送失败"));
        // No screen was started, so the user stays on phone entry.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** The code pasted whole, as from the SMS, lets the user go on. */
    @Test
    public void acceptsAPastedCode() {
        StubServer.ensureStarted();
        // Opens the verify screen directly with the code and phone extras, skipping the SMS step.
        Intent verify = intent(RegisterVerfyActivity.class).putExtra("verfycode", "123456").putExtra("phone", "13900000008");
        Activity verifyScreen = open(RegisterVerfyActivity.class, verify);
        ((EditText) verifyScreen.findViewById(R.id.activity_register_fragment_study_verfycode_inputedittextview)
                .findViewById(R.id.fragment_study_inputedittext_edittext)).setText("123456");
        tap(verifyScreen.findViewById(R.id.registerverfy_fragment_study_nextstep_btn));
        // The pasted code is enough to start the completion screen.
        assertEquals(RegisterCompleteActivity.class.getName(), next(verifyScreen).getComponent().getClassName());
    }
}
