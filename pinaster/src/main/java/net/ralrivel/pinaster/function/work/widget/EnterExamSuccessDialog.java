/*
 * Shows a transparent, top-aligned confirmation dialog as soon as it is constructed, and a Handler
 * dismisses it 2000 ms later. Dismissing, by the timer or by a direct call, finishes the given
 * activity and starts LoginActivity with the stored register email. getText exposes the message
 * view so callers can set its text after construction.
 */
package net.ralrivel.pinaster.function.work.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity;

/**
 * 正确提示口令的Dialog，2秒后自动消失
 */
public class EnterExamSuccessDialog {
	
    private AlertDialog mAlertDialog;
    
    private Context mContext;
    
    private Activity mActivity;

    private TextView  mTvText1;
    
    private String mRegisterEmail;
    
    /**
     * Message 0 routes to dismiss(), so the timer runs the whole finish-and-login sequence. Other
     * message codes are ignored.
     */
    private Handler popupHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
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
	public EnterExamSuccessDialog(Context context,Activity activity,String registerEmail) {
		// The activity is finished and replaced by LoginActivity when this dialog is dismissed.
		mContext = context;
		mActivity = activity;
		mRegisterEmail=registerEmail;
		mAlertDialog = new AlertDialog.Builder(context,R.style.alertDialog).create();
        mAlertDialog.show();
        // The window is configured after show(), and its custom layout replaces the default dialog
        // content.
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.enter_exam_dialog_success);
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTvText1=(TextView) window.findViewById(R.id.tv_text1);
        // Dismisses after 2000 ms, which also leaves the activity and opens login.
        popupHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	
	public TextView getText() {
		return mTvText1;
	}

	public void show(){
		mAlertDialog.show();
		// Restarts the single timed dismiss, which starts LoginActivity.
		popupHandler.removeMessages(0);
		popupHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * 成功输入口令后dialog消失，并到登录界面
	 */
	public void dismiss(){
		mAlertDialog.dismiss();
		mActivity.finish();
		Intent it = new Intent(mActivity,LoginActivity.class);
		// The email reaches LoginActivity under the key registerEmail. A null email is passed as a
		// null extra.
		it.putExtra("registerEmail", mRegisterEmail);
		mActivity.startActivity(it);
	}
	
	
}
