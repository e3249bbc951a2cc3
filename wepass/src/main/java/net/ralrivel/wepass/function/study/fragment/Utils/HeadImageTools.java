/*
 * Helpers for a head image kept in a wepass/headIcon folder on external storage.
 * getBitmapfromCramera starts the camera with head.jpg in that folder as the output target, and
 * the result returns to the activity's onActivityResult under
 * ConstantOfCorrelationStudy.REQUET_CAMERA_CODE. setPicToSDCard writes a bitmap to any given path
 * and replaces an existing file there.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.app.Activity;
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

import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;

public class HeadImageTools {

    /**
     * These paths are built once, when the class loads, from the external storage directory at
     * that moment.
     */
    public static String path = Environment.getExternalStorageDirectory()+ File.separator+"wepass/headIcon";
    public static String cameraPhonePath= path +File.separator+"head.jpg";
    public static String galleryCachPath= path +File.separator+"Cach.jpg";
    public static void getBitmapfromCramera(Activity activity){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The folder is not created here, because the file only names the output location handed
        // to the camera app; the logs just report whether an earlier photo is still there.
        File file=new File(cameraPhonePath);
        if (file.exists()){
            Log.e("==file.exists()==","==file.exists()==");
        }else{
            Log.e("==file.no==","==file.no==");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_CAMERA_CODE);
    }

    public static void setPicToSDCard(Bitmap photo, String filename){
        FileOutputStream fOut = null;
        // Nothing is written when external storage is not mounted, and since the method returns
        // nothing, failures show only as printed stack traces.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(filename);
            if(file.exists()){
                // Because the file is deleted and then recreated with createNewFile, the parent
                // folder must already exist; if it does not, createNewFile throws IOException and
                // nothing is written.
                file.delete();
            }
            try {
                file.createNewFile();
                fOut = new FileOutputStream(filename);
                photo.compress(Bitmap.CompressFormat.PNG,30, fOut);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // the stream is null when the file could not be created or opened
                if (fOut != null) {
                    try {
                        fOut.flush();
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }

        }

    }
}
