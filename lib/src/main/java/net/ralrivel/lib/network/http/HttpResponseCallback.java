/*
 * Receives HttpUtil.sendRequest outcomes: the decoded reply with its status code, or a failure
 * HttpMessage.
 */
package net.ralrivel.lib.network.http;

import java.util.Map;

public interface HttpResponseCallback {
    public void onSuccess(String method, Map<String, String> params, HttpMessage msg, Object result);

    public void onFailure(String method, HttpMessage msg);
}
