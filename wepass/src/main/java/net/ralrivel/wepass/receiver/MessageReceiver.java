/*
 * Receives push-service callbacks and reports two of them back to the server. When a notification
 * is shown, it sends type "2". When a notification is clicked in the status bar, it sends type
 * "1". Each report takes the messageId from the notification's custom JSON and the device token
 * stored under "xg_token". It is sent as an asynchronous GET through WepassHttpUtil, which adds
 * the common parameters and the signature. Every other callback does nothing, and the replies to
 * the reports are ignored.
 */
package net.ralrivel.wepass.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    public MessageReceiver() {
    }

    // 消息通知被展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        // The push service may hand over a null context or result, and then nothing is reported.
        if (context == null || message == null) {
            return;
        }
        // Stays null when the custom content has no messageId key or is not valid JSON, and the
        // request is still sent with a null messageId.
        String messageId = null;
        try {
            JSONObject object = new JSONObject(message.getCustomContent());
            if (object.has("messageId")) {
                messageId = object.getString("messageId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messageId", messageId);
        // Falls back to an empty device number when no token has been saved.
        params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
        params.put("type", "2");
        // XG_PUSH_URL is passed as the method name, so it becomes the signed "method" parameter,
        // and the request goes to WepassHttpUtil.URL.
        WepassHttpUtil.sendAsyncGetRequest(Urls.XG_PUSH_URL, params,
                new HttpResponseCallback() {
                    // The empty handlers discard both outcomes, including the failure
                    // WepassHttpUtil reports when there is no network connection.
                    @Override
                    public void onSuccess(String method, Map<String, String> requestParams, HttpMessage message, Object data) {
                    }

                    @Override
                    public void onFailure(String method, HttpMessage message) {
                    }
                },
                String.class);


    }

    // 删除标签结果
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    // 推送消息展示结果
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
    }

    // 反注册结果
    @Override
    public void onUnregisterResult(Context client, int errorCode) {
    }

    // 注册结果
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    // 设置标签结果
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    // 通知被点击结果
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String messageId = null;
        try {
            JSONObject object = new JSONObject(message.getCustomContent());
            if (object.has("messageId")) {
                messageId = object.getString("messageId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only action type 0 counts as a click in the status bar; clicks with any other action
        // type send no report.
        if (message.getActionType() == 0L) {// 通知在通知栏被点击
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("messageId", messageId);
            params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
            // Type "1" marks a click, while the shown-notification report uses "2".
            params.put("type", "1");
            WepassHttpUtil.sendAsyncGetRequest(Urls.XG_PUSH_URL, params,
                    new HttpResponseCallback() {
                        @Override
                        public void onSuccess(String method, Map<String, String> requestParams, HttpMessage message, Object data) {
                        }

                        @Override
                        public void onFailure(String method, HttpMessage message) {
                        }
                    },
                    String.class);

        }
    }
}
