/*
 * Static helpers that build, configure and show a CommenUseAlertDialog in one call. The plain
 * showAlertDialog overloads show a one-button dialog whose button only dismisses, and they keep
 * the dialog in a local variable. The showAlertDialog overloads that take listeners store the
 * dialog in the public static mAlertDialog and return it, so their listeners decide what a click
 * does. showChapterInvalidDialog shows either consult and buy buttons or a single acknowledgement
 * button. Every method is synchronized on the class, so concurrent calls build their dialogs one
 * at a time.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.CacheDataManager;

/**
 * 
 * 提示框
 * 
 */
public class PromptDialog {

	/**
	 * Holds the dialog from the most recent listener-taking showAlertDialog call; each such call
	 * overwrites it.
	 */
	public static CommenUseAlertDialog mAlertDialog;

	public synchronized static void showAlertDialog(final Context context,
			String contentString) {
		// This local final variable shadows the static field, so the field is left unchanged and
		// the click handler can still reference the dialog.
		final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(
				context);
		mAlertDialog.setTitleTextViewGone();
		mAlertDialog.setContentTextView(contentString);
		mAlertDialog.setAloneBtnText(R.string.confirm);
		mAlertDialog.setTwoBtnLayoutInVisible();
		mAlertDialog.setAloneBtnLayoutVisible();
		mAlertDialog.getmAloneButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	public synchronized static void showAlertDialog(final Context context,
			String title, String contentString) {
		final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(
				context);
		// The title is shown here, unlike the content-only overload, which hides it.
		mAlertDialog.setTitleTextView(title);
		mAlertDialog.setContentTextView(contentString);
		mAlertDialog.setAloneBtnText(R.string.confirm);
		mAlertDialog.setTwoBtnLayoutInVisible();
		mAlertDialog.setAloneBtnLayoutVisible();
		mAlertDialog.getmAloneButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	public synchronized static void showAlertDialog(final Context context,
			int title, int contentString) {
		final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(
				context);
		mAlertDialog.setTitleTextView(title);
		mAlertDialog.setContentTextView(contentString);
		mAlertDialog.setAloneBtnText(R.string.confirm);
		mAlertDialog.setTwoBtnLayoutInVisible();
		mAlertDialog.setAloneBtnLayoutVisible();
		mAlertDialog.getmAloneButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}



	public synchronized static CommenUseAlertDialog showAlertDialog(
			final Context context, String contentString, OnClickListener confirmLis) {
		mAlertDialog = new CommenUseAlertDialog(context);
		mAlertDialog.setTitleTextViewGone();
		mAlertDialog.setContentTextView(contentString);
		mAlertDialog.setAloneBtnText(R.string.confirm);
		mAlertDialog.setTwoBtnLayoutInVisible();
		mAlertDialog.setAloneBtnLayoutVisible();
		// Only confirmLis is attached and no dismiss is added here, so closing the dialog is left
		// to the caller through the returned reference.
		mAlertDialog.getmAloneButton().setOnClickListener(confirmLis);
		mAlertDialog.show();

		return mAlertDialog;
	}

	public synchronized static CommenUseAlertDialog showAlertDialog(
			final Context context, String contentString, OnClickListener confirmLis, OnClickListener cancelLis) {
		mAlertDialog = new CommenUseAlertDialog(context);
		mAlertDialog.setTitleTextViewGone();
		mAlertDialog.setContentTextView(contentString);
		mAlertDialog.setAloneBtnText(R.string.confirm);
		// The cancel label is passed first and the confirm label second, the same order as
		// cancelLis on the negative button and confirmLis on the positive button below.
		mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);
		mAlertDialog.getmNegativeButton().setOnClickListener(cancelLis);
		mAlertDialog.getmPositiveButton().setOnClickListener(confirmLis);
		mAlertDialog.show();

		return mAlertDialog;
	}

	public synchronized static CommenUseAlertDialog showAlertDialog(
			final Context context, String title, String contentString, String firstBtn,
			String secondBtn, OnClickListener confirmLis, OnClickListener cancelLis) {
		mAlertDialog = new CommenUseAlertDialog(context);
		mAlertDialog.setTitleTextView(title);
		mAlertDialog.setContentTextView(contentString);
		mAlertDialog.setAloneBtnText(R.string.confirm);
		mAlertDialog.setTwoBtnText(firstBtn, secondBtn);
		// firstBtn and secondBtn follow the same order as the negative and positive listeners set
		// here.
		mAlertDialog.getmNegativeButton().setOnClickListener(cancelLis);
		mAlertDialog.getmPositiveButton().setOnClickListener(confirmLis);
		mAlertDialog.show();

		return mAlertDialog;
	}
	
	/**
	 * 显示购买确认提示框
	 * @param context
	 * @param showBuyButtons
	 * @param clickListenerArray	点击购买按钮时的监听器
	 */
	public synchronized static void showChapterInvalidDialog(final Context context, boolean showBuyButtons, 
			final OnClickListener clickListenerArray) {
		final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(context);
		
		//设置标题，但将字色弄黑
		mAlertDialog.getTitleTextView().setText(R.string.buy_course_confirm_info);
		mAlertDialog.getTitleTextView().setTextColor(context.getResources().getColor(R.color.common_text_color_black_dark));
		
		//设置内容
		mAlertDialog.setContentTextView(R.string.buy_question_confirm_info);
		// The content text is set but then hidden, so only the title shows the message.
		mAlertDialog.getContentTextView().setVisibility(View.GONE);
		
		// true gives consult and buy-now buttons; false gives a single got-it button that only
		// dismisses.
		if (showBuyButtons) {
			mAlertDialog.getmNegativeButton().setText(R.string.consultation);
			mAlertDialog.getmPositiveButton().setText(R.string.buy_now);
			mAlertDialog.getmNegativeButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//QQ咨询等
					mAlertDialog.dismiss();
					//打开默认浏览器
					Uri uri = Uri.parse(CacheDataManager.getInstance().getQqConsultUrl());
					// The consult link comes from CacheDataManager and is opened with ACTION_VIEW,
					// handing it to whatever app handles the URI, after the dialog has been
					// dismissed.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			});
			
			mAlertDialog.getmPositiveButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//购买操作等
					mAlertDialog.dismiss();
					// The dialog is dismissed before the caller's purchase listener runs, so that
					// listener sees it already closed.
					clickListenerArray.onClick(v);
				}
			});	
		} else {
			//只显示单个按钮
			mAlertDialog.setTwoBtnLayoutInVisible();
			mAlertDialog.setAloneBtnLayoutVisible();
			mAlertDialog.setAloneBtnText(R.string.got_it);
			mAlertDialog.getmAloneButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//知道了
					mAlertDialog.dismiss();
				}
			});
		}
		
		mAlertDialog.show();
	}
}
