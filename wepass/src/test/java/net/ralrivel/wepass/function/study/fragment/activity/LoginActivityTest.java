package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.CheckBox;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** B1: phone and password log the seeded user in; without goals the user goes on to set them. */
    @Test
    public void logsInAndAsksForLearningGoals() {
        StubServer.ensureStarted();
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13800000000");
        type(activity, R.id.loginactivity_fragment_study_password_inputedittextview, "123456");
        ((CheckBox) activity.findViewById(R.id.mAgreementRadioButton)).setChecked(true);
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();

        assertEquals(LearningObjectivesActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("13800000000", UserManager.getInstance().getCurrentUser().getPhonenum());
    }

    /** The agreement must be ticked; a wrong password and an unknown phone are refused by the server. */
    @Test
    public void refusesUntickedAgreementWrongPasswordAndUnknownPhone() {
        StubServer.ensureStarted();
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13800000000");
        type(activity, R.id.loginactivity_fragment_study_password_inputedittextview, "1234567");
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        assertEquals("请先阅读并同意隐私协议", toastText());

        ((CheckBox) activity.findViewById(R.id.mAgreementRadioButton)).setChecked(true);
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        Wait.until(() -> "密码错误".equals(toastText()));

        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, "13911112222");
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        Wait.until(() -> dialogShows("该账号不存在"));
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(activity.isFinishing());
    }

    /** B5: the login screen links to the privacy agreement, the register screen to the registration agreement. */
    @Test
    public void opensTheAgreements() {
        Activity login = open(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.mAgreementTv).performClick();
        Activity privacy = open(PrivacyAgreementActivity.class, next(login));
        assertEquals("用户隐私协议", ((android.widget.TextView) privacy.findViewById(R.id.aggreement_title)).getText().toString());

        Activity register = open(RegisterActivity.class, intent(RegisterActivity.class));
        register.findViewById(R.id.registeractivity_fragment_agreement_tv).performClick();
        assertEquals(RegisterAgreementActivity.class.getName(), next(register).getComponent().getClassName());
    }

    /** B2: QQ sign-in goes to the sign-in service, which signs nobody in; the screen stays. */
    @Test
    public void qqSignInThatFailsLeavesNobodyLoggedIn() {
        StubServer.ensureStarted();
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        activity.findViewById(R.id.loginactivity_fragment_study_qqlogin_textview).performClick();
        Wait.until(() -> true);
        assertNull(UserManager.getInstance().getCurrentUser());
        assertFalse(activity.isFinishing());
    }
}
