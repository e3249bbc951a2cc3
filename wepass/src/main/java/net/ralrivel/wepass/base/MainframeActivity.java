/*
 * Base activity that makes common_mainframe_activity, a header bar above a content frame, its
 * window and puts every subclass layout into that frame instead of replacing the window.
 * Subclasses fill it through setContentView, setHeaderTitle and the header button setters. The
 * show methods swap the frame's child for a no-data, course-design, order, coupon, no-network or
 * loading placeholder, and most first cancel the shared LoadingProgressDialog. Loading appears in
 * the frame on the first call and in the dialog after that. It also finishes on back, routes
 * launches through sign-in via UserManager, and shows centered custom toasts.
 */
package net.ralrivel.wepass.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.lib.widget.RotateBitmapView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.UserManager;

/***
 * 主框架，界面抽象模块
 */
public class MainframeActivity extends BaseActivity implements View.OnClickListener{
	
	// header视图
    protected RelativeLayout mLayoutHeaderRootView;
	/**
	 * Header views are looked up once in initView; the right-button container and the middle
	 * layout are looked up when their setters run.
	 */
	protected FrameLayout mLayoutHeaderLeftButton;
	protected FrameLayout mLayoutHeaderRightButtonContainer;
	protected RelativeLayout mLayoutHeaderMiddle;
	
	protected LinearLayout mBtnHeaderLeftDefaultLayout;
	protected ImageView mBtnHeaderLeftDefaultButton;
	protected FrameLayout mLayoutHeaderLeftCustomsButton;
	protected FrameLayout mLayoutHeaderRightButton;
	protected TextView mTvHeaderTitle;
	
	// 活动视图
    protected RelativeLayout mLayoutRootView;
	/**
	 * The subclass content area; setContentView and each show method that uses it clear it and add
	 * one view.
	 */
	protected FrameLayout mLayoutContent;
    
    /**
     * True until the first showLoadingLayout call, which uses it to choose between the in-frame
     * placeholder and the dialog.
     */
    private boolean mIsFirst = true;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super directly because this class's setContentView needs mLayoutContent, which is
		// still null here.
		super.setContentView(R.layout.common_mainframe_activity);
		// Must follow the inflation above, since every lookup reads from the window's view tree.
		initView();
	}
    
    /**
	 * 界面隐藏时记录日志
	 */
	@Override
	public void onTrimMemory(int level) {
		// Only logs when the UI is hidden; nothing is released here.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Log.i("ljn", "onTrimMemory: 释放 -------");
		}
		super.onTrimMemory(level);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first down event of a back press finishes the activity; repeat events and
			// all other keys return false without calling super.onKeyDown.
			if (event.getRepeatCount() == 0) {
				finish();
				return true;
			} 
		}
		return false;
	}
    
    private void initView() {
    	// 获取根目录view
    	mLayoutRootView = (RelativeLayout) findViewById(R.id.layout_mainframe_root);
    	// 获取头部view
    	mLayoutHeaderRootView = (RelativeLayout) findViewById(R.id.inc_mainframe_header);
    	// 获取中间内容view
    	mLayoutContent = (FrameLayout) findViewById(R.id.layout_mainframe_content);
    	// 头部标题前按钮
    	mLayoutHeaderLeftButton = (FrameLayout) mLayoutHeaderRootView.findViewById(R.id.layout_header_left_button);
    	mBtnHeaderLeftDefaultButton = (ImageView) mLayoutHeaderRootView.findViewById(R.id.btn_header_left_default_button);
    	mTvHeaderTitle = (TextView) mLayoutHeaderRootView.findViewById(R.id.tv_header_title);
    	mLayoutHeaderRightButton = (FrameLayout) mLayoutHeaderRootView.findViewById(R.id.layout_header_right_button);
    	mBtnHeaderLeftDefaultLayout = (LinearLayout) mLayoutHeaderRootView.findViewById(R.id.btn_header_left_default_Layout);
    	// Looked up on the whole window rather than inside the header view.
    	mLayoutHeaderLeftCustomsButton = (FrameLayout) findViewById(R.id.layout_header_left_customs_button);
	}
    
    /**
     * 设置Content View
     * @param view
     */
    @Override
    public void setContentView(View view) {
    	// 取消加载框
    	LoadingProgressDialog.cancelLoadingDialog();
    	// 清除所有内容并设置Content View
    	mLayoutContent.removeAllViews();
    	mLayoutContent.addView(view);
		// Puts the mainframe root back as the window content, so the subclass view sits in the
		// frame under the header instead of replacing it.
		super.setContentView(mLayoutRootView);
    }
    
	@Override
	public void setContentView(int layoutResId) {
		// Inflated with no parent, so layout_ attributes on the resource's root are not applied,
		// then passed to the View overload.
		View view = View.inflate(this, layoutResId, null);
		setContentView(view);
	}
	
	/**
	 * 设置头部标题前按钮布局文件
	 * @param layoutResId
	 */
	public void setHeaderLeftButtonLayout(int layoutResId) {
		mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
		mLayoutHeaderLeftCustomsButton.setVisibility(View.VISIBLE);
		mLayoutHeaderLeftCustomsButton = (FrameLayout) findViewById(R.id.layout_header_left_customs_button);
		View.inflate(this, layoutResId, mLayoutHeaderLeftCustomsButton);
		// The View overload clears the custom frame before adding, so the copy inflated here is
		// what stays in it.
		setHeaderLeftButtonLayout(View.inflate(this, layoutResId,  null));
	}
	/**
	 * 设置头部标题前按钮布局View
	 * @param view
	 */
	public void setHeaderLeftButtonLayout(View view) {
		// Only the default ImageView is hidden; mBtnHeaderLeftDefaultLayout keeps its own
		// visibility.
		mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
		if(mLayoutHeaderLeftCustomsButton==null) {
			mLayoutHeaderLeftCustomsButton = (FrameLayout) findViewById(R.id.layout_header_left_customs_button);
		}
		mLayoutHeaderLeftCustomsButton.removeAllViews();
		mLayoutHeaderLeftCustomsButton.setVisibility(View.VISIBLE);
    	mLayoutHeaderLeftCustomsButton.addView(view);
	}
	
	/**
	 * 显示Header的右键内容布局
	 * 
	 * @param view
	 *            布局视图
	 */
	public void setHeaderRightButtonLayout(View view) {
		// The container is looked up on first use; each call replaces whatever it held.
		if(mLayoutHeaderRightButtonContainer==null) {
			mLayoutHeaderRightButtonContainer = (FrameLayout) findViewById(R.id.layout_header_right_button_container);
		}
		mLayoutHeaderRightButtonContainer.removeAllViews();
		mLayoutHeaderRightButtonContainer.addView(view);
	}
	
	public void setHeaderRightButtonLayout(int layoutResId) {
		mLayoutHeaderRightButton = (FrameLayout) findViewById(R.id.layout_header_right_button);
		// The inflated view goes into layout_header_right_button_container through the View
		// overload.
		setHeaderRightButtonLayout(View.inflate(this, layoutResId, null));
	}
	
    /**
     * 设置Header标题内容
     * @param title
     */
    public void setHeaderTitle(CharSequence title) {
    	mTvHeaderTitle.setText(title);
    }
    
    public void setHeaderTitle(int titleId) {
    	// An unknown id throws Resources.NotFoundException before the title changes.
    	mTvHeaderTitle.setText(getResources().getString(titleId));
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消加载框
		LoadingProgressDialog.cancelLoadingDialog();
	}

	/**
	 * 显示无数据布局
	 * 
	 * @param info
	 *            布局提示信息
	 * @return
	 */
	protected View showNoDataLayout(CharSequence info) {
		// A null info leaves the layout's default text.
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_data, null);
		if (info != null) {
			TextView tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
			tvNoData.setText(info);
		}
		mLayoutContent.addView(view);
		return view;
	}

	/**
	 * 显示无数据布局
	 * 
	 * @param drawable
	 *            布局显示图片
	 * @param info
	 *            布局提示信息
	 * @return
	 */
	protected View showNoDataLayout(Drawable drawable, CharSequence info) {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_data, null);
		// Either argument may be null, and that part then keeps its layout default.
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
	
	
	/**
	 * 显示课程设计布局，本布局文字为固定文字，不需要额外的appcode或文字
	 * 
	 * @return
	 */
	public View showCourseDesignLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_data, null);
		// Switches panels inside common_layout_no_data; order_normal_layout and
		// coupon_normal_layout keep whatever visibility the layout file gives them.
		view.findViewById(R.id.normal_layout).setVisibility(View.GONE);
		view.findViewById(R.id.course_design_layout).setVisibility(View.VISIBLE);
		mLayoutContent.addView(view);
		return view;
	}
	
	/**
	 * 显示未选订单数据布局，本布局文字为固定文字，不需要额外的appcode或文字
	 * @return
	 */
	protected View showNoOrderLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_data, null);
		// Hides normal and course-design panels before showing the order panel;
		// coupon_normal_layout is not touched.
		view.findViewById(R.id.normal_layout).setVisibility(View.GONE);
		view.findViewById(R.id.course_design_layout).setVisibility(View.GONE);
		view.findViewById(R.id.order_normal_layout).setVisibility(View.VISIBLE);
		mLayoutContent.addView(view);
		return view;
	}
	
	/**
	 * 显示未选优惠券数据布局，本布局文字为固定文字，不需要额外的appcode或文字
	 * @return
	 */
	protected View showNoCouponLayout()
	{
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_data, null);
		// Hides the other three panels so the coupon panel is the only one of the four shown.
		view.findViewById(R.id.normal_layout).setVisibility(View.GONE);
		view.findViewById(R.id.course_design_layout).setVisibility(View.GONE);
		view.findViewById(R.id.order_normal_layout).setVisibility(View.GONE);
		view.findViewById(R.id.coupon_normal_layout).setVisibility(View.VISIBLE);
		mLayoutContent.addView(view);
		return view;
	}
	
	protected View showNoCouponLayout(ViewGroup parent)
	{
		LoadingProgressDialog.cancelLoadingDialog();
		// Same coupon panel, but the caller's parent is cleared and filled; the content frame is
		// left as it is.
		parent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_data, null);
		view.findViewById(R.id.normal_layout).setVisibility(View.GONE);
		view.findViewById(R.id.course_design_layout).setVisibility(View.GONE);
		view.findViewById(R.id.order_normal_layout).setVisibility(View.GONE);
		view.findViewById(R.id.coupon_normal_layout).setVisibility(View.VISIBLE);
		parent.addView(view);
		return view;
	}
	
	/**
	 * 获取头部视图
	 * @return
	 */
	protected View getLayoutHeaderView() {
		return mLayoutHeaderRootView;
	}
	
	/**
	 * 获取中间内容布局视图
	 * @return
	 */
	protected View getLayoutContent() {
		return mLayoutContent;
	}
	
	protected void showContentParentLayout(){
		
	}
	
	/**
	 * 设置头部中间内容视图
	 * @param view
	 */
	protected void setHeaderMiddleLayout(View view) {
		// Looked up again on every call; the given view replaces everything in the title area and
		// fills it in both directions.
		mLayoutHeaderMiddle = (RelativeLayout) mLayoutHeaderRootView.findViewById(R.id.layout_header_title);
		mLayoutHeaderMiddle.removeAllViews();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutHeaderMiddle.addView(view, lp);
	}
	
	protected View showNoDataLayout(int drawableId, int stringId) {
		// getString returns String, so Java picks the more specific (Drawable, String) overload,
		// not the CharSequence one.
		return showNoDataLayout(getResources().getDrawable(drawableId), getResources().getString(stringId));
	}
	
	/**
	 * Chosen over the CharSequence version whenever info's static type is String; the steps are
	 * the same.
	 */
	protected View showNoDataLayout(Drawable drawable, String info) {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_data, null);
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
	 * Builds a no-data view without touching the frame or the dialog; both values are applied as
	 * given, null included.
	 */
	protected View getNoDataLayout(Drawable drawable, String info) {
		View inflate = View.inflate(this, R.layout.common_layout_no_data, null);
		((ImageView) inflate.findViewById(R.id.iv_nodata)).setImageDrawable(drawable);
		((TextView) inflate.findViewById(R.id.tv_nodata)).setText(info);
		return inflate;
	}
	
	protected void showLoadingLayout(String info) {
		// Example: the first call with "Loading" puts the spinner view in the frame; every later
		// call leaves the frame alone and opens the dialog.
		if (mIsFirst) {
			mIsFirst = false;
			// 界面首次加载数据时的加载框
			mLayoutContent.removeAllViews();
			View vFirstDataLoading = View.inflate(this, R.layout.loading_dialog_activity_view, null);
			TextView tvLoadingHint = (TextView) vFirstDataLoading.findViewById(R.id.tv_loading);
			tvLoadingHint.setText(info);
			RotateBitmapView refreshView = (RotateBitmapView) vFirstDataLoading.findViewById(R.id.loading_dialog_refresh);
			refreshView.setImageResource(R.mipmap.loading_gray);
			mLayoutContent.addView(vFirstDataLoading);
		} else {
			// 之后的加载使用加载对话框
			LoadingProgressDialog.showLoadingProgressDialog(this, info);
		}
	}
	
	/**
	 * Assumes the frame exists, and returns the refresh TextView rather than the layout root.
	 */
	public View showNoNetworkLayout() {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(this, R.layout.common_layout_no_network, null);
		TextView tvRefresh = (TextView) view.findViewById(R.id.tv_refresh);
		mLayoutContent.addView(view);
		return tvRefresh;
	}
	
	/**
	 * Chooses the target by class name: LoginActivity when no user is signed in, otherwise the
	 * intent's targetActivity extra. A signed-in call without that extra returns without
	 * launching. Example: signed out starts LoginActivity with the intent's extras unchanged;
	 * signed in with a valid extra starts that class. Both use request code 30030, and failures
	 * are printed and swallowed.
	 */
	public void startActivity(Context pContext,Intent intent) {
		String targetActivity = "net.ralrivel.wepass.function.study.fragment.activity.LoginActivity";
		if (UserManager.getInstance().getCurrentUser() != null) {
			targetActivity = intent.getStringExtra("targetActivity");
			if (targetActivity == null) {
				return;
			}
		}
		try {
			intent.setClass(pContext, Class.forName(targetActivity));
			startActivityForResult(intent, 30030);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	protected void startActivityForResult(Context pContext, int pRequestCode) {
		Intent _userInfoIntent = new Intent();
		// Starts LoginActivity for a result with an empty targetActivity extra only when no user
		// is signed in; otherwise nothing is launched.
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
	
	/**
	 * Does nothing here; subclasses can override it.
	 */
	public void fragmentCallback(int pWhat, Object... pObj) {}

	@Override
	public void onClick(View v) {}
	
	/**
	 * 
	 * (Toast 信息显示)
	 * 
	 * @param messages
	 *            信息数组
	 */
	public void toastShow(String... messages) {

		// Null or empty input shows nothing. One message fills info_text1; two or more show the
		// first two, making info_text2 visible, and ignore the rest. Example: ("Saved", "Synced",
		// "x") shows "Saved" and "Synced".
		if (messages == null || messages.length == 0) {
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.common_toast, null);
		if (messages.length == 1) {
			// 只有一个元素，只显示第一个
			TextView tv1 = (TextView) view.findViewById(R.id.info_text1);
			tv1.setText(messages[0]);
		}
		else {
			// 有两个元素，分开显示
			TextView tv1 = (TextView) view.findViewById(R.id.info_text1);
			tv1.setText(messages[0]);
			TextView tv2 = (TextView) view.findViewById(R.id.info_text2);
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(messages[1]);
		}

		// Built on the application context, centered with zero offset and shown for LENGTH_SHORT.
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
	}

	public void toastShow(int animations, String... messages) {

		// Builds and shows the same toast as the messages-only overload.
		if (messages == null || messages.length == 0) {
			return;
		}

		View view = getLayoutInflater().inflate(R.layout.common_toast, null);
		if (messages.length == 1) {
			// 只有一个元素，只显示第一个
			TextView tv1 = (TextView) view.findViewById(R.id.info_text1);
			tv1.setText(messages[0]);
		}
		else {
			// 有两个元素，分开显示
			TextView tv1 = (TextView) view.findViewById(R.id.info_text1);
			tv1.setText(messages[0]);
			TextView tv2 = (TextView) view.findViewById(R.id.info_text2);
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(messages[1]);
		}

		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 动态设置ListView的高度
	 * @param listView
	 * @param adapterCount
	 * @param itemHeightId dimenId
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, int adapterCount, int itemHeightId) {
		// A zero count leaves the height unchanged. itemHeightId is a dimension resource id,
		// converted to pixels and truncated. Height = item*count + divider*(count-1); e.g. 48px
		// items, 3 rows, 1px divider gives 48*3 + 1*2 = 146px.
		if (adapterCount == 0) {
			return;
		}
		int iitemHeight = (int) getResources().getDimension(itemHeightId);
		// The ListView must already have LayoutParams (set directly or by its parent); otherwise
		// lps is null.
		ViewGroup.LayoutParams lps = listView.getLayoutParams();
		lps.height = iitemHeight * adapterCount + listView.getDividerHeight() * (adapterCount - 1);
		listView.setLayoutParams(lps);
	}
}
