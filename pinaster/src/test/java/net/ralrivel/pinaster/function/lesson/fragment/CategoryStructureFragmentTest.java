/*
 * Opens CategoryStructureFragment inside SingleFragmentActivity, passing a CategoryCourse parsed
 * from JSON as the "LessonCourse" extra, then checks the header views and where the title leads.
 * The name and prices are read straight from that extra. The course handed on when the title is
 * tapped only exists once the fragment's own load has answered, so the click is repeated inside
 * Wait.until until an activity is started.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.activity.SingleFragmentActivity;
import net.ralrivel.pinaster.function.lesson.entity.CategoryCourse;
import net.ralrivel.pinaster.function.lesson.entity.Course;
import net.ralrivel.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A single course's header with its prices; the title opens the chapters of the course the screen loads by its own id. */
@RunWith(RobolectricTestRunner.class)
public class CategoryStructureFragmentTest {

    @Test
    public void showsThePricesAndTheTitleOpensTheLoadedCourse() {
        // Started before the activity is built, so the course request the opened screen makes has
        // a server to answer it.
        StubServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
        intent.putExtra("fragment", CategoryStructureFragment.class);
        intent.putExtra("LessonCourse", new Gson().fromJson("{\"id\":\"k1\",\"courseName\":\"建设工程经济\",\"primePrice\":600,\"countPrice\":480}", CategoryCourse.class));
        ActivityController<SingleFragmentActivity> controller = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup();
        SingleFragmentActivity screen = controller.get();
        assertEquals("建设工程经济", ((TextView) screen.findViewById(R.id.lesson_main_tab_original_price_title)).getText().toString());
        // countPrice (480) is expected in the view named original price and primePrice (600) in
        // the _zy view; these two assertions fix that mapping as the screen shows it.
        assertEquals("480", ((TextView) screen.findViewById(R.id.category_original_price)).getText().toString());
        assertEquals("600", ((TextView) screen.findViewById(R.id.category_lesson_original_price_zy)).getText().toString());

        // The title does nothing until the course has come back; the user taps again.
        Intent[] next = new Intent[1];
        // Each pass clicks and then takes the next started activity, which getNextStartedActivity
        // removes as it returns it. The result is kept in a one-element array because the lambda
        // can write to an array slot but not to a local variable.
        Wait.until(() -> {
            screen.findViewById(R.id.window_title).performClick();
            next[0] = shadowOf(screen).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(LessonChapterActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("k1", next[0].getStringExtra("courseId"));
        assertEquals("建设工程经济", ((Course) next[0].getSerializableExtra("course")).getCourseName());
        // Destroying the controller ends the activity so it does not carry into later tests.
        controller.destroy();
    }
}
