/*
 * Builds the same dialog as CommenUseAlertDialog from the same layout resource: a title, a title
 * image, a message, a sub-message, a two-button row and a single-button row. The constructor
 * creates and shows the dialog, then swaps in the layout and looks up each view once. Afterwards,
 * callers only change texts, images and visibility, and attach click listeners through the button
 * getters. Choosing between the two button rows takes two calls, one hiding the pair and one
 * showing the single button.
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

/**
 * @desc 通用对话框
 */
public class CommonDialog {


    private Context mContext;
    private android.app.AlertDialog mAlertDialog;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mSubContentTextView;
    private ImageView mTitleImageView;

    private LinearLayout mTwoBtnLayout;
    private Button mNegativeButton;//取消
    private Button mPositiveButton;//确定


    private LinearLayout mAloneBtnLayout;
    private Button mAloneButton;

    /**
     * No click setters exist, so callers attach listeners to the buttons through these getters.
     */
    public Button getNegativeButton() {
        return mNegativeButton;
    }

    public Button getmPositiveButton() {
        return mPositiveButton;
    }

    public Button getmAloneButton() {
        return mAloneButton;
    }

    public CommonDialog(Context context) {
        mContext = context;
        mAlertDialog = new android.app.AlertDialog.Builder(context, R.style.alertDialog)
                .create();
        // Shown before the content view is set, because the first show installs the builder's own
        // content and would overwrite a layout set earlier; the dialog is therefore on screen as
        // soon as it is constructed.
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

    /**
     * 显示提示框
     *
     */
    public void show() {
        mAlertDialog.show();
    }

    /**-----------------------------设置标题-------------------------------------*/

    /**
     * 设置标题格式
     */
    public void setTitleTextViewAttr(Context context) {
        // Uses the context argument for the color resource rather than mContext; 16 is in sp.
        mTitleTextView.setTextColor(context.getResources().getColor(
                R.color.common_text_color_black_dark));
        mTitleTextView.setTextSize(16);
    }

    /**
     * @desc 设置标题字段
     *
     * @param sId 字段对应的资源ID
     */
    public void setTitleTextView(int sId) {
        // sId is read as a string resource id, not shown as a number.
        mTitleTextView.setText(sId);
    }

    /**
     * @desc 设置标题字段
     *
     * @param title 字段信息
     */
    public void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * @desc 设置标题不可见
     */
    public void setTitleTextViewInVisible() {
        // Uses GONE, so the title's space is freed as well.
        mTitleTextView.setVisibility(View.GONE);
    }


    /**-----------------------------设置内容信息-------------------------------------*/

    /**
     * @desc 设置内容信息
     * 
     * @param sId 资源文件ID
     */
    public void setContentTextView(int sId) {
        // sId is read as a string resource id.
        mContentTextView.setText(sId);
    }

    /**
     * @desc 设置内容信息
     * 
     * @param content 信息
     */
    public void setContentTextView(String content) {
        mContentTextView.setText(content);
    }

    /**
     * @desc 获取内容信息显示空间
     */
    public TextView getContentTextView() {
        return mContentTextView;
    }

    /**-----------------------------设置 补充内容-------------------------------------*/

    /**
     * @desc 设置副内容信息
     * 
     * @param sId 资源文件ID
     */
    public void setSubContentTextView(int sId) {
        // Accepts only a resource id; set plain text through getmSubContentTextView.
        mSubContentTextView.setText(sId);
    }

    /**-----------------------------设置标题右边的图片-------------------------------------*/

    /**
     * @desc 设置标题右侧图片
     * 
     * @param resId 资源文件ID
     */
    public void setTitleImageView(int resId) {
        // resId must be a drawable resource id.
        mTitleImageView.setImageResource(resId);
    }


    /**-----------------------------切换第一种行为的位置-------------------------------------*/

    /**
     * @desc 设置两个行为之一为确定信息
     *
     * @param negativeBtnStrId 取消按钮文本描述
     * @param positiveBtnStrId 确定按钮文本描述
     */
    public void setTwoBtnText(int negativeBtnStrId, int positiveBtnStrId) {
        // Changes only the labels; listeners set through the getters are kept.
        mNegativeButton.setText(negativeBtnStrId);
        mPositiveButton.setText(positiveBtnStrId);
    }

    /**
     * 设置两个行为之一为确定信息
     *
     * @param negativeBtnText 取消按钮文本描述
     * @param positiveBtnText 确定按钮文本描述
     */
    public void setTwoBtnText(String negativeBtnText, String positiveBtnText) {
        mNegativeButton.setText(negativeBtnText);
        mPositiveButton.setText(positiveBtnText);
    }

    /**
     * @desc 设置第一行为按钮信息
     *
     * @param aloneStrId 文本描述
     */
    public void setAloneBtnText(int aloneStrId) {
        mAloneButton.setText(aloneStrId);
    }

    /**
     * @desc 设置两个按钮不可见
     */
    public void setTwoBtnLayoutInVisible() {
        // Hides the pair without showing the single-button row, so setAloneBtnLayoutVisible is
        // needed too.
        mTwoBtnLayout.setVisibility(View.GONE);
    }

    /**
     * @desc 设置单个按钮可见
     */
    public void setAloneBtnLayoutVisible() {
        // Does not hide the two-button row; both rows show until setTwoBtnLayoutInVisible is
        // called.
        mAloneBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @desc 设置标题可见
     *
     * @param visibleType 可见类型
     */
    public void setTitleTextViewVisible(int visibleType) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        mTitleTextView.setVisibility(visibleType);
    }

    /**
     * @desc 设置标题图标可见
     *
     * @param visibleType 可见类型
     */
    public void setTitleImageViewVisible(int visibleType) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE for the image beside the title.
        mTitleImageView.setVisibility(visibleType);
    }

    /**
     * @desc 设置当前对话框能够通过按其他区域取消
     *
     * @param cancelable 是否可取消
     */
    public void setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
    }

    /**
     * @desc 取消对话框
     */
    public void dismiss() {
        mAlertDialog.dismiss();
    }

    /**
     * @desc 获取详细内容显示空间
     */
    public TextView getmSubContentTextView() {
        return mSubContentTextView;
    }
}
