package net.ralrivel.wepass.manager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Copies the app's logcat output to logcat.log in the app's log folder, from a logcat process
 * started once; where no logcat command runs (off a device) it only logs that.
 */
public class LogcatFileManager {

    private static LogcatFileManager instance;

    private Process mProcess;

    public static synchronized LogcatFileManager getInstance() {
        if (instance == null) {
            instance = new LogcatFileManager();
        }
        return instance;
    }

    public synchronized void startLogcatManager(Context context) {
        if (mProcess != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        try {
            mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f",
                    new File(dir, "logcat.log").getPath()});
        } catch (IOException e) {
            Log.w("LogcatFileManager", "logcat not started: " + e.getMessage());
        }
    }
}
