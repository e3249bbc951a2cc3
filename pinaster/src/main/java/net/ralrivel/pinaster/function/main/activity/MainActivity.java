/*
 * Hosts the app's three footer tabs (home, subject list, study) and swaps the matching fragment
 * into a single container as the footer RadioGroup selection changes. Each footer RadioButton's id
 * is replaced with its index, so a checked id is also an index into mFragments, and switchMenu,
 * onTabChange and the group listener all rely on that. Opening the study tab without a signed-in
 * user starts LoginActivity instead, and onActivityResult settles the tab once login returns. On
 * start it may check the server for a newer version and, if no profession is cached, opens the
 * lesson type popup after a delay. Fragments register listeners here so that fragmentCallback can
 * forward their events to one another.
 */
package net.ralrivel.pinaster.function.main.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.db.dao.ListenObjectivesDao;
import net.ralrivel.pinaster.function.lesson.dialog.LessonSelectTypeDialog;
import net.ralrivel.pinaster.function.lesson.fragment.HomeFragment;
import net.ralrivel.pinaster.function.main.entity.UpgradInfo;
import net.ralrivel.pinaster.function.main.widget.ForceUpdateDialog;
import net.ralrivel.pinaster.function.main.widget.MenuDialog;
import net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.fragment.StudyMainFragment;
import net.ralrivel.pinaster.function.study.fragment.islistener.ISetCurrentItemListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IUpdateUserNickNameListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsLoadMudifyUserInfoListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsLoadingUserHeadImgListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsUpdateStudyMainFragmentListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsUserInfoListener;
import net.ralrivel.pinaster.function.study.fragment.widget.PromptToast;
import net.ralrivel.pinaster.function.subject.fragment.SubjectListFragment;
import net.ralrivel.pinaster.function.work.activity.SelectProfessionLevelSubjectActivity;
import net.ralrivel.pinaster.function.work.fragment.SelectProfessionLevelSubjectFragment;
import net.ralrivel.pinaster.function.work.fragment.WorkFragment;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.CacheManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.PreferenceService;

/**
 * 应用程序主窗体
 * 
 */ 
@SuppressWarnings("deprecation")
public class MainActivity extends MainframeActivity implements OnClickListener,OnTouchListener
{
    /**
     * Bounds every loop over the footer children and sizes mFragments; footer child i becomes tab
     * i.
     */
    private static final int TAB_COUNT = 3;
    /**
     * The fragment most recently chosen by onTabChange; it is not cleared when login blocks a
     * switch.
     */
    private Fragment mCurrentFragment;
    protected ImageView mIvMenuButton;
    protected MenuDialog mMenuDialog;
    private HomeFragment mHomeFragment;
    private SubjectListFragment mSubjectListFragment;
    private StudyMainFragment mPersonalFragment;
    private WorkFragment mWorkFragment;
    private SelectProfessionLevelSubjectFragment mSelectProfessionLevelSubjectFragment;
    /**
     * Holds the tabs in footer order (home, subject list, study); the position in this list equals
     * the id given to each footer RadioButton.
     */
    private List<Fragment> mFragments; 
   
    private RadioGroup mRgpFooterMenu;
    /**
     * Top icons for the footer buttons, indexed like mFragments.
     */
    private int[] mFooterImageRes;
    private int[] mFooterImageStr;
    private FrameLayout mLayoutFragmentContainer;
    private TextView editBtn;
    private LinearLayout mLayoutHeaderRightButton;
    private LinearLayout mStudyLayoutHeaderLeftButton;
    private LinearLayout mStudyLayoutHeaderRightButton;
    private ImageView mIvFilter;
    /**
     * Index of the selected footer tab. It is seeded from the "tabIndex" extra and passed back
     * into that extra when settingProfession restarts the activity.
     */
    private int mCurrentFooterMenuID = 0;
    /**
     * Also seeded from "tabIndex". A value of 0 allows the upgrade check in onCreate, and 1
     * enables the fling toggle in MyOnGestureListener; the menu dialog listener updates it.
     */
    private int mCurrentMenuID = 0;
    /**
     * Value of the "from" extra, set to "" when it is absent so that equals can be called on it
     * without a null check.
     */
    private String from;
    
    /**
     * Listeners that fragments register through the setters below; fragmentCallback calls them and
     * expects the matching one to have been set first.
     */
    private ISetCurrentItemListener  iSetCurrentItemListener = null;
    private IsUserInfoListener isUserInfoListener = null;
    private IsLoadingUserHeadImgListener isLoadingUserHeadImgListener = null;
    private IsLoadMudifyUserInfoListener isLoadMudifyUserInfoListener =null ;
    private IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener = null;
    private IUpdateUserNickNameListener  mIUpdateUserNickNameListener= null;
    public IUpdateUserNickNameListener getmIUpdateUserNickNameListener() {
		return mIUpdateUserNickNameListener;
	}
	public void setIUpdateUserNickNameListener(IUpdateUserNickNameListener mIUpdateUserNickNameListener) {
		this.mIUpdateUserNickNameListener = mIUpdateUserNickNameListener;
	}
	private GestureDetector mGestureDetector;
    private View mRootView;
    private boolean isShowVersion = false;//为true时不再弹出更新版本对话框
    
    /**
     * Created on the first popup and reused afterwards, with its data reloaded each time.
     */
    private LessonSelectTypeDialog lessonSelectTypeDlg;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The "tabIndex" extra is read before initView, because initView checks the first button
        // and switches to mCurrentFooterMenuID.
        super.onCreate(savedInstanceState);
        
        // With ADJUST_PAN, the window pans to keep the focused field visible when the keyboard
        // opens, instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActivityManager.getInstance().setMainActivity(this);

        mFooterImageRes = new int[] { 
        		R.drawable.mainframe_footer_home_selector, 
        		R.drawable.mainframe_footer_work_selector,
                R.drawable.mainframe_footer_study_selector};
        
        mFooterImageStr = new int[] { 
        		R.string.menu_home, 
        		R.string.menu_subject, 
        		R.string.menu_me};
        
        // Both indices come from the same extra and default to 0, the home tab. For example,
        // tabIndex 2 opens the study tab.
        if(getIntent().hasExtra("tabIndex") ) {
        	mCurrentMenuID = getIntent().getIntExtra("tabIndex", 0);
        	mCurrentFooterMenuID = getIntent().getIntExtra("tabIndex", 0);
        }
        
        initView();
        
        // Read after initView; only the upgrade check below uses it.
        from = getIntent().getStringExtra("from");
        if(from == null) {
        	from = "";
        }
        
        // 首页启动且不是切换专业后重启时检查版本更新
        if(mCurrentMenuID == 0 && !from.equals("settingProfession")) {
	        // The "hasupgrade" flag skips exactly one check. When it is true, it is reset to false
	        // and no request is sent, so the next launch on the home tab checks again.
	        PreferenceService mPreferenceService = new PreferenceService(this);
	        boolean hasUpgrade = mPreferenceService.getBoolean("hasupgrade", false);
	        if(hasUpgrade) {
	        	mPreferenceService.save("hasupgrade", false);
	        } else {
	        	// 获取版本更新信息
	        	// 自动更新信息
	        	getUpdateInfomation();
	        }
        }
    }
    
    /**
     * Builds the fragments and the footer, then shows the starting tab. The footer listener must
     * be attached before switchMenu so that a change in checked state leads to onTabChange.
     */
    private void initView() {
    	
    	mRootView = View.inflate(this, R.layout.activity_main, null);
    	setContentView(mRootView);
    	
    	// fragment的初始化
        mFragments = new ArrayList<Fragment>(TAB_COUNT);
        // Assigning inside add keeps both a direct field reference and the list order that matches
        // the footer.
        mFragments.add(mHomeFragment = new HomeFragment());
        mFragments.add(mSubjectListFragment = new SubjectListFragment());
        mFragments.add(mPersonalFragment = new StudyMainFragment());
        // This fragment is not in mFragments. Only MainPagerAdapter.getItem returns it, for
        // position 2 when no subject is cached.
        mSelectProfessionLevelSubjectFragment = new SelectProfessionLevelSubjectFragment();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(SelectProfessionLevelSubjectFragment.BUNDLEKEY, true);
        mSelectProfessionLevelSubjectFragment.setArguments(mBundle);
        
        mLayoutFragmentContainer = (FrameLayout) findViewById(R.id.layout_fragment_container);
        
     // 初始化头部布局
        initTitleView();

        mRgpFooterMenu = (RadioGroup) findViewById(R.id.rgp_mainframe_footer);
        
        // Children that are not RadioButtons are skipped, so their index is not renumbered and
        // they have no tab.
        for (int i = 0; i < TAB_COUNT; i++)
        {
            if (mRgpFooterMenu.getChildAt(i) instanceof RadioButton) 
            {
                RadioButton btn = (RadioButton) mRgpFooterMenu.getChildAt(i);
                btn.setId(i);
                
                Drawable drawable = getResources().getDrawable(mFooterImageRes[i]);
                
                // Both branches give the same 20dp bounds. The first button is checked only when
                // starting on home, and since the listener is not attached yet, that does not
                // change tabs.
                if (i == 0 && mCurrentFooterMenuID == 0 ) 
                {
                    btn.setChecked(true);
                    // setCompoundDrawables draws with the bounds as set, so each icon needs bounds
                    // first or it is not drawn at its size.
                    drawable.setBounds(0, 0, AndroidUtils.dip2px(this, 20), AndroidUtils.dip2px(this, 20));
                } 
                else 
                {
                	drawable.setBounds(0, 0, AndroidUtils.dip2px(this, 20), AndroidUtils.dip2px(this, 20));
                }
                btn.setCompoundDrawablePadding(1);
                btn.setCompoundDrawables(null, drawable, null, null);
            }
        }
        // checkedId is the index given by setId above, so it can be passed straight to
        // onTabChange.
        mRgpFooterMenu.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                mCurrentFooterMenuID = checkedId;
                onTabChange(checkedId);
            }
        });
        // This runs after the listener is attached, so the first tab is shown either by the
        // listener or by the direct onTabChange call inside switchMenu.
        switchMenu(mCurrentFooterMenuID);
        
        // Without a cached profession, message 0 is posted one second later, and popupHandler then
        // opens the lesson type popup.
        String professionId = CacheDataManager.getInstance().getProfessionId();
        if(professionId == null || professionId.equals("")) {
        	// 延迟加载
        	popupHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Builds the header's right button and the header gesture detector once each. The null checks
     * let onTabChange call it on every switch without creating new views.
     */
    public void initTitleView() {
    	if (mLayoutHeaderRightButton == null) 
    	{
			mLayoutHeaderRightButton = (LinearLayout) View
					.inflate(this, R.layout.common_header_right_layout, null);
			// Clicks go to onClick, which matches this view's id and opens the lesson type popup.
			mLayoutHeaderRightButton.setOnClickListener(this);
			setHeaderRightButtonLayout(mLayoutHeaderRightButton);
			mIvFilter = (ImageView) mLayoutHeaderRightButton
					.findViewById(R.id.iv_icon);
			// Sets the filter icon that appears in the header's right button.
			mIvFilter.setImageResource(R.mipmap.filter_zy);
		}
    	
		if (mGestureDetector  == null) {
			// 检测滑动布局的手势
			mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
			// Header touches are sent to onTouch, which passes them to the gesture detector.
			mLayoutHeaderRootView.setOnTouchListener(this);
		}
    }
    
    // 切换选中menu
    private void switchMenu(int tabIndex) 
    {
    	for (int i = 0; i < TAB_COUNT; i++)
        {
            if (mRgpFooterMenu.getChildAt(i) instanceof RadioButton) 
            {
                RadioButton btn = (RadioButton) mRgpFooterMenu.getChildAt(i);
                // The current index is stored even when no child matches tabIndex. A setChecked
                // that changes state fires the group listener, so onTabChange is called directly
                // only when the button is already checked.
                mCurrentFooterMenuID = tabIndex;
                if (i == tabIndex) 
                {
                    if (btn.isChecked()) {
                        onTabChange(tabIndex);
                    } else {
                        btn.setChecked(true);
                    }
                } 
            }
        }
    }

    /**
     * Shows tab tabIndex: it hides the header, recolors the footer labels and replaces the
     * container's fragment. For the study tab with no current user, it starts login and returns
     * before any of that, so the old fragment stays shown while the footer has study checked.
     */
    private void onTabChange(int tabIndex)
    {
		mCurrentFooterMenuID = tabIndex;
		initTitleView();
		mCurrentFragment = mFragments.get(tabIndex);
		// All three tab fragments hide the shared header.
		if (mCurrentFragment instanceof HomeFragment) {
			mLayoutHeaderRootView.setVisibility(View.GONE);
		} else if (mCurrentFragment instanceof SubjectListFragment) {
			mLayoutHeaderRootView.setVisibility(View.GONE);
		} else if(mCurrentFragment instanceof StudyMainFragment){
			if(UserManager.getInstance().getCurrentUser() == null) {
        		Intent intent = new Intent();
        		intent.setClass(this,LoginActivity.class);
        		startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_LOGIN_CODE);//登录
        		return;
        	}
			mLayoutHeaderRootView.setVisibility(View.GONE);
		}

		// The selected label uses main_color and all others use common_text_first_color.
		for (int i = 0; i < TAB_COUNT; i++) {
			if (mRgpFooterMenu.getChildAt(i) instanceof RadioButton) {
				RadioButton btn = (RadioButton) mRgpFooterMenu
						.getChildAt(i);
				mCurrentFooterMenuID = tabIndex;
				if (i == tabIndex) {
					btn.setTextColor(getResources().getColor(
							R.color.main_color));
				} else {
					btn.setTextColor(getResources()
							.getColor(
									R.color.common_text_first_color));
				}
			}
		}

		// replace leaves one fragment in the container, which lets onActivityResult read the shown
		// tab back with findFragmentById.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_fragment_container, mCurrentFragment)
				.commit();
		
    }
    
    /**
     * Restarts this activity on the current tab. The "from" value stops the new instance from
     * checking for upgrades, and CLEAR_TOP with finish leaves a single instance.
     */
    @Override
    protected void settingProfession() {
    	
    	Intent intent = new Intent(MainActivity.this, MainActivity.class);
    	intent.putExtra("tabIndex", mCurrentFooterMenuID);
    	intent.putExtra("from", "settingProfession");
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    }
    
    @Override
    protected void login() {
    	
    }    
    
    /**
     * Reloads the stored listen objectives into the cache. If the read fails it is logged and null
     * is kept, and both failure and an empty result store null.
     */
    @Override
    protected void logout() {
    	ListenObjectivesDao listenObjectivesDao = new ListenObjectivesDao();
    	List<ListenObjectData> listenObjectDatas = null;
		try {
			listenObjectDatas = listenObjectivesDao.getAllListenObject();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		if(listenObjectDatas == null || listenObjectDatas.size() == 0){
			CacheDataManager.getInstance().setListenObjectDatas(null);
		}else{
			CacheDataManager.getInstance().setListenObjectDatas(listenObjectDatas);
		}
    }
    
    /**
     * A Handler built with no Looper uses the looper of the thread creating the activity. Only
     * message 0 does anything; other codes are ignored.
     */
    private Handler popupHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		
    		switch(msg.what) {
    			case 0:
    				loadLessonData();
    				break;
    		}
    	};
    };
    
    /**
     * Creates the popup on first use, reloads its data on every call, shows it at the top of the
     * content layout and then resets the selected profession.
     */
    public void loadLessonData() {
    	
    	if(lessonSelectTypeDlg == null) {
    		lessonSelectTypeDlg = new LessonSelectTypeDialog(this);
    		lessonSelectTypeDlg.initData();
    	} else {
    		lessonSelectTypeDlg.initData();
    	}
    	
    	lessonSelectTypeDlg.showAtLocation(getLayoutContent(), Gravity.TOP, 0, 0);
    	lessonSelectTypeDlg.resetSelectedProfession();
    	
    }
    
    private void showSelectSpecialtyActivity() {
    	// Uses request code 1, which onActivityResult handles in case 1.
    	Intent it = new Intent(this,SelectProfessionLevelSubjectActivity.class);
    	startActivityForResult(it,1);  
	}
    
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // The header button exists before any click, since initView calls initTitleView, so
        // reading its id here is fine.
        if(view.getId() == mLayoutHeaderRightButton.getId()) {
        	loadLessonData();
        }
    }
    
    // 接收fragment回传参数
    @Override
    public void fragmentCallback(int requestCode, Object... obj)
    {
        if(requestCode == 1 ) {
        	switchMenu(2);
        } else if (ConstractOfFragmentStudy.REQUET_SET_STUDYMAINFRAGMENT_CODE == requestCode) {
        	// obj[0] must be an Integer; unboxing a null or a value of another type throws.
        	int state = (Integer)obj[0];
        	//获取到生活中的个人信息---头像信息
        	isLoadMudifyUserInfoListener.setUserInfo(state);
        	
        	isLoadingUserHeadImgListener.loadingUserHeadImg();
        	
        }  else if (ConstractOfFragmentStudy.REQUET_SET_IS_LOADING_USERHEADIMG_LISTENER_CODE == requestCode) {
        	
        	isLoadingUserHeadImgListener.loadingUserHeadImg();
        	
        } else if (ConstractOfFragmentStudy.REQUET_SET_IS_MUDIFY_USERINFO_HEADIMG_LISTENER_CODE == requestCode) {
        	int state = (Integer)obj[0];
        	// Only these two states are forwarded, and any other state is ignored.
        	if (state == ConstractOfFragmentStudy.REQUET_SET_MUDIFY_USERINFO_HEADIMG_LOCALE_CODE) {//修改生活中的用户信息
        		isLoadMudifyUserInfoListener.setUserInfo(state);
        	} else if (state == ConstractOfFragmentStudy.REQUET_SET_MUDIFY_USERINFO_HEADIMG_BYNET_CODE) {//获取生活中的用户信息
        		isLoadMudifyUserInfoListener.setUserInfo(state);
        	}
        	
        } else if (ConstractOfFragmentStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE == requestCode) {
        	Intent intent = (Intent)obj[0] ;
        	// Calls the two-argument startActivity from the base class, not
        	// Activity.startActivity.
        	startActivity(this,intent);
        }else if (ConstractOfFragmentStudy.REQUET_NON_STUDYMAINFRAGMENT_LOGIN_CODE == requestCode) {
        	isUpdateStudyMainFragmentListener.UpdateStudyMainFragment();
        }
        
    }

    public void setiSetCurrentItemListener(ISetCurrentItemListener iSetCurrentItemListener)
	{
		this.iSetCurrentItemListener = iSetCurrentItemListener;
	}
	
	public void setisUserInfoListener(IsUserInfoListener isUserInfoListener)
	{
		this.isUserInfoListener = isUserInfoListener ;
	}
	
	public void setisLoadingUserHeadImgListener(IsLoadingUserHeadImgListener isLoadingUserHeadImgListener) 
	{
		this.isLoadingUserHeadImgListener = isLoadingUserHeadImgListener;
	}
	
	public IsLoadingUserHeadImgListener getIsLoadingUserHeadImgListener(){
		return isLoadingUserHeadImgListener;
	}
	
	
	public void setisLoadMudifyUserHeadImgListener(IsLoadMudifyUserInfoListener isLoadMudifyUserInfoListener) 
	{
		this.isLoadMudifyUserInfoListener = isLoadMudifyUserInfoListener;
	}
	
	public ISetCurrentItemListener getiSetCurrentItemListener(){
		return iSetCurrentItemListener ;
	}
	
	public void setIsUpdateStudyMainFragmentListener(IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener) 
	{
		this.isUpdateStudyMainFragmentListener =isUpdateStudyMainFragmentListener;
	}
	
	/**
	 * Maps the down, up and move action codes to their names; any other code gives "".
	 */
	private String getActionName(int action)
	{
		String name="";
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			name = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			name = "ACTION_UP";
			break;
		case MotionEvent.ACTION_MOVE:
			name = "ACTION_MOVE";
			break;
		};
		return name;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Stops the cache manager and closes the database helper; any exception is swallowed so
		// the activity still finishes destroying.
		super.onDestroy();
		try {
			CacheManager.getInstance().stop();
			DbOpenHelper.getInstance().close();
			
		}catch(Exception e){
			
		}
	}
	
	
	
	@Override
	protected void showLoadingLayout(int resId) {
		super.showLoadingLayout(resId);
	}

	/**
	 * 获取更新版本信息
	 */
	private void getUpdateInfomation() {
		//1.获取应用程序的版本号
    	try {
    	    PackageManager packageManager = getPackageManager();
    	    PackageInfo packInfo = packageManager.getPackageInfo("net.ralrivel.pinaster",0);
    	    int versionCode = packInfo.versionCode;
    	} catch (NameNotFoundException e) {
    	    e.printStackTrace();
    	}
    	
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("type", "1");
		PinasterHttpUtil.sendAsyncPostRequest(Urls.UPGRADEVERSION_URI,params,new HttpResponseCallback(){
			@Override
			public void onSuccess(String request,
					Map<String, String> requestData, HttpMessage response,
					Object resultObj) {
				// A null result does nothing, so no dialog appears.
				UpgradInfo mUpgradInfo = (UpgradInfo) resultObj;
				if (mUpgradInfo != null  )
				{
					appContext.setVersionCode(mUpgradInfo.getVersionNum());
					appContext.setDescribe(mUpgradInfo.getDescribe());
					appContext.setPackageUrl(mUpgradInfo.getUrl());
					appContext.setForceUpdate(mUpgradInfo.getForceUpdate());
					appContext.setVersionName(mUpgradInfo.getVersionName());
					//版本更新
					updateVersion(appContext.getVersionCode());
				}
			}

			@Override
			public void onFailure(String request, HttpMessage message) {
				
			}}, UpgradInfo.class);	
	}
    
    /**
     * Compares the server's version number with the installed versionCode and prompts only when
     * the server's is higher. For example, server 12 against installed 11 prompts, and 11 against
     * 11 does nothing. A force flag of 1 gives the dialog that cannot be dismissed, and anything
     * else gives the optional one unless isShowVersion is true.
     */
    private void updateVersion(float mGetVersionCode){
     	// 获取当前版本
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo("net.ralrivel.pinaster",0);
			int currentVersionCode = packInfo.versionCode;
			if (mGetVersionCode > currentVersionCode)
	    	{
				if (AppContext.getInstance().getForceUpdate() == 1)
				{
					forceUpdateDialog();
				}else if (!isShowVersion){
					updateAPKVersion();
				}
	    	}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Builds an update dialog that cannot be cancelled, with two buttons: close the app, or open
     * the package URL. If opening the URL fails, the app closes too.
     */
    private void forceUpdateDialog(){
		final AlertDialog  mForceUpdateDialog = new AlertDialog(this);
		mForceUpdateDialog.setCancelable(false);
		mForceUpdateDialog.getText1().setText("重要升级提示");
		mForceUpdateDialog.getText2().setText("旧版本即将停止服务,请升级客户端!");
        
      //设置左边的按钮
		Button button1 = new Button(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width 0 with equal weights makes the two buttons share the row evenly. A 30dp margin on
		// each side leaves 60dp between them.
		params1.weight = 1.5f;
		params1.setMargins(AndroidUtils.dip2px(this, 30), 0,AndroidUtils.dip2px(this, 30), 0);
		button1.setLayoutParams(params1);
		button1.setBackgroundResource(R.drawable.common_button_selector);
		button1.setTextColor(Color.WHITE);
		button1.setTextSize(15);
		button1.setText("关闭程序");
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mForceUpdateDialog.dismiss();
				AppContext.getInstance().closeApp(MainActivity.this);	
			}
		});
		mForceUpdateDialog.addButton(button1);
		
		
		Button button2 = new Button(this);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.weight = 1.5f;
		params2.setMargins(AndroidUtils.dip2px(this, 30), 0,AndroidUtils.dip2px(this, 30), 0);
		button2.setLayoutParams(params2);
		button2.setBackgroundResource(R.drawable.common_button_selector);
		button2.setTextColor(Color.WHITE);
		button2.setTextSize(15);
		button2.setText("立即升级");
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mForceUpdateDialog.dismiss();
	    		try{
	    			// Any exception from parsing a null or malformed URL, or from finding no app
	    			// for ACTION_VIEW, falls into the catch, which shows a toast and closes the
	    			// app.
	    			String packageurl = AppContext.getInstance().getPackageUrl();
	    			Uri uri = Uri.parse(packageurl);
		    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
					
		    		startActivity(it);
	    		}catch(Exception e){
	    			new PromptToast(MainActivity.this).show("程序下载失败,即将关闭！");
						appContext.closeApp(MainActivity.this);								
	    		}
			}
		});
		mForceUpdateDialog.addButton(button2);
		
		mForceUpdateDialog.show();
	}
    
	/**
	 * Builds the optional update dialog. "Later" only dismisses it, and "update now" opens the
	 * package URL, showing a toast on failure while the app keeps running.
	 */
	private void updateAPKVersion(){
		
		final ForceUpdateDialog mForceUpdateDialog = new ForceUpdateDialog(this);	
		
		mForceUpdateDialog.getText1().setText("发现新版本");
		String s = "新版本(" + AppContext.getInstance().getVersionCode()+ ")";
		// Shows the server's version name; the numeric version code goes only into s.
		mForceUpdateDialog.getText2().setText("新版本(" + AppContext.getInstance().getVersionName() + ")");
        mForceUpdateDialog.getText3().setText(AppContext.getInstance().getDescribe());
        
      //设置左边的按钮
		Button button1 = new Button(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.weight = 1.5f;
		// Outer margins of 30dp and inner margins of 15dp give even gaps: 30dp left, 15+15=30dp
		// between the buttons, and 30dp right.
		params1.setMargins(AndroidUtils.dip2px(this, 30), 0,AndroidUtils.dip2px(this, 15), 0);
		button1.setLayoutParams(params1);
		button1.setBackgroundResource(R.drawable.forceupdate_btn_selecter);
		button1.setTextColor(getResources().getColor(R.color.text_listenobjectives_study_deepgray));
		button1.setTextSize(15);
		button1.setText("稍后更新");
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mForceUpdateDialog.dismiss();
			}
		});
		mForceUpdateDialog.addButton(button1);
		
		
		//设置右边的按钮
		Button button2 = new Button(this);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.weight = 1.5f;
		params2.setMargins(AndroidUtils.dip2px(this, 15), 0,AndroidUtils.dip2px(this, 30), 0);
		button2.setLayoutParams(params2);
		button2.setBackgroundResource(R.drawable.common_button_selector);
		button2.setTextColor(Color.WHITE);
		button2.setTextSize(15);
		button2.setText("立即更新");
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mForceUpdateDialog.dismiss();
				 try{
		    			String packageurl = AppContext.getInstance().getPackageUrl();
		    			Uri uri = Uri.parse(packageurl);
			    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
						
			    		startActivity(it);
		    		}catch(Exception e){
		    			new PromptToast(MainActivity.this).show("程序下载失败");
							
		    		}
			}
		});
		mForceUpdateDialog.addButton(button2);
		
		mForceUpdateDialog.show();
		
	}
    
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    boolean ret = false;  
	  
	    switch (keyCode) { 
	        case KeyEvent.KEYCODE_BACK:
	        	moveTaskToBack(false); 
	        	ret = true;
	            break;   
	        default:  
	            ret = super.onKeyDown(keyCode, event);  
	    }  
	  
	    return ret;  
	}  
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				mWorkFragment.initData();
				break;
			// Back from the login that the study tab opened: a signed-in user gets the study tab,
			// otherwise the footer returns to the tab still shown, so the study tab can be tapped again.
			case ConstractOfFragmentStudy.REQUET_LOGIN_CODE:
				if (UserManager.getInstance().getCurrentUser() != null) {
					// mCurrentFooterMenuID still holds the study index from the blocked switch, so
					// the study tab is now shown.
					onTabChange(mCurrentFooterMenuID);
				} else {
					// indexOf gives -1 when the shown fragment is null or not in mFragments, and
					// Math.max turns that into 0, the home tab. For example, with the subject list
					// shown, switchMenu(1) checks button 1, which fires the listener because study
					// was checked.
					switchMenu(Math.max(0, mFragments.indexOf(getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container))));
				}
				break;
		}
	}
	
	/************************************* new menu title **********************************************************/
	protected void showMenuButton()
    {
        if (mIvMenuButton == null)
        {
            ViewStub stMenu = (ViewStub) findViewById(R.id.vs_menu);
            mIvMenuButton = (ImageView) stMenu.inflate();
            mIvMenuButton.setOnClickListener(this);
        }
        if (mMenuDialog == null)
        {
            mMenuDialog = new MenuDialog(this);
            mMenuDialog
                    .setOnCheckedChangeListener(new OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId)
                        {
                            mCurrentMenuID = checkedId;
                            onTabChange(checkedId);
                        }
                    });
        }
    }

    /**
     * Requires showMenuButton to have run first, because mMenuDialog is created only there.
     */
    protected void showMenuDialog()
    {
        mMenuDialog.showAtLocation(getLayoutContent(), Gravity.NO_GRAVITY, 0, 0);
    }
    
    /**
     * On the tab with mCurrentMenuID 1, each fling on the header flips the lesson search layout
     * between shown and hidden; elsewhere a fling does nothing. It always returns true.
     */
    class MyOnGestureListener extends
			GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) 
			{
				if(mCurrentMenuID == 1){
					View view = mLayoutContent.findViewById(R.id.lesson_search_layout);
					if(view!=null){
						if(view.getVisibility() == View.GONE)
						{
							view.setVisibility(View.VISIBLE);
						}else
						{
							view.setVisibility(View.GONE);
						}
					}
				}
				return true;
			}
	}
    
	/**
	 * Pages over mFragments, but at position 2 it chooses its fragment from whether a subject is
	 * cached.
	 */
	private class MainPagerAdapter extends FragmentStatePagerAdapter 
	{
		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.size();
		}

		@Override
		public int getItemPosition(Object object) { 
			// Returns POSITION_NONE for the profession selection and work fragments, so a pager
			// discards and requests them again on notifyDataSetChanged; all other fragments keep
			// their default position.
			return !object.getClass().getName().equals(SelectProfessionLevelSubjectFragment.class.getName()) && !object.getClass().getName().equals(WorkFragment.class.getName()) ? super.getItemPosition(object): POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int position) 
		{
			Fragment fragment;
			// Position 2 shows profession selection until a subject is cached, and the work
			// fragment afterwards.
			if(position == 2 && CacheDataManager.getInstance().getCurrentSubject() == null) {
				fragment = mSelectProfessionLevelSubjectFragment;
			} else if (position == 2 && CacheDataManager.getInstance().getCurrentSubject() != null) {
				fragment = mWorkFragment;
			} else {
				fragment = mFragments.get(position);
			}
			return fragment;
		}

	}

}
