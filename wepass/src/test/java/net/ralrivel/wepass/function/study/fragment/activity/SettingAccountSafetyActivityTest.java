/*
 * Robolectric tests that walk the account-safety screens against the stub server that
 * StubServer.ensureStarted brings up. Each test logs in, or opens one screen directly, then clicks
 * through a chain of activities. Every next screen is built from the intent that the previous one
 * started, which Screens.next waits for. The tests check toasts, the current user held by the
 * UserManager singleton and, through Screens.post, what the server answers to a fresh login.
 * Because the server keeps the changes, a replayed login shows whether the new phone or the
 * removed QQ binding really reached it.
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
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingAccountSafetyActivityTest {

    /** Changing the phone asks for the password, sends a code to the new phone and stores it on the server. */
    @Test
    public void changesThePhoneAfterPasswordAndCode() throws Exception {
        StubServer.ensureStarted();
        // Logging in through the real login screen fills UserManager's current user, which the
        // safety screens below act on.
        login("13800000000", "123456");
        Activity safety = open(SettingAccountSafetyActivity.class, intent(SettingAccountSafetyActivity.class));
        safety.findViewById(R.id.setting_bind_mobile_no_container).performClick();
        // The bind screen is built from the intent the safety screen started, not a fresh one, so
        // any extras the app put on it reach the screen.
        Activity bind = open(SettingMobileBindActivity.class, next(safety));
        bind.findViewById(R.id.setting_bind_mobile_btn).performClick();
        Activity password = open(SettingPasswordValidateActivity.class, next(bind));

        ((EditText) password.findViewById(R.id.input_password_text)).setText("000000");
        // A wrong password is tried first, and its toast must come before the right password is
        // typed; the test waits because the answer depends on the server's reply.
        password.findViewById(R.id.bind_button).performClick();
        Wait.until(() -> toastShows("密码错误"));
        ((EditText) password.findViewById(R.id.input_password_text)).setText("123456");
        password.findViewById(R.id.bind_button).performClick();
        Activity newPhone = open(SettingInputMobileNoActivity.class, next(password));

        ((EditText) newPhone.findViewById(R.id.verify_code_text)).setText("13700000007");
        newPhone.findViewById(R.id.confirm_bind_button).performClick();
        Intent codeIntent = next(newPhone);
        Activity code = open(SettingVerifyCodeActivity.class, codeIntent);
        ((EditText) code.findViewById(R.id.verify_code_text)).setText("0");
        code.findViewById(R.id.confirm_bind_button).performClick();
        // Unlike the password step, there is no wait here, so the wrong-code toast must already
        // show when the click returns.
        assertTrue(toastShows("验证码错误"));
        ((EditText) code.findViewById(R.id.verify_code_text)).setText(AppContext.getInstance().getPreference().getString("VERIFY_CODE", ""));
        code.findViewById(R.id.confirm_bind_button).performClick();

        // The local user only gets the new number once the server has accepted the code, so the
        // test polls for it.
        Wait.until(() -> "13700000007".equals(UserManager.getInstance().getCurrentUser().getPhonenum()));
        // A login as another client, with the new number and the unchanged password, must get
        // "code":0 in the JSON reply.
        assertTrue(post("method=education.login&phone=13700000007&password=123456").contains("\"code\":0"));
    }

    /** A code SMS that the server refuses is told on the new-phone screen, which does not go on to the code screen. */
    @Test
    public void staysOnTheNewPhoneWhenTheCodeIsNotSent() {
        StubServer.ensureStarted();
        // No login here: the screen is opened directly, and the SETTING_FLOW extra carries the
        // MobileBind flow that the screen reads.
        Intent intent = intent(SettingInputMobileNoActivity.class).putExtra("SETTING_FLOW", SettingFunctionFlowEnum.MobileBind.getExt());
        Activity newPhone = open(SettingInputMobileNoActivity.class, intent);
        ((EditText) newPhone.findViewById(R.id.verify_code_text)).setText("23700000008");
        newPhone.findViewById(R.id.confirm_bind_button).performClick();
        Wait.until(() -> toastShows("验证码发送失败"));
        // Null means the click started no activity, so the code screen was never opened.
        assertNull(shadowOf(newPhone).getNextStartedActivity());
    }

    /** Unbinding QQ checks the password, then the server forgets the QQ account. */
    @Test
    public void unbindsQqAfterThePassword() throws Exception {
        StubServer.ensureStarted();
        // This test uses a different account and password from the phone-change test, and it is
        // the account whose QQ binding is removed.
        login("13800000001", "654321");
        Activity safety = open(SettingAccountSafetyActivity.class, intent(SettingAccountSafetyActivity.class));
        safety.findViewById(R.id.setting_qq_bind_container).performClick();
        Activity qq = open(SettingQqBindActivity.class, next(safety));
        qq.findViewById(R.id.setting_terminate_bind_btn).performClick();
        Activity password = open(SettingPasswordValidateActivity.class, next(qq));
        ((EditText) password.findViewById(R.id.input_password_text)).setText("654321");
        password.findViewById(R.id.bind_button).performClick();

        Wait.until(() -> toastShows("解除绑定成功"));
        // The local user's open id must be cleared once the unbind succeeds.
        assertNull(UserManager.getInstance().getCurrentUser().getOpenId());
        String relogin = post("method=education.login&phone=13800000001&password=654321");
        // A fresh login reply must no longer carry the QQ account's id string; the reply itself is
        // the assertion's failure message.
        assertTrue(relogin, !relogin.contains("qq-li-si"));
    }
}
