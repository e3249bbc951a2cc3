package net.ralrivel.wepass.function.study.fragment.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.live.activity.MyLiveListActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyCollectionActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyHistoryActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyLessonActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestActivity;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StudyMainFragmentTest {

    private ActivityController<MainActivity> controller;

    /** G1: signed out, each of the study centre's six entries opens the login screen; signed in, each opens its own screen. */
    @Test
    public void eachEntryIsBehindTheLoginGate() {
        StubServer.ensureStarted();
        UserManager.getInstance().setCurrentUser(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 4);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        GridView grid = main.findViewById(R.id.my_GridView);
        Class<?>[] screens = {MyLiveListActivity.class, MyLessonActivity.class, MyTestActivity.class,
                MyCollectionActivity.class, MyHistoryActivity.class, CacheMainActivity.class};
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        User user = new User();
        user.setId("1");
        UserManager.getInstance().setCurrentUser(user);
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @After
    public void closeMainScreen() {
        UserManager.getInstance().setCurrentUser(null);
        controller.pause().stop().destroy();
    }
}
