/*
 * Drives the bind-phone screen for a QQ user without a phone. That user comes from posting
 * education.qqLogin to the stub server. The answer's "data" object becomes a User, which is set as
 * the current user and also passed as the screen's "user" extra. Three attempts follow on one
 * screen: a number the SMS step refuses, the seeded user's number, and a free number, which ends
 * up bound.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileBindActivityTest {

    /** The bind-phone screen reports a refused SMS, refuses a phone that another account holds and binds a free one. */
    @Test
    public void bindsAFreePhoneToTheQqUser() throws Exception {
        StubServer.ensureStarted();
        String answer = post("method=education.qqLogin&openId=qq-bind-screen&accessToken=t&nickName=" + enc("QQ小李"));
        // Gson maps the "data" member onto User. The same object is then shared by UserManager and
        // the intent.
        User user = new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("data"), User.class);
        UserManager.getInstance().setCurrentUser(user);
        Activity screen = open(MobileBindActivity.class, intent(MobileBindActivity.class).putExtra("user", user));

        // a number the SMS service refuses is reported, and the code can be asked for again at once
        ((EditText) screen.findViewById(R.id.mobile_text)).setText("23800000000");
        screen.findViewById(R.id.verify_code_get_text).performClick();
        Wait.until(() -> toastShows("验证码发送失败"));
        shown(screen.findViewById(R.id.verify_code_get_text));

        ((EditText) screen.findViewById(R.id.mobile_text)).setText("13800000000");
        // 13800000000 is the number the other tests log in with, so the bind is refused for
        // belonging to another account.
        screen.findViewById(R.id.verify_code_get_text).performClick();
        ((EditText) screen.findViewById(R.id.verify_code_text)).setText(AppContext.getInstance().getPreference().getString("VERIFY_CODE", ""));
        ((EditText) screen.findViewById(R.id.password_text)).setText("bind123");
        screen.findViewById(R.id.setting_bind_mobile_btn).performClick();
        Wait.until(() -> dialogShows("该手机号已被其他账号绑定"));

        ((EditText) screen.findViewById(R.id.mobile_text)).setText("13500000005");
        // Only the number changes. The code fetched for the previous number and the password
        // "bind123" stay in their fields, and no new code is requested.
        screen.findViewById(R.id.setting_bind_mobile_btn).performClick();
        Wait.until(() -> "13500000005".equals(UserManager.getInstance().getCurrentUser().getPhonenum()));
        // Logging in with the newly bound number and "bind123" must return the QQ nickname. This
        // shows the phone was attached to that account.
        assertEquals(true, post("method=education.login&phone=13500000005&password=bind123").contains("QQ小李"));
    }
}
