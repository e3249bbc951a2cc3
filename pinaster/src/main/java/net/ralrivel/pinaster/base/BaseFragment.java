package net.ralrivel.pinaster.base;

import android.app.Activity;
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
import net.ralrivel.pinaster.R;

/**
 * Base for the tab fragments. All page content sits in one FrameLayout, and each show method
 * replaces its children instead of adding to them.
 */
public class BaseFragment extends Fragment {
	private FrameLayout mLayoutContent;

	/**
	 * Only the first showLoadingLayout call puts the loading view inline. Later calls use the
	 * dialog.
	 */
	private boolean mIsFirst = true;

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and kept, so later calls return the same container.
		if (mLayoutContent == null) {
			mLayoutContent = (FrameLayout) inflater.inflate(R.layout.fragment_base, container, false);
		} else if (mLayoutContent.getParent() != null) {
			((ViewGroup) mLayoutContent.getParent()).removeView(mLayoutContent);
		}
		return mLayoutContent;
	}

	protected void setContentView(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mLayoutContent.removeAllViews();
		mLayoutContent.addView(view);
	}

	protected void removeAllViews() {
		mLayoutContent.removeAllViews();
	}

	protected View showNoDataLayout(Drawable drawable, CharSequence info) {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(mActivity, R.layout.common_layout_no_data, null);
		if (drawable != null) {
			((ImageView) view.findViewById(R.id.iv_nodata)).setImageDrawable(drawable);
		}
		if (info != null) {
			((TextView) view.findViewById(R.id.tv_nodata)).setText(info);
		}
		mLayoutContent.addView(view);
		return view;
	}

	protected void showLoadingLayout(int stringId) {
		if (mIsFirst) {
			mIsFirst = false;
			mLayoutContent.removeAllViews();
			View view = View.inflate(mActivity, R.layout.loading_dialog_activity_view, null);
			((TextView) view.findViewById(R.id.tv_loading)).setText(stringId);
			((RotateBitmapView) view.findViewById(R.id.loading_dialog_refresh)).setImageResource(R.mipmap.loading1);
			mLayoutContent.addView(view);
		} else {
			LoadingProgressDialog.showLoadingProgressDialog(mActivity, getString(stringId));
		}
	}

	public void cancelLoadingLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
	}

	/**
	 * Callers get the refresh TextView, not the whole layout, to attach a retry listener.
	 */
	protected View showNoNetworkLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
		View view = View.inflate(mActivity, R.layout.common_layout_no_network, null);
		if (mLayoutContent != null) {
			mLayoutContent.removeAllViews();
			mLayoutContent.addView(view);
		}
		return view.findViewById(R.id.tv_refresh);
	}
}
