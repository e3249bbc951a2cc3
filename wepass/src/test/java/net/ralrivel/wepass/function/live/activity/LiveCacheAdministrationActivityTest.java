/*
 * Checks the replay cache screen for course L1. DataSet is initialised for user 1 before the
 * screen is built. The screen lists the finished rooms, and checking one updates the confirm
 * button's count. Confirming queues that room in DataSet's download map, shows a toast and starts
 * DownloadService. Rebuilding the rows afterwards shows the queued room disabled.
 */
package net.ralrivel.wepass.function.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bokecc.live.DownloadService;
import com.bokecc.live.util.DataSet;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveCacheAdministrationActivityTest {

    /** The replay's cache button lists the finished rooms with a package; the checked ones are queued. */
    @Test
    public void queuesTheCheckedReplayForDownload() {
        StubServer.ensureStarted();
        // User id 1 matches the one LiveTests.signIn sets. The download map asserted below is read
        // from this DataSet.
        DataSet.init(RuntimeEnvironment.getApplication(), "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCacheAdministrationActivity.class)
                .putExtra("liveId", "L1").putExtra("backgroundUrl", "");
        Activity activity = Robolectric.buildActivity(LiveCacheAdministrationActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.livecache_listview);
        Wait.until(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // L1 has exactly one finished room with a package.
        assertEquals(1, list.getChildCount());

        CheckBox room = list.getChildAt(0).findViewById(R.id.chk_select);
        room.performClick();
        Button confirm = activity.findViewById(R.id.livecache_confirm_button);
        // The label counts the checked rooms; one click gives (1).
        assertEquals("确认缓存(1)", confirm.getText().toString());
        confirm.performClick();

        // The key joins liveId and room id with an underscore: "L1" + "_" + "CC11".
        assertTrue(DataSet.getDownloadWrapperMap().containsKey("L1_CC11"));
        assertEquals("已加入缓存队列", ShadowToast.getTextOfLatestToast());
        // Reads the service start that the confirm click queued.
        assertEquals(DownloadService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // a queued room can't be checked again
        shadowOf(list).populateItems();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.chk_select)).isEnabled());
    }
}
