package net.ralrivel.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.ralrivel.lib.R;
import net.ralrivel.lib.widget.RotateBitmapView;

/**
 * 加载提示框
 *
 */
public class LoadingProgressDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Single dialog shared by the static showLoadingProgressDialog helpers. cancelLoadingDialog
     * and cancel set it back to null.
     */
    public static LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Static, so the last listener passed to any helper is the one onClick runs. No code here
     * clears it.
     */
    private static OnClickListener mOnClickListener;
    private CharSequence mMessage;
    private boolean mIsCancel;
    private TextView mMessageView;
    private RotateBitmapView mRotateView;
    /**
     * 点击监听
     */
    public interface OnClickListener {
        void OnClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_dialog_view);
        mMessageView = (TextView) findViewById(R.id.loading_dialog_text);
        mRotateView = (RotateBitmapView) findViewById(R.id.loading_dialog_refresh);
        mRotateView.setImageResource(R.mipmap.loading_white);

        if (this.mMessage != null) {
            setMessage(this.mMessage);
        }
        // 重置窗口
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        // Reapplies the cancel flag kept by the constructor or setCancelable. Touching outside the
        // dialog never closes it.
        setCancelable(mIsCancel);
        setCanceledOnTouchOutside(false);
    }

    public LoadingProgressDialog(Context context) {
        super(context, R.style.Translucent_NoTitle_Dialog);
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingProgressDialog(Context context, CharSequence message) {
        this(context, message, false);
    }

    public LoadingProgressDialog(Context context, CharSequence message, boolean isCanCel) {
        super(context, R.style.Translucent_NoTitle_Dialog);
        this.mMessage = message;
        this.mIsCancel = isCanCel;
    }

    /**
     * 显示进度框
     *
     * @param context 上下文
     * @param message 显示的提示信息
     */
    public static LoadingProgressDialog show(Context context, CharSequence message) {
        return show(context, message, false, null);
    }

    public static LoadingProgressDialog show(Context context, CharSequence message, boolean cancelable) {
        return show(context, message, cancelable, null);
    }

    /**
     * 显示进度框
     *
     * @param context    上下文
     * @param message    显示的提示信息
     * @param cancelable 是否可以取消
     * @param listener   取消监听
     */
    public static LoadingProgressDialog show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        // The view does not exist yet, so setMessage only stores the text for onCreate.
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    public static LoadingProgressDialog getInstance(Context context){
        // Returning false keeps the search key from acting while the dialog is up. This variant
        // can never be cancelled.
        LoadingProgressDialog loadingProgressDialog=new LoadingProgressDialog(context){
            @Override
            public boolean onSearchRequested() {
                return false;
            }
        };
        loadingProgressDialog.setCancelable(false);
        return loadingProgressDialog;
    }

    public static LoadingProgressDialog getInstance(Context context,boolean cancelable){
        return new LoadingProgressDialog(context,""
        ,cancelable) {
            @Override
            public boolean onSearchRequested() {
                return false;
            }
        };
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        // 视图尚未创建时先保存，onCreate 中再设置
        this.mMessage = message;
        if (this.mMessageView != null) {
            this.mMessageView.setText(message);
        }
    }


    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Kept so that onCreate applies the same cancel flag when the view is built.
        this.mIsCancel = cancelable;
        super.setCancelable(cancelable);
    }


    public void show(String message) {
        // A null message keeps the text already set.
        if (message != null) {
            setMessage(message);
        }
        show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 显示加载
     */
    @Override
    public void show() {
        // Showing can fail, for example when the window token is no longer valid. The error is
        // printed instead of thrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示默认加载进度
     *
     * @param context context
     */
    public static void showLoadingProgressDialog(Context context) {
        showLoadingProgressDialog(context, false);
    }

    /**
     * 显示默认加载进度
     *
     * @param context    context
     * @param cancelable 是否可以取消
     */
    public static void showLoadingProgressDialog(Context context, boolean cancelable) {
        // The shared dialog is cancelled if showing and cleared first, so a new one is built with
        // this context.
        cancelLoadingDialog();
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(context, "努力加载中");
        }
        mLoadingProgressDialog.setCancelable(cancelable);
        //cancelable 控制 back键 是否点击消失
        mLoadingProgressDialog.show();
    }

    /**
     * 显示加载进度 自定义文字提示
     *
     * @param context           context
     * @param message           文字
     */
    public static void showLoadingProgressDialog(Context context, CharSequence message) {
        showLoadingProgressDialog(context, message, false);
    }

    /**
     * 显示加载进度 自定义文字提示
     *
     * @param context           context
     * @param message           文字
     * @param isCanCel          是否可以取消
     */
    public static void showLoadingProgressDialog(Context context, CharSequence message, boolean isCanCel) {
        // cancelLoadingDialog clears the shared dialog, so a new one is built and message and
        // isCanCel always apply.
        cancelLoadingDialog();
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(context, message, isCanCel);
        }
        mLoadingProgressDialog.show();
    }

    /**
     * 显示默认加载进度
     *
     * @param context         context
     * @param onClickListener 点击监听
     */
    public static void showLoadingProgressDialog(Context context, OnClickListener onClickListener) {
        showLoadingProgressDialog(context, false, onClickListener);
    }

    /**
     * 显示默认加载进度
     *
     * @param context         context
     * @param isCanCel        是否可以取消
     * @param onClickListener 点击监听
     */
    public static void showLoadingProgressDialog(Context context, boolean isCanCel, OnClickListener onClickListener) {
        // This overload does not cancel first. An existing dialog is reused and the context is
        // ignored.
        mOnClickListener = onClickListener;
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(context, "努力加载中");
        }
        mLoadingProgressDialog.setCancelable(isCanCel);
        //cancelable 控制 back键 是否点击消失
        mLoadingProgressDialog.show();
    }

    /**
     * 显示加载进度 自定义文字提示
     *
     * @param context           context
     * @param message           文字
     * @param onClickListener   点击监听
     */
    public static void showLoadingProgressDialog(Context context, CharSequence message, OnClickListener onClickListener) {
        showLoadingProgressDialog(context, message, false, onClickListener);
    }

    /**
     * 显示加载进度 自定义文字提示
     *
     * @param context           context
     * @param message           文字
     * @param isCanCel          是否可以取消
     * @param onClickListener   点击监听
     */
    public static void showLoadingProgressDialog(Context context, CharSequence message, boolean isCanCel, OnClickListener onClickListener) {
        // This overload always replaces the shared dialog, so the new message and flag always
        // apply.
        mOnClickListener = onClickListener;
        cancelLoadingDialog();
        mLoadingProgressDialog = new LoadingProgressDialog(context, message, isCanCel);
        mLoadingProgressDialog.show();
    }

    /**
     * 消失DIALog
     */
    public static void cancelLoadingDialog() {
        // A showing dialog is cancelled. The field is always cleared so no old dialog is reused.
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {// 已经在显示
            try {
                mLoadingProgressDialog.cancel();
                mLoadingProgressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLoadingProgressDialog = null;
    }

    @Override
    public void cancel() {
        // The rotating image is recycled before the dialog closes, and the shared field is cleared.
        mRotateView.recycle();
        if (mLoadingProgressDialog == this) {
            mLoadingProgressDialog = null;
        }
        super.cancel();
    }

    @Override
    public void onClick(View v) {
        // Only the close view reacts. It cancels the shared dialog, then runs the static listener.
        if (v.getId() == R.id.loading_dialog_close) {
            cancelLoadingDialog();
            if (mOnClickListener != null) {
                mOnClickListener.OnClick();
            }
        }
    }
}
