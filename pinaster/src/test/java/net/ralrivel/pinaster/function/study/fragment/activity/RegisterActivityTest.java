/*
 * Drives email registration on RegisterActivity against the stub server. The four input fields are
 * filled, then a slide gesture on a button submits the form. The result is read from the latest
 * dialog's first text line. Success should lead, after a delay, to the login screen with the email
 * passed along. A taken email and mismatched passwords each show their own message instead.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.study.fragment.widget.InputEditTextView;
import net.ralrivel.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * A new activity is built before every test, so each test starts from empty fields.
     */
    private RegisterActivity activity;

    @Before
    public void open() {
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Fills email, nickname, password and repeat. It then sends DOWN on the button at x=0,
     * followed by MOVE to x=500 and UP at x=2000 on the activity. All three events share one
     * timestamp, and only the x coordinate changes, which makes a horizontal drag to the right.
     */
    private void register(String email, String password, String again) {
        type(R.id.activity_register_fragment_study_phone_inputedittextview, email);
        type(R.id.activity_register_inputedittextview, "newcomer");
        type(R.id.activity_register_password_inputedittextview, password);
        type(R.id.activity_register_password_again_inputedittextview, again);
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.mainview_answer_1_button).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 10, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2000, 10, 0));
    }

    private void type(int id, String text) {
        ((InputEditTextView) activity.findViewById(id)).setRightEditTextString(text);
    }

    /**
     * A dialog must already exist, because getLatestDialog is not null-checked. A missing text1
     * view gives "" so that polling can keep going.
     */
    private String dialogText() {
        TextView text = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_text1);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void registersAndOpensLoginWithTheEmail() {
        register("newcomer@example.com", "abc123", "abc123");
        Wait.until(() -> "注册成功".equals(dialogText()));

        // Idling the main looper for two seconds runs the delayed tasks posted after the success
        // dialog, which is when the login screen gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen receives the registered email in "registerEmail".
        assertEquals("newcomer@example.com", next.getStringExtra("registerEmail"));
    }

    @Test
    public void aTakenEmailIsRefused() {
        register("student@example.com", "abc123", "abc123");
        Wait.until(() -> "该邮箱已经存在".equals(dialogText()));
    }

    @Test
    public void differentPasswordsAreNotSent() {
        // The two passwords differ by one character.
        register("newcomer@example.com", "abc123", "abc124");

        // This is read with no wait, so the mismatch check must show its dialog synchronously on
        // submit, before any request goes out.
        assertEquals("密码输入不一致", dialogText());
    }
}
