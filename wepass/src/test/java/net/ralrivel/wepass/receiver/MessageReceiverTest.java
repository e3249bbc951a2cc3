package net.ralrivel.wepass.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    private static void deliver(String event, long actionType) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("event", event)
                .putExtra("actionType", actionType).putExtra("customContent", "{\"messageId\":\"M7\",\"type\":5,\"id\":\"s-acc\"}"));
    }

    /** A push shown, then clicked in the notification bar, is reported to the server with its message id and the
     *  device token (type 2, then 1); a click of another kind is not reported. The click's route through the splash
     *  screen is tested in SplashActivityTest. */
    @Test
    public void reportsShownAndClickedMessages() {
        StubServer.ensureStarted();
        List<JsonObject> reports = StubServer.app("wepass").shared("start.pushReports", null);
        AppContext.getInstance().getPreference().save("xg_token", "123");

        deliver("shown", 0L);
        Wait.until(() -> reports.size() == 1);
        deliver("clicked", 1L);
        deliver("clicked", 0L);
        Wait.until(() -> reports.size() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("M7", reports.get(i).get("messageId").getAsString());
            assertEquals("123", reports.get(i).get("deviceNum").getAsString());
            assertEquals(String.valueOf(2 - i), reports.get(i).get("type").getAsString());
        }
        assertEquals(2, reports.size());
    }
}
