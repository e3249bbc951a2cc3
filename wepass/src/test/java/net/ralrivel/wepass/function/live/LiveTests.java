package net.ralrivel.wepass.function.live;

import android.app.Activity;

import java.util.Map;
import java.util.Set;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.activity.Screens;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;

import org.robolectric.android.controller.ActivityController;

/** The signed-in user that the live screens read, as login leaves it: the seeded user 1. */
public final class LiveTests {

    private LiveTests() {
    }

    public static User signIn() {
        User user = new User();
        user.setId("1");
        user.setNickname("小王");
        user.setPhonenum("13800000000");
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }

    /** Enrols the signed-in user in an open course, as the course detail's enrol button does. */
    public static void enroll(String liveId) {
        try {
            Screens.post("method=education.live.studentEnroll&studentId=1&liveId=" + liveId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the signed-in user a course that must be bought: the billing stand-in answers unpaid,
     * so, as its one exception, test code alone puts him among the course's students.
     */
    public static void buy(String liveId) {
        StubServer.app("wepass").<Map<String, Set<String>>>shared("live.students", null).get(liveId).add("1");
    }

    /**
     * Sets up a screen as the app opens it: the screen on top (which the loading dialogs of its
     * first requests attach to) is the one being opened.
     */
    public static <T extends Activity> T open(ActivityController<T> controller) {
        ActivityManager.getInstance().setCurrentActivity(controller.get());
        return controller.setup().get();
    }
}
