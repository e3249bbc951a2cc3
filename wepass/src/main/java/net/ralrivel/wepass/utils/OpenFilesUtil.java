/*
 * Downloads a file into a folder under the app's external files directory, or under the internal
 * files directory when external storage is unavailable, and then offers it to another app. The
 * download's result arrives on a handler bound to the main looper. That handler either shows a
 * failure toast or starts an ACTION_VIEW intent, typed with a MIME type looked up from the file
 * type's label.
 */
package net.ralrivel.wepass.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

import net.ralrivel.wepass.dictionary.FileTypeEnum;

/**
 * 打开直播间资料：先下载到本地目录（已下载的直接使用），再交给能打开该类型文件的应用
 */
public class OpenFilesUtil {

    public static void openFile(final Context context, String localFolder, String url, String fileName, int fileType) {
        final FileTypeEnum type = FileTypeEnum.parse(fileType);
        // The extension is appended only when the type is known and the name lacks it: "notes"
        // with ".pdf" becomes "notes.pdf", while "notes.pdf" stays as it is.
        String saveFileName = type == null || fileName.endsWith(type.getExt()) ? fileName : fileName + type.getExt();
        // the folder lies under the app's own storage, where AppContext.initFileSystem makes it
        File root = context.getExternalFilesDir(null);
        // The handler is built on the main looper, so the toasts and startActivity in
        // handleMessage run on the UI thread.
        DownLoadFileUtil.downLoad((root != null ? root : context.getFilesDir()).getPath() + localFolder, url, saveFileName, new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A failure is signalled by arg2 of -1 or by a missing obj; otherwise obj holds
                // the local file's path.
                if (msg.arg2 == -1 || msg.obj == null) {
                    Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File((String) msg.obj);
                String ext = type == null ? null : type.getLabel();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), ext == null ? "*/*" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
