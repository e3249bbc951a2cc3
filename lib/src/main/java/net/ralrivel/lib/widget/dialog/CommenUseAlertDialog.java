/*
 * Wraps a platform AlertDialog in a fixed layout with a title, a title image, a message, a
 * sub-message, a two-button row and a single-button row. The constructor creates and shows the
 * dialog, then looks up each of these views once. The setters only change text, images or
 * visibility on those views. Click handling is attached by callers through the button getters.
 */
package net.ralrivel.lib.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.R;

public class CommenUseAlertDialog {
    private Context mContext;
    private android.app.AlertDialog mAlertDialog;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mSubContentTextView;
    private ImageView mTitleImageView;

    /**
     * Two separate button rows live in the layout; setTwoBtnLayoutInVisible and
     * setAloneBtnLayoutVisible choose which one shows.
     */
    private LinearLayout mTwoBtnLayout;
    private Button mNegativeButton;//取消
    private Button mPositiveButton;//确定


    private LinearLayout mAloneBtnLayout;
    private Button mAloneButton;

    /**
     * No click setters exist here, so callers attach listeners through these getters.
     */
    public Button getmNegativeButton() {
        return mNegativeButton;
    }

    public Button getmPositiveButton() {
        return mPositiveButton;
    }

    public Button getmAloneButton() {
        return mAloneButton;
    }

    public CommenUseAlertDialog(Context context) {
        mContext = context;
        mAlertDialog = new android.app.AlertDialog.Builder(context, R.style.alertDialog)
                .create();
        // Shown before the content view is set, because the first show installs the builder's own
        // content, which would replace a layout set earlier; the dialog is therefore visible from
        // construction on.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.commen_use_alert_dialog);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        mTitleTextView = (TextView) window.findViewById(R.id.title_TextView);
        mContentTextView = (TextView) window.findViewById(R.id.content_TextView);
        mTitleImageView = (ImageView) window.findViewById(R.id.title_imageView);
        mSubContentTextView = (TextView) window.findViewById(R.id.sub_content_TextView);

        mTwoBtnLayout = (LinearLayout) window.findViewById(R.id.two_btn_Layout);
        mNegativeButton = (Button) window.findViewById(R.id.negative_Button);
        mPositiveButton = (Button) window.findViewById(R.id.positive_Button);

        mAloneBtnLayout = (LinearLayout) window.findViewById(R.id.alone_btn_Layout);
        mAloneButton = (Button) window.findViewById(R.id.alone_Button);
    }

    public void show() {
        mAlertDialog.show();
    }

    /**-----------------------------设置标题-------------------------------------*/

    /**
     * 设置标题格式
     */
    public void setTitleTextViewAttr(Context context) {
        // Reads the color from the context passed in, not from mContext; the size is in sp.
        mTitleTextView.setTextColor(context.getResources().getColor(
                R.color.common_text_color_black_dark));
        mTitleTextView.setTextSize(16);
    }

    /**
     * 设置标题字符串
     */
    public void setTitleTextView(int sId) {
        // sId must be a string resource id; the int is not shown as a number.
        mTitleTextView.setText(sId);
    }

    /** 返回标题 */
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * 设置标题字符串
     */
    public void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * 设置标题字符串不可见
     */
    public void setTitleTextViewGone() {
        // GONE also removes the title's space from the layout, unlike setTitleTextViewINVISIBLE.
        mTitleTextView.setVisibility(View.GONE);
    }

    /**
     * 设置标题字符串不可见
     * 只是隐藏，但是占用空间
     */
    public void setTitleTextViewINVISIBLE() {
        mTitleTextView.setVisibility(View.INVISIBLE);
    }

    /**-----------------------------设置内容信息-------------------------------------*/

    /**
     * 设置内容信息
     */
    public void setContentTextView(int sId) {
        mContentTextView.setText(sId);
    }

    /**
     * 设置内容信息
     */
    public void setContentTextView(String content) {
        mContentTextView.setText(content);
    }

    /**
     * 获取内容信息控件
     */
    public TextView getContentTextView() {
        return mContentTextView;
    }

    /**-----------------------------设置 补充内容-------------------------------------*/
    public void setSubContentTextView(int sId) {
        // Takes a resource id only; for plain text, go through getmSubContentTextView.
        mSubContentTextView.setText(sId);
    }

    /**-----------------------------设置标题右边的图片-------------------------------------*/

    /**
     * 设置标题右边的图片
     */
    public void setTitleImageView(int resId) {
        mTitleImageView.setImageResource(resId);
    }


    /**-----------------------------切换第一种行为的位置-------------------------------------*/

    /**
     * 设置两个行为之一为确定信息
     */
    public void setTwoBtnText(int negativeBtnStrId, int positiveBtnStrId) {
        // Changes only the labels; the buttons' click listeners stay as they are.
        mNegativeButton.setText(negativeBtnStrId);
        mPositiveButton.setText(positiveBtnStrId);
    }

    /**
     * 设置两个行为之一为确定信息
     */
    public void setTwoBtnText(String negativeBtnText, String positiveBtnText) {
        mNegativeButton.setText(negativeBtnText);
        mPositiveButton.setText(positiveBtnText);
    }

    /**
     * 设置第一行为按钮信息
     *
     * @param aloneStrId 文本资源ID
     */
    public void setAloneBtnText(int aloneStrId) {
        mAloneButton.setText(aloneStrId);
    }

    public void setTwoBtnLayoutInVisible() {
        // Hides the pair but does not show the single-button row; call setAloneBtnLayoutVisible
        // too to switch to one button.
        mTwoBtnLayout.setVisibility(View.GONE);
    }

    public void setAloneBtnLayoutVisible() {
        // Only shows the single row; the two-button row stays visible until it is hidden
        // separately.
        mAloneBtnLayout.setVisibility(View.VISIBLE);
    }

    public void setTitleTextViewVisible(int visibleType) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE, passed through unchanged.
        mTitleTextView.setVisibility(visibleType);
    }

    public void setTitleImageViewVisible(int visibleType) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE for the image beside the title.
        mTitleImageView.setVisibility(visibleType);
    }

    /**
     * 点击其他区域是否关闭
     *
     * @param cancelable 是否可取消
     */
    public void setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
    }

    /**
     * 取消对话框
     */
    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public TextView getmSubContentTextView() {
        return mSubContentTextView;
    }
}
