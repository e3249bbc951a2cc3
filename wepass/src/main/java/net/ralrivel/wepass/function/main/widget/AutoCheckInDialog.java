/*
 * Builds a title-less dialog from the check-in layout and keeps one shared instance, which is
 * rebuilt whenever a different activity asks for it. Callers fill the day and text through the
 * setters, and use the getters to load a picture into the image view and attach a close action to
 * the button.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * The daily check-in dialog: the check-in picture, the number of days checked in running and the
 * day's text, closed by its button. One dialog per activity.
 */
public class AutoCheckInDialog extends Dialog {

    /**
     * The last dialog built. It is static, so it keeps that dialog until getInstance is called
     * from another activity.
     */
    private static AutoCheckInDialog instance;

    private final TextView mTvDay;
    private final TextView mTvContent;
    private final ImageView mImageView;
    private final Button mNegativeButton;

    private AutoCheckInDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auto_check_in);
        mImageView = (ImageView) findViewById(R.id.iv_check_in);
        mTvDay = (TextView) findViewById(R.id.tv_check_in_day);
        mTvContent = (TextView) findViewById(R.id.tv_check_in_content);
        mNegativeButton = (Button) findViewById(R.id.btn_check_in_close);
    }

    public static AutoCheckInDialog getInstance(Activity activity) {
        // The same activity gets the same dialog back, along with whatever text and listeners were
        // already set on it.
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new AutoCheckInDialog(activity);
            instance.setOwnerActivity(activity);
        }
        return instance;
    }

    public void setCurrentDay(String consecutiveDay) {
        mTvDay.setText(getContext().getString(R.string.check_in_day, consecutiveDay));
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public Button getmNegativeButton() {
        return mNegativeButton;
    }
}
