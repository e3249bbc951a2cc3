/*
 * Exercises the five-tab main screen under Robolectric against the stub server. Each test starts
 * from a freshly set-up MainActivity opened as a visitor on the home tab and tears it down
 * afterwards, clearing the current user on both sides so login state doesn't leak between tests.
 * Two helpers find things on screen: lists walks a view tree for non-empty adapters, and tab picks
 * a tab's fragment by its class in pager order. The tests cover tab switching, the region and
 * filter broadcasts, the centre menu popup, daily check-in and the learning-goals reminder.
 */
package net.ralrivel.wepass.function.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.server.StubServer;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.main.widget.AutoCheckInDialog;
import net.ralrivel.wepass.function.main.widget.HomeMenuWindow;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /**
     * The activity under test, taken from controller after setup; every test reads its views.
     */
    private MainActivity main;

    @Before
    public void openMainScreen() {
        StubServer.ensureStarted();
        // a visitor, whatever earlier tests left
        UserManager.getInstance().setCurrentUser(null);
        // the intent the splash builds after the guide was done
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 0);
        // setup takes the activity through create, start, resume and visible before get returns
        // it, so its views exist when a test begins.
        main = (controller = Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
    }

    @After
    public void closeMainScreen() {
        controller.pause().stop().destroy();
        // Clearing the user here too keeps a login made inside a test from reaching the next test
        // run in the same JVM.
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * A user with only id 1 set counts as logged in here; the check-in preference key and the
     * stored goals below use that same id.
     */
    private static void logIn() {
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
    }

    /** The adapters of the lists a view shows, with their item counts. */
    private static List<Object> lists(View view, List<Object> found) {
        // An AdapterView or RecyclerView with items is recorded and its children are not visited.
        // One with a null or empty adapter falls through to the ViewGroup branch and is searched
        // like any container. Empty adapters are therefore never collected, so an empty result
        // means no list has loaded yet.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && ((AdapterView<?>) view).getAdapter().getCount() > 0) {
            found.add(((AdapterView<?>) view).getAdapter());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            found.add(((RecyclerView) view).getAdapter());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        // found is both filled and returned, so callers pass a fresh list each time; reusing one
        // would keep adapters found by an earlier call.
        return found;
    }

    /**
     * Maps a pager index to the fragment class at that position, from 0 for home to 4 for study.
     * The class must match exactly, and get() throws NoSuchElementException when no fragment of
     * that class is attached.
     */
    private Fragment tab(int index) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == new Class<?>[] {
                        net.ralrivel.wepass.function.main.fragment.HomeFragment.class,
                        net.ralrivel.wepass.function.live.fragment.LiveLessonListFragment.class,
                        net.ralrivel.wepass.function.lesson.fragment.LessonFragment.class,
                        net.ralrivel.wepass.function.subject.fragment.SubjectListFragment.class,
                        net.ralrivel.wepass.function.study.fragment.fragment.StudyMainFragment.class}[index])
                .findFirst().get();
    }

    /** Each of the five tabs shows its first list from the server once it is chosen. */
    @Test
    public void eachTabShowsItsFirstList() {
        // Button order matches pager order, so clicking buttons[i] must move the pager to item i,
        // which tab(i) then resolves to its fragment.
        int[] buttons = {R.id.main_home, R.id.main_live, R.id.main_network, R.id.main_question, R.id.main_my};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(i, ((ViewPager) main.findViewById(R.id.vp_fragment_container)).getCurrentItem());
            Fragment shown = tab(i);
            // A tab counts as loaded once any non-empty list appears anywhere in its view.
            Wait.until(() -> !lists(shown.getView(), new ArrayList<>()).isEmpty());
        }
    }

    /** Choosing another region refreshes the home tab through the local broadcast. */
    @Test
    public void choosingTheRegionRefreshesTheHomeTab() {
        Fragment home = tab(0);
        // Waits for at least two loaded lists before capturing the first adapter as the baseline
        // for the refresh check.
        Wait.until(() -> lists(home.getView(), new ArrayList<>()).size() >= 2);
        List<Object> before = lists(home.getView(), new ArrayList<>());
        main.findViewById(R.id.layout_area).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grv_province);
        // Clicks the second region in the popup's grid (position 1, id 1); the header label must
        // then show that entry's name.
        regions.performItemClick(regions.getChildAt(1), 1, 1);
        assertEquals(((BaseEntity) regions.getAdapter().getItem(1)).getName(),
                ((TextView) main.findViewById(R.id.tv_area)).getText().toString());
        // The refresh is seen as the first list now holding an adapter that is not equal to the
        // captured one.
        Wait.until(() -> !lists(home.getView(), new ArrayList<>()).get(0).equals(before.get(0)));
    }

    /** A profession and a level chosen in the header's filter narrow the question bank through the level broadcast. */
    @Test
    public void filterByProfessionAndLevelNarrowsTheQuestionBank() {
        main.findViewById(R.id.main_question).performClick();
        Fragment bank = tab(3);
        // Before filtering, the bank shows one list of three subjects.
        Wait.until(() -> lists(bank.getView(), new ArrayList<>()).size() == 1
                && ((Adapter) lists(bank.getView(), new ArrayList<>()).get(0)).getCount() == 3);
        ((ViewGroup) main.findViewById(R.id.layout_header_right_button_container)).getChildAt(0).performClick();
        // The filter is the latest popup window shown after the header's first right button was
        // clicked.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup professions = filter.findViewById(R.id.layout_professional);
        ViewGroup levels = filter.findViewById(R.id.layout_level);
        // "all" first, then the server's two professions and two levels
        Wait.until(() -> professions.getChildCount() == 3 && levels.getChildCount() == 3);
        // Index 0 of each row is the "all" choice, so these clicks pick the first real profession
        // and the second real level.
        professions.getChildAt(1).performClick();
        levels.getChildAt(2).performClick();
        filter.findViewById(R.id.btn_finish).performClick();
        try {
            // After the filter is applied, the one remaining list must hold exactly one subject.
            Wait.until(() -> lists(bank.getView(), new ArrayList<>()).size() == 1
                    && ((Adapter) lists(bank.getView(), new ArrayList<>()).get(0)).getCount() == 1);
            assertEquals("经济法", ((SubjectEnitiy) ((Adapter) lists(bank.getView(), new ArrayList<>()).get(0)).getItem(0)).getName());
        } finally {
            // The filter lists live in the CacheDataManager singleton shared by all tests, so they
            // are emptied here even when an assertion above fails.
            CacheDataManager.getInstance().getFilterProfessionList().clear();
            CacheDataManager.getInstance().getFilterLevelList().clear();
        }
    }

    /** The centre button opens the "more" window over the tabs; a tap closes it. */
    @Test
    public void centreButtonOpensTheMoreWindow() {
        main.findViewById(R.id.main_menu).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must be a HomeMenuWindow and showing, while the pager stays on item 0, so the
        // centre button opens the window without switching tabs.
        assertTrue(more instanceof HomeMenuWindow && more.isShowing());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_fragment_container)).getCurrentItem());
        // Clicking the window's content view dismisses it.
        more.getContentView().performClick();
        assertFalse(more.isShowing());
    }

    /** A logged-in user is checked in on the first resume of the day, and not again that day. */
    @Test
    public void loggedInUserIsCheckedInOncePerDay() {
        logIn();
        // Pausing and resuming after logIn gives the screen a resume as a logged-in user, which
        // the visitor setup did not have.
        controller.pause().resume();
        // other answers of the resume (a loading dialog, a reminder) may show their dialogs after it
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AutoCheckInDialog && d.isShowing()));
        // Filtering all shown dialogs by type picks the check-in dialog even when other dialogs
        // opened around it.
        AutoCheckInDialog checkIn = (AutoCheckInDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AutoCheckInDialog).findFirst().get();
        // On the first check-in the day count is 1, formatted through the check_in_day string
        // resource.
        assertEquals(main.getString(R.string.check_in_day, "1"),
                ((TextView) checkIn.findViewById(R.id.tv_check_in_day)).getText().toString());
        checkIn.getmNegativeButton().performClick();
        // Closing the dialog stores today's short date under a key built from the user id,
        // USER_CHECK_IN_1 for id 1. After the second resume, the same dialog must stay hidden.
        assertEquals(DateUtils.getStringDateShort(), AppContext.getInstance().getPreference().getString("USER_CHECK_IN_1", ""));
        controller.pause().resume();
        Wait.until(() -> true);
        assertFalse(checkIn.isShowing());
    }

    /** A logged-in user whose stored goals are unfinished is reminded; "complete now" opens the goals. */
    @Test
    public void unfinishedLearningGoalsAreReminded() throws IOException {
        // the visitor may have been reminded on opening
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Dismissing every dialog shown so far keeps a visitor's reminder from being taken for
            // the one this test waits for.
            shown.dismiss();
        }
        logIn();
        // The goals belong to user 1, matching logIn, and hold one entry of type 1 with a single
        // item.
        String goals = "{\"userId\":\"1\",\"data\":[{\"type\":1,\"content\":[{\"id\":\"p-acc\",\"name\":\"会计\"}]}]}";
        // Stores the goals on the stub server through a GET whose query carries the method and the
        // URL-encoded JSON. This happens before the resume, and only the stream is opened and
        // closed; the response body is never read.
        new URL(Urls.APP_ROOT_HTTP + "?method=" + Urls.SEND_SAVEINTEREST_URL + "&data=" + URLEncoder.encode(goals, "UTF-8")).openStream().close();
        controller.pause().resume();
        String title = main.getString(R.string.learning_target_not_complete);
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.title_TextView) != null
                && title.equals(((TextView) d.findViewById(R.id.title_TextView)).getText().toString())));
        // Takes the first showing dialog with a title view, after the wait above has found one
        // titled learning_target_not_complete.
        Dialog reminder = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.title_TextView) != null).findFirst().get();
        reminder.findViewById(R.id.positive_Button).performClick();
        // The reminder's positive button must start LearningObjectivesActivity as the screen's
        // next started intent.
        assertEquals(LearningObjectivesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
