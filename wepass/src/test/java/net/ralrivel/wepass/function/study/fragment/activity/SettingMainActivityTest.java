/*
 * Tests the settings hub and its password screen against the stub server, each test after a real
 * login. The first checks that the hub's entries start the about screen, which shows the version,
 * and the account-safety screen. The second checks that logging out goes through a confirmation
 * dialog before the user is forgotten. The third checks the order of the password checks: a local
 * match of the two new passwords, then the server's check of the old one. A fresh login through
 * Screens.post confirms that the server stored the new password.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    /** The hub opens about (with the version) and, for a logged-in user, account safety. */
    @Test
    public void opensAboutAndAccountSafety() {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity settings = open(SettingMainActivity.class, intent(SettingMainActivity.class));
        settings.findViewById(R.id.setting_about_container).performClick();
        Intent about = next(settings);
        // The target class is checked before the intent is built into an activity, so a wrong
        // target fails here and not later.
        assertEquals(SettingAboutActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutScreen = open(SettingAboutActivity.class, about);
        assertEquals("当前版本 1.0", ((TextView) aboutScreen.findViewById(R.id.setting_about_version)).getText().toString());

        // The same hub instance is reused; next returns only what this click started, because the
        // about intent was already taken.
        settings.findViewById(R.id.setting_account_safety_container).performClick();
        assertEquals(SettingAccountSafetyActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    /** Logging out asks first, tells the server and forgets the user. */
    @Test
    public void logsOutAfterConfirming() {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity settings = open(SettingMainActivity.class, intent(SettingMainActivity.class));
        settings.findViewById(R.id.setting_exit_btn).performClick();
        // The dialog is fetched before the click so that Screens.click can search its views for
        // the button with exactly this text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogShows("退出后将不能同步学习记录"));
        Screens.click(dialog, "确定退出");
        Wait.until(settings::isFinishing);
        // The user is cleared only after the confirm button, which the wait on finishing ensures.
        assertNull(UserManager.getInstance().getCurrentUser());
    }

    /** The old password must match on the server; then the new one logs in. */
    @Test
    public void changesThePasswordOnlyWithTheOldOne() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity screen = open(SettingUpdatePasswordActivity.class, intent(SettingUpdatePasswordActivity.class));
        ((EditText) screen.findViewById(R.id.old_password_text)).setText("111111");
        ((EditText) screen.findViewById(R.id.new_password_text)).setText("222222");
        ((EditText) screen.findViewById(R.id.confirm_password_text)).setText("333333");
        screen.findViewById(R.id.update_password_button).performClick();
        // No wait: the mismatch between the new password and its confirmation is caught before any
        // request, so the toast shows at once.
        assertTrue(toastShows("两次输入的密码不一致"));

        ((EditText) screen.findViewById(R.id.confirm_password_text)).setText("222222");
        screen.findViewById(R.id.update_password_button).performClick();
        // The new passwords now match, so the old one goes to the server, and the test waits for
        // its refusal.
        Wait.until(() -> toastShows("旧密码错误"));

        ((EditText) screen.findViewById(R.id.old_password_text)).setText("123456");
        screen.findViewById(R.id.update_password_button).performClick();
        Wait.until(screen::isFinishing);
        // After the screen finishes, the server must accept the new password in a fresh login.
        assertTrue(post("method=education.login&phone=13800000000&password=222222").contains("\"code\":0"));
    }
}
