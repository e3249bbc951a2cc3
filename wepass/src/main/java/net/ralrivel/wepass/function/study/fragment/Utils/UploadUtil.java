/*
 * Sends a file and text fields as a multipart POST with Apache HttpClient, then reports the
 * server's JSON reply to a Handler as one Message. Each request path builds the body, runs the
 * request on the calling thread, reads the reply as JSON with code, data and msg fields, and sends
 * the Message in a finally block. In that Message, arg1 is the key given to the constructor, and
 * arg2 is 0 on success, the server's nonzero code, or -1 for a local or HTTP failure. The two
 * upload methods post to the constructor's url; uploadImage and uploadFile pass their own url,
 * mime type and field name to one of two private senders. The Class-typed sender adds appKey,
 * format, v, timestamp and an acceptSign signature to the caller's map and delivers data as text,
 * while the TypeToken-typed sender posts the map unchanged and converts data with GsonUtils.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.utils.SignUtils;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传工具类
 */
public class UploadUtil {

    /**
     * The url passed to this instance's constructor. The two upload(File, ...) methods read it,
     * while uploadImage and uploadFile take their own url.
     */
    private String mUrl;

    /**
     * Receives every result Message, one per call, on the thread that owns this Handler.
     */
    private Handler mHandler;

    /**
     * Copied into arg1 of every Message, so one Handler can tell which upload a result belongs to.
     */
    private int mArg1;

    /**
     * Declared content type of the file part sent by uploadImage.
     */
    private static final String MIMETYPE_IMAGE = "image/jpeg";

    /**
     * Declared content type of the file part sent by uploadFile, and the base type of TEXT_UTF_8.
     */
    private static final String MIMETYPE_TEXT = "text/plain";

    /** The type of the text parts, so that non-Latin values keep their characters. */
    private static final ContentType TEXT_UTF_8 = ContentType.create(MIMETYPE_TEXT, Consts.UTF_8);

    private static final String MIMETYPE_AUDIO = "audio/basic";

    /**
     * @param url       连接路径
     * @param handler   Handler
     * @param handleKey Handler标志位
     */
    public UploadUtil(String url, Handler handler, int handleKey) {
        // All three values are fixed for the life of the instance; only the url is ignored by
        // uploadImage and uploadFile.
        mUrl = url;
        mHandler = handler;
        mArg1 = handleKey;
    }

    /**
     * 以POST表单方式上传文件
     *
     * @param file      需要上传的文件
     * @param parameter 参数集合
     * @param gsonType  GSON数据类型
     */
    public <T> void upload(File file, Map<String, String> parameter,
                           TypeToken<T> gsonType) {
        HttpPost post=null;
        // A new client is created for each call, so no connection state is shared between uploads.
        HttpClient client=new DefaultHttpClient();
        HttpResponse httpResponse = null;
        post=new HttpPost(mUrl);
        InputStream inputStream = null;
        BufferedReader reader = null;
        Message message = new Message();
        message.arg1 = mArg1;
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // In BROWSER_COMPATIBLE mode, part headers such as the file name are written in this
        // charset.
        builder.setCharset(Charset.forName("utf-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The file goes in a part named "file", with the library's default binary content type.
        builder.addBinaryBody("file", file);
        if (parameter != null && !parameter.isEmpty()) {
            for (String key : parameter.keySet()) {
                // Values are sent as UTF-8 text parts in the map's iteration order; a null or
                // empty map adds no fields.
                builder.addTextBody(key, parameter.get(key), TEXT_UTF_8);
            }
        }
        post.setEntity(builder.build());
        // execute blocks until the reply arrives, so this must not run on the Android main thread;
        // if it throws, httpResponse stays null.
        try {
            httpResponse= client.execute(post);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // A null httpResponse makes this line throw, and the catch below turns that into arg2
            // -1 with the exception's message.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                inputStream = httpResponse.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String str = "";
                // readLine drops line breaks, and joining the lines still gives valid JSON because
                // JSON strings cannot hold raw line breaks.
                while ((str = reader.readLine()) != null) {
                    buffer.append(str);
                }
                JSONObject jsonObject = new JSONObject(buffer.toString());

                // String.valueOf accepts code as a number or a string: 0 or "0" both give 0, while
                // a non-numeric value throws NumberFormatException and ends in -1.
                int returnCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                if (returnCode == 0) {
                    try {
                        message.arg2 = 0;
                        // A missing data key throws JSONException here, and arg2 set above is then
                        // overwritten with -1.
                        message.obj = String.valueOf(jsonObject.get("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.arg2 = -1;
                        message.obj = e.getMessage();
                    }
                } else {
                    message.arg2 = returnCode;
                    // For example, code 1001 gives arg2 1001 and obj the msg value as returned,
                    // which need not be a String.
                    message.obj = jsonObject.get("msg");
                }
            } else {
                message.arg2 = -1;
                message.obj = "request fail";
            }
        } catch (Exception e) {
            message.arg2 = -1;
            message.obj = e.getMessage();
        } finally {
            // Sending in finally means each path, including failures, delivers exactly one Message
            // before the streams are closed.
            mHandler.sendMessage(message);
            try {
                if (inputStream != null) {
                    inputStream.close();

                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 以POST表单方式上传文件
     *
     * @param file      需要上传的文件
     * @param parameter 参数集合
     * @param clazz     对应javaBean类
     */
    public <T> void upload(File file, Map<String, String> parameter,
                           Class<T> clazz) {
        HttpPost post = null;
        HttpClient client = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        post = new HttpPost(mUrl);
        InputStream inputStream = null;
        BufferedReader reader = null;
        Message message = new Message();
        message.arg1 = mArg1;
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(Charset.forName("utf-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Unlike the TypeToken overload, the file goes in a part named "uploadFile" built with
        // FileBody.
        builder.addPart("uploadFile", new FileBody(file));
        if (parameter != null && !parameter.isEmpty()) {
            for (String key : parameter.keySet()) {
                builder.addTextBody(key, parameter.get(key), TEXT_UTF_8);
            }
        }
        post.setEntity(builder.build());
        try {
            // Copies the entity's Content-Type, including the multipart boundary the builder
            // generated, onto the request.
            post.setHeader(post.getEntity().getContentType());
            httpResponse = client.execute(post);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                inputStream = httpResponse.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String str = "";
                while ((str = reader.readLine()) != null) {
                    buffer.append(str);
                }
                JSONObject jsonObject = new JSONObject(buffer.toString());

                int returnCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                if (returnCode == 0) {
                    try {
                        message.arg2 = 0;
                        String res = String.valueOf(jsonObject.get("data"));
                        // Logs the returned data text at error level under the tag "UpdateUtil".
                        Log.e("UpdateUtil", res);
                        message.obj = res;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.arg2 = -1;
                        message.obj = e.getMessage();
                    }
                } else {
                    message.arg2 = returnCode;
                    message.obj = jsonObject.get("msg");
                }
            } else {
                message.arg2 = -1;
                message.obj = "request fail";
            }
        } catch (Exception e) {
            message.arg2 = -1;
            message.obj = e.getMessage();
        } finally {
            mHandler.sendMessage(message);
            try {
                if (inputStream != null) {
                    inputStream.close();

                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片
     *
     * @param fieldName 上传fleid名称
     * @param file      需要上传的图片
     * @param url       上传路径
     * @param gsonType  返回数据类型
     */
    public <T> void uploadImage(String fieldName, File file, Map<String, String> parameter, String url, Class<T> gsonType) {
        // Sends the image as image/jpeg through the Class-typed sender, so the parameters are
        // signed and data arrives as text.
        httpSendInputStreamMultipart(fieldName, MIMETYPE_IMAGE, file, parameter, url, gsonType);
    }

    /**
     * Sends the image as image/jpeg through the TypeToken-typed sender, so the parameters go
     * unsigned and data is converted to T.
     */
    public <T> void uploadImage(String fieldName, File file, Map<String, String> parameter, String url, TypeToken<T> gsonType) {
        httpSendInputStreamMultipart(fieldName, MIMETYPE_IMAGE, file, parameter, url,  gsonType);
    }

    /**
     * 上传文件
     *
     * @param fieldName  上传fleid名称
     * @param file       需要上传的文件
     * @param parameters 参数集合
     * @param url        上传路径
     * @param gsonType   返回数据类型
     */
    public <T> void uploadFile(String fieldName, File file, Map<String, String> parameters, String url, Class<T> gsonType) {
        // Sends the file through the Class-typed sender, so the parameters are signed and data
        // arrives as text.
        httpSendInputStreamMultipart(fieldName, MIMETYPE_TEXT, file, parameters, url, gsonType);
    }

    public <T> void uploadFile(String fieldName, File file, Map<String, String> parameters, String url, TypeToken<T> gsonType) {
        // Sends the file through the TypeToken-typed sender, so the parameters go unsigned and
        // data is converted to T.
        httpSendInputStreamMultipart(fieldName, MIMETYPE_TEXT, file, parameters, url, gsonType);
    }

    /**
     * 上传文件
     *
     * @param fieldName String
     * @param mimeType  String
     * @param file      File
     * @param url       String
     * @param clazz     Class<T>
     */
    private <T> void httpSendInputStreamMultipart(String fieldName, String mimeType, File file, Map<String, String> parameter,
                                                  String url, Class<T> clazz) {
        HttpPost post=null;
        HttpClient client=null;
        HttpResponse httpResponse = null;


        Message msg = new Message();
        // Each call creates one Message and every exit fills in arg2 before finally sends it.
        msg.arg1 = mArg1;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            client = new DefaultHttpClient();
            post = new HttpPost(url);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setCharset(Charset.forName("utf-8"));
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The part is built from the file alone, with FileBody's default content type.
            builder.addPart(fieldName, new FileBody(file));
            // 整理参数
            parameter.put("appKey", Configs.APP_KEY);
            // The caller's map is changed in place and must accept put; entries it already had
            // under these keys are replaced.
            parameter.put("format", Configs.FORMAT);
            parameter.put("v", Configs.VERSION);
            // Seconds since the epoch, made by integer division: 12,345,678 ms becomes 12345.
            parameter.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Signed after the four entries above are added, so the signature covers them and the
            // caller's fields, and acceptSign itself is added last.
            parameter.put("acceptSign", SignUtils.sign(parameter, null, Configs.SECRET_KEY));
            if (parameter != null && !parameter.isEmpty()) {
                for (Map.Entry<String, String> entry : parameter.entrySet()) {
                    // Every entry, including the added ones and the signature, is sent as a UTF-8
                    // text part.
                    StringBody sb = new StringBody(entry.getValue(), TEXT_UTF_8);
                    builder.addPart(entry.getKey().toString(), sb);
                }

            }
            post.setEntity(builder.build());
            httpResponse = client.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = httpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String str = "";
                while ((str = reader.readLine()) != null) {

                    buffer.append(str);
                }
                JSONObject jsonObject = new JSONObject(buffer.toString());

                int returnCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                if (returnCode == 0) {
                    try {
                        msg.arg2 = 0;
                        msg.obj = String.valueOf(jsonObject.get("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.arg2 = -1;
                        msg.obj = e.getMessage();
                    }
                } else {
                    msg.arg2 = returnCode;
                    msg.obj = jsonObject.get("msg");
                }
            } else {
                // A non-200 status leaves obj null here, unlike upload, which sets "request fail".
                msg.arg2 = -1;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } catch (JSONException e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } finally {
            // The Message is sent on every path, after any of the catch blocks has run.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 上传文件
     *
     * @param fieldName String
     * @param mimeType  String
     * @param file      File
     * @param url       String
     * @param gsonType  TypeToken<T>
     */
    private <T> void httpSendInputStreamMultipart(String fieldName, String mimeType, File file, Map<String, String> parameter,
                                                   String url, TypeToken<T> gsonType) {

        HttpPost post=null;
        HttpClient client=null;
        HttpResponse httpResponse = null;

        Message msg = new Message();
        msg.arg1 = mArg1;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            client = new DefaultHttpClient();
            post = new HttpPost(url);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setCharset(Charset.forName("utf-8"));
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The mimeType given by uploadImage or uploadFile becomes the content type of the file
            // part.
            builder.addPart(fieldName, new FileBody(file, mimeType));
            if (parameter != null && !parameter.isEmpty()) {
                for (Map.Entry<String, String> entry : parameter.entrySet()) {
                    StringBody sb = new StringBody(entry.getValue(), TEXT_UTF_8);
                    builder.addPart(entry.getKey().toString(), sb);
                }

            }
            post.setEntity(builder.build());
            httpResponse = client.execute(post);

            // Stays null unless the status is 200, which marks the failed-request case below.
            StringBuffer buffer = null;
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = httpResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                buffer = new StringBuffer();
                String str = "";
                while ((str = reader.readLine()) != null) {
                    buffer.append(str);
                }
            }
            // 请求失败时没有响应内容
            if (buffer == null) {
                msg.arg2 = -1;
                // The return still runs finally, so the Handler gets arg2 -1 with obj null.
                return;
            }
            JSONObject jsonObject = new JSONObject(buffer.toString());
            int returnCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
            if (returnCode == 0) {
                try {
                    msg.arg2 = 0;
                    // If StringUtil.isNotEmpty rejects the text form of data, obj stays null while
                    // arg2 is still 0.
                    if (StringUtil.isNotEmpty(String.valueOf(jsonObject.get("data")))) {
                        // toString on a JSON object or array gives its JSON text, which GsonUtils
                        // turns into the type given by gsonType.
                        msg.obj = GsonUtils.fromJson(jsonObject.get("data").toString(), gsonType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = -1;
                    msg.obj = e.getMessage();
                }
            } else {
                msg.arg2 = returnCode;
                msg.obj = jsonObject.get("msg");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } catch (JSONException e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            msg.arg2 = -1;
            msg.obj = e.getMessage();
        } finally {
            // Sent on every path, including the early return when the status is not 200.
            mHandler.sendMessage(msg);
        }
    }
}
