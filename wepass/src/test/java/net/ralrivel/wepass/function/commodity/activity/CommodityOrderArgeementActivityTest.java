/*
 * Opens the agreement screen with a protocol id and version in its intent and waits until the
 * WebView has been given HTML through loadDataWithBaseURL. It then checks that the loaded data
 * contains the agreement's title.
 */
package net.ralrivel.wepass.function.commodity.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import net.ralrivel.server.StubServer;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommodityOrderArgeementActivityTest {

    /**
     * The stub server must run before the screen requests the agreement.
     */
    @Before
    public void start() {
        StubServer.ensureStarted();
    }

    /** The agreement of a commodity's protocol and version shows as its HTML. */
    @Test
    public void showsTheAgreementOfTheProtocolVersion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityOrderArgeementActivity.class)
                .putExtra("protocolId", "P1").putExtra("versionNum", "1");
        CommodityOrderArgeementActivity activity = Robolectric.buildActivity(CommodityOrderArgeementActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The load happens after a server reply, so the wait polls the shadow for the last
        // loadDataWithBaseURL call.
        Wait.until(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // The check uses contains, so any HTML around the title passes.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("课程购买协议"));
    }
}
