/*
 * Modal dialog built from a custom layout with three text lines and a row for buttons; back, menu
 * and outside touches do not close it. The constructor shows it at once, and callers then fill the
 * texts through the getters and add buttons. Positive and added buttons are appended in call
 * order, while a negative button is inserted right after the first existing button.
 */
package net.ralrivel.pinaster.function.main.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.pinaster.R;

public class ForceUpdateDialog {

    private AlertDialog mAlertDialog;

    private LinearLayout mLayoutButton;

    private TextView mTvText1;

    private TextView mTvText2;
    
    private TextView mTvText3;

    private Context mContext;

    public ForceUpdateDialog(Context context) {
        mContext = context;
        mAlertDialog = new AlertDialog.Builder(context, R.style.alertDialog).create();
        mAlertDialog.setCancelable(false); // 设置点击返回键和菜单键对话框不消失
        mAlertDialog.setCanceledOnTouchOutside(false);
        // Showing first lets the AlertDialog install its own content. setContentView on the window
        // afterwards replaces that content with the custom layout, so the views below can only be
        // found after this order of calls.
        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_forceupdate);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTvText1 = (TextView) window.findViewById(R.id.tv_text1);
        mTvText2 = (TextView) window.findViewById(R.id.tv_text2);
        mTvText3 = (TextView) window.findViewById(R.id.tv_text3);
        mLayoutButton = (LinearLayout) window.findViewById(R.id.layout_button);
    }

    /**
     * Shows the dialog again after a dismiss; the constructor has already shown it once.
     */
    public void show() {
        mAlertDialog.show();
    }

    public TextView getText1() {
        return mTvText1;
    }

    public TextView getText2() {
        return mTvText2;
    }
    
    public TextView getText3(){
    	return mTvText3;
    }
    
    public void setPositiveButton(String text, View.OnClickListener listener) {
        Button button = new Button(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // The size is in scaled pixels, since setTextSize(float) uses sp.
        button.setTextSize(20);
        button.setOnClickListener(listener);
        mLayoutButton.addView(button);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        Button button = new Button(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        button.setOnClickListener(listener);

        // When the row already has a button, the negative one goes at index 1 with a 20 px left
        // margin, directly after the first child. With an empty row it is simply appended with no
        // margin.
        if (mLayoutButton.getChildCount() > 0) {
            params.setMargins(20, 0, 0, 0);
            button.setLayoutParams(params);
            mLayoutButton.addView(button, 1);
        } else {
            button.setLayoutParams(params);
            mLayoutButton.addView(button);
        }
    }
    
    /**
     * Appends a caller-built button as it is, with no styling or layout params applied.
     */
    public void addButton(Button button){
    	mLayoutButton.addView(button);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

}
