/*
 * Stand-in for the lib_zxing scanner library's capture screen, a camera (not rebuilt): it shows
 * the layout CodeUtils.setFragmentArgs gives and sees the frame that a setting gives: the system
 * property "stub.camera.image", the path of an image file. When the screen resumes, that frame is
 * decoded by CodeUtils (zxing core) and the result handed to the analyze callback; without the
 * setting the camera sees nothing and reports nothing.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            String path = System.getProperty("stub.camera.image");
            if (path == null || analyzeCallback == null) {
                return;
            }
            Bitmap frame = BitmapFactory.decodeFile(path);
            String result = frame == null ? null : CodeUtils.decode(frame);
            if (result == null) {
                analyzeCallback.onAnalyzeFailed();
            } else {
                analyzeCallback.onAnalyzeSuccess(frame, result);
            }
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey(CodeUtils.LAYOUT_ID)) {
            return null;
        }
        return inflater.inflate(arguments.getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(capture);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(capture);
        super.onPause();
    }
}
