/*
 * Tests the live course detail screen for an open course (L2) and a mall commodity course (L3),
 * both for a signed-in user and for a visitor. detail() builds the intent the course lists send.
 * open() registers the screen as current through LiveTests.open and waits for the room list's
 * adapter. The user held by UserManager is cleared after each test. Tests that need a course
 * already enrolled or bought set that up through LiveTests before opening.
 */
package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.pay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveLessonDetailActivityTest {

    @After
    public void signOut() {
        // UserManager.getInstance() keeps the user between tests, so each sign-in is cleared here.
        UserManager.getInstance().setCurrentUser(null);
    }

    /** The intent the course lists build for a course. */
    static Intent detail(String liveId, String name) {
        // Only the id and name are set. Room counts and enrolment appear only after the awaited
        // load, so the screen fetches them by this id.
        LiveEntity live = new LiveEntity();
        live.setLiveId(liveId);
        live.setLiveName(name);
        return new Intent(RuntimeEnvironment.getApplication(), LiveLessonDetailActivity.class).putExtra("liveEntity", live);
    }

    static LiveLessonDetailActivity open(String liveId) {
        // LiveTests.open makes this screen the current one before setup, so the loading dialogs of
        // its first requests attach to it.
        LiveLessonDetailActivity activity = LiveTests.open(Robolectric.buildActivity(LiveLessonDetailActivity.class, detail(liveId, "")));
        // The list view is checked for null before its adapter, so the wait also covers the case
        // where the view is not present yet.
        Wait.until(() -> activity.findViewById(R.id.live_lesson_ListView) != null
                && ((ListView) activity.findViewById(R.id.live_lesson_ListView)).getAdapter() != null);
        return activity;
    }

    /** An open course shows its rooms and enrolment; signing up makes it the user's. */
    @Test
    public void enrollsInAnOpenCourse() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveLessonDetailActivity activity = open("L2");
        // L2 has two rooms. The next line expects 0 enrolled out of a 500-person limit.
        assertEquals("2", ((TextView) activity.findViewById(R.id.node_number_TextView)).getText().toString());
        assertEquals("已报名0人，限500人", ((TextView) activity.findViewById(R.id.enroll_student_info)).getText().toString());
        Button enroll = activity.findViewById(R.id.enroll_button);
        assertEquals("立即报名", enroll.getText().toString());

        enroll.performClick();
        Button enter = activity.findViewById(R.id.has_enrolled_button);
        // Enrolling completes asynchronously; the enter button shows once the server has answered.
        Wait.until(() -> enter.getVisibility() == View.VISIBLE);
        assertEquals("进入直播间", enter.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_2_btn_layout).getVisibility());
    }

    /** Without a signed-in user, signing up opens the login screen first. */
    @Test
    public void signingUpAsAVisitorAsksToLogIn() {
        StubServer.ensureStarted();
        // Cleared explicitly so a visitor is guaranteed, whatever an earlier test left behind.
        UserManager.getInstance().setCurrentUser(null);
        LiveLessonDetailActivity activity = open("L2");
        activity.findViewById(R.id.enroll_button).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // Matched by class-name suffix, since the login screen's class is not imported here.
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
    }

    /**
     * Buying a course of the mall's catalogue needs a bound phone number, then orders it and
     * opens the pay screen; paying answers unpaid, so the course is still to be bought.
     */
    @Test
    public void buyingOrdersTheCourseWhichStaysUnpaid() {
        StubServer.ensureStarted();
        User user = LiveTests.signIn();
        // An empty phone number is what triggers the bind-phone toast on the first click.
        user.setPhonenum("");
        // as the mall's catalogue opens a live course of a commodity
        Intent intent = detail("L3", "").putExtra("redirectSource", "commMall").putExtra("commodityId", "C103");
        LiveLessonDetailActivity activity = LiveTests.open(Robolectric.buildActivity(LiveLessonDetailActivity.class, intent));
        // The wait is on the button, not the room list, for this commodity-opened course.
        Wait.until(() -> activity.findViewById(R.id.enroll_button) != null);
        Button buy = activity.findViewById(R.id.enroll_button);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());

        // This is the same User object signIn handed to UserManager, so the second click sees the
        // bound number.
        user.setPhonenum("13800000000");
        buy.performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it for
        // PayActivity.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // 799.00 is commodity C103's price.
        assertEquals("799.00", ((TextView) pay.findViewById(R.id.pay_price_tv)).getText().toString());
        pay.findViewById(R.id.pay_way_alipay).performClick();
        pay.findViewById(R.id.pay_button).performClick();
        assertEquals(pay.getString(R.string.pay_not_paid), ShadowToast.getTextOfLatestToast());

        // a bought course would offer to enter its coming room
        LiveLessonDetailActivity again = open("L3");
        // The course stays unbought, so the enter button stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.has_enrolled_button).getVisibility());
    }

    /** An open course is shared from its header; the share service can't be reached and says so. */
    @Test
    public void sharesAnOpenCourse() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveLessonDetailActivity activity = open("L2");
        activity.findViewById(R.id.alpha_share_layout).performClick();
        // The share popup is the latest PopupWindow that Robolectric recorded for the application.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        LinearLayout platforms = window.getContentView().findViewById(R.id.share_platform_layout);
        assertEquals("QQ", ((TextView) platforms.getChildAt(0)).getText().toString());
        platforms.getChildAt(0).performClick();
        // Choosing a platform closes the popup before the failure toast shows.
        assertFalse(window.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
