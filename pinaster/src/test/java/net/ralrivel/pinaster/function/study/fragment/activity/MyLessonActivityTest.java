package net.ralrivel.pinaster.function.study.fragment.activity;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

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

/** The lessons the logged-in user owns: none, since every lesson is paid and nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class MyLessonActivityTest {

    @After
    public void signOut() {
        UserManager.getInstance().setCurrentUser(null);
    }

    @Test
    public void aUserWhoPaidForNothingHasNoLessons() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson("{\"id\":\"1\"}", User.class));
        MyLessonActivity activity = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.no_data_layout) != null
                && activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

        assertNull(((ListView) activity.findViewById(R.id.activity_mylesson_listview)).getAdapter());
    }
}
