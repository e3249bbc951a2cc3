/*
 * Logs in a user with id "1", opens the my-lessons screen against the stub server and waits for
 * the no-data layout to become visible. It then checks two things: that the list never got an
 * adapter, and that the empty-state text is shown with a real height. The @After hook clears the
 * signed-in user so that the next test does not inherit it.
 */
package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivityTest;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lessons the logged-in user owns: none, since every lesson is paid and nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class MyLessonActivityTest {

    @After
    public void signOut() {
        // UserManager is a process-wide singleton, so a user left signed in here would leak into
        // whichever test runs next.
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void aUserWhoPaidForNothingHasNoLessons() {
        // The server has to be up before the activity is built, because setup() runs onCreate,
        // which can send the lesson request at once.
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\"}", User.class));
        MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        // The first null check guards the case where the layout is not inflated yet. The screen
        // only counts as answered once that layout turns VISIBLE.
        Wait.until(() -> activity.findViewById(R.id.no_data_layout) != null
                && activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

        // A null adapter means no list was built at all, which is the expected result for a user
        // with nothing paid.
        assertNull(((ListView) activity.findViewById(R.id.activity_mylesson_listview)).getAdapter());
        // the empty view says so, in the room the empty list leaves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The withText helper searches the no-data layout for a TextView whose text is the
        // common_no_data string.
        TextView empty = LessonChapterzyActivityTest.withText(activity.findViewById(R.id.no_data_layout), activity.getString(R.string.common_no_data));
        assertTrue(empty.isShown() && empty.getHeight() > 0);
    }
}
