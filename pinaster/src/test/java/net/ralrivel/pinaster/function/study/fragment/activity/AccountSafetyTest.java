/*
 * Robolectric flows of the account safety screens against the stub server. Rebinding the mobile
 * goes from the number screen through the verify code screen to a confirmation dialog, and
 * unbinding the linked account goes through the password screen. Each test signs in a user built
 * from JSON holding only an id, and that id picks which stub account answers. Screens hand data on
 * in Intent extras, with SETTING_FLOW choosing the flow, and asynchronous replies are awaited with
 * Wait.until.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.dictionary.SettingFunctionFlowEnum;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptDialog;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account safety: changing the bound mobile and unbinding QQ, each behind the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyTest {

    @Before
    public void start() {
        // Every test here talks to the stub server, so it is started before each one.
        StubServer.ensureStarted();
    }

    @After
    public void signOut() {
        // The current user lives in the UserManager singleton, so it is cleared after each test to
        // keep one sign-in from leaking into the next.
        UserManager.getInstance().setCurrentUser(null);
    }

    private static void signIn(String id) {
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"" + id + "\"}", User.class));
    }

    private static String toastText() {
        // Toasts here carry their own view, so the text is read from its info_text child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info_text)).getText().toString();
    }

    private SettingInputMobileNoActivity enterMobile(String mobile) {
        // MobileChangeBind's ext value under SETTING_FLOW puts the input screen into the rebind
        // flow.
        Intent intent = new Intent().putExtra("SETTING_FLOW", SettingFunctionFlowEnum.MobileChangeBind.getExt());
        SettingInputMobileNoActivity activity = Robolectric.buildActivity(SettingInputMobileNoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.verify_code_text)).setText(mobile);
        activity.findViewById(R.id.confirm_bind_button).performClick();
        return activity;
    }

    @Test
    public void changesTheBoundMobileWithTheTextedCode() {
        signIn("1");
        SettingInputMobileNoActivity input = enterMobile("13700000000");
        // The number check is answered asynchronously, so the test polls until the next screen has
        // been started.
        Wait.until(() -> shadowOf(input).peekNextStartedActivity() != null);

        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals("13700000000", next.getStringExtra("MOBILE"));
        SettingVerifyCodeActivity verify = Robolectric.buildActivity(SettingVerifyCodeActivity.class, next).setup().get();
        ((TextView) verify.findViewById(R.id.verify_code_text)).setText(AppContext.getInstance().getPreference().getString("VERIFY_CODE", ""));
        verify.findViewById(R.id.confirm_bind_button).performClick();

        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.text1) != null);
        assertEquals("绑定手机号13700000000", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void aMobileOfAnotherAccountIsRefused() {
        signIn("1");
        // PromptDialog keeps its dialog in a static field; clearing it starts this test without
        // one left over from an earlier test.
        PromptDialog.mAlertDialog = null;
        SettingInputMobileNoActivity input = enterMobile("13900000000");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_text2) != null);

        assertEquals("该手机号已被绑定", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_text2)).getText().toString());
        // A refused number keeps the user on the input screen, so no activity has been started.
        assertEquals(null, shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefused() {
        signIn("1");
        Intent intent = new Intent().putExtra("MOBILE", "13700000000").putExtra("SETTING_FLOW", SettingFunctionFlowEnum.MobileChangeBind.getExt());
        SettingVerifyCodeActivity verify = Robolectric.buildActivity(SettingVerifyCodeActivity.class, intent).setup().get();
        // The stored code is set after setup and differs from the typed "1234". The toast is
        // asserted without waiting, so the mismatch has to be reported while the click is being
        // handled.
        AppContext.getInstance().getPreference().save("VERIFY_CODE", "4321");
        ((TextView) verify.findViewById(R.id.verify_code_text)).setText("1234");
        verify.findViewById(R.id.confirm_bind_button).performClick();

        assertEquals(verify.getString(R.string.setting_verify_code_error), toastText());
    }

    private SettingPasswordValidateActivity unbindQq(String password) {
        // Signs in account 2, whose stub password is 654321, as the two tests below show.
        signIn("2");
        Intent intent = new Intent().putExtra("SETTING_FLOW", SettingFunctionFlowEnum.QQUnBind.getExt()).putExtra("OPEN_ID", "QQ-OPENID-2");
        SettingPasswordValidateActivity activity = Robolectric.buildActivity(SettingPasswordValidateActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.input_password_text)).setText(password);
        activity.findViewById(R.id.bind_button).performClick();
        return activity;
    }

    @Test
    public void unbindsQqAfterThePassword() {
        SettingPasswordValidateActivity activity = unbindQq("654321");
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("解绑成功！", toastText());
        // After a successful unbind, the password screen moves on to the account safety screen.
        assertEquals(SettingAccountSafetyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordKeepsQqBound() {
        unbindQq("123456");
        Wait.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("密码错误", toastText());
    }
}
