package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Wait;
import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lessons the logged-in user owns. */
@RunWith(RobolectricTestRunner.class)
public class MyLessonActivityTest {

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void listsTheLessonsOfTheUser() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\"}", User.class));
        MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.activity_mylesson_listview) != null
                && ((ListView) activity.findViewById(R.id.activity_mylesson_listview)).getAdapter() != null);

        ListView list = activity.findViewById(R.id.activity_mylesson_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("建设工程经济", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lesson_list_lesson_name)).getText().toString());
    }
}
