/*
 * Sends signed API requests to the app's single root URL through HttpUtil, first checking
 * connectivity and reporting a network error instead of sending when the device is offline.
 * Callers pick a callback style, where failure arrives through HttpResponseCallback.onFailure with
 * code -1, or a Handler style, where a Message carries the request code in arg1 and -1 in arg2.
 * Each request's parameters are a copy of the caller's map plus appKey, method, format, v and a
 * timestamp in seconds, and a sign value computed over all of them with the secret key. Overloads
 * taking a version sign without deviceId; the others use Configs.VERSION and add deviceId.
 */
package net.ralrivel.pinaster.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.CommonzyEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.network.http.HttpUtil;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.pinaster.Configs;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.utils.SignUtils;

public class PinasterHttpUtil {
    /**
     * Every request goes to this one address; because it is public and not final, reassigning it
     * redirects all later calls.
     */
    public static String URL = Urls.APP_ROOT_HTTP;

    /**
     * Results are decoded into clazz; when offline, the callback fails at once and nothing is
     * sent.
     */
    public static <T> void sendAsyncGetRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, Class<T> clazz) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }
        HttpUtil.sendAsyncGetRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, clazz);
    }
    
    /**
     * Takes no version, so it goes through the builder that uses Configs.VERSION and adds
     * deviceId.
     */
    public static <T extends CommonEntity> void sendAsyncGetRequest(String method,Map<String, String> parameterMap,Handler handler, int requestCode,
            Class<T> clazz) {
        // Request type 1 means GET and 2 means POST, as the wrappers here pass them to
        // HttpUtil.sendAsyncRequest.
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_GET, method, parameterMap, handler, requestCode, clazz);
    }
    
    /**
     * The caller's version becomes v, and this path adds no deviceId to the signed parameters.
     */
    public static <T extends CommonEntity> void sendAsyncPostRequest(String method, String version, Map<String, String> parameterMap,Handler handler, int requestCode,
            Class<T> clazz) {
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_POST, method, version, parameterMap, handler, requestCode, clazz);
    }

    private static <T extends CommonEntity> void sendAsyncRequest(int requestType, String method, String version, Map<String, String> parameterMap,Handler handler, int requestCode,
            Class<T> clazz) {
        // With no network the handler gets the failure message and HttpUtil is never called.
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequest(requestType, URL,requestCode,getRequestParams(method,version,parameterMap), handler,clazz);
    }
    
    
    /**
     * Uses the same parameters and signing as sendAsyncPostRequest with a version; only the result
     * handling differs.
     */
    public static <T extends CommonzyEntity> void sendAsyncPostRequestzy(String method, String version, Map<String, String> parameterMap,Handler handler, int requestCode,
            Class<T> clazz) {
        sendAsyncRequestzy(HttpUtil.REQUEST_TYPE_POST, method, version, parameterMap, handler, requestCode, clazz);
    }

    /**
     * Same as sendAsyncRequest, but for CommonzyEntity result types: obj carries the answer's data
     * as raw JSON text, which the callers read as a String.
     */
    private static <T extends CommonzyEntity> void sendAsyncRequestzy(int requestType, String method, String version, Map<String, String> parameterMap,Handler handler, int requestCode,
            Class<T> clazz) {
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequestData(requestType, URL,requestCode,getRequestParams(method,version,parameterMap), handler,clazz);
    }
    
    /**
     * Builds a new map on each call, so the caller's map is never changed.
     */
    private static Map<String, String> getRequestParams(String method,String version,
            Map<String, String> parameterMap) {
        Map<String, String> requestParams = new HashMap<String, String>();
        // A null or empty map is allowed; only the fixed parameters are then sent.
        if (parameterMap != null && !parameterMap.isEmpty()) {
            Iterator<String> keys = parameterMap.keySet().iterator();
            String key = null;
            while (keys.hasNext()) {
                key = keys.next();
                requestParams.put(key, parameterMap.get(key));
            }
        }

        // Fixed parameters go in after the caller's, so a caller key such as method or v is
        // overwritten.
        requestParams.put("appKey", Configs.APP_KEY);
        requestParams.put("method", method);
        requestParams.put("format", Configs.FORMAT);
        requestParams.put("v", version);
        // Seconds since the epoch by integer division: 12345678 ms becomes 12345.
        requestParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // sign is computed before it is put into the map, so it never signs itself; the empty
        // ignore list leaves out nothing.
        requestParams.put("sign", SignUtils.sign(requestParams, getIgnoreParamList(), Configs.SECRET_KEY));
        return requestParams;
    }
    
    public static <T> void sendAsyncPostRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, Class<T> clazz) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }

        HttpUtil.sendAsyncPostRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, clazz);
    }

    /**
     * Same connectivity check and signed parameters as the async form; HttpUtil's sync variant
     * does the sending.
     */
    public static <T> void sendSyncGetRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, Class<T> clazz) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }
        HttpUtil.sendSyncGetRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, clazz);
    }

    public static <T> void sendSyncPostRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, Class<T> clazz) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }
        HttpUtil.sendSyncPostRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, clazz);
    }

    /**
     * A TypeToken lets the result be a generic type, such as a list, that a Class cannot express.
     */
    public static <T> void sendAsyncGetRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, TypeToken<T> objectTypeToken) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }
        HttpUtil.sendAsyncGetRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, objectTypeToken);
    }

    public static <T> void sendAsyncPostRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, TypeToken<T> objectTypeToken) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }
        HttpUtil.sendAsyncPostRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, objectTypeToken);
    }

    public static <T> void sendSyncGetRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, TypeToken<T> objectTypeToken) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }
        HttpUtil.sendSyncGetRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, objectTypeToken);
    }

    public static <T> void sendSyncPostRequest(String method, Map<String, String> parameterMap,
            HttpResponseCallback httpResponseCallback, TypeToken<T> objectTypeToken) {
        if (!checkNetworkStatus(method, httpResponseCallback)) {
            return;
        }
        HttpUtil.sendSyncPostRequest(URL, method, getRequestParams(method,
                parameterMap), httpResponseCallback, objectTypeToken);
    }

    /**
     * callback must be non-null: when offline it receives code -1 with the localized network
     * error, tagged with method so a shared callback can tell requests apart.
     */
    private static boolean checkNetworkStatus(String method,
            HttpResponseCallback callback) {
        Context context = PinasterApplication.getInstance();
        boolean isOk = true;
        if (!NetWorkUtils.checkNetworkStatus(context)) {
            HttpMessage message = new HttpMessage();
            message.code = -1;
            message.message = context
                    .getString(R.string.common_network_error);
            callback.onFailure(method, message);
            isOk = false;
        }
        return isOk;
    }
    
    /**
     * The handler must be non-null. Its message has arg1 echoing requestCode, arg2 set to -1 as the
     * failure mark and obj holding the error text.
     */
    private static boolean checkNetworkStatus(int requestCode,Handler handler) {
        // The application instance supplies the context for both the connectivity check and the
        // error text.
        Context context = PinasterApplication.getInstance();
        boolean isOk = true;
        if (!NetWorkUtils.checkNetworkStatus(context)) {
            Message msg=new Message();
            msg.arg1=requestCode;
            msg.arg2=-1;
            msg.obj=context.getString(R.string.common_network_error);
            handler.sendMessage(msg);
            isOk = false;
        }
        return isOk;
    }
    
    
    /**
     * @return 需要忽略的公共参数列表
     */
    private static List<String> getIgnoreParamList() {
        // Returns a fresh empty list on each call, so no parameter is left out of the signature.
        return new ArrayList<String>();
    }
    
    private static Map<String, String> getRequestParams(String method,
            Map<String, String> parameterMap) {
        Map<String, String> requestParams = new HashMap<String, String>();
        if (parameterMap != null && !parameterMap.isEmpty()) {
            Iterator<String> keys = parameterMap.keySet().iterator();
            String key = null;
            while (keys.hasNext()) {
                key = keys.next();
                requestParams.put(key, parameterMap.get(key));
            }
        }

        requestParams.put("appKey", Configs.APP_KEY);
        requestParams.put("method", method);
        requestParams.put("format", Configs.FORMAT);
        requestParams.put("v", Configs.VERSION);
        requestParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // deviceId is added before signing, so the signature covers it.
        requestParams.put("deviceId", AndroidUtils.getDeviceId(PinasterApplication.getInstance()));
        // Passes null where the other builder passes an empty ignore list.
        requestParams.put("sign", SignUtils.sign(requestParams, null, Configs.SECRET_KEY));
        Log.e("sign", requestParams.get("sign"));
        return requestParams;
    }
    
    
    public static <T extends CommonEntity> void sendAsyncPostRequest(String method,Map<String, String> parameterMap,Handler handler, int requestCode,
            Class<T> clazz) {
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_POST, method, parameterMap, handler, requestCode, clazz);
    }

    /**
     * Handler-style GET decoding into a generic type; its parameters still come from the builder
     * that adds deviceId.
     */
    public static <T> void sendAsyncGetRequest(String method,Map<String, String> parameterMap,Handler handler, int requestCode,
            TypeToken<T> typeToken) {
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_GET, method, parameterMap, handler, requestCode, typeToken);
    }
    
    public static <T> void sendAsyncPostRequest(String method,Map<String, String> parameterMap,Handler handler, int requestCode,
            TypeToken<T> typeToken) {
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_POST, method, parameterMap, handler, requestCode, typeToken);
    }

    /**
     * Shared by the Class-based handler overloads without a version; the TypeToken twin below
     * differs only in how HttpUtil decodes the result.
     */
    private static <T extends CommonEntity> void sendAsyncRequest(int requestType, String method,Map<String, String> parameterMap,Handler handler, int requestCode,
            Class<T> clazz) {
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequest(requestType, URL,requestCode,getRequestParams(method,parameterMap), handler,clazz);
    }

    private static <T> void sendAsyncRequest(int requestType, String method,Map<String, String> parameterMap,Handler handler, int requestCode,
            TypeToken<T> typeToken) {
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequest(requestType, URL,requestCode,getRequestParams(method,parameterMap), handler,typeToken);
    }
    
}
