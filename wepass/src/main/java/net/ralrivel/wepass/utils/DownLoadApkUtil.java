/*
 * Queues a package download with the system DownloadManager into the app's external Downloads
 * directory and listens for download completion on the application context. The receiver ignores
 * completions with other ids, then opens the downloaded file's URI with an install view intent.
 * Calling download again drops the previous receiver and tracks only the newest id. The receiver
 * stays registered after it fires until unRegister is called.
 */
package net.ralrivel.wepass.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the app's new package with the system download manager and, when the download is
 * complete, opens it for installing. unRegister stops listening for the download.
 */
public class DownLoadApkUtil {

    /**
     * The application context, so the registered receiver is not tied to any one activity.
     */
    private final Context mContext;
    private long mDownloadId = -1;
    private BroadcastReceiver mReceiver;

    public DownLoadApkUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public void download(String url, String fileName) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        mDownloadId = manager.enqueue(request);
        // Removes a receiver left by an earlier call, so at most one receiver is registered at a
        // time.
        unRegister();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId) {
                    return;
                }
                // This is null when the download did not succeed, and then nothing is launched.
                Uri apk = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(mDownloadId);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    // NEW_TASK is required to start an activity from a non-activity context, and
                    // the read grant lets the receiving app open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(install);
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unRegister() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
