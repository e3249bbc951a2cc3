/*
 * Base activity that places each subclass screen inside one shared frame. The frame has a header
 * with a title, left and right button slots and a middle area, and below it a content FrameLayout.
 * onCreate installs the frame and caches its views. The overridden setContentView then puts the
 * subclass view into the content area instead of replacing the window. The same content area is
 * reused for the loading, no-data and no-network screens, and each of them clears what was there
 * before. Starting other activities goes through a login check against UserManager's current user.
 */
package net.ralrivel.pinaster.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.lib.widget.RotateBitmapView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.manager.UserManager;

/**
 * Subclasses must call super.onCreate before any header, content or no-data method, because every
 * cached view field stays null until initView has run.
 */
public class MainframeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read and cleared only by showLoadingLayout(String). Nothing in this class sets it back to
	 * true, so only the first loading request per instance draws the inline view.
	 */
	private boolean mIsFirst = true;

	//RL
	private RelativeLayout mLayoutRootView;//mainframe root view
	protected RelativeLayout mLayoutHeaderRootView;//header root view
	/**
	 * Stays null until setHeaderMiddleLayout or setHeaderMiddleLayoutTime looks it up.
	 */
	protected RelativeLayout mLayoutHeaderMiddle;//中间放置view

	//FL
	protected FrameLayout mLayoutContent;//child root view
	protected FrameLayout mLayoutHeaderLeftButton;//container of left button  
	/**
	 * Stays null until a setHeaderLeftButtonLayout call finds it.
	 */
	protected FrameLayout mLayoutHeaderLeftCustomsButton;//左边按钮（可以是图片）
	/**
	 * Found in initView and looked up again by setHeaderRightButtonLayout(int), but right-button
	 * views are added to mLayoutHeaderRightButtonContainer, not to this layout.
	 */
	protected FrameLayout mLayoutHeaderRightButton;//container of right button
	protected FrameLayout mLayoutHeaderRightButtonContainer;//右侧按钮的容器
	
	//TV
	protected TextView mTvHeaderTitle;//header title view
	protected ImageView mBtnHeaderLeftDefaultButton;//默认的按钮(可以是图片)
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly, because the override below needs mLayoutContent,
		// and that field is not found until initView runs on the next line.
		super.setContentView(R.layout.common_mainframe_activity);
		initView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity. Repeats of back, and all other keys,
		// return false without calling super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	};


	/**
	 * 查找mainframe中的header和content视图
	 */
	private void initView() {
		//find header view of the root layout
		mLayoutRootView = (RelativeLayout) findViewById(R.id.layout_mainframe_root);
		// The header views below are searched inside this included header, not the whole window.
		mLayoutHeaderRootView = (RelativeLayout) findViewById(R.id.inc_mainframe_header);

		//find the parent view of the child layout
		mLayoutContent = (FrameLayout) findViewById(R.id.layout_mainframe_content);
		mLayoutHeaderLeftButton = (FrameLayout) mLayoutHeaderRootView.findViewById(R.id.layout_header_left_button);
		mBtnHeaderLeftDefaultButton = (ImageView)mLayoutHeaderRootView.findViewById(R.id.btn_header_left_default_button);
		//設置左边itle默认的imageView
		mTvHeaderTitle = (TextView) mLayoutHeaderRootView.findViewById(R.id.tv_header_title);
		mLayoutHeaderRightButton = (FrameLayout) mLayoutHeaderRootView.findViewById(R.id.layout_header_right_button);

	}

	/**
	 * 将子view添加到mainframe的content中
	 *
	 */

	@Override
	public void setContentView(View v) {
		// Each call replaces the previous content, so the content FrameLayout holds exactly one
		// child afterwards.
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		mLayoutContent.addView(v);
		// Sets the frame root, which now holds the new child, as the window content.
		super.setContentView(mLayoutRootView);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so layout_ attributes on its root element are not
		// applied when it is added to the content FrameLayout.
		View view = View.inflate(MainframeActivity.this, layoutResID, null);
		setContentView(view);
	}


	/**
	 * 
	 * @Title: setHeaderLeftButtonLayout
	 * @Description:用布局资源设置标题栏左侧按钮
	 * @param layoutId
	 */
	public void setHeaderLeftButtonLayout(int layoutId)
	{
		mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
		// Always looked up again here, whereas the View overload looks it up only while it is
		// still null.
		mLayoutHeaderLeftCustomsButton = (FrameLayout) findViewById(R.id.layout_header_left_customs_button);
		mLayoutHeaderLeftCustomsButton.setVisibility(View.VISIBLE);
		View.inflate(this, layoutId, mLayoutHeaderLeftCustomsButton);
		// The overload below removes all children before adding, so after this method the
		// container holds only this second inflated copy.
		View view =  View.inflate(this, layoutId, null);
		setHeaderLeftButtonLayout(view);
	}

	/** 
	* @topic     设置左button Layout
	* @Function 设置左button Layout
	*/
	public void setHeaderLeftButtonLayout(View view) {
		mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
		if(mLayoutHeaderLeftCustomsButton==null){
			mLayoutHeaderLeftCustomsButton = (FrameLayout) findViewById(R.id.layout_header_left_customs_button);
		}
		// Calling this again replaces the earlier custom button instead of stacking a second one.
		mLayoutHeaderLeftCustomsButton.removeAllViews();
		mLayoutHeaderLeftCustomsButton.setVisibility(View.VISIBLE);
		mLayoutHeaderLeftCustomsButton.addView(view);
	}

	/**
	 * 设置右侧按钮
	 * @param view
     */
	public void setHeaderRightButtonLayout(View view) {
		if(mLayoutHeaderRightButtonContainer==null){
			mLayoutHeaderRightButtonContainer = (FrameLayout) findViewById(R.id.layout_header_right_button_container);
		}
		// The container's visibility is not changed here, so it stays as the layout defines it.
		mLayoutHeaderRightButtonContainer.removeAllViews();
		mLayoutHeaderRightButtonContainer.addView(view);
	}

	
	/**
	 * 
	 * @Description: 设置标题栏右侧按钮
	 * @param layoutId 按钮的布局资源
	 */
	public void setHeaderRightButtonLayout(int layoutId) {
		// Only refreshes this field. The inflated view goes to the container through the View
		// overload.
		mLayoutHeaderRightButton = (FrameLayout) findViewById(R.id.layout_header_right_button);
		setHeaderRightButtonLayout(View.inflate(this, layoutId, null));
	}


	/**
	 * @param title
     */
	public void setHeaderTitle(CharSequence title) {
		mTvHeaderTitle.setText(title);
	}

	public void setHeaderTitle(int resId) {
		mTvHeaderTitle.setText(getResources().getString(resId));
	}

	public void setHeaderTitleColor(int resId) {
		// resId must be a color resource id. A raw ARGB value would be looked up as an id and fail
		// with Resources.NotFoundException.
		mTvHeaderTitle.setTextColor(getResources().getColor(resId));
	}

	/**
	 * Empty, so clicks do nothing unless a subclass overrides this.
	 */
	@Override
	public void onClick(View v) {

	}

	/** 
	* @Title: onDestroy
	* @Description: 关闭loading对话框
	*  
	* @see android.app.Activity#onDestroy()
	*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared loading dialog so it does not stay open after this activity is
		// destroyed.
		LoadingProgressDialog.cancelLoadingDialog();
	}
	
	/** 
	* @topic     显示没有数据的错误界面
	* @Function 显示没有数据的错误界面
	*
	* @param showText    nodata界面显示文字
	*/
	protected  void showNoDataLayout(String showText){}
	/**
	 * 添加布局错误页面。
	 * @param imageDrawable
	 * @param tip 此为提示的文本
	 */
	protected View showNoDataLayout(Drawable imageDrawable, CharSequence tip) {
		// A null image or tip leaves the image or text that the no-data layout already defines.
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(MainframeActivity.this, R.layout.common_layout_no_data, null);
		if (imageDrawable != null){
			ImageView ivNodata = (ImageView) view.findViewById(R.id.iv_nodata);
			ivNodata.setImageDrawable(imageDrawable);
		}
		if (tip != null){
			TextView tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
			tvNodata.setText(tip);	
		}
		mLayoutContent.addView(view);
        // Returned so the caller can adjust or attach listeners to the shown view.
        return view;
	}

	/**
	 * 添加布局错误页面。此为样式规范的背景图片比较大的空页面。
	 * @param imageDrawable
	 * @param tip 此为提示的文本
	 */
	protected View showNoDataLayoutBigImage(Drawable imageDrawable, CharSequence tip) {
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(MainframeActivity.this, R.layout.common_layout_no_data, null);
		// Same layout as the plain no-data screen, but it swaps to the big-image section and fills
		// iv_nodata2 and tv_nodata2 instead.
		view.findViewById(R.id.normal_layout).setVisibility(View.GONE);
		view.findViewById(R.id.big_image_layout).setVisibility(View.VISIBLE);
		if (imageDrawable != null){
			ImageView ivNoData = (ImageView) view.findViewById(R.id.iv_nodata2);
			ivNoData.setImageDrawable(imageDrawable);
		}
		if (tip != null){
			TextView noData = (TextView) view.findViewById(R.id.tv_nodata2);
			noData.setText(tip);
		}
		mLayoutContent.addView(view);
		return view;
	}

	/**
	 * 显示内容视图
	 */
	protected  void showContentParentLayout(){
		
	}
	
	/** 
	* @topic     获取Header层layout
	* @Function 获取Header层layout
	 */
	protected View getLayoutHeaderView()
	{
		return mLayoutHeaderRootView;
	}
	
	/** 
	* @topic     获取content层layout
	* @Function 获取content层layout
	 */
	protected View getLayoutContent()
	{
		return mLayoutContent;
	}
	
	/**
	 * 设置中间header layout
	 *
	 */
	protected  void setHeaderMiddleLayout(View view){
		mLayoutHeaderMiddle = (RelativeLayout) mLayoutHeaderRootView.findViewById(R.id.layout_header_title);
		mLayoutHeaderMiddle.removeAllViews();
		//将CustomView添加到Header中 并铺满中间区域
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutHeaderMiddle.addView(view,lp);
		
	}
	
	protected void setHeaderMiddleLayoutTime(View view){
		mLayoutHeaderMiddle = (RelativeLayout) mLayoutHeaderRootView.findViewById(R.id.layout_header_title);
		mLayoutHeaderMiddle.removeAllViews();
		//将CustomView添加到Header中 并设置此view位置在Layout居中
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayoutHeaderMiddle.addView(view,lp);
	}

	
	public void fragmentCallback(int requestCode,Object...obj)
	{
		
	}

	protected View showNoDataLayout(int drawableId, int stringId) {
		// getString returns a String, so this call resolves to the String overload of
		// showNoDataLayout rather than the CharSequence one.
		return showNoDataLayout(getResources().getDrawable(drawableId), getResources().getString(stringId));
	}

	/**
	 * 设置nodata的页面。
	 * @param imageDrawable
	 * @param tip 带icon的字符串
	 */
	protected View showNoDataLayout(Drawable imageDrawable, String tip) {
		// Same steps as the CharSequence overload. Java picks this one whenever the argument's
		// static type is String.
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(MainframeActivity.this, R.layout.common_layout_no_data, null);
		if (imageDrawable != null){
			ImageView ivNodata = (ImageView) view.findViewById(R.id.iv_nodata);
			ivNodata.setImageDrawable(imageDrawable);
		}
		if (tip != null){
			TextView tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
			tvNodata.setText(tip);	
		}
		mLayoutContent.addView(view);
        return view;
	}
	
	/**
	 * 显示资源loading界面
	 */
	protected  void showLoadingLayout(int resId)
	{
		String tip = getResources().getString(resId);
		// Delegates so the first-call rule in the String overload also applies to resource-based
		// calls.
		showLoadingLayout(tip);
	}

	/**
	 * 获取nodata的页面，addTolayout由调用者执行
	 * @param imageDrawable
	 * @param tip 带icon的字符串
	 */
	protected View getNoDataLayout(Drawable imageDrawable, String tip) {
		// Does not clear the content area or close the dialog. A null drawable leaves the image
		// empty, and a null tip shows empty text.
		View view = View.inflate(MainframeActivity.this, R.layout.common_layout_no_data, null);
		ImageView ivNodata = (ImageView) view.findViewById(R.id.iv_nodata);
		ivNodata.setImageDrawable(imageDrawable);
		TextView tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
		tvNodata.setText(tip);	
		return view;
	}

	/**
	 * 显示loading界面
	 */
	protected  void showLoadingLayout(String tip){
		// Example: showLoadingLayout("A") puts an inline spinner with "A" into the content area. A
		// later showLoadingLayout("B") instead opens a LoadingProgressDialog with "B" over
		// whatever content is shown by then.
		if(mIsFirst){
			mIsFirst = false;
			mLayoutContent.removeAllViews();
			View view = View.inflate(MainframeActivity.this, R.layout.loading_dialog_activity_view, null);
			TextView tvLoading = (TextView) view.findViewById(R.id.tv_loading);
			tvLoading.setText(tip);
			RotateBitmapView refreshBtn = (RotateBitmapView) view.findViewById(R.id.loading_dialog_refresh);
			refreshBtn.setImageResource(R.mipmap.loading1);
			mLayoutContent.addView(view);
		} else {
			LoadingProgressDialog.showLoadingProgressDialog(this,tip);
		}
	}
	
	/** 
	* @topic     显示资源nonetwork界面
	* @Function 显示资源nonetwork界面
	 */
	protected View showNoNetworkLayout()
	{
		LoadingProgressDialog.cancelLoadingDialog();
		mLayoutContent.removeAllViews();
		View view = View.inflate(MainframeActivity.this, R.layout.common_layout_no_network, null);
		TextView tvRefresh= (TextView) view.findViewById(R.id.tv_refresh);
		mLayoutContent.addView(view);
        // Returns the refresh TextView rather than the root view, so the caller can set its retry
        // click listener.
        return tvRefresh;
	}

	/**
	 * 跳转 activity 拦截登陆
	 * @param context 当前activity
	 * @param intent 新的Activity
     */
	public void startActivity(Context context, Intent intent) {
		String targetActivity;
		// With no user, the target is forced to the login activity, and the intent keeps all its
		// extras, including any targetActivity value.
		if (UserManager.getInstance().getCurrentUser() == null){
			targetActivity = "net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity";
		} else {
			targetActivity = intent.getStringExtra("targetActivity");
			// A logged-in caller whose intent has no targetActivity extra gets no navigation at
			// all.
			if (targetActivity == null){
				return;
			}
		}
		Class<?> clazz;
		try {
			clazz = Class.forName(targetActivity);
			intent.setClass(context, clazz);
			// Every activity started here uses request code 30030, so results reach
			// onActivityResult under that code. Lookup and launch failures are only printed.
			startActivityForResult(intent, 30030);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e){
			e.printStackTrace();
		}
	}

	protected void startActivityForResult(Context context, int requestCode) {
		Class<?> clazz;
		Intent backIntent = new Intent();
		// Does something only when no user is logged in. With a user present, the method returns
		// without starting anything. The login screen gets an empty targetActivity extra and the
		// caller's requestCode.
		if(UserManager.getInstance().getCurrentUser()==null){
			try {
				clazz = Class.forName("net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity");
				backIntent.setClass(context, clazz);
				backIntent.putExtra("targetActivity", "");
				startActivityForResult(backIntent,requestCode);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e){
				e.printStackTrace();
			}
		}
	}

	public void toastShow(String msg){
		LayoutInflater inflater = getLayoutInflater();
		View toastView = inflater.inflate(R.layout.setting_black_toast,
				null);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		// Centers the toast vertically, then moves it down by a y offset of 200 pixels.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 200);
		// A null message leaves the text that the toast layout already defines.
		if (msg != null) {
			TextView infoText = (TextView) toastView
					.findViewById(R.id.info_text);
			infoText.setText(msg);
		}
		toast.setView(toastView);
		toast.show();
	}

}
