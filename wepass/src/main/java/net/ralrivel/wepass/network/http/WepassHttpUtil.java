package net.ralrivel.wepass.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.network.http.HttpUtil;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.NetWorkUtils;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.utils.SignUtils;

/**
 * wepass的用于http通信的工具类
 */
public class WepassHttpUtil {

    // 默认的服务器访问的url
    public static String URL = Urls.APP_ROOT_HTTP;
    /**
     * Built on first use by getIgnoreParamList and then reused for every signature.
     */
    private static List<String> IGNORE_PARAM_List = null;

    /**
     * 发送异步的http get请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param clazz 返回结果解析的类型
     */
    public static <T> void sendAsyncGetRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, Class<T> clazz) {
        // When offline, callback.onFailure runs at once on the calling thread and no request is
        // sent.
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendAsyncGetRequest(URL, method, getRequestParams(method, params), callback, clazz);
    }

    /**
     * 发送异步的http post请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param clazz 返回结果解析的类型
     */
    public static <T> void sendAsyncPostRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, Class<T> clazz) {
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendAsyncPostRequest(URL, method, getRequestParams(method, params), callback, clazz);
    }

    /**
     * 发送同步的http get请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param clazz 返回结果解析的类型
     */
    public static <T> void sendSyncGetRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, Class<T> clazz) {
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendSyncGetRequest(URL, method, getRequestParams(method, params), callback, clazz);
    }

    /**
     * 发送同步的http post请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param clazz 返回结果解析的类型
     */
    public static <T> void sendSyncPostRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, Class<T> clazz) {
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendSyncPostRequest(URL, method, getRequestParams(method, params), callback, clazz);
    }

    /**
     * 发送异步的http get请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param typeToken 返回结果解析的泛型
     */
    public static <T> void sendAsyncGetRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, TypeToken<T> typeToken) {
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendAsyncGetRequest(URL, method, getRequestParams(method, params), callback, typeToken);
    }

    /**
     * 发送异步的http post请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param typeToken 返回结果解析的泛型
     */
    public static <T> void sendAsyncPostRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, TypeToken<T> typeToken) {
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendAsyncPostRequest(URL, method, getRequestParams(method, params), callback, typeToken);
    }

    /**
     * 发送同步的http get请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param typeToken 返回结果解析的泛型
     */
    public static <T> void sendSyncGetRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, TypeToken<T> typeToken) {
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendSyncGetRequest(URL, method, getRequestParams(method, params), callback, typeToken);
    }

    /**
     * 发送同步的http post请求
     * 
     * @param method 访问的方法名
     * @param params 请求的参数
     * @param callback 响应的回调方法
     * @param typeToken 返回结果解析的泛型
     */
    public static <T> void sendSyncPostRequest(String method, Map<String, String> params,
            HttpResponseCallback callback, TypeToken<T> typeToken) {
        if (!checkNetworkStatus(method, callback)) {
            return;
        }
        HttpUtil.sendSyncPostRequest(URL, method, getRequestParams(method, params), callback, typeToken);
    }

    /**
     * 检测当前的网络状态，如果没有网络连接，则直接返回失败的结果
     * 
     * @param method 访问的方法名
     * @param callback 响应的回调方法
     */
    private static boolean checkNetworkStatus(String method, HttpResponseCallback callback) {
        // callback must not be null: when offline its onFailure is called directly, with code -1
        // and the localized network error text.
        boolean result = true;
        Context context = WepassApplication.getInstance();
        if (!NetWorkUtils.checkNetworkStatus(context)) {
            result = false;
            HttpMessage message = new HttpMessage();
            message.code = -1;
            message.message = context.getString(R.string.common_network_error);
            callback.onFailure(method, message);
        }
        return result;
    }

    /**
     * 发送通信类型为get的异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param clazz 响应结果类型描述
     */
    public static <T extends CommonEntity> void sendAsyncGetRequest(String method, Map<String, String> params,
            Handler handler, int requestCode, Class<T> clazz) {
        // These Handler wrappers pass communication type 1 for get and 2 for post.
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_GET, method, params, handler, requestCode, clazz);
    }

    /**
     * 发送通信类型为post的异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param clazz 响应结果类型描述
     */
    public static <T extends CommonEntity> void sendAsyncPostRequest(String method, Map<String, String> params,
            Handler handler, int requestCode, Class<T> clazz) {
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_POST, method, params, handler, requestCode, clazz);
    }
    
    
    /**
     * 发送通信类型为post的异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param clazz 响应结果类型描述
     */
    public static <T> void sendAsyncPostRequestString(String method, Map<String, String> params,
            Handler handler, int requestCode, Class<T> clazz) {
        // Same path as sendAsyncPostRequest, but T need not extend CommonEntity.
        sendAsyncRequestString(HttpUtil.REQUEST_TYPE_POST, method, params, handler, requestCode, clazz);
    }

    /**
     * 发送通信类型为post的异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param clazz 响应结果类型描述
     */
    public static <T> void sendAsyncPostRequestData(String method, Map<String, String> params,
            Handler handler, int requestCode, Class<T> clazz) {
        sendAsyncRequestData(HttpUtil.REQUEST_TYPE_POST, method, params, handler, requestCode, clazz);
    }

    /**
     * 发送通信类型为get的异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param typeToken 泛型
     */
    public static <T> void sendAsyncGetRequest(String method, Map<String, String> params,
            Handler handler, int requestCode, TypeToken<T> typeToken) {
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_GET, method, params, handler, requestCode, typeToken);
    }

    /**
     * 发送通信类型为post的异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param typeToken 泛型
     */
    public static <T> void sendAsyncPostRequest(String method, Map<String, String> params,
            Handler handler, int requestCode, TypeToken<T> typeToken) {
        sendAsyncRequest(HttpUtil.REQUEST_TYPE_POST, method, params, handler, requestCode, typeToken);
    }

    /**
     * 发送异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param clazz 响应结果类型描述
     */
    private static <T extends CommonEntity> void sendAsyncRequest(int communicationType, String method,
            Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
        // When offline, the failure goes to handler as a Message instead of a callback, so handler
        // must not be null.
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequest(communicationType, URL, requestCode, getRequestParams(method, params),
                handler, clazz);
    }

    /**
     * 发送异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param clazz 响应结果类型描述
     */
    private static <T> void sendAsyncRequestString(int communicationType, String method,
            Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequest(communicationType, URL, requestCode, getRequestParams(method, params),
                handler, clazz);
    }

    /**
     * 发送异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param clazz 响应结果类型描述
     */
    private static <T> void sendAsyncRequestData(int communicationType, String method,
            Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequestData(communicationType, URL, requestCode, getRequestParams(method, params),
                handler, clazz);
    }
    /**
     * 发送异步http请求
     * 
     * @param method 访问方法名
     * @param params 请求参数
     * @param handler 消息接收句柄
     * @param typeToken 泛型
     */
    private static <T> void sendAsyncRequest(int communicationType, String method,
            Map<String, String> params, Handler handler, int requestCode, TypeToken<T> typeToken) {
        if (!checkNetworkStatus(requestCode, handler)) {
            return;
        }
        HttpUtil.sendAsyncRequest(communicationType, URL, requestCode, getRequestParams(method, params),
                handler, typeToken);
    }

    /**
     * 检测当前的网络状态，如果没有网络连接，则直接返回失败的结果
     * 
     * @param handler 消息接收句柄
     */
    private static boolean checkNetworkStatus(int requestCode, Handler handler) {
        // Offline result: arg1 carries the caller's requestCode so the handler can match it, arg2
        // is -1 and obj is the error text.
        boolean result = true;
        Context context = WepassApplication.getInstance();
        if (!NetWorkUtils.checkNetworkStatus(context)) {
            result = false;
            Message msg = new Message();
            msg.arg1 = requestCode;
            msg.arg2 = -1;
            msg.obj = context.getString(R.string.common_network_error);
            handler.sendMessage(msg);
        }
        return result;
    }

    /**
     * 获取post到服务器中的通用参数，需要添加的通用参数列表如下: appKey:应用标识 method:访问的方法名 format:返回的报文格式
     * timestamp:调用的时间
     * 
     * @param method 访问的方法名
     * @param params 请求参数
     */
    private static Map<String, String> getRequestParams(String method, Map<String, String> params) {
        // The caller's map is changed in place and returned, not copied, so after the call it
        // holds the common fields and the sign.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // These keys always overwrite any caller value of the same name.
        params.put("appKey", Configs.APP_KEY);
        params.put("method", method);
        params.put("format", Configs.FORMAT);
        // Only "v" may be set by the caller; Configs.VERSION is used just when it is absent.
        if (!params.containsKey("v")) {
            params.put("v", Configs.VERSION);
        }
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("deviceId", AndroidUtils.getDeviceId(WepassApplication.getInstance()));
        params.put("deviceType", Configs.DEVICE_TYPE);
        // Must come after every other put so the signature covers them; a parameter added later is
        // not signed. Keys from getIgnoreParamList are left out of the signature.
        params.put("sign", SignUtils.sign(params, getIgnoreParamList(), Configs.SECRET_KEY));
        Log.e("sign", params.get("sign"));
        return params;
    }

    /**
     * 获取在签名时需要过滤不参与签名的参数
     * @see 系统中如果有json对象需要传参的话，需要将其参数添加到ignoreParamList中，不参与到sign的签名中
     */
    private static List<String> getIgnoreParamList() {
        // Lazily created; it holds only "paperAnswerResult".
        if (IGNORE_PARAM_List != null) {
            return IGNORE_PARAM_List;
        }
        IGNORE_PARAM_List = new ArrayList<String>();
        IGNORE_PARAM_List.add("paperAnswerResult");
        return IGNORE_PARAM_List;
    }
}
