/*
 * Tests the replay screen of a finished room. openReplay drives the course detail screen: it taps
 * room 0, lays out the room's function list, clicks the function with the given label and returns
 * the captured LiveReplayActivity intent. Each test first enrols in or buys the course, because
 * the room list belongs to the signed-in user. It then builds the replay screen from that intent.
 * Through it, the tests cover flowers, the cache button, handouts served from StubServer media,
 * and ratings. The ratings persist: a second screen built from the same intent shows them.
 */
package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.view.RatingBar;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.manager.UserManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveReplayActivityTest {

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    static Intent openReplay() {
        // Defaults to open course L2 and its plain watch function.
        return openReplay("L2", "看直播");
    }

    /** Opens the replay of my course's first (finished) room by one of its functions, as the user does. */
    static Intent openReplay(String liveId, String function) {
        LiveLessonDetailActivity detail = LiveLessonDetailActivityTest.open(liveId);
        ListView rooms = detail.findViewById(R.id.live_lesson_ListView);
        shadowOf(rooms).populateItems();
        View finished = rooms.getChildAt(0);
        // Tapping the finished row fills its function list.
        finished.performClick();
        RecyclerView functions = finished.findViewById(R.id.function_list);
        // A RecyclerView creates children only after measure and layout. Without this,
        // getChildCount is 0 and no function can be found.
        functions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        functions.layout(0, 0, 1000, 200);
        // Clicks every child whose label equals function. If none match, nothing is started and
        // the wait below never succeeds.
        for (int i = 0; i < functions.getChildCount(); i++) {
            if (function.equals(((TextView) functions.getChildAt(i).findViewById(R.id.function_name)).getText().toString())) {
                functions.getChildAt(i).performClick();
            }
        }
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] opened = new Intent[1];
        // The intent is stored as the condition reads it, because getNextStartedActivity removes
        // it from the queue.
        Wait.until(() -> (opened[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(LiveReplayActivity.class.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }

    /**
     * A finished room of my course opens its replay, where I send a flower (rating is offered in
     * paid courses alone, which stay unpaid).
     */
    @Test
    public void replayOfAFinishedRoom() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // Enrolling first puts L2 among my courses, so the detail screen offers its room
        // functions.
        LiveTests.enroll("L2");
        Intent opened = openReplay();
        Activity replay = Robolectric.buildActivity(LiveReplayActivity.class, opened).setup().get();
        TextView flowers = replay.findViewById(R.id.flower_num);
        // The count must reach its initial 0 before the flower is sent; otherwise the later 1
        // could be the loaded value.
        Wait.until(() -> "0".equals(flowers.getText().toString()));
        replay.findViewById(R.id.send_flower_rl).performClick();
        Wait.until(() -> "1".equals(flowers.getText().toString()));

        replay.findViewById(R.id.btn_cache).performClick();
        Intent cache = shadowOf(replay).getNextStartedActivity();
        assertEquals(LiveCacheAdministrationActivity.class.getName(), cache.getComponent().getClassName());
        // The cache screen is told the course, not the room.
        assertEquals("L2", cache.getStringExtra("liveId"));
    }

    /**
     * In the replay of a bought course, opened by the room's rating function, I open
     * the room's handout and rate the class; the rating is kept and shows read-only when I return.
     */
    @Test
    public void ratesABoughtClassAndOpensItsHandout() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        // L1 is the paid course, whose replay offers the rating function used next.
        LiveTests.buy("L1");
        Intent opened = openReplay("L1", "评价");
        Activity replay = Robolectric.buildActivity(LiveReplayActivity.class, opened).setup().get();
        ListView files = replay.findViewById(R.id.pic_listView);
        // One handout is listed for this room.
        Wait.until(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        shadowOf(files).populateItems();
        files.getChildAt(0).performClick();
        Intent[] viewer = new Intent[1];
        Wait.until(() -> (viewer[0] = shadowOf(replay).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        // The viewer opens the downloaded local file, named after the handout.
        assertEquals("会计要素讲义.pdf", new File(viewer[0].getData().getPath()).getName());

        ((RatingBar) replay.findViewById(R.id.rb)).getChildAt(4).performClick();
        ((RatingBar) replay.findViewById(R.id.rb1)).getChildAt(3).performClick();
        ((RatingBar) replay.findViewById(R.id.rb2)).getChildAt(4).performClick();
        // The three rating bars above take the 5th, 4th and 5th stars; getChildAt is zero-based.
        EditText comment = replay.findViewById(R.id.comment_et);
        comment.setText("讲得清楚");
        replay.findViewById(R.id.submit_comment).performClick();
        Wait.until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit the comment field is locked.
        assertFalse(comment.isEnabled());

        // A second screen from the same intent reloads what was just saved.
        Activity again = Robolectric.buildActivity(LiveReplayActivity.class, opened).setup().get();
        RatingBar content = again.findViewById(R.id.rb1);
        // rb1's star at index 3 was clicked, so it shows 4 stars.
        Wait.until(() -> content.getStarCount() == 4);
        assertEquals("讲得清楚", ((EditText) again.findViewById(R.id.comment_et)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.submit_layout).getVisibility());
    }

    /** The free course's handout that the server no longer holds says so; once it is served again it opens. */
    @Test
    public void theFreeCoursesHandoutOpensOnceItIsServed() throws Exception {
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveTests.enroll("L2");
        Activity replay = Robolectric.buildActivity(LiveReplayActivity.class, openReplay()).setup().get();
        ListView files = replay.findViewById(R.id.pic_listView);
        Wait.until(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        shadowOf(files).populateItems();
        assertEquals("经济法总论讲义", ((TextView) files.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        // The handout is served from this media map by file name, so removing the entry makes the
        // download fail.
        Map<String, byte[]> media = StubServer.app("wepass").media;
        byte[] handout = media.remove("R21.pdf");
        files.getChildAt(0).performClick();
        Wait.until(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));

        // Putting the same bytes back lets the second tap succeed. Its saved file must then match
        // them byte for byte.
        media.put("R21.pdf", handout);
        files.getChildAt(0).performClick();
        Intent[] viewer = new Intent[1];
        Wait.until(() -> (viewer[0] = shadowOf(replay).getNextStartedActivity()) != null);
        assertEquals("application/pdf", viewer[0].getType());
        assertArrayEquals(handout, Files.readAllBytes(new File(viewer[0].getData().getPath()).toPath()));
    }
}
