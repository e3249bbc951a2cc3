/*
 * Fetches HLS playlists over HTTP or reads them from disk, and turns their segment lines into full
 * segment URLs or local file paths. It can also check that every segment of a downloaded playlist
 * exists on disk, and download a playlist file into the current user's video directory. Every
 * parser skips lines starting with "#" and blank lines. The HTTP parsers read the body returned by
 * the synchronous getResponseFromUrl, which gives null for failed or non-200 requests, and they
 * turn that into a null result. The asynchronous overload posts its outcome to a Handler instead.
 */
package net.ralrivel.pinaster.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.manager.UserManager;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class M3u8Util {
    /**
     * Placed in arg1 of every message the asynchronous request posts, so the receiving Handler can
     * tell these messages apart from others.
     */
    public static final int HTTP_VAR = 0x888888;
    /**
     * 由m3u8的Http地址获取Http地址
     */
    public static String getM3u8HttpUrl(String m3u8HttpUrl) {
        // Only the first line of the response body is returned. A null response, a read failure or
        // an empty body all give null.
        HttpResponse response = getResponseFromUrl(m3u8HttpUrl);
        if (response != null) {
            InputStream inputStream = null;
            try {
                inputStream = response.getEntity().getContent();
                BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
                return buffreader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }
        return null;
    }

    /**
     * Closes the stream only when it is not null, and logs a close failure instead of propagating
     * it. This lets finally blocks call it even when opening the stream never succeeded.
     */
    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析Http 3u8文件拿到ts文件地址列表
     */
    public static ArrayList<String> m3u8ParserForHttpUrl(String m3u8HttpUrl) {
        ArrayList<String> tsHttpUrlList = new ArrayList<String>();
        HttpResponse response = getResponseFromUrl(m3u8HttpUrl);
        if (response != null) {
            InputStream inputStream = null;
            try {
                inputStream = response.getEntity().getContent();
                BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = buffreader.readLine()) != null) {
                    // Tag or comment lines and blank lines carry no segment address.
                    if (line.startsWith("#") || line.length() <= 0) {
                        continue;
                    }
                    // Lines beginning with "http" are taken as absolute segment URLs and kept
                    // unchanged.
                    if (line.startsWith("http")) {
                        tsHttpUrlList.add(line);
                    } else {
                        String m3u8PostFixName = m3u8HttpUrl.substring(m3u8HttpUrl.lastIndexOf("/") + 1);
                        if (line.contains(".ts"))
                        {
                            String tsUrl = m3u8HttpUrl.replace(m3u8PostFixName, line);
                            tsHttpUrlList.add(tsUrl);
                        }
                    }
                }
                inputStream.close();
                return tsHttpUrlList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
        }
        // Reached when the request failed or reading threw, so callers get null rather than a
        // partial list.
        return null;
    }

    /**
     * 解析本地的Http 3u8文件拿到ts文件地址列表
     */
    public static ArrayList<String> m3u8ParserForHttpUrl(String m3u8LocalUrl, String m3u8HttpUrl) {
        ArrayList<String> tsHttpUrlList = new ArrayList<String>();
        // This overload reads the playlist from m3u8LocalUrl and uses m3u8HttpUrl only as the base
        // for relative segment lines. A null or empty path, a directory or a missing file returns
        // null.
        if (StringUtils.isEmpty(m3u8LocalUrl))
            return null;
        File m3u8File = new File(m3u8LocalUrl);
        if (m3u8File.isDirectory() || !m3u8File.exists()) {
            Log.d("M3u8Util", "The File doesn't not exist.");
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(m3u8File);
            if (inputStream != null) {
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                while ((line = buffreader.readLine()) != null) {
                    if (line.startsWith("#") || line.length() <= 0) {
                        continue;
                    } else {
                        if (line.startsWith("http")) {
                            tsHttpUrlList.add(line);
                        } else {
                            String m3u8PostFixName = m3u8HttpUrl.substring(m3u8HttpUrl.lastIndexOf("/") + 1);
                            if (line.contains(".ts"))
                            {
                                String tsUrl = m3u8HttpUrl.replace(m3u8PostFixName, line);
                                tsHttpUrlList.add(tsUrl);
                            }
                        }
                    }
                }
                inputStream.close();
                return tsHttpUrlList;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        // After a read failure this returns the segments collected so far, possibly none, rather
        // than null as the HTTP overload does.
        return tsHttpUrlList;
    }


    /**
     * 解析本地的m3u8文件拿到本地ts文件路径列表
     */
    private static ArrayList<String> m3u8ParserForLocalUrl(String m3u8LocalUrl, String localBasePath) {
        ArrayList<String> tsLocalList = new ArrayList<String>();
        if (StringUtils.isEmpty(m3u8LocalUrl))
            return null;
        File m3u8File = new File(m3u8LocalUrl);
        if (m3u8File.isDirectory() || !m3u8File.exists()) {
            Log.d("M3u8Util", "The File doesn't not exist.");
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(m3u8File);
            if (inputStream != null) {
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                // The trailing "/" lets the base and a file name join into one path.
                if (!localBasePath.endsWith("/")) {
                    localBasePath += "/";
                }
                while ((line = buffreader.readLine()) != null) {
                    if (line.startsWith("#") || line.length() <= 0) {
                        continue;
                    } else {
                        if (line.startsWith("http")) {
                            String tsLocalUrl = localBasePath + line.substring(line.lastIndexOf("/") + 1);
                            tsLocalList.add(tsLocalUrl);
                        } else {
                            if (line.contains(".ts"))
                            {
                                String tsLocalUrl = localBasePath + line;
                                tsLocalList.add(tsLocalUrl);
                            }
                        }
                    }
                }
                inputStream.close();
                return tsLocalList;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        // As in the other local parser, a read failure yields the partial or empty list.
        return tsLocalList;
    }

    /**
     * 创建线程获取服务器端的数据
     */
    public static void getResponseFromUrl(final String url, final Handler handler) {
        // The request runs on a new thread, and the result is handed back through
        // handler.sendMessage, so the Handler processes it on its own looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = HTTP_VAR;
                HttpResponse httpResponse = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet(url);
                    Log.v("URI : ", request.getURI().toString());
                    httpResponse = httpClient.execute(request);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        msg.arg2 = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // arg2 is set to -1 only when building or executing the request throws. In
                    // that case obj is null.
                    msg.arg2 = -1;
                } finally {
                    // Sending from finally means the Handler receives a message whether or not the
                    // request threw.
                    msg.obj = httpResponse;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 同步获取服务器端的数据
     */
    public static HttpResponse getResponseFromUrl(final String url) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            Log.v("URI : ", request.getURI().toString());
            HttpResponse httpResponse = httpClient.execute(request);
            // Any status other than 200 is treated like a failure and yields null, so callers only
            // receive successful responses.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return httpResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 验证下载m3u8的ts文件是否全部下载完毕
     */
    public static boolean checkLocalTsForM3u8(String m3u8LocalUrl) {
        File m3u8File = new File(m3u8LocalUrl);
        if (!m3u8File.exists())
            return false;
        // The playlist's own directory is the base for its segments: "/sdcard/v/abc/index.m3u8"
        // gives "/sdcard/v/abc".
        String localBasePath = m3u8LocalUrl.substring(0, m3u8LocalUrl.lastIndexOf("/"));
        ArrayList<String> localUrlList = m3u8ParserForLocalUrl(m3u8LocalUrl, localBasePath);
        // A playlist with no segment lines, or one that could not be read, counts as incomplete.
        if (localUrlList == null || localUrlList.isEmpty())
            return false;
        // Existence is the only test; the size or content of each segment file is not checked.
        for (String itemTsPath : localUrlList) {
            File tsFile = new File(itemTsPath);
            if (!tsFile.exists()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 下载m3u8文件到当前用户的视频目录
     */
    public static boolean downLoadM3u8File(String strUrl) {
        if (StringUtil.isEmpty(strUrl))
            return false;
        String filePath = strUrl.substring(strUrl.lastIndexOf("/") + 1, strUrl.lastIndexOf("."));
        String fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        String localFilePath = AppContext.getInstance().getVidoPath()
                + UserManager.getInstance().getUserDirectory() + "/" +
                filePath + "/";
        File file = new File(localFilePath);
        file.deleteOnExit();
        file.mkdirs();

        URL url = null;
        InputStream is = null;
        OutputStream fos = null;
        try {
            url = new URL(strUrl);
            URLConnection conn = url.openConnection();
            // Connection attempts give up after two seconds. The resulting exception is caught
            // below and reported as false.
            conn.setConnectTimeout(2000);
            is = conn.getInputStream();
            fos = new FileOutputStream(localFilePath + fileName);
            // Copies the body in 4 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[4096];
            int len = -1;
            while ((len = is.read(buf)) != -1) {
                if (len != -1) {
                    fos.write(buf, 0, len);
                    fos.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or not. A failing close is only
            // logged and does not change the result.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
