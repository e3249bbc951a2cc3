/*
 * Builds a bottom-anchored dialog in builder style: construct it, call builder() to inflate the
 * layout and create the Dialog, then chain setView, setCancelable and the button setters, and
 * finish with show. The setters only record which parts were requested. show runs setLayout, which
 * reveals those parts and, when no button was set, falls back to a lone positive button that just
 * dismisses. Every method other than the constructor depends on fields that builder() creates.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.ralrivel.wepass.R;

public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private LinearLayout dialog_Group;
	private Button btn_neg;
	private Button btn_pos;
	private Display display;
	private boolean showLayout = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private Window window;

	public MyAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The default display's width is read later to stretch the dialog background across the
		// screen.
		display = windowManager.getDefaultDisplay();
	}

	public MyAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.listentobjectives_time_alertdialog, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		// The content group and both buttons start hidden; setLayout reveals only the ones that
		// were requested.
		dialog_Group.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		window = dialog.getWindow();
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(display
				.getWidth() , LayoutParams.WRAP_CONTENT));

		// The background now spans the full display width in pixels, with its height wrapping the
		// content; returning this lets the setters chain.
		return this;
	}

	public MyAlertDialog setView(View view) {
		showLayout = true;
		// A null view clears the flag, so content added by an earlier setView stays hidden.
		if (view == null)
			showLayout = false;
		else
			dialog_Group.addView(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text,
			final OnClickListener listener) {
		showPosBtn = true;
		// An empty string selects the default label; any other text is used as given.
		if ("".equals(text)) {
			btn_pos.setText("完成");
		} else {
			btn_pos.setText(text);
		}
		btn_pos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The caller's listener runs before the dismiss, and a null listener throws
				// NullPointerException here, so the dialog stays open.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text,
			final OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			btn_neg.setText("取消");
		} else {
			btn_neg.setText(text);
		}
		btn_neg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	private void setLayout() {
		if (showLayout) {
			dialog_Group.setVisibility(View.VISIBLE);
		}

		// With neither button requested, the positive button becomes a lone dismiss button with
		// the default label.
		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("完成");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.common_btn_cancel_button);
			btn_pos.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.common_btn_cancel_button);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.common_btn_cancel_button);
		}

		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.common_btn_cancel_button);
		}

		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.common_btn_cancel_button);
		}
	}

	public void show() {
		setLayout();
		dialog.show();
		// Gravity is set on the window after show, pinning the dialog to the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);
	}
}
