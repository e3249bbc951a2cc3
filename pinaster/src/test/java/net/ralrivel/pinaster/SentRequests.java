package net.ralrivel.pinaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralrivel.lib.network.http.HttpUtil;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/** The request lines (method and address) that the apps' shared http client sends between start() and stop(). */
public final class SentRequests implements HttpRequestInterceptor {

    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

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

    @Override
    public void process(HttpRequest request, HttpContext context) {
        lines.add(request.getRequestLine().toString());
    }

    private static DefaultHttpClient client() {
        return (DefaultHttpClient) HttpUtil.getClient().getHttpClient();
    }
}
