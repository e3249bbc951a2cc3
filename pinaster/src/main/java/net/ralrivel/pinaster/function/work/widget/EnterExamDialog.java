/*
 * Builds and immediately shows a centered dialog with a transparent background from the
 * enter_exam_dialog layout. It then exposes its two text views and two buttons so the caller can
 * fill in text and attach click handlers. Because the constructor already shows it, show() is only
 * needed to bring it back after dismiss(), and the caller is responsible for closing it.
 */
package net.ralrivel.pinaster.function.work.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.pinaster.R;

/**
 * 输入考前口令的Dialog
 */
public class EnterExamDialog {
	
    private AlertDialog mAlertDialog;
    
    private Context mContext;

    private TextView  mTvText1,mTvText2;
    
    private Button buttonCancel,buttonRegedit;

	/**
	 * 构造方法
	 */
	public EnterExamDialog(Context context) {
		mContext = context;
		mAlertDialog = new AlertDialog.Builder(context).create();
        // Must come before setContentView, since an AlertDialog installs its own layout when first
        // shown, which would replace a custom view set earlier.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.enter_exam_dialog);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mTvText1=(TextView) window.findViewById(R.id.tv_text1);
        mTvText2=(TextView) window.findViewById(R.id.tv_text2);
        buttonCancel=(Button) window.findViewById(R.id.button_cancel);
        buttonRegedit=(Button) window.findViewById(R.id.button_regedit);
	}
	
	public void show(){
		mAlertDialog.show();
	}
	
	
	public TextView getText1() {
		return mTvText1;
	}

	public TextView getText2() {
		return mTvText2;
	}

	public Button getButtonCancel() {
		return buttonCancel;
	}

	/**
	 * Only the stored reference changes; the button inside the dialog's window is untouched.
	 */
	public void setButtonCancel(Button buttonCancel) {
		this.buttonCancel = buttonCancel;
	}

	public Button getButtonRegedit() {
		return buttonRegedit;
	}

	public void setButtonRegedit(Button buttonRegedit) {
		this.buttonRegedit = buttonRegedit;
	}

	public void dismiss(){
		mAlertDialog.dismiss();
	}
	
}
