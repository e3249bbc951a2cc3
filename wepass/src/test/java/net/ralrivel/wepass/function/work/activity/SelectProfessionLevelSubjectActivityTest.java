/*
 * Robolectric tests of SelectProfessionLevelSubjectActivity, which lists subjects in expandable
 * groups loaded from the stub server. Picking a child makes it the current subject in
 * CacheDataManager and finishes the picker with result code 1. A second test recreates the
 * activity and checks that its content holds one list, not two.
 */
package net.ralrivel.wepass.function.work.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ExpandableListView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.CacheDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectProfessionLevelSubjectActivityTest {

    /** The level-and-profession groups list their subjects; picking one makes it current and closes the picker. */
    @Test
    public void picksASubject() {
        StubServer.ensureStarted();
        SelectProfessionLevelSubjectActivity activity = Robolectric.buildActivity(SelectProfessionLevelSubjectActivity.class).setup().get();
        // A one-element array lets the polling lambda store the found view; a local variable
        // captured by the lambda would have to be effectively final.
        ExpandableListView[] list = new ExpandableListView[1];
        // The view and its adapter appear only after the groups arrive, so the test waits for
        // both.
        Wait.until(() -> (list[0] = activity.findViewById(android.R.id.list)) != null && list[0].getExpandableListAdapter() != null);
        assertEquals(3, list[0].getExpandableListAdapter().getGroupCount());
        list[0].expandGroup(0);
        // Robolectric does not lay out list children by itself; without populateItems, getChildAt
        // would find no rows.
        shadowOf(list[0]).populateItems();
        // With group 0 expanded, flat position 1 is that group's first subject, because position 0
        // is the group header.
        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        assertEquals("会计基础", CacheDataManager.getInstance().getCurrentSubject().getSubjectName());
        assertTrue(activity.isFinishing());
        // The picker reports a pick with result code 1.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    /** Turned, the picker shows its list once: the restored list is not joined by a second one. */
    @Test
    public void showsOneListWhenTurned() {
        StubServer.ensureStarted();
        ActivityController<SelectProfessionLevelSubjectActivity> controller = Robolectric.buildActivity(SelectProfessionLevelSubjectActivity.class).setup();
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does.
        controller.recreate();
        // recreate() replaces the instance, so the activity is fetched again from the controller.
        SelectProfessionLevelSubjectActivity activity = controller.get();
        Wait.until(() -> activity.findViewById(android.R.id.list) != null);
        // A count of 2 here would mean a new list was added beside the restored one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_content)).getChildCount());
    }
}
