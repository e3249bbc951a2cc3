/*
 * Wraps one shared loopj AsyncHttpClient and one SyncHttpClient, both set up once with 50-second
 * timeouts, and sends GET or POST requests whose replies are JSON envelopes carrying code, data
 * and msg fields. Each request method copies a string map into RequestParams and builds a response
 * handler. The handler treats code 0 as success and decodes data with Gson into a Class or
 * TypeToken. It then passes the request to the get, post, syncGet or syncPost wrappers. The
 * sendRequest family reports to an HttpResponseCallback. The sendAsyncRequest family posts one
 * android Message to a Handler, with arg1 the caller's id, arg2 the status and obj the payload or
 * error text.
 */
package net.ralrivel.lib.network.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Set;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 对于http请求的封装
 *
 */
public class HttpUtil {

    /**
     * Static and shared by every async request, so its configuration and any change made through
     * getClient affect all callers.
     */
    private static AsyncHttpClient client;
    /**
     * SyncHttpClient runs the request on the calling thread, so the sync paths block until the
     * response handler has finished.
     */
    private static SyncHttpClient syncClient;// 同步

    static {
        client = new AsyncHttpClient();
        // setTimeout takes milliseconds: 50 * 1000 = 50000 ms, which is 50 seconds.
        client.setTimeout(50 * 1000);

        syncClient = new SyncHttpClient();
        syncClient.setTimeout(50 * 1000);
    }

    /**
     * The dispatch code only tests for REQUEST_TYPE_GET, so any other requestType value, not just
     * 2, is sent as POST.
     */
    public static final int REQUEST_TYPE_GET = 1;
    public static final int REQUEST_TYPE_POST = 2;

    /**
     * Only REQUEST_ASYNC is tested for, so any other requestMode value, including 0, goes to the
     * sync client.
     */
    public static final int REQUEST_SYNC = 1;// 同步请求
    public static final int REQUEST_ASYNC = 2;// 异步请求

    /**
     * These four Class-based entry points only fix the request type and mode, then delegate to
     * sendRequest.
     */
    public static <T> void sendAsyncGetRequest(final String url, final String method, Map<String, String> params,
            final HttpResponseCallback callback, final Class<T> clazz) {
        sendRequest(REQUEST_TYPE_GET, REQUEST_ASYNC, url, method, params, callback, clazz);
    }

    public static <T> void sendAsyncPostRequest(final String url, final String method, Map<String, String> params,
            final HttpResponseCallback callback, final Class<T> clazz) {
        sendRequest(REQUEST_TYPE_POST, REQUEST_ASYNC, url, method, params, callback, clazz);
    }

    /**
     * Runs on the caller's thread, and the callback has already been invoked by the time this
     * returns.
     */
    public static <T> void sendSyncGetRequest(String url, String method, Map<String, String> params,
            HttpResponseCallback callback, Class<T> clazz) {
        sendRequest(REQUEST_TYPE_GET, REQUEST_SYNC, url, method, params, callback, clazz);
    }

    public static <T> void sendSyncPostRequest(String url, String method, Map<String, String> params,
            HttpResponseCallback callback, Class<T> clazz) {
        sendRequest(REQUEST_TYPE_POST, REQUEST_SYNC, url, method, params, callback, clazz);
    }

    /**
     * Builds the parameters and a handler that parses the JSON envelope into an HttpMessage plus
     * an optional object of type clazz. It then routes to one of four client wrappers based on
     * requestType and requestMode. The callback is invoked once per response, on whatever thread
     * the chosen client delivers it.
     */
    public static <T> void sendRequest(int requestType, int requestMode, final String url, final String method,
            Map<String, String> params, final HttpResponseCallback callback, final Class<T> clazz) {
        RequestParams reqParams = new RequestParams();
        // A null or empty map leaves reqParams empty, so the request carries no parameters.
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                reqParams.put(key, params.get(key));
            }
        }
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int httpStatusCode, Header[] headers, byte[] responseBody) {
                HttpMessage message = new HttpMessage();
                try {
                    // A null body would throw here, and the catch below turns it into onFailure.
                    String strJson = new String(responseBody, "UTF-8");
                    Log.i("ljn", "onSuccess:strJson " + strJson);
                    JSONObject jsonObject = new JSONObject(strJson);
                    // Goes through String.valueOf so that a numeric 0 and a string "0" both parse
                    // to 0. A missing code key or a non-integer value such as 1.5 throws, which
                    // ends in onFailure.
                    message.code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    T object = null;
                    if (message.code == 0) {
                        // org.json's get throws rather than returning null when the key is absent,
                        // so a code-0 reply without a data key goes to onFailure. A JSON null
                        // becomes the text "null" before decoding.
                        if (jsonObject.get("data") != null && clazz != null) {
                            object = GsonUtils.fromJson(jsonObject.get("data").toString(), clazz);
                            Log.e("ACE","RESULT:"+jsonObject.get("data").toString());
                        }
                    } else {
                        // Same rule for msg: a non-zero code with no msg key throws and ends in
                        // onFailure instead of onSuccess.
                        if (jsonObject.get("msg") != null) {
                            message.message = jsonObject.get("msg").toString();
                        }
                    }
                    // Called for any parsed envelope, including non-zero codes. Callers must check
                    // message.code, and object is null unless the code is 0 and clazz was given.
                    callback.onSuccess(method, params, message, object);
                } catch (Exception e) {
                    // message keeps whatever was filled in before the exception. For example, code
                    // is already set when only the data decoding failed.
                    callback.onFailure(method, message);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpMessage message = new HttpMessage();
                // 99 marks failures reported by the client library itself, such as a non-success
                // HTTP status or a connection error, as distinct from codes sent in the server's
                // envelope.
                message.code = 99;
                if (responseBody != null && responseBody.length > 0) {
                    // Decoded with the platform default charset, whereas onSuccess decodes with
                    // UTF-8.
                    message.message = new String(responseBody);
                } else {
                    // Reached when there is no body, which assumes error is non-null.
                    message.message = error.toString();
                }
                callback.onFailure(method, message);
            }
        };

        // GET or POST picks the verb, and requestMode picks the shared async client or the
        // blocking sync client.
        if (requestType == REQUEST_TYPE_GET) {
            if (requestMode == REQUEST_ASYNC) {
                HttpUtil.get(url, reqParams, asyncHttpResponseHandler);
            } else {
                HttpUtil.syncGet(url, reqParams, asyncHttpResponseHandler);
            }
        } else {
            if (requestMode == REQUEST_ASYNC) {
                HttpUtil.post(url, reqParams, asyncHttpResponseHandler);
            } else {
                HttpUtil.syncPost(url, reqParams, asyncHttpResponseHandler);
            }
        }
    }
    
    /**
     * TypeToken overloads let callers decode generic payloads such as List<Foo>, whose element
     * type a Class cannot carry. They otherwise mirror the Class-based entry points.
     */
    public static <T> void sendAsyncGetRequest(final String url, final String method, Map<String, String> params,
            final HttpResponseCallback callback, final TypeToken<T> tClass) {
        sendRequest(REQUEST_TYPE_GET, REQUEST_ASYNC, url, method, params, callback, tClass);
    }

    public static <T> void sendAsyncPostRequest(final String url, final String method, Map<String, String> params,
            final HttpResponseCallback callback, final TypeToken<T> tClass) {
        sendRequest(REQUEST_TYPE_POST, REQUEST_ASYNC, url, method, params, callback, tClass);
    }

    public static <T> void sendSyncGetRequest(String url, String method, Map<String, String> params,
            HttpResponseCallback callback, TypeToken<T> tClass) {
        sendRequest(REQUEST_TYPE_GET, REQUEST_SYNC, url, method, params, callback, tClass);
    }

    public static <T> void sendSyncPostRequest(String url, String method, Map<String, String> params,
            HttpResponseCallback callback, TypeToken<T> tClass) {
        sendRequest(REQUEST_TYPE_POST, REQUEST_SYNC, url, method, params, callback, tClass);
    }
    /**
     * Same flow as the Class version of sendRequest, except for how data and msg are checked
     * before decoding.
     */
    public static <T> void sendRequest(int requestType, int requestMode, final String url, final String method,
            Map<String, String> params, final HttpResponseCallback callback, final TypeToken<T> typeToken) {
        RequestParams reqParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                reqParams.put(key, params.get(key));
            }
        }
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int httpStatusCode, Header[] headers, byte[] responseBody) {
                HttpMessage message = new HttpMessage();
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    Log.i("ljn", "onSuccess:strJson " + strJson);
                    JSONObject jsonObject = new JSONObject(strJson);
                    message.code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    T object = null;
                    // Unlike the Class overload, isNull tolerates a missing or null data key and
                    // object stays null. A non-zero code copies msg into message.message when
                    // present.
                    if (message.code == 0 && !jsonObject.isNull("data") && typeToken != null) {
                        object = GsonUtils.fromJson(jsonObject.get("data").toString(), typeToken);
                        Log.e("ACE","RESULT:"+jsonObject.get("data").toString());
                    } else if (message.code != 0 && !jsonObject.isNull("msg")) {
                        message.message = jsonObject.get("msg").toString();
                    }
                    // A code-0 reply with no data now reaches onSuccess with a null object,
                    // instead of failing.
                    callback.onSuccess(method, params, message, object);
                } catch (Exception e) {
                    callback.onFailure(method, message);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpMessage message = new HttpMessage();
                message.code = 99;
                if (responseBody != null && responseBody.length > 0) {
                    message.message = new String(responseBody);
                } else {
                    message.message = error.toString();
                }
                callback.onFailure(method, message);
            }
        };

        if (requestType == REQUEST_TYPE_GET) {
            if (requestMode == REQUEST_ASYNC) {
                HttpUtil.get(url, reqParams, asyncHttpResponseHandler);
            } else {
                HttpUtil.syncGet(url, reqParams, asyncHttpResponseHandler);
            }
        } else {
            if (requestMode == REQUEST_ASYNC) {
                HttpUtil.post(url, reqParams, asyncHttpResponseHandler);
            } else {
                HttpUtil.syncPost(url, reqParams, asyncHttpResponseHandler);
            }
        }
    }

    /**
     * Reports through a Handler rather than a callback, and always uses the async client. One
     * Message is created per request, its arg1 is set to what, and it is filled in by whichever
     * handler method runs.
     */
    public static <T> void sendAsyncRequest(int requestType, final String url, final int what,
            Map<String, String> params, final Handler handler, final TypeToken<T> typeToken) {
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                requestParams.put(key, params.get(key));
            }
        }
        // Created outside the handler so that onSuccess and onFailure both fill and send the same
        // instance.
        final Message message = new Message();
        message.arg1 = what;

        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int httpStatusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    Log.i("ljn", "onSuccess  json: " + strJson);
                    JSONObject jsonObject = new JSONObject(strJson);
                    int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (code == 0) {
                        try {
                        	// arg2 0 means success. If data is absent or JSON null, obj stays
                        	// null.
                        	message.arg2 = 0;
                            if (!jsonObject.isNull("data")) {
                                // String.valueOf on a nested JSONObject or JSONArray yields its
                                // JSON text, which is then re-parsed by Gson.
                                String data = String.valueOf(jsonObject.get("data"));
                                // An empty data string or a null typeToken skips decoding, and obj
                                // gets the raw text instead. For example, {"code":0,"data":""}
                                // yields obj "".
                                if (StringUtil.isNotEmpty(data) && typeToken != null) {
                                    message.obj = GsonUtils.fromJson(data, typeToken);
                                } else {
                                    message.obj = data;
                                }
                            }
                        }catch(Exception e) {
                            // A decoding failure still sends a message, but arg2 becomes -1 and
                            // obj the exception text, even though the server code was 0.
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        // The server's non-zero code is passed through as arg2. obj is the raw msg
                        // value, not converted to a String, and a missing msg key falls into the
                        // outer catch.
                        message.arg2 = code;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    // Covers a null body, non-JSON text and a missing or non-integer code. All of
                    // these are reported as -1 with the exception message.
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    // The finally makes the Handler receive the message on every path through this
                    // method.
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Tries to read the server's envelope from an error body. For example, a body
                    // of {"code":5,"msg":"x"} gives arg2 5 and obj "x", while a non-JSON body
                    // throws and is reported as -1.
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        Log.i("ljn", "onSuccess:strJson " + strJson);
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        // Connect and socket timeouts get a fixed user-facing text. Every other
                        // error without a body is reported through error.toString().
                        if ((error instanceof ConnectTimeoutException) || (error instanceof SocketTimeoutException)) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        };

        if (requestType == REQUEST_TYPE_GET) {
            HttpUtil.get(url, requestParams, asyncHttpResponseHandler);
        } else {
            HttpUtil.post(url, requestParams, asyncHttpResponseHandler);
        }
    }

    /**
     * Same as the TypeToken version, except that an empty data string or a null clazz leaves obj
     * null rather than falling back to the raw text.
     */
    public static <T> void sendAsyncRequest(int requestType, final String url, final int requestId,
            Map<String, String> params, final Handler handler, Class<T> clazz) {
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = requestId;

        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int httpStatusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    Log.i("ljn", "onSuccess:strJson " + strJson);
                    JSONObject jsonObject = new JSONObject(strJson);
                    int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (code == 0) {
                        try {
                            message.arg2 = 0;
                            // With code 0 and no usable data, the Handler gets arg2 0 and a null
                            // obj.
                            if (!jsonObject.isNull("data")) {
                                String data = String.valueOf(jsonObject.get("data"));
                                if (StringUtil.isNotEmpty(data) && clazz != null) {
                                    message.obj = GsonUtils.fromJson(data, clazz);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = code;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        Log.i("ljn", "onSuccess:strJson " + strJson);
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if ((error instanceof ConnectTimeoutException) || (error instanceof SocketTimeoutException)) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        };

        if (requestType == REQUEST_TYPE_GET) {
            HttpUtil.get(url, requestParams, httpResponseHandler);
        } else {
            HttpUtil.post(url, requestParams, httpResponseHandler);
        }

    }

    /**
     * Sends data back as its raw JSON text without decoding it. clazz is only checked for null,
     * and a null clazz leaves obj null.
     */
    public static <T> void sendAsyncRequestData(int requestType, final String url, final int requestId,
            Map<String, String> params, final Handler handler, Class<T> clazz) {
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = requestId;

        AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int httpStatusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    Log.i("ljn", "onSuccess:strJson " + strJson);
                    JSONObject jsonObject = new JSONObject(strJson);
                    int code = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (code == 0) {
                        try {
                            message.arg2 = 0;
                            if (!jsonObject.isNull("data")) {
                                String data = String.valueOf(jsonObject.get("data"));
                                if (StringUtil.isNotEmpty(data) && clazz != null) {
                                    // obj is the undecoded string, so the receiver must parse it.
                                    // For example, a data value of {"id":1} arrives as the text
                                    // {"id":1}.
                                    message.obj = data;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = code;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Error bodies are handled exactly as in sendAsyncRequest: the envelope is
                    // read if present, otherwise a timeout text or error.toString() is used.
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        Log.i("ljn", "onSuccess:strJson " + strJson);
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if ((error instanceof ConnectTimeoutException) || (error instanceof SocketTimeoutException)) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }

            }
        };

        if (requestType == REQUEST_TYPE_GET) {
            HttpUtil.get(url, requestParams, httpResponseHandler);
        } else {
            HttpUtil.post(url, requestParams, httpResponseHandler);
        }

    }

    /**
     * The get and post wrappers below forward to the shared async client. The handler type (plain,
     * JSON or binary) decides how loopj delivers the body.
     */
    public static void get(String urlString, AsyncHttpResponseHandler res) // 用一个完整url获取一个string对象
    {
        client.get(urlString, res);
    }

    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) // url里面带参数
    {
        // Prints the URL to standard output for every parameterised GET, including those sent by
        // sendRequest and sendAsyncRequest.
        System.out.println("======================" + urlString);
        client.get(urlString, params, res);

    }

    public static void get(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
    {
        client.get(urlString, res);
    }

    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        client.get(urlString, params, res);

    }

    /**
     * BinaryHttpResponseHandler delivers raw bytes and is used for downloads.
     */
    public static void get(String uString, BinaryHttpResponseHandler bHandler) // 下载数据使用，会返回byte数据
    {
        client.get(uString, bHandler);
    }

    public static void post(String uString, RequestParams params, AsyncHttpResponseHandler res) {
        // Logs each POST URL at error level under the ACE tag.
        Log.e("ACE", "url==" + uString);
        client.post(uString, params, res);
    }

    /**
     * Returns the live shared instance, so headers or timeouts set on it apply to every later
     * request.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * The syncGet and syncPost wrappers mirror the async ones but block the calling thread until
     * the handler has run.
     */
    public static void syncGet(String urlString, AsyncHttpResponseHandler res) // 用一个完整url获取一个string对象
    {
        syncClient.get(urlString, res);
    }

    public static void syncGet(String urlString, RequestParams params, AsyncHttpResponseHandler res) // url里面带参数
    {
        // Same standard-output trace as the async parameterised get.
        System.out.println("======================" + urlString);
        syncClient.get(urlString, params, res);

    }

    public static void syncGet(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
    {
        syncClient.get(urlString, res);
    }

    public static void syncGet(String urlString, RequestParams params, JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
    {
        syncClient.get(urlString, params, res);

    }

    public static void syncGet(String uString, BinaryHttpResponseHandler bHandler) // 下载数据使用，会返回byte数据
    {
        syncClient.get(uString, bHandler);
    }

    public static void syncPost(String uString, RequestParams params, AsyncHttpResponseHandler res) {
        syncClient.post(uString, params, res);
    }

    /**
     * SyncHttpClient extends AsyncHttpClient, so it is returned under the parent type, and changes
     * to it apply to every sync request.
     */
    public static AsyncHttpClient getSyncClient() {
        return syncClient;
    }
}
