package net.ralrivel.wepass;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The default handler of uncaught exceptions: writes the stack trace to crash.log in the app's
 * log folder, then hands the exception on to the given handler, or to the one that was the
 * default before.
 */
public class WepassExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mNext;

    public WepassExceptionHandler(Context context, Thread.UncaughtExceptionHandler next) {
        mContext = context;
        mNext = next != null ? next : Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("WepassExceptionHandler", "uncaught in " + thread.getName(), ex);
        File dir = new File(mContext.getFilesDir(), "log");
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true))) {
            writer.println(new Date() + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("WepassExceptionHandler", "crash log not written", e);
        }
        if (mNext != null) {
            mNext.uncaughtException(thread, ex);
        }
    }
}
