/*
 * Shows a top-aligned error dialog from the enter_exam_dialog_fail layout as soon as it is
 * constructed, and closes it on its own two seconds later. A Handler receives a what-0 message and
 * calls dismiss(). show() can reopen the dialog and restarts that countdown. getText() hands back
 * the message view for the caller to fill.
 */
package net.ralrivel.pinaster.function.work.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import net.ralrivel.pinaster.R;

/**
 * 错误提示口令的Dialog，2秒后自动消失
 */
public class EnterExamFailDialog {
	
    private AlertDialog mAlertDialog;
    
    private Context mContext;
    
    private Activity mActivity;

    private TextView  mTvText1;
    
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this object, which must have one.
     */
    private Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 closes the dialog; any other code is ignored.
			switch (msg.what) {
			case 0:
				dismiss();
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 构造方法
	 */
	public EnterExamFailDialog(Context context,Activity activity) {
		mContext = context;
		mActivity = activity;
		mAlertDialog = new AlertDialog.Builder(context,R.style.alertDialog).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.enter_exam_dialog_fail);
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTvText1=(TextView) window.findViewById(R.id.tv_text1);
        // Closes the dialog after 2000 ms. Each show() replaces any earlier pending message with
        // a new one.
        popupHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	
	public TextView getText() {
		return mTvText1;
	}

	public void show(){
		mAlertDialog.show();
		popupHandler.removeMessages(0);
		popupHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	public void dismiss(){
		mAlertDialog.dismiss();
	}
	
	
}
