package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
public class ModifyPasswordPhoneActivityTest {

    /** Each test starts with nobody logged in, whatever ran before in this JVM. */
    @Before
    public void loggedOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /** "Forgot password" sends a code to a known phone; the new password is stored and logs the user in. */
    @Test
    public void resetsTheForgottenPasswordAndLogsIn() throws Exception {
        StubServer.ensureStarted();
        Activity login = open(LoginActivity.class, intent(LoginActivity.class));
        tap(login.findViewById(R.id.loginactivity_fragment_study_forgetpassword_textview));
        Activity phone = open(ModifyPasswordPhoneActivity.class, next(login));
        type(phone, R.id.activity_register_fragment_study_modifty_phone_inputedittextview, "13800000000");
        tap(phone.findViewById(R.id.modifyphoneactivity_fragment_study_modify_nextstep_btn));
        Intent verify = next(phone);
        Activity verifyScreen = open(ModifyPasswordVerfyActivity.class, verify);
        type(verifyScreen, R.id.activity_register_fragment_study_verfycode_inputedittextview, verify.getStringExtra("verfycode"));
        tap(verifyScreen.findViewById(R.id.registerverfy_fragment_study_modify_password_code_nextstep_btn));
        Activity complete = open(ModifyPasswordCompleteActivity.class, next(verifyScreen));

        type(complete, R.id.registercompleteactivity_fragment_study_input_password_inputedittextview, "newpass1");
        type(complete, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "newpass2");
        tap(complete.findViewById(R.id.Complete_modify_study_resetbtn));
        assertTrue(dialogShows("两次输入的密码不一致"));
        // dismissing the message empties both fields
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alone_Button));
        type(complete, R.id.registercompleteactivity_fragment_study_input_password_inputedittextview, "newpass1");
        type(complete, R.id.registercompleteactivity_fragment_study_input_confire_password_inputedittextview, "newpass1");
        tap(complete.findViewById(R.id.Complete_modify_study_resetbtn));
        Wait.until(() -> UserManager.getInstance().getCurrentUser() != null);
        assertEquals("1", UserManager.getInstance().getCurrentUser().getId());
        assertTrue(post("method=education.login&phone=13800000000&password=newpass1").contains("\"code\":0"));
        // the screen closes once the user's goals are stored, so no answer is left for a later test
        Wait.until(complete::isFinishing);
    }

    /** A phone without an account gets no code; the user is offered to register. */
    @Test
    public void unknownPhoneIsOfferedRegistration() {
        StubServer.ensureStarted();
        Activity phone = open(ModifyPasswordPhoneActivity.class, intent(ModifyPasswordPhoneActivity.class));
        type(phone, R.id.activity_register_fragment_study_modifty_phone_inputedittextview, "13911110000");
        tap(phone.findViewById(R.id.modifyphoneactivity_fragment_study_modify_nextstep_btn));
        Wait.until(() -> dialogShows("账号不存在"));
    }
}
