package net.ralrivel.wepass.function.study.fragment.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What the study and account tests share: typing, toasts, dialogs, the next screen and the server. */
public final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Types into the right field of an InputEditTextView, which the screen shows with a size: clears it, then key by key. */
    static void type(Activity activity, int inputId, String text) {
        EditText field = (EditText) shown(activity.findViewById(inputId).findViewById(R.id.fragment_study_inputedittext_edittext));
        field.setText("");
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    /** The view, once laid out, if a user sees it: shown, with a width and a height. */
    static View shown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(view + " is not shown with a size: " + view.getWidth() + "x" + view.getHeight());
        }
        return view;
    }

    /** Taps the middle of a shown view as a finger does: the touch goes to what the screen holds at that point. */
    public static void tap(View view) {
        int[] at = new int[2];
        shown(view).getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.common_info_text)).getText().toString();
    }

    static boolean toastShows(String part) {
        if (ShadowToast.getLatestToast() == null) {
            return false;
        }
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast().contains(part) : contains(view, part);
    }

    /** Whether the latest dialog shows a text containing part. */
    static boolean dialogShows(String part) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), part);
    }

    /** Clicks the view of the dialog that shows exactly text. */
    static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean contains(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the next screen the activity starts. */
    static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs the seeded user (or another) in through the login screen. */
    static User login(String phone, String password) {
        Activity activity = open(LoginActivity.class, intent(LoginActivity.class));
        type(activity, R.id.loginactivity_fragment_study_phonenumber_inputedittextview, phone);
        type(activity, R.id.loginactivity_fragment_study_password_inputedittextview, password);
        ((android.widget.CheckBox) activity.findViewById(R.id.mAgreementRadioButton)).setChecked(true);
        activity.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
        Wait.until(activity::isFinishing);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screens that login opens next are not the test's
        }
        return UserManager.getInstance().getCurrentUser();
    }

    /** A request to the server replacement as another client would send it; answers the JSON text. */
    public static String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + StubServer.host() + ":" + StubServer.port() + "/wepass/api").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }
}
