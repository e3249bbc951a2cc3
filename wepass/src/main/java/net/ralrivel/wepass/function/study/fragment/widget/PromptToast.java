/*
 * Shows a short, centered toast from a custom text layout, building the toast once and reusing it
 * for every message.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.wepass.R;

public class PromptToast {
	private Context context = null;
	private Toast mToast = null;
	private TextView msgText = null;

	public PromptToast(Context context) {
		this.context = context;
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View mView = mLayoutInflater.inflate(R.layout.common_black_toast, null);
		msgText = (TextView) mView.findViewById(R.id.common_info_text);
		mToast = new Toast(context);
		// Centered on screen, then shifted 5 pixels right and 200 pixels down.
		mToast.setGravity(Gravity.CENTER, 5, 200);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(mView);
	}

	public void show(String text) {
		msgText.setText(text);
		mToast.show();

	}
	
	public void showSuccess(String text) {
		// Behaves exactly like show: the same text view and the same toast, with no separate
		// success styling.
		msgText.setText(text);
		mToast.show();

	}
}
