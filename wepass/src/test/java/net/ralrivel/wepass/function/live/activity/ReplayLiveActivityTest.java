package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.live.LiveTests;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplayLiveActivityTest {

    /** E2: the live tab's replay button lists the courses with replays; a closed course can't be opened. */
    @Test
    public void listsReplaysAndOpensACourse() {
        StubServer.ensureStarted();
        LiveTests.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayLiveActivity.class)
                .putExtra("openType", BooleanEnum.False.getValue());
        Activity activity = LiveTests.open(Robolectric.buildActivity(ReplayLiveActivity.class, intent));
        ListView list = activity.findViewById(R.id.replay_live_listView);
        Wait.until(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals(4, list.getChildCount());
        assertEquals("共3节", ((TextView) list.getChildAt(0).findViewById(R.id.live_count_text_view)).getText().toString());

        list.getChildAt(3).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L2", ((LiveEntity) detail.getSerializableExtra("liveEntity")).getLiveId());
    }
}
