/*
 * Helpers for a user's head image under a folder on external storage. getBitmapfromCramera asks a
 * camera app to write its photo to cameraPhonePath. resetSize asks a crop activity to read that
 * same file, crop it square to 300 by 300 pixels and write it to a file named after the current
 * user's id. Both requests are sent with startActivityForResult, so the results come back through
 * the calling Activity's request codes. setPicToSDCard writes a given bitmap as PNG to any path.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.manager.UserManager;

public class HeadImageTools {
    /**
     * These paths are evaluated once, when the class is loaded. Reassigning path later does not
     * update cameraPhonePath or galleryCachPath.
     */
    public static String path = Environment.getExternalStorageDirectory() + File.separator + "pinaster" + "/" + "headIcon";
    public static String cameraPhonePath = path + File.separator + "head.jpg";
    public static String galleryCachPath = path + File.separator + "Cach.jpg";
    
    /**
     * Existence of the target file is only logged. The camera intent receives the file URI through
     * EXTRA_OUTPUT either way, and REQUET_CAMERA_CODE identifies the result.
     */
    public static void getBitmapfromCramera(Activity context) {
        Intent carmeraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(cameraPhonePath);
        if (file.exists()) {
            Log.e("==file.exists()==", "==file.exists()==");
        } else {
            Log.e("==file.no==", "==file.no==");

        }
        Uri uri = Uri.fromFile(file);
        carmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        context.startActivityForResult(carmeraIntent, ConstractOfFragmentStudy.REQUET_CAMERA_CODE);
    }
    
    /**
     * Context is cast to Activity, so callers must pass an Activity or a ClassCastException is
     * thrown.
     */
    public static void resetSize(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // The crop source is the file that getBitmapfromCramera pointed the camera at, so the
        // photo must be taken first.
        Uri photoUri = Uri.fromFile(new File(cameraPhonePath));
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // getCurrentUser() is dereferenced, so a current user must be set. The output name is the
        // user's id plus ".png" inside path.
        File file = new File(path + File.separator + UserManager.getInstance().getCurrentUser().getId() + ".png");
        Uri uri = Uri.fromFile(file);
        // Asks for the cropped bitmap in the result data as well as in the EXTRA_OUTPUT file.
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        Log.e("ccccc", "ccccc");
        ((Activity) context).startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_RESIZE_CODE);
    }
    
    /**
     * Does nothing when external storage is not mounted. I/O errors are printed and swallowed, so
     * the caller gets no signal of failure.
     */
    public static void setPicToSDCard(Bitmap mBitmap, String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream outputStream = null;
            File file = new File(path);
            // Any existing file is deleted first, then recreated, so the old image is fully
            // replaced.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
                outputStream = new FileOutputStream(path);
                // PNG is lossless, and Android ignores the quality argument for it, so 30 has no
                // effect on output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 30, outputStream);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is null when opening failed. When it is set, it is flushed and closed
                // even if compress threw.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
