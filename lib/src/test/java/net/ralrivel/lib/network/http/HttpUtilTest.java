/*
 * Runs HttpUtil's async POST against a local JDK HttpServer and checks what the
 * HttpResponseCallback receives. The server at /api answers a form holding name=ok with a code-0
 * body that carries data, and any other form with a code-3 body and a msg. Each test posts, then
 * awaitAnswer idles the Robolectric main looper until the callback has stored its HttpMessage in
 * answer. This lets a callback posted to the main thread run inside the test.
 */
package net.ralrivel.lib.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import net.ralrivel.lib.entity.BaseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Every job's server call goes through HttpUtil: a code-0 body is parsed into its class, another code reaches the callback with its msg. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    /**
     * answer[0] holds the HttpMessage from either callback, and answer[1] holds the parsed result,
     * which only onSuccess writes; a null answer[1] therefore shows that no result was delivered.
     */
    private final Object[] answer = new Object[2];

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads that port back, so no fixed
        // port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The form is matched by substring, so params("ok") picks the success body whose data
            // has id 7, and any other name gets code 3 with its msg.
            String body = form.contains("name=ok")
                    ? "{\"code\":0,\"msg\":\"success\",\"data\":{\"id\":\"7\",\"name\":\"ok\"}}"
                    : "{\"code\":3,\"msg\":\"name is wrong\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the length before the body is written; closing the
            // stream in try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Delay 0 stops the server at once after each test.
        server.stop(0);
    }

    private final HttpResponseCallback callback = new HttpResponseCallback() {
        @Override
        public void onSuccess(String method, Map<String, String> p, HttpMessage msg, Object result) {
            answer[0] = msg;
            answer[1] = result;
        }

        @Override
        public void onFailure(String method, HttpMessage msg) {
            answer[0] = msg;
        }
    };

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    private static Map<String, String> params(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        return params;
    }

    private void post(String name) throws InterruptedException {
        // "m" is passed as the method name, and BaseEntity.class is the class the data is parsed
        // into.
        HttpUtil.sendAsyncPostRequest(url(), "m", params(name), callback, BaseEntity.class);
        awaitAnswer();
    }

    private void awaitAnswer() throws InterruptedException {
        // Waits at most ten seconds; if no callback arrives, answer[0] stays null and the asserts
        // that follow fail.
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs any callback posted to it, and the sleep gives the
            // request thread time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void codeZeroParsesTheDataIntoItsClass() throws Exception {
        post("ok");
        assertEquals(0, ((HttpMessage) answer[0]).code);
        assertEquals("7", ((BaseEntity) answer[1]).getId());
    }

    @Test
    public void anotherCodeReachesTheCallbackWithItsMsg() throws Exception {
        post("bad");
        assertEquals(3, ((HttpMessage) answer[0]).code);
        assertEquals("name is wrong", ((HttpMessage) answer[0]).message);
        assertNull(answer[1]);
    }

    @Test
    public void anotherCodeReachesTheTypeTokenCallbackWithItsMsg() throws Exception {
        // The anonymous TypeToken subclass selects the overload that takes a generic type instead
        // of a Class, and a nonzero code must reach onFailure the same way.
        HttpUtil.sendAsyncPostRequest(url(), "m", params("bad"), callback, new TypeToken<BaseEntity>() {
        });
        awaitAnswer();
        assertEquals(3, ((HttpMessage) answer[0]).code);
        assertEquals("name is wrong", ((HttpMessage) answer[0]).message);
        assertNull(answer[1]);
    }
}
