package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.function.live.LiveTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveReplayActivityTest {

    /** Opens the replay of my course's first (finished) room from the course detail, as the user does. */
    static Intent openReplay() {
        LiveLessonDetailActivity detail = LiveLessonDetailActivityTest.open("L2");
        ListView rooms = detail.findViewById(R.id.live_lesson_ListView);
        shadowOf(rooms).populateItems();
        View finished = rooms.getChildAt(0);
        finished.performClick();
        RecyclerView functions = finished.findViewById(R.id.function_list);
        functions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        functions.layout(0, 0, 1000, 200);
        assertEquals("看直播", ((TextView) functions.getChildAt(0).findViewById(R.id.function_name)).getText().toString());
        functions.getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        Wait.until(() -> (opened[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(LiveReplayActivity.class.getName(), opened[0].getComponent().getClassName());
        return opened[0];
    }

    /**
     * E7: a finished room of my course opens its replay, where I send a flower (rating is offered in
     * paid courses alone, which stay unpaid).
     */
    @Test
    public void replayOfAFinishedRoom() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveTests.enroll("L2");
        Intent opened = openReplay();
        Activity replay = Robolectric.buildActivity(LiveReplayActivity.class, opened).setup().get();
        TextView flowers = replay.findViewById(R.id.flower_num);
        Wait.until(() -> "0".equals(flowers.getText().toString()));
        replay.findViewById(R.id.send_flower_rl).performClick();
        Wait.until(() -> "1".equals(flowers.getText().toString()));

        replay.findViewById(R.id.btn_cache).performClick();
        Intent cache = shadowOf(replay).getNextStartedActivity();
        assertEquals(LiveCacheAdministrationActivity.class.getName(), cache.getComponent().getClassName());
        assertEquals("L2", cache.getStringExtra("liveId"));
    }

    /** N17: a room's resource file that can't be fetched says so. */
    @Test
    public void aResourceThatCantBeFetchedIsReported() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        LiveTests.enroll("L2");
        Activity replay = Robolectric.buildActivity(LiveReplayActivity.class, openReplay()).setup().get();
        ListView files = replay.findViewById(R.id.pic_listView);
        Wait.until(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        shadowOf(files).populateItems();
        assertEquals("经济法总论讲义", ((TextView) files.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
        files.getChildAt(0).performClick();
        Wait.until(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
