/*
 * Drives MainActivity's home tab against StubServer with no current user and the upgrade flag set,
 * so no update dialog gets in the way (MainActivityTest shows that flag skipping one check). With
 * a stored profession id, the test checks that the banner, package and course lists fill, that
 * pulling up on the course list loads more rows, and that a banner opens a link. Without a
 * profession, both lists are expected to show their empty layouts.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void start() {
        StubServer.ensureStarted();
        // UserManager is a singleton that keeps its user across tests, so the user is reset before
        // each one.
        UserManager.getInstance().setCurrentUser(null);
        new PreferenceService(RuntimeEnvironment.getApplication()).save("hasupgrade", true);
    }

    @Test
    public void homeShowsBannersPackagesAndPagedCoursesOfTheProfession() {
        new PreferenceService(RuntimeEnvironment.getApplication()).save("professionId", "c11");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        ListView packages = home.getListViewPackage();
        ListView courses = home.getListViewCategory();
        ViewPager banners = main.findViewById(R.id.home_advertisement_viewpager);
        // All three adapters are set only after the server answers, so the wait covers each of
        // them before any count is read.
        Wait.until(() -> banners.getAdapter() != null && packages.getAdapter() != null && courses.getAdapter() != null);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(2, packages.getAdapter().getCount());
        assertEquals(10, courses.getAdapter().getCount());
        // Switches the fragment to tab 1 before the course list's footer asks for more. The first
        // load gave 10 rows, and the wait below expects 16 once the next page has been added.
        home.onTabChanged(1);
        ((PullToRefreshView) ((View) courses.getParent())).footerRefreshing();
        // Runs one second of main-looper time so work posted with a delay after the footer refresh
        // can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> courses.getAdapter().getCount() == 16);

        // Lets main-thread posts due within the next 200 ms run before the first banner child is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        banners.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.lesson-portal.example", link.getDataString().substring(0, 32));
    }

    @Test
    public void withoutAProfessionTheListsShowNoData() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        // Each nodata_layout is looked up two parents above its own list, so each empty view is
        // the one beside that list and not the other list's.
        View packagesEmpty = ((View) home.getListViewPackage().getParent().getParent()).findViewById(R.id.nodata_layout);
        View coursesEmpty = ((View) home.getListViewCategory().getParent().getParent()).findViewById(R.id.nodata_layout);
        Wait.until(() -> coursesEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, packagesEmpty.getVisibility());
        // With no profession the course list never receives an adapter, not even an empty one.
        assertEquals(null, home.getListViewCategory().getAdapter());
    }
}
