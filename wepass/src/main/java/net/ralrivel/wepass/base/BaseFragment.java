/*
 * Base fragment that keeps one FrameLayout, inflated from fragment_base, as its whole view and
 * swaps what that frame shows: a subclass view, a no-data panel, a no-network panel or a loading
 * state. The frame is created in the first onCreateView call and reused after that. setContentView
 * and the show methods that touch it must wait until then. Loading is shown inside the frame on
 * the first call and through the shared LoadingProgressDialog afterwards, and each no-data and
 * no-network path cancels that dialog. It also lazily creates one ActivityHandler and can clear
 * ImageView bitmaps on destroy.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.lib.widget.RotateBitmapView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.UserManager;

public class BaseFragment extends Fragment {
	/**
	 * Created on the first onCreateView call and returned on every later one, so the frame and
	 * whatever it currently shows last as long as this fragment instance.
	 */
	private FrameLayout mLayoutContent;
	
	/**
	 * True until the first showLoadingLayout call, which uses it to choose between the in-frame
	 * placeholder and the dialog; it is never set back.
	 */
	private boolean mIsFirst = true;
	
	// 是否在销毁时释放ImageView的图片
	protected boolean mIsReleaseImageView = false;
	
	/**
	 * Set in onAttach by casting, so attaching this fragment to any activity that is not a
	 * MainframeActivity throws ClassCastException.
	 */
	protected MainframeActivity mActivity;
	
	/**
	 * Stays null until the two-argument getActivityHandler runs; the no-argument getter returns
	 * null before that.
	 */
	private ActivityHandler mActivityHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainframeActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false so the container adds it itself; later calls skip
		// inflation and hand back the same frame.
		if (mLayoutContent == null) {
			mLayoutContent = (FrameLayout) inflater.inflate(R.layout.fragment_base, container, false);
		}
		return mLayoutContent;
	}
	
	/**
	 * Replaces the frame's current child (placeholder, loading view or earlier content) with the
	 * given view; throws NullPointerException if called before onCreateView.
	 */
	protected void setContentView(View view) {
		mLayoutContent.removeAllViews();
		mLayoutContent.addView(view);
	}
	
	protected void removeAllViews() {
		mLayoutContent.removeAllViews();
	}
	
	/**
	 * Both ids are resolved first, so an unknown id throws Resources.NotFoundException before
	 * anything is cleared.
	 */
	protected View showNoDataLayout(int drawableId, int stringId) {
		return showNoDataLayout(getResources().getDrawable(drawableId), getResources().getString(stringId));
	}
	
	/**
	 * A null info leaves the default text from common_layout_no_data in place.
	 */
	protected View showNoDataLayout(CharSequence info) {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(mActivity, R.layout.common_layout_no_data, null);
		if (info != null) {
			TextView tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
			tvNoData.setText(info);
		}
		mLayoutContent.addView(view);
		return view;
	}
	
	
	/**
	 * Either argument may be null, and that part of the layout then keeps its default.
	 */
	protected View showNoDataLayout(Drawable drawable, CharSequence info) {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(mActivity, R.layout.common_layout_no_data, null);
		if (drawable != null) {
			ImageView ivNoData = (ImageView) view.findViewById(R.id.iv_nodata);
			ivNoData.setImageDrawable(drawable);
		}
		
		if (info != null) {
			TextView tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
			tvNoData.setText(info);
		}
		mLayoutContent.addView(view);
		return view;
	}
	
	protected void showLoadingLayout(int stringId) {
		showLoadingLayout(getResources().getString(stringId));
	}
	
	/**
	 * Builds a no-data view without touching the frame or the dialog, for the caller to place;
	 * unlike the show variants, both values are applied as given, null included.
	 */
	protected View getNoDataLayout(Drawable drawable, String info) {
		View inflate = View.inflate(mActivity, R.layout.common_layout_no_data, null);
		((ImageView) inflate.findViewById(R.id.iv_nodata)).setImageDrawable(drawable);
		((TextView) inflate.findViewById(R.id.tv_nodata)).setText(info);
		return inflate;
	}
	
	protected void showLoadingLayout(String info) {
		// Example: a first call with "Loading" puts the spinner view in the frame; a second call
		// leaves the frame as it is and opens the dialog instead.
		if (mIsFirst) {
			mIsFirst = false;
			// 界面首次加载数据时的加载框
			mLayoutContent.removeAllViews();
			View vFirstDataLoading = View.inflate(mActivity, R.layout.loading_dialog_activity_view, null);
			TextView tvLoadingHint = (TextView) vFirstDataLoading.findViewById(R.id.tv_loading);
			tvLoadingHint.setText(info);
			RotateBitmapView refreshView = (RotateBitmapView) vFirstDataLoading.findViewById(R.id.loading_dialog_refresh);
			refreshView.setImageResource(R.mipmap.loading_gray);
			mLayoutContent.addView(vFirstDataLoading);
		} else {
			// 之后的加载使用加载对话框
			LoadingProgressDialog.showLoadingProgressDialog(mActivity, info);
		}
	}
	
	/**
	 * Only dismisses the dialog; a first-time loading view inside the frame stays until
	 * setContentView or a show method replaces it.
	 */
	public void cancelLoadingLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
	}
	
	protected View showNoNetworkLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
		View view = View.inflate(mActivity, R.layout.common_layout_no_network, null);
		TextView tvRefresh = (TextView) view.findViewById(R.id.tv_refresh);
		// The layout is still inflated and its TextView returned when the frame does not exist
		// yet; it just is not shown.
		if (mLayoutContent != null) {
			mLayoutContent.removeAllViews();
			mLayoutContent.addView(view);
		}
		// Returns the refresh TextView, not the inflated layout root.
		return tvRefresh;
	}
	
	/**
	 * Starts LoginActivity for a result only when UserManager has no current user; with a user
	 * signed in nothing happens. The class is found by name, an empty targetActivity extra is
	 * added, and lookup or launch failures are printed and swallowed.
	 */
	public void startActivityForResult(Context pContext, int pRequestCode) {
		Intent _userInfoIntent = new Intent();
		if (UserManager.getInstance().getCurrentUser() == null) {
			try {
				_userInfoIntent.setClass(pContext, Class.forName("net.ralrivel.wepass.function.study.fragment.activity.LoginActivity"));
				_userInfoIntent.putExtra("targetActivity", "");
				startActivityForResult(_userInfoIntent, pRequestCode);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and only when a subclass has set mIsReleaseImageView to true.
		if (mIsReleaseImageView) {
			releaseImageView(mLayoutContent);
		}
	}
	
	/**
	 * Depth-first walk: each ViewGroup recurses into every child and each ImageView found gets a
	 * null bitmap; any other view, or null, matches neither branch and is left alone.
	 */
	private void releaseImageView(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for(int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				releaseImageView(child);
			}
		} else if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap(null);
		}
	}

	/**
	 * 获取消息处理器
	 * @return
	 */
	protected ActivityHandler getActivityHandler() {
		return mActivityHandler;
	}
	
	/**
	 * 初始化消息处理器
	 * @param pActivity 
	 * @param pActivityHandleMessage
	 */
	protected ActivityHandler getActivityHandler(Activity pActivity, IActivityHandleMessage pActivityHandleMessage) {
		// The arguments are used only on the first call; later calls return the existing handler
		// even if a different activity or callback is passed.
		if (mActivityHandler == null) {
			mActivityHandler = new ActivityHandler(pActivity, pActivityHandleMessage);
		}
		return mActivityHandler;
	}
}
