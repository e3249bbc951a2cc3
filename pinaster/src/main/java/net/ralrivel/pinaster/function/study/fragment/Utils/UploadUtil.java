/*
 * Sends one file as a hand-built multipart POST, with the params in the query string and a random
 * UUID as the boundary. The whole reply is read into memory and parsed as JSON. The reply's code,
 * and on code 0 the data object's face URI, go onto a message taken from the handler. That message
 * is sent after success and after a caught exception alike. The calling thread is blocked until
 * the reply has been read.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.pinaster.function.study.fragment.entity.UpdateHeadImage;

/**
 * 以 multipart/form-data 把文件上传到 requestURL，params 放在地址的查询串中；结果通过 handler
 * 返回：what 为构造时给的值，arg2 为服务器的 code（连接失败为 -1），obj 为新头像地址或 null。
 */
public class UploadUtil {
    private final Handler handler;
    private final int what;

    /**
     * @param url the upload address; each upload names its own in uploadImage
     */
    public UploadUtil(String url, Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public void uploadImage(String fileKey, File file, Map<String, String> params, String requestURL,
            Class<UpdateHeadImage> clazz) {
        Message message = handler.obtainMessage(what);
        // Preset to -1, so an exception at any point before the code is parsed leaves this failure
        // value in the message.
        message.arg2 = -1;
        try {
            StringBuilder query = new StringBuilder(requestURL);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first parameter is joined with '?', or with '&' if requestURL already has a
                // query. Example: base "/up" with {uid=7} gives "/up?uid=7".
                query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            String boundary = UUID.randomUUID().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                byte[] buffer = new byte[4096];
                try {
                    // The part header declares image/png for every file, whatever its real type.
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/png\r\n\r\n");
                    InputStream in = new FileInputStream(file);
                    try {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // The closing boundary, ending in "--", must follow the file bytes, or the
                    // server cannot find the end of the part.
                    out.writeBytes("\r\n--" + boundary + "--\r\n");
                } finally {
                    out.close();
                }
                // The reply is buffered in full before the connection is disconnected.
                InputStream response = connection.getInputStream();
                for (int n; (n = response.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                response.close();
            } finally {
                connection.disconnect();
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            message.arg2 = json.getInt("code");
            // obj stays null when code is not 0, or when data is absent or JSON null.
            if (message.arg2 == 0 && !json.isNull("data")) {
                message.obj = GsonUtils.fromJson(json.get("data").toString(), clazz).getFaceUri();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The one result message for this call, sent after both the success path and the catch.
        handler.sendMessage(message);
    }
}
