/*
 * Fetches a file over HTTP on a new thread, unless a file with the target name already exists, and
 * reports the result to the caller's Handler as exactly one Message. arg1 is always
 * HTTP_DOWNLOAD_VAR. arg2 is 1 when the existing file is reused, 0 when the file has just been
 * downloaded, and -1 on any failure. obj holds the local path, or null on failure. getInputStream
 * opens the connection, and write2SDFromInput copies the stream into the folder and closes it.
 */
package net.ralrivel.wepass.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadFileUtil {

    /**
     * The path is a plain concatenation, so localBaseFolder must end with a separator; for
     * example, "/data/docs/" with "a.pdf" gives "/data/docs/a.pdf".
     */
    public static void downLoad(final String localBaseFolder, final String url, final String saveFileName, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 返回结果用于显示
                Message message = new Message();
                InputStream in;
                File file_down = null;
                String localPath = null;
                message.arg1 = HTTP_DOWNLOAD_VAR;
                try {
                    // 如果文件已经存在，不去下载；否则到服务端下载，先写到sd，再读取
                    String path = localBaseFolder + saveFileName;
                    if (isFileExist(path)) {
                        message.arg2 = 1;
                        localPath = path;
                    } else if ((in = getInputStream(url)) == null) {
                        message.arg2 = -1;
                    } else if ((file_down = write2SDFromInput(localBaseFolder, saveFileName, in)) == null) {
                        message.arg2 = -1;
                    } else {
                        message.arg2 = 0;
                        localPath = file_down.getAbsolutePath();
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    e.printStackTrace();
                } finally {
                    // Running in finally means the handler gets a message on every path, including
                    // exceptions, with obj left null when no path was set.
                    message.obj = localPath;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Returns null on a non-200 status or a malformed URL; other I/O errors, including the 5 s
     * connect and 15 s read timeouts, are thrown to the caller.
     */
    private static InputStream getInputStream(String urlPath) throws IOException {
        InputStream in = null;
        URL url;
        try {
            url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                in = conn.getInputStream();
            else
                conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * If copying stops partway, the created file is deleted and null is returned.
     */
    private static File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        FileOutputStream output = null;
        try {
            createSDDir(path);
            file = createSDFile(path + fileName);
            output = new FileOutputStream(file);
            // The stream is copied in 1024-byte chunks until read returns -1 at end of stream.
            byte buffer[] = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1)
                output.write(buffer, 0, len);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file keeps a later downLoad call from seeing it through
            // isFileExist and reporting arg2 = 1 for incomplete data.
            if (file != null)
                file.delete();
            file = null;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static File createSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        // If the file already exists, createNewFile returns false without error, and the
        // FileOutputStream then truncates it.
        file.createNewFile();
        return file;
    }

    private static File createSDDir(String dirName) {
        File dir = new File(dirName);
        // The result of mkdirs is ignored; if the folder cannot be made, the failure shows up as
        // an exception when the file is created, which write2SDFromInput turns into null.
        dir.mkdirs();
        return dir;
    }

    private static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Put in arg1 so a handler that receives other messages can tell which ones came from
     * downLoad.
     */
    public static final int HTTP_DOWNLOAD_VAR = 629145;
}
