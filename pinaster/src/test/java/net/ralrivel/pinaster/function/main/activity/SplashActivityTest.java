/*
 * Checks that SplashActivity restores a login saved through PreferenceService into UserManager and
 * then hands off to MainActivity. A saved user with id "1" and isQQLogin false is restored. An
 * empty id, or the QQ flag, leaves no current user. The singleton is cleared before each test so a
 * user from an earlier test cannot satisfy the null checks.
 */
package net.ralrivel.pinaster.function.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import net.ralrivel.pinaster.entity.User;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.utils.PreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void noUser() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /**
     * Stores the user under "userLoginInfo" together with the "isQQLogin" flag; together the two
     * decide whether the splash restores the user.
     */
    private void saveLogin(String id, boolean qq) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userEnName", "learner");
        PreferenceService preference = new PreferenceService(RuntimeEnvironment.getApplication());
        preference.save("userLoginInfo", new Gson().fromJson(user, User.class));
        preference.save("isQQLogin", qq);
    }

    @Test
    public void launchRestoresTheSavedLoginAndOpensMain() {
        saveLogin("1", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The user is already restored once setup returns, before any delay has run.
        assertEquals("learner", UserManager.getInstance().getCurrentUser().getUserEnName());
        // Main opens only after the splash delay, so three seconds of main-looper time run before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSavedLoginWithoutIdOrByQqIsNotRestored() {
        saveLogin("", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(UserManager.getInstance().getCurrentUser());

        // The second save overwrites the first under the same keys, so only the QQ flag differs
        // from the restored case.
        saveLogin("1", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(UserManager.getInstance().getCurrentUser());
    }
}
