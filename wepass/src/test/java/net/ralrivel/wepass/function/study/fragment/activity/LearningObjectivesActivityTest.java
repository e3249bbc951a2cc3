package net.ralrivel.wepass.function.study.fragment.activity;

import static net.ralrivel.wepass.function.study.fragment.activity.Screens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;
import net.ralrivel.wepass.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearningObjectivesActivityTest {

    /** B12: a user without goals steps through the pages and completes; the server keeps the goals. */
    @Test
    public void stepsThroughThePagesAndSavesTheGoals() throws Exception {
        StubServer.ensureStarted();
        login("13800000000", "123456");
        Activity goals = open(LearningObjectivesActivity.class, intent(LearningObjectivesActivity.class));
        for (int page = 1; page < 6; page++) {
            goals.findViewById(R.id.learning_objectives_next_btn).performClick();
        }
        goals.findViewById(R.id.learning_objectives_complete_btn).performClick();
        Wait.until(() -> dialogShows("学习目标设置完成"));
        assertTrue(UserManager.getInstance().getCurrentUser().isTarget());

        String stored = post("method=education.interestList&userId=1");
        assertTrue(stored, stored.contains("北京市"));
        assertTrue(post("method=education.login&phone=13800000000&password=123456").contains("\"isTarget\":true"));
    }
}
