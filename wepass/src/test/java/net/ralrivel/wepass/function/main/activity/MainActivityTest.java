package net.ralrivel.wepass.function.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    private MainActivity main;

    @Before
    public void openMainScreen() {
        StubServer.ensureStarted();
        // the intent the splash builds after the guide was done
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 0);
        main = (controller = Robolectric.buildActivity(MainActivity.class, intent).setup()).get();
    }

    @After
    public void closeMainScreen() {
        controller.pause().stop().destroy();
    }

    /** The adapters of the lists a view shows, with their item counts. */
    private static List<Object> lists(View view, List<Object> found) {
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
        return found;
    }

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

    /** A6: each of the five tabs shows its first list from the server once it is chosen. */
    @Test
    public void eachTabShowsItsFirstList() {
        int[] buttons = {R.id.main_home, R.id.main_live, R.id.main_network, R.id.main_question, R.id.main_my};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(i, ((ViewPager) main.findViewById(R.id.vp_fragment_container)).getCurrentItem());
            Fragment shown = tab(i);
            Wait.until(() -> !lists(shown.getView(), new ArrayList<>()).isEmpty());
        }
    }

    /** A7: choosing another region refreshes the home tab through the local broadcast. */
    @Test
    public void choosingTheRegionRefreshesTheHomeTab() {
        Fragment home = tab(0);
        Wait.until(() -> lists(home.getView(), new ArrayList<>()).size() >= 2);
        List<Object> before = lists(home.getView(), new ArrayList<>());
        main.findViewById(R.id.layout_area).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        GridView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grv_province);
        regions.performItemClick(regions.getChildAt(1), 1, 1);
        assertEquals(((BaseEntity) regions.getAdapter().getItem(1)).getName(),
                ((TextView) main.findViewById(R.id.tv_area)).getText().toString());
        Wait.until(() -> !lists(home.getView(), new ArrayList<>()).get(0).equals(before.get(0)));
    }
}
