/*
 * A Robolectric test of the "my courses" tab on the main screen. It starts the stub server, gives
 * user "1" the orders p1 and k3 in the server's shared state and sets preferences, then launches
 * MainActivity and switches to tab 2. From the tab's expandable list, a single ordered course
 * opens the course detail screen, and a course inside an ordered package opens the lesson screen
 * for that course.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivity;
import net.ralrivel.pinaster.function.lesson.entity.MyPackageCourse;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My courses on tab 2: an ordered course opens its chapter tree, a course inside an ordered package opens its lessons. */
@RunWith(RobolectricTestRunner.class)
public class MyPackageCourseListAdapterTest {

    /**
     * Kept in a field so that close can destroy the activity; close assumes the test has assigned
     * it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // Destroying the activity before clearing the user stops the screen from running with a
        // logged-in user that no longer exists.
        controller.destroy();
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void anOrderedCourseOpensItsChaptersAndAPackagedCourseItsLessons() {
        StubServer.ensureStarted();
        // No screen of pinaster places an order: the test puts user 1's orders into the server's state.
        StubServer.app("pinaster").<Map<String, List<String>>>shared("start.orders", null).put("1", new ArrayList<>(Arrays.asList("p1", "k3")));
        // Both preferences are saved before MainActivity starts, because it reads them while it
        // sets up.
        PreferenceService preference = new PreferenceService(RuntimeEnvironment.getApplication());
        preference.save("professionId", "c11");
        preference.save("hasupgrade", true);
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\"}", User.class));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        ((RadioGroup) main.findViewById(R.id.rgp_mainframe_footer)).check(2);
        // Runs the tasks queued on the main looper by the tab switch, so the tab's list gets
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView lessons = main.findViewById(R.id.my_lesson_listview);
        Wait.until(() -> lessons.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = lessons.getExpandableListAdapter();

        // Group 1 is the single course k3, and its layout's click opens the course detail screen.
        // The intent is started through the application context, so it is read from the
        // application's shadow.
        adapter.getGroupView(1, false, null, lessons).findViewById(R.id.my_package_lesson_layout).performClick();
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonChapterzyActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k3", course.getStringExtra("courseId"));

        // Clicking group 0, package p1, asks the server for the package's content. The group's
        // subcategory list stays null until that answer arrives.
        lessons.performItemClick(adapter.getGroupView(0, false, null, lessons), 0, adapter.getGroupId(0));
        Wait.until(() -> ((MyPackageCourse) adapter.getGroup(0)).getSubCategoryList() != null);
        // The child view holds a list of the package's courses, and its row 1 is course k2.
        // Clicking that row opens the lesson screen for k2.
        ListView packaged = adapter.getChildView(0, 0, false, null, lessons).findViewById(R.id.my_package_course_list);
        View row = packaged.getAdapter().getView(1, null, packaged);
        assertEquals("建设工程项目管理", ((TextView) row.findViewById(R.id.sub_package_list_layout_lesson_name)).getText().toString());
        row.findViewById(R.id.sub_package_list_layout).performClick();
        Intent lesson = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("k2", lesson.getStringExtra("courseId"));
    }
}
