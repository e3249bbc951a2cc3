/*
 * Records HTTP traffic in tests by adding itself as a request interceptor on the DefaultHttpClient
 * inside HttpUtil's shared client. start() first removes any earlier recorder of this class, so
 * only the newest one records. stop() detaches it and returns the recorded request lines as one
 * list string. bodies() can be read at any time.
 */
package net.ralrivel.pinaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralrivel.lib.network.http.HttpUtil;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/** The request lines (method and address), and the bodies, that the apps' shared http client sends between start() and stop(). */
public final class SentRequests implements HttpRequestInterceptor {

    /**
     * Synchronized because process runs on whatever thread sends the request, not on the test
     * thread.
     */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    public static SentRequests start() {
        SentRequests sent = new SentRequests();
        client().removeRequestInterceptorByClass(SentRequests.class);
        client().addRequestInterceptor(sent);
        return sent;
    }

    public String stop() {
        client().removeRequestInterceptorByClass(SentRequests.class);
        return lines.toString();
    }

    public String bodies() {
        return bodies.toString();
    }

    @Override
    public void process(HttpRequest request, HttpContext context) throws IOException {
        lines.add(request.getRequestLine().toString());
        // Only requests with an entity, such as POSTs, add a body, so bodies can be shorter than
        // lines and the two lists do not line up by index.
        if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            bodies.add(EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8"));
        }
    }

    private static DefaultHttpClient client() {
        // The interceptor methods exist only on the concrete client, hence the cast.
        return (DefaultHttpClient) HttpUtil.getClient().getHttpClient();
    }
}
