/*
 * Wraps an AlertDialog that shows a custom layout with two text views and two buttons. The views
 * are exposed so the caller can set their text and click listeners. The dialog appears as soon as
 * it is constructed, and show and dismiss toggle it afterwards.
 */
package net.ralrivel.wepass.function.work.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 进入考试窗口
 *
 */
public class EnterExamDialog {
	
	
	private Context mContext;
	private AlertDialog mAlertDialog; 
	private TextView mTvText1;
	private TextView mTvText2;
	private Button buttonCancel;
	private Button buttonRegedit;
	public EnterExamDialog(Context context) {
		mContext = context;
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before setContentView, so it is already created and its default
		// content is replaced by the custom layout.
		mAlertDialog.show();

		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.enter_exam_dialog);  
		window.setGravity(Gravity.CENTER);
		// A transparent background hides the default dialog frame, so only the layout's own
		// drawing shows.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		mTvText1 = (TextView) window.findViewById(R.id.tv_text1);
		mTvText2 = (TextView) window.findViewById(R.id.tv_text2);
		buttonCancel = (Button) window.findViewById(R.id.button_cancel);
		buttonRegedit = (Button) window.findViewById(R.id.button_regedit);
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
	 * 得到取消按钮
	 * @return
	 */
	public Button getButtonCancel() {
		return buttonCancel;
	}

	/**
	 * This only swaps the stored reference. The button inside the dialog's layout is not changed.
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

	/**
	 * Dismiss dialog
	 */
	public void dismiss() {
		mAlertDialog.dismiss();
	}
	
}
