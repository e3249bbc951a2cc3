/*
 * Robolectric tests of WorkFragment, the free-answer tab, run inside a MainframeActivity. Before
 * the tab is added, a subject is picked in SelectProfessionLevelSubjectActivity, and the tab then
 * lists that subject's exam points. The first test opens a point, answers one question of its
 * paper in a separate WorkDoActivity and commits. It then waits for the point's count to go from
 * 0/5 to 1/5. The second test starts offline, then taps retry once the network is back.
 */
package net.ralrivel.wepass.function.work.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivityTest;
import net.ralrivel.wepass.function.work.activity.SelectProfessionLevelSubjectActivity;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.function.work.activity.WorkDoActivityTest;
import net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    /** The free-answer tab, hosted, shows the points of the subject picked in the old picker; a point opens its paper, and a finished paper's broadcast refreshes the counts. */
    @Test
    public void showsThePickedSubjectsPointsAndRefreshesWhenAPaperIsDone() {
        StubServer.ensureStarted();
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        pickFirstSubject();

        // setup() brings the host to the resumed state before the fragment is added.
        ActivityController<MainframeActivity> host = Robolectric.buildActivity(MainframeActivity.class).setup();
        WorkFragment work = new WorkFragment();
        // commitNow adds the fragment at once, so its views are in the window before the test
        // starts polling.
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.layout_mainframe_content, work).commitNow();
        // The decor view is used as the search root for the tab's rows.
        View root = host.get().getWindow().getDecorView();
        Wait.until(() -> MyTestDetailActivityTest.shows(root, "第一章 总论"));
        assertEquals("会计基础", ((TextView) root.findViewById(R.id.tv_subject_name)).getText().toString());
        // the header and leaf rows show a name's first three characters apart from the rest
        MyTestDetailActivityTest.open(root, "第一章 总论", "第一节  会计概念", "会计的 职能");
        // Opening the point starts WorkDoActivity in the host, so the intent is read from the
        // host's shadow.
        Intent paper = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("paper-acc-func", paper.getStringExtra("paperId"));
        // Before any answer the point shows 0/5, that is 0 of its 5 questions.
        assertEquals("0/5", ((TextView) MyTestDetailActivityTest.row(root, "会计的 职能").findViewById(R.id.tv_num)).getText().toString());

        // The paper is answered in a WorkDoActivity built from practice() for the same paper id,
        // not from the intent read above.
        WorkDoActivity answering = Robolectric.buildActivity(WorkDoActivity.class, WorkDoActivityTest.practice("paper-acc-func", 5)).setup().get();
        Wait.until(() -> ((ViewPager) answering.findViewById(R.id.work_do_vp_container)).getAdapter() != null);
        WorkDoActivityTest.options(answering, 0).getChildAt(0).performClick();
        answering.findViewById(R.id.work_do_btn_commit).performClick();
        // The score screen is only set up; the row refresh below is awaited after this.
        Robolectric.buildActivity(WorkDoScoreActivity.class, shadowOf(answering).getNextStartedActivity()).setup();
        // The row is looked up again on every poll because it may not be there while the list
        // reloads; 1/5 means one question answered.
        Wait.until(() -> {
            View row = MyTestDetailActivityTest.row(root, "会计的 职能");
            return row != null && "1/5".equals(((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        });
        // The host is driven through pause, stop and destroy at the end of the test.
        host.pause().stop().destroy();
    }

    /** With no network the tab offers a retry; tapping it once the network is back loads the points. */
    @Test
    public void retryingAfterNoNetworkLoadsThePoints() {
        StubServer.ensureStarted();
        pickFirstSubject();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored before retrying.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The host and tab are created while the network is null, so the first load fails.
        ActivityController<MainframeActivity> host = Robolectric.buildActivity(MainframeActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(R.id.layout_mainframe_content, new WorkFragment()).commitNow();
        View root = host.get().getWindow().getDecorView();
        // The tab shows its retry view, tv_refresh, once that first load has failed.
        Wait.until(() -> root.findViewById(R.id.tv_refresh) != null);
        // The network comes back before the tap, so the retry can load.
        shadowOf(cm).setActiveNetworkInfo(network);
        root.findViewById(R.id.tv_refresh).performClick();
        // The chapter row appearing shows that the retry loaded the points.
        Wait.until(() -> MyTestDetailActivityTest.shows(root, "第一章 总论"));
        host.pause().stop().destroy();
    }

    /** Picks the first subject of the first level in the old picker, as the tab's host has the user do. */
    private static void pickFirstSubject() {
        // A picker activity is built only to set the current subject; it is not kept.
        SelectProfessionLevelSubjectActivity picker = Robolectric.buildActivity(SelectProfessionLevelSubjectActivity.class).setup().get();
        ExpandableListView[] list = new ExpandableListView[1];
        // A one-element array lets the lambda store the list view; the test waits until its
        // adapter exists, because the groups come from the server.
        Wait.until(() -> (list[0] = picker.findViewById(android.R.id.list)) != null && list[0].getExpandableListAdapter() != null);
        list[0].expandGroup(0);
        // Robolectric does not lay out the rows by itself, so they are populated before the click.
        shadowOf(list[0]).populateItems();
        // With group 0 expanded, flat position 1 is its first subject; the click makes it current.
        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
    }
}
