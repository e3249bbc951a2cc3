/*
 * Checks the notice list and detail screens against the stub server, with nobody signed in. The
 * list must fill with three notices, and the second row's title and click must lead to the detail
 * screen for n2, which shows the full text. An id the server lacks must leave the detail screen
 * without its content view.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyNoticeActivityTest {

    /** Each test starts with nobody logged in, whatever ran before in this JVM. */
    @Before
    public void loggedOut() {
        // The user is process-wide, so clearing it makes these screens run signed out whatever the
        // test order.
        UserManager.getInstance().setCurrentUser(null);
    }

    /** The notices are listed with their titles; one opens to its full text. */
    @Test
    public void listsNoticesAndOpensOne() {
        StubServer.ensureStarted();
        Activity notices = open(NotifyNoticeActivity.class, intent(NotifyNoticeActivity.class));
        ListView list = notices.findViewById(R.id.notify_notice_ListView);
        // Waits for exactly three rows, the count the stub server's notices give.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        // Row 1 is the second notice. endsWith allows text before the title in the same view.
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.network_lesson_name_TextView)).getText().toString().endsWith("直播课调整通知"));

        list.getChildAt(1).performClick();
        // next returns the intent the row click started. Its messageId of n2 ties row 1 to the
        // second notice.
        Intent detail = next(notices);
        assertEquals("n2", detail.getStringExtra("messageId"));
        Activity detailScreen = open(NotifyNoticeDetailActivity.class, detail);
        TextView content = detailScreen.findViewById(R.id.message_details_content_tv);
        // The full text arrives after a request, so the content view is polled until it matches.
        Wait.until(() -> content.getText().toString().equals("本周六的会计直播课调整到周日晚上八点。"));
    }

    /** A notice the server no longer has shows the empty page instead of a text. */
    @Test
    public void unknownNoticeShowsNoText() {
        StubServer.ensureStarted();
        Activity detailScreen = open(NotifyNoticeDetailActivity.class, intent(NotifyNoticeDetailActivity.class).putExtra("messageId", "n9"));
        // Passes once the content view is gone from the tree, which is how this screen shows its
        // empty page.
        Wait.until(() -> detailScreen.findViewById(R.id.message_details_content_tv) == null);
    }
}
