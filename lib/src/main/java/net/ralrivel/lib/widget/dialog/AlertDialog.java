/*
 * Wraps a platform AlertDialog in a custom centered layout with a transparent window background.
 * The constructor creates and shows the dialog at once, then looks up the title text, the message
 * text and an empty button row. Callers set the texts through the getters and fill the row with
 * buttons built in code, whose order depends on which setter runs first.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.R;

public class AlertDialog {

    private android.app.AlertDialog mAlertDialog;
    private Context mContext;
    private TextView mTvText1;  //标题
    private TextView mTvText2;  //内容
    private LinearLayout mLayoutButton;

    public AlertDialog(Context context) {
        mContext = context;
        mAlertDialog = new android.app.AlertDialog.Builder(context, R.style.alertDialog).create();
        // The dialog is shown before its window content is replaced, because the first show
        // installs the builder's own content and would overwrite a layout set earlier. As a
        // result, every instance is on screen as soon as it is constructed.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.alert_dialog);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTvText1 = (TextView) window.findViewById(R.id.tv_text1);
        mTvText2 = (TextView) window.findViewById(R.id.tv_text2);
        mLayoutButton = (LinearLayout) window.findViewById(R.id.layout_button);
    }

    public void show() {
        mAlertDialog.show();
    }

    public TextView getText1() {
        return mTvText1;
    }

    public TextView getText2() {
        return mTvText2;
    }

    /**
     * 设置标题字符串不可见
     */
    public void setmTvText1Invisible() {
        // Lets the message take the title's room: a height of 0 with weight 2 sizes it from the
        // parent's spare space, which assumes its parent is a LinearLayout. mContext must be an
        // Activity, or the cast fails.
        mTvText1.setVisibility(View.GONE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, 0);
        param.weight = 2;
        mTvText2.setLayoutParams(param);
        mTvText2.setGravity(Gravity.CENTER);
        mTvText2.setTextSize(18);
        mTvText2.setTextColor(((Activity) mContext).getResources().getColor(R.color.common_text_color_black_dark));
    }


    public void setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
    }

    /**
     * Appends a button built in code to the end of the row; the text size is in sp.
     */
    public void setPositiveButton(String str, android.view.View.OnClickListener clickListener) {
        Button btn = new Button(mContext);
        btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn.setText(str);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(20);
        btn.setOnClickListener(clickListener);
        mLayoutButton.addView(btn);
    }

    public void setNegativeButton(String str, android.view.View.OnClickListener clickListener) {
        Button btn = new Button(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(param);
        btn.setText(str);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(20);
        btn.setOnClickListener(clickListener);
        // Order follows call order. Positive then negative gives positive, negative, with a 20 px
        // left margin on the negative button; negative then positive gives negative, positive,
        // with no margin. With two or more buttons already present, the negative button is
        // inserted at index 1.
        if(mLayoutButton.getChildCount() > 0){    //证明已经有按钮存在
            param.setMargins(20, 0, 0, 0);
            btn.setLayoutParams(param);
            mLayoutButton.addView(btn, 1);
        } else {
            btn.setLayoutParams(param);
            mLayoutButton.addView(btn);
        }
    }

    /**
     * Appends the caller's button as it is, with no styling or margin.
     */
    public void addButton(Button btn) {
        mLayoutButton.addView(btn);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
