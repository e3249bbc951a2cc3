/*
 * Shows a full-screen, focusable popup where the user picks an area from a grid and the choice is
 * remembered. The constructor inflates the layout and sizes the window to the display, but the
 * grid and the current-area label stay empty until setItems binds the adapter and the click
 * handler. Picking a cell stores that entity's id and name in the common_info preferences, moves
 * the adapter's highlight, updates both area labels and then calls the caller's listener. Clicks
 * that reach the root view dismiss the popup.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.R;

public class SelectAreaPopupDialog extends PopupWindow implements View.OnClickListener {
	private int width, height;
	private Activity mActivity;
	private DialogInterface.OnClickListener mOnClickListener;
	private List<BaseEntity> mListItem;
	private int mSelectedIndex;
	private GridView mGridView;
	private View mLayoutArea;
	private View mLayoutRoot;
	private TextView mTvArea;
	private SelectAreaAdapter mAdapter;
	private TextView mTvTip;
	private TextView mTvCurrentCity;
	public SelectAreaPopupDialog(Activity activity, int resource) {
		super(activity);
		mActivity = activity;
		mLayoutRoot = View.inflate(activity, R.layout.layout_select_area_dialog, null);
		// Clicks that land on the root layout rather than on a child that handles them go to
		// onClick below and close the popup.
		mLayoutRoot.setOnClickListener(this);
		setContentView(mLayoutRoot);
		mLayoutArea = mLayoutRoot.findViewById(R.id.layout_area);
		mTvArea = (TextView) mLayoutRoot.findViewById(R.id.tv_area);
		mTvCurrentCity = (TextView) mLayoutRoot.findViewById(R.id.tv_current_area);
		mTvTip = (TextView) mLayoutRoot.findViewById(R.id.tv_tip);
		// The tip is parsed as HTML so the font tag colours part of the text, and the link
		// movement method lets any clickable spans in it respond to taps.
		mTvTip.setText(Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>400-0000-000</font>"));
		mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
		// The window takes the full display size in pixels, so the popup covers the screen and its
		// transparent background lets the screen beneath show through.
		height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(width);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(height);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// Being focusable lets the popup take the back key, and being outside-touchable lets
		// touches outside the window dismiss it, which on older platforms also needs the
		// background drawable set below.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}


	/**
	 * Works as a toggle: when hidden, the popup opens below the anchor, shifted right by half the
	 * anchor's layout width and down 18 pixels; when visible, it is dismissed. Integer division
	 * turns MATCH_PARENT (-1) into 0 and WRAP_CONTENT (-2) into -1.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing())
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		else
			this.dismiss();
	}

	/**
	 * selectedPosition must be a valid index into items because it is read at the end to fill the
	 * current-area label, so an empty list throws. Calling this again replaces the adapter and the
	 * listener.
	 */
	public void setItems(List<BaseEntity> items, int selectedPosition, DialogInterface.OnClickListener onClickListener) {
		mListItem = items;
		mOnClickListener = onClickListener;
		mSelectedIndex = selectedPosition;
		mGridView = (GridView) mLayoutRoot.findViewById(R.id.grv_province);
		mAdapter = new SelectAreaAdapter(mActivity, mListItem, selectedPosition);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as an index into mListItem, which works
				// because the adapter was built on that same list.
				mSelectedIndex = position;
				BaseEntity baseEntity = mListItem.get(position);
				SharedPreferences sp = mActivity.getSharedPreferences("common_info",
		                Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("AREA_ID", baseEntity.getId());
				editor.putString("AREA_NAME", baseEntity.getName());
				// commit writes synchronously, so the stored area is in place before the caller's
				// listener runs below.
				editor.commit();
				((SelectAreaAdapter)parent.getAdapter()).setSelectedItem(position);
				mTvCurrentCity.setText(baseEntity.getName());
				mTvArea.setText(baseEntity.getName());
				// The dialog argument is null, so listeners can rely only on the position.
				mOnClickListener.onClick(null, position);
			}
		});
		mTvCurrentCity.setText(mListItem.get(selectedPosition).getName());
	}
	
	public SelectAreaAdapter getAdapter(){
		return mAdapter;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
    /**
     * The panel slides from minus its measured height down to its resting place over 300 ms.
     * Before the panel has been measured its height reads 0, and then no slide is visible.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, int offset) {
		TranslateAnimation transAnimation = new TranslateAnimation(0, 0, -mLayoutArea.getMeasuredHeight(), 0);
		transAnimation.setDuration(300);
		mLayoutArea.setAnimation(transAnimation);
        super.showAtLocation(parent, gravity, x, y);  
    }

	/**
	 * Tapping this span opens the dialer with a tel: URI, and the span is drawn without an
	 * underline.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			Uri uri = Uri.parse("tel:4000000000");  
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			  mActivity. startActivity(it);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}


}
