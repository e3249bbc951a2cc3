/*
 * Drives the login screen under Robolectric against the stub server, through the shared Screens
 * helpers: it types the phone and password, ticks the agreement box and clicks login, then checks
 * the intent that was started, the toast or dialog text, and the user held by the UserManager
 * singleton. Because that singleton outlives each test, the @Before method clears it. Every test
 * that reaches the server calls StubServer.ensureStarted first. The QQ test enters through
 * qqLoginWepass directly and fills the popup window that it opens.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.UserManager;

import android.view.View;
import android.widget.EditText;

import net.ralrivel.wepass.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Each test starts with nobody logged in, whatever ran before in this JVM. */
    @Before
    public void loggedOut() {
        // Without this reset, the assertNull in the refusal test, and the QQ test's wait for a
        // non-null user, could be decided by a user left behind by an earlier test.
        UserManager.getInstance().setCurrentUser(null);
    }

    /** Phone and password log the seeded user in; without goals the user goes on to set them. */
    @Test
    public void logsInAndAsksForLearningGoals() {
        StubServer.ensureStarted();
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13800000000");
        type(activity, R.id.loginactivity_fragment_study_password_inputedittextview, "123456");
        ((CheckBox) activity.findViewById(R.id.mAgreementRadioButton)).setChecked(true);
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();

        // next gives the intent the login screen started. Comparing only its class name is enough
        // to show that a user without goals is sent on to set them.
        assertEquals(LearningObjectivesActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("13800000000", UserManager.getInstance().getCurrentUser().getPhonenum());
    }

    /** The agreement must be ticked; a wrong password and an unknown phone are refused by the server. */
    @Test
    public void refusesUntickedAgreementWrongPasswordAndUnknownPhone() {
        StubServer.ensureStarted();
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13800000000");
        // The password "1234567" has one digit more than the seeded "123456". The first click is
        // refused for the unticked box and is checked at once with no Wait. The server's answers
        // after it are waited for.
        type(activity, R.id.loginactivity_fragment_study_password_inputedittextview, "1234567");
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        assertEquals("请先阅读并同意隐私协议", toastText());

        ((CheckBox) activity.findViewById(R.id.mAgreementRadioButton)).setChecked(true);
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        Wait.until(() -> "密码错误".equals(toastText()));

        // Only the phone changes. The password stays "1234567" and the box stays ticked, so this
        // refusal comes from the unknown number alone.
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13911112222");
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        Wait.until(() -> dialogShows("该账号不存在"));
        // After all three refusals no user is set and the screen stays open.
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(activity.isFinishing());
    }

    /** The login screen links to the privacy agreement, the register screen to the registration agreement. */
    @Test
    public void opensTheAgreements() {
        // No stub server is started here, because the test only follows the two agreement links.
        Activity login = open(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.mAgreementTv).performClick();
        // The privacy screen is opened from the started intent so that its title can be read. The
        // register link's intent is checked only by class name.
        Activity privacy = open(PrivacyAgreementActivity.class, next(login));
        assertEquals("用户隐私协议", ((android.widget.TextView) privacy.findViewById(R.id.aggreement_title)).getText().toString());

        Activity register = open(RegisterActivity.class, intent(RegisterActivity.class));
        tap(register.findViewById(R.id.registeractivity_fragment_agreement_tv));
        assertEquals(RegisterAgreementActivity.class.getName(), next(register).getComponent().getClassName());
    }

    /** A QQ account that the server knows without a phone binds one (code, password) and is then logged in. */
    @Test
    public void qqAccountWithoutPhoneBindsOne() throws Exception {
        StubServer.ensureStarted();
        LoginActivity activity = open(LoginActivity.class, intent(LoginActivity.class));
        // what the sign-in service hands over after the user allowed QQ sign-in
        activity.qqLoginWepass("qq-new-openid", "token", "QQ小王", "");
        // The phone-binding form appears as a popup window rather than as a new activity, so the
        // test waits on the application shadow's latest popup.
        Wait.until(() -> org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        View popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();

        ((EditText) popup.findViewById(R.id.mobile_text)).setText("13600000006");
        // The test then reads the requested code back from the app preference "VERIFY_CODE" and
        // types it.
        popup.findViewById(R.id.verify_code_get_text).performClick();
        ((EditText) popup.findViewById(R.id.verify_code_text)).setText(AppContext.getInstance().getPreference().getString("VERIFY_CODE", ""));
        ((EditText) popup.findViewById(R.id.password_text)).setText("qqpass1");
        popup.findViewById(R.id.setting_bind_mobile_btn).performClick();

        // The test waits until the current user is set after binding. The server check then logs
        // in with the new phone and password and expects the QQ nickname on that account.
        Wait.until(() -> UserManager.getInstance().getCurrentUser() != null);
        assertEquals("13600000006", UserManager.getInstance().getCurrentUser().getPhonenum());
        assertTrue(post("method=education.login&phone=13600000006&password=qqpass1").contains("QQ小王"));
    }
}
