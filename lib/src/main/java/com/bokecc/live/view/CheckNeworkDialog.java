package com.bokecc.live.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bokecc.live.R;

/**
 * Wraps an AlertDialog that is shown as soon as it is built, then filled from the
 * check_network_dialog layout and kept open when the user taps outside. Text and click listeners
 * are attached later by looking up views in that window.
 */
public class CheckNeworkDialog {
	private AlertDialog myDialog = null;
	private Window window = null;
	private TextView bt_ok;
	private TextView bt_cancle;
	private TextView tvContent;
	private Context context;
	public CheckNeworkDialog(Context context) {
		this.context = context;
		myDialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView so the dialog's own content does not replace the
		// custom layout.
		myDialog.show();
		window = myDialog.getWindow();
		window.setContentView(R.layout.check_network_dialog);
		myDialog.setCanceledOnTouchOutside(false);
	}

	public void setContent(String content) {
		// Each setter looks its view up again, so a second call just replaces the text or
		// listener.
		tvContent = (TextView) window.findViewById(R.id.textView_dialog);
		tvContent.setText(content);
	}

	public void setPositiveButton(View.OnClickListener onClickListener) {
		bt_ok = (TextView) window.findViewById(R.id.tv_ok_mydialog);
		bt_ok.setOnClickListener(onClickListener);
	}

	public void setNegativeButton(View.OnClickListener onClickListener) {
		bt_cancle = (TextView) window.findViewById(R.id.tv_back_mydialog);
		bt_cancle.setOnClickListener(onClickListener);
	}

	public void dismiss() {
		myDialog.dismiss();
	}

	/**
	 * Reads the dialog's live state, so this turns false after dismiss().
	 */
	public boolean isShowing(){
		if(myDialog.isShowing()){
			return true;
		}else{
			return false;
		}
	}
}
