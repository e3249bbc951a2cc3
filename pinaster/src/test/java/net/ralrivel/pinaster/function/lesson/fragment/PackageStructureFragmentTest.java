/*
 * Opens PackageStructureFragment with a PackageCourse from JSON. The package's sub categories
 * should show as two groups, each holding a nested course list, and a course should lead to
 * LessonChapterActivity. The test also checks that the buy button raises a dialog whose confirm
 * opens the website, and that the play icon reopens MainActivity on tab 1 and finishes the screen.
 * Started activities are taken in order from the application's shadow, so each launch is consumed
 * before the next one is read.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivityTest;
import net.ralrivel.pinaster.function.lesson.activity.SingleFragmentActivity;
import net.ralrivel.pinaster.function.lesson.entity.PackageCourse;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Looking inside a package: its courses by sub category, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class PackageStructureFragmentTest {

    @Test
    public void listsTheCoursesOfThePackageAndOpensOne() {
        StubServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
        intent.putExtra("fragment", PackageStructureFragment.class);
        intent.putExtra("LessonCourse", new Gson().fromJson("{\"id\":\"p1\",\"packageName\":\"一级建造师 全程套餐\",\"primePrice\":1200,\"countPrice\":980}", PackageCourse.class));
        SingleFragmentActivity screen = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        ListView groups = screen.findViewById(R.id.listview_package_detail);
        // The adapter is set after the server answers, so the wait needs both the adapter and its
        // two groups.
        Wait.until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);

        // The group row is built with getView outside the list, and its nested list is read
        // straight away, so the adapter must set that inner adapter while building the row.
        View group = groups.getAdapter().getView(0, null, groups);
        ListView courses = group.findViewById(R.id.sub_listview_package_detail);
        assertEquals(2, courses.getAdapter().getCount());
        // Position 1 is the second course of the first group, which is expected to open with
        // courseId "k2".
        View course = courses.getAdapter().getView(1, null, courses);
        assertEquals("建设工程项目管理", ((TextView) course.findViewById(R.id.lesson_list_lesson_name)).getText().toString());
        // The click goes to lesson_layout inside the row, not to the row itself, because that
        // inner layout is what opens the chapters.
        course.findViewById(R.id.lesson_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k2", next.getStringExtra("courseId"));

        // buying happens on the website; the play icon goes to the question bank tab
        screen.findViewById(R.id.i_will_pay).performClick();
        // The dialog button is found by its text, taken from the string resource the screen uses.
        // The dialog's decor view holds all of its content.
        LessonChapterzyActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.go_to_see_now)).performClick();
        assertEquals("http://www.company.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.lesson_chapter_play_cache_img_package_zy).performClick();
        Intent bank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), bank.getComponent().getClassName());
        // The default 0 means a missing extra reads as 0 and fails the check for 1.
        assertEquals(1, bank.getIntExtra("tabIndex", 0));
        // True only if the screen called finish while launching MainActivity.
        assertTrue(screen.isFinishing());
    }
}
