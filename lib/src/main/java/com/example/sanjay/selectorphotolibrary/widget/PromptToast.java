/*
 * Shows short text messages in a custom toast that is built once from a layout and placed at the
 * center of the screen.
 */
package com.example.sanjay.selectorphotolibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sanjay.selectorphotolibrary.R;

public class PromptToast {
    private Context context;
    private TextView msgText;
    private Toast mToast;

    public PromptToast(Context context) {
        this.context = context;
        View toastRoot = LayoutInflater.from(context).inflate(
                R.layout.common_black_toast, null);
        msgText = (TextView) toastRoot.findViewById(R.id.common_info_text);
        mToast = new Toast(context);
        // Centered, with x and y offsets of 5 and 200.
        mToast.setGravity(Gravity.CENTER, 5, 200);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(toastRoot);
    }

    /**
     * Reuses the single Toast built in the constructor, so a new message sets the text on the same
     * view before showing it again.
     */
    public void show(String msg) {
        msgText.setText(msg);

        mToast.show();
    }
}
