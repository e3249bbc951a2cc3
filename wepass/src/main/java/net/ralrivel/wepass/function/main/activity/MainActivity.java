/*
 * Hosts the app's main screen: six tab fragments live in a ViewPager, bottom radio buttons pick
 * the page, and onTabChange reconfigures the shared header bar for whichever fragment is showing.
 * onCreate reads an optional tabIndex extra, starts the notification thread, builds the pager,
 * starts Baidu location to pick a default area, and checks for an app update. Each onResume runs a
 * learning-objectives completeness prompt and an automatic check-in, and each limits itself with
 * stored dates. The chosen area is shared through the "common_info" preferences and
 * CacheDataManager, and changes are announced by local broadcasts. Fragments talk back through
 * fragmentCallback codes and the two listener setters.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bokecc.live.view.NoScrollViewPager;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.dictionary.LessonSelectDialogModeMenu;
import net.ralrivel.wepass.function.commodity.MallFragment;
import net.ralrivel.wepass.function.lesson.dialog.LessonSelectTypeDialog;
import net.ralrivel.wepass.function.lesson.fragment.LessonFragment;
import net.ralrivel.wepass.function.live.activity.ReplayLiveActivity;
import net.ralrivel.wepass.function.live.fragment.LiveLessonListFragment;
import net.ralrivel.wepass.function.main.entity.AutoCheckInInfo;
import net.ralrivel.wepass.function.main.fragment.HomeFragment;
import net.ralrivel.wepass.function.main.widget.AutoCheckInDialog;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.function.main.widget.HomeMenuWindow;
import net.ralrivel.wepass.function.main.widget.SelectAreaPopupDialog;
import net.ralrivel.wepass.function.study.fragment.Utils.LocationService;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.activity.SettingMainActivity;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.fragment.StudyMainFragment;
import net.ralrivel.wepass.function.study.fragment.listener.IsLoadingUserHeadImgListener;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateStudyMainFragmentListener;
import net.ralrivel.wepass.function.subject.fragment.SubjectListFragment;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.CacheManager;
import net.ralrivel.wepass.manager.StudyNotificationManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.DownLoadApkUtil;
import net.ralrivel.wepass.utils.PreferenceService;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 主页面
 *
 */
public class MainActivity extends MainframeActivity implements View.OnTouchListener {
    
    /**
     * tab页数量
     */
    private static final int TAB_COUNT = 5;
    /**
     * Home Tab
     */
    private RadioButton mRadioButtonHome;
    /**
     * Mall Tab
     */
    private RadioButton mRadioButtonMall;
    /**
     * More Tab
     */
    private RadioButton mRadioButtonCenterMenu;

    /**
     * live Tab
     */
    private RadioButton mRadioButtonLive;

    /**
     * mine Tab
     */
    private RadioButton mRadioButtonMine;

    /**
     * network Tab
     */
    private RadioButton mRadioButtonNetwork;

    /**
     * question Tab
     */
    private RadioButton mRadioButtonQuestion;

    /**
     * 首页Fragment
     */
    private HomeFragment mHomeFragment;

    /**
     * 商城Fragment
     */
    private MallFragment mMallFragment;

    /**
     * 学习中心主页
     */
    private StudyMainFragment mStudyMainFragment;

    /**
     * 课程Fragment
     */
    private LessonFragment mLessonFragment;
    /**
     * All
     */
    private LiveLessonListFragment mAllLiveLessonFragment;

    /**
     * Live list shown at pager position 1, created with BooleanEnum.False; onTabChange calls
     * initLiveList on it each time a LiveLessonListFragment tab becomes current.
     */
    private LiveLessonListFragment mOpenLiveLessonListFragment;

    /**
     * 学科
     */
    private SubjectListFragment mSubjectListFragment;

    /**
     * Created only when the user accepts an update; onDestroy unregisters it only if it was
     * created.
     */
    private DownLoadApkUtil downLoadApkUtil;

    /**
     * 当前显示的Fragment
     */
    private MainBaseFragment mCurrentFragment;

    /**
     * Index into the cached area list of the selected area; it starts at 0, so the first area is
     * preselected when the saved name matches no entry.
     */
    private int mAreaDialogSelectIndex;
    /**
     * 是否在定位之前打开的地域选择窗口
     */
    private boolean isAreaDialogBeforeLocate;
    /**
     * 首页地域选择
     */
    private RelativeLayout mLayoutSelectArea;

    /**
     * 分类选择dialog
     */
    private LessonSelectTypeDialog lessonSelectTypeDlg;

    /**
     * 地域Dialog
     */
    private SelectAreaPopupDialog mSelectAreaPopupDialog;
    /**
     * 当前的地域名称
     */
    private TextView mTvCurrentArea;
    /**
     * 主页各tab对应的Fragment
     */
    private List<MainBaseFragment> mFragments;

    /**
     * 手势事件
     */
    private GestureDetector mGestureDetector;
    /**
     * 标题栏右边按钮的图片
     */
    private ImageView mIvFilter;

    /**
     * 标题栏右侧按钮布局
     */
    private LinearLayout mLayoutHeaderRightButton;
    /**
     * 学习中心头像
     */
    private LinearLayout mStudyLayoutHeaderLeftButton;

    /**
     * 播放记录
     */
    private TextView mTvPlayback;

    /**
     * 是否加载用户头像的监听器
     */
    private IsLoadingUserHeadImgListener isLoadingUserHeadImgListener = null;

    /**
     * 是否在登陆,登出时更新学习中心
     */
    private IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener = null;

    /**
     * Root of activity_main, also used as the anchor for the more window.
     */
    private View mRootView;

    /**
     * Built on the first center-button tap and reused afterwards.
     */
    private HomeMenuWindow mMoreWindow;

    /**
     * Its page-change listener sends every user-driven page move through onTabChange.
     */
    private NoScrollViewPager mVpFragmentContainer;

    /**
     * This is the current tab position in mFragments, 0–5. It starts on 4, the StudyMainFragment.
     */
    private int mCurrentMenuID = 4;

    /**
     * Holds the first callback parameter passed with the study-center callback codes.
     */
    private int studyFragmentItemIndex;

    /**
     * Taken from the application in initCurrentCity; onDestroy unregisters mListener from it, so
     * it must be set before the activity is destroyed.
     */
    private LocationService locationService;

    // 学习目标未完成提示框
    private CommenUseAlertDialog mAlertDialog;
    
    /**
     * The tabIndex extra must be read before initView, because initView both positions the pager
     * and calls onTabChange with mCurrentMenuID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN makes the window pan instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registers this instance with the ActivityManager singleton as the main activity.
        ActivityManager.getInstance().setMainActivity(this);
        if (getIntent().hasExtra("tabIndex")) {
            mCurrentMenuID = getIntent().getIntExtra("tabIndex", 4);
        }
        // 初始化通知
        StudyNotificationManager.getInstance().startNotificationThread();
        // Views are built before location starts, so the location callback usually finds
        // mTvCurrentArea ready.
        initView();
        // 初始化地域
        initCurrentCity();
        // 检测版本更新
        getUpdateInformation();

        // The header's custom left button opens the replay list through onClick.
        mLayoutHeaderLeftCustomsButton.setOnClickListener(this);

    }
    
    @Override
    protected void onResume() {
        // Both checks run on every resume; each one keeps its own stored date so that the user is
        // prompted at most once per day.
        super.onResume();
        // 检测用户是否完整的学习目录,目标,偏好设置
        checkUserLearningObjectivesIsComplete();
        // 自动签到
        autoCheckIn();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Any non-null new intent switches to the study center at position 4, whatever extras
            // it carries.
            onTabChange(4);
        }
    }
    
    private void initView() {
        mRootView = View.inflate(this, R.layout.activity_main, null);
        setContentView(mRootView);
        // TAB_COUNT is only the initial capacity; the list grows to hold the six fragments added
        // below.
        mFragments = new ArrayList<MainBaseFragment>(TAB_COUNT);
        // The add order fixes the tab positions: 0 home, 1 open live list, 2 lessons, 3 subjects,
        // 4 study center, and the mall after them at 5. onTabSelect, onClick and fragmentCallback
        // all rely on these numbers.
        mFragments.add(mHomeFragment = new HomeFragment());
        // BooleanEnum.False selects which live list the fragment loads; the same value is sent as
        // openType to the replay screen.
        mFragments.add(mOpenLiveLessonListFragment = LiveLessonListFragment.newInstance(BooleanEnum.False.getValue()));
        mFragments.add(mLessonFragment = new LessonFragment());
        mFragments.add(mSubjectListFragment = new SubjectListFragment());
        mFragments.add(mStudyMainFragment = new StudyMainFragment());
        mFragments.add(mMallFragment = new MallFragment());
        // Each radio button routes to onClick, which moves the pager; the page listener then runs
        // onTabChange.
        mRadioButtonHome = (RadioButton)findViewById(R.id.main_home);
        mRadioButtonHome.setOnClickListener(this);
        // RadioButton for Mall Tab
        mRadioButtonMall = (RadioButton)findViewById(R.id.main_mall);
        mRadioButtonMall.setOnClickListener(this);
        // RadioButton for More Tab
        mRadioButtonCenterMenu = (RadioButton)findViewById(R.id.main_menu);
        mRadioButtonCenterMenu.setOnClickListener(this);
        // RadioButton for Live Tab

        mRadioButtonLive = (RadioButton)findViewById(R.id.main_live);
        mRadioButtonLive.setOnClickListener(this);

        mRadioButtonMine = (RadioButton)findViewById(R.id.main_my);
        mRadioButtonMine.setOnClickListener(this);

        // RadioButton for Network Tab
        mRadioButtonNetwork = (RadioButton)findViewById(R.id.main_network);
        mRadioButtonNetwork.setOnClickListener(this);
        // RadioButton for Question Tab
        mRadioButtonQuestion = (RadioButton)findViewById(R.id.main_question);
        mRadioButtonQuestion.setOnClickListener(this);
        
        mVpFragmentContainer = (NoScrollViewPager)findViewById(R.id.vp_fragment_container);
        // A limit of 5 keeps all six pages attached, so the adapter never destroys and rebuilds a
        // tab's fragment while switching.
        mVpFragmentContainer.setOffscreenPageLimit(TAB_COUNT);
        mVpFragmentContainer.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // The initial page is set before the listener is attached, so it triggers no onTabChange;
        // the explicit call at the end of initView handles the first tab.
        mVpFragmentContainer.setCurrentItem(mCurrentMenuID);
        mVpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                
                // onTabChange sets mCurrentMenuID before it calls setCurrentItem, so the resulting
                // onPageSelected sees an equal position and stops. This prevents infinite
                // recursion.
                if (position != mCurrentMenuID) {
                    onTabChange(position);
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
            
        });
        // 地域选择
        mLayoutSelectArea = (RelativeLayout)findViewById(R.id.layout_area);
        mLayoutSelectArea.setOnClickListener(this);
        // 当前城市名
        mTvCurrentArea = (TextView)mLayoutSelectArea.findViewById(R.id.tv_area);
        // 获得偏好设置中保存的地域信息
        SharedPreferences preferenceAreaInfo = getSharedPreferences("common_info", Context.MODE_PRIVATE);
        String areaName = preferenceAreaInfo.getString("AREA_NAME", "");
        mTvCurrentArea.setText(StringUtil.isEmpty(areaName) ? WepassApplication.getInstance().getText(R.string.common_default_area) : areaName);

        
        // Must run before onTabChange, which toggles mLayoutHeaderRightButton and would otherwise
        // find it null.
        initTitleBar();
        
        onTabChange(mCurrentMenuID);
        
    }
    
    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The null checks make this method idempotent; fragmentCallback calls it again without
        // creating a second header button or gesture detector.
        if (mLayoutHeaderRightButton == null) {
            mLayoutHeaderRightButton = (LinearLayout)View.inflate(this, R.layout.common_header_right_layout, null);
            mLayoutHeaderRightButton.setOnClickListener(this);
            setHeaderRightButtonLayout(mLayoutHeaderRightButton);
            mIvFilter = (ImageView)mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
            mIvFilter.setImageResource(R.mipmap.filter);
        }

        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
            // Touches on the header root go to onTouch, which feeds the gesture detector used for
            // fling handling.
            mLayoutHeaderRootView.setOnTouchListener(this);
        }
    }
    
    /**
     * Public entry used to jump to the lessons page at position 2. It clears the selected state of
     * the buttons, switches the tab, and then calls loadAllNetWorkList with argument 1.
     */
    public void loadLessonFragment() {
        deSelected();
        onTabChange(2);
        if (mLessonFragment != null) {
            mLessonFragment.loadAllNetWorkList(1);
        }
    }
    
    /**
     * Records the current fragment and index, checks the matching radio button, moves the pager,
     * and then sets header visibility by fragment type. An index outside 0–5 makes mFragments.get
     * throw. Example: tag 2 gives LessonFragment, so the header, the filter button and the title
     * menu_lesson are shown while the area selector and left buttons are hidden.
     */
    public void onTabChange(int tag) {

        // 当前显示的Fragment
        mCurrentFragment = mFragments.get(tag);
        mCurrentMenuID = tag;
        onTabSelect(tag);
        // The radio button has already been checked at this point, so only the pager move and the
        // header update are skipped.
        if (mCurrentFragment == null) {
            return;
        }
        // When the pager is already on this page, this has no visible effect; otherwise the
        // listener's equality check blocks re-entry.
        mVpFragmentContainer.setCurrentItem(tag);
        // The first matching instanceof branch wins. The home page hides the header root and shows
        // the area selector; the mall hides both.
        if (this.mCurrentFragment instanceof HomeFragment) {
            mLayoutHeaderRootView.setVisibility(View.GONE);
            mLayoutSelectArea.setVisibility(View.VISIBLE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.GONE);
        } else if (this.mCurrentFragment instanceof MallFragment) {
            mLayoutHeaderRootView.setVisibility(View.GONE);
            mLayoutSelectArea.setVisibility(View.GONE);
        } else if (this.mCurrentFragment instanceof LiveLessonListFragment) {
            mLayoutSelectArea.setVisibility(View.GONE);
            mLayoutHeaderLeftCustomsButton.setVisibility(View.VISIBLE);
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            mTvHeaderTitle.setText(R.string.live_lesson);
            mOpenLiveLessonListFragment.initLiveList();
        } else if (this.mCurrentFragment instanceof StudyMainFragment) {
            mLayoutHeaderRootView.setVisibility(View.GONE);
            mLayoutSelectArea.setVisibility(View.GONE);
        } else if (this.mCurrentFragment instanceof LiveLessonListFragment) {
            // 直播所有课程
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            mLayoutSelectArea.setVisibility(View.GONE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
            mTvHeaderTitle.setText(R.string.live);
        } else if (this.mCurrentFragment instanceof LessonFragment) {
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            mLayoutSelectArea.setVisibility(View.GONE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
            mTvHeaderTitle.setText(R.string.menu_lesson);
        } else if (this.mCurrentFragment instanceof SubjectListFragment) {
            mLayoutHeaderRootView.setVisibility(View.VISIBLE);
            mLayoutSelectArea.setVisibility(View.GONE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.GONE);
            mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
            mTvHeaderTitle.setText(R.string.menu_subject);
        }
    }
    
    /**
     * Maps a page index to its radio button: 0 home, 1 live, 2 network, 3 question, 4 mine, 5
     * mall. Any other value checks the center menu button. These pairs match the pages that
     * onClick moves to, so tapping a button and checking it stay consistent.
     */
    private void onTabSelect(int index) {
        if(index == 0){
            mRadioButtonHome.setChecked(true);
        }else if(index == 1){
            mRadioButtonLive.setChecked(true);
        }else if(index == 2){
            mRadioButtonNetwork.setChecked(true);
        }else if(index == 3){
            mRadioButtonQuestion.setChecked(true);
        }else if(index == 4){
            mRadioButtonMine.setChecked(true);
        }else if(index == 5){
            mRadioButtonMall.setChecked(true);
        }else{
            mRadioButtonCenterMenu.setChecked(true);
        }
    }

    @Override
    protected void login() {
        // Requires that a listener was registered through setIsUpdateStudyMainFragmentListener
        // before login is signalled.
        isUpdateStudyMainFragmentListener.UpdateStudyMainFragment();
    }

    /**
     * Replaces the cached learning objectives with the visitor's copy from the local database,
     * then asks the study center to refresh.
     */
    @Override
    protected void logout() {
        // 获取游客的学习目标，偏好设置等信息
        LearningObjectivesDao dao = new LearningObjectivesDao();
        List<LearningObjectiveData> listenObjectiveValue = null;
        try {
            listenObjectiveValue = dao.findAllListenObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CacheDataManager.getInstance().setLearningObjectiveDatas(listenObjectiveValue);
        isUpdateStudyMainFragmentListener.UpdateStudyMainFragment();
    }

    /**
     * Fetches the area list only when the cache is null or empty, showing a loading dialog
     * meanwhile; otherwise it opens the dialog straight from the cache.
     */
    private void loadAreaData() {
        // 已有缓存的地域数据时直接复用
        if (CacheDataManager.getInstance().getAreaList() == null || (CacheDataManager.getInstance().getAreaList() != null
                && CacheDataManager.getInstance().getAreaList().isEmpty())) {
            LoadingProgressDialog.showLoadingProgressDialog(this);
            WepassHttpUtil.sendAsyncPostRequest(Urls.GET_LOCALELIST_URL, null, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    LoadingProgressDialog.cancelLoadingDialog();
                    // Set on every response, including failed ones, so that a later location
                    // result no longer overwrites the area the user is choosing.
                    isAreaDialogBeforeLocate = true;
                    // An arg2 of 0 is treated as success; on any other value nothing is cached and
                    // no dialog appears.
                    if (msg.arg2 == 0) {
                        @SuppressWarnings("unchecked")
                        List<BaseEntity> areaList = (List<BaseEntity>)msg.obj;
                        CacheDataManager.getInstance().setAreaList(areaList);
                        showAreaDialog();
                    }
                }
            }, 0, new TypeToken<List<BaseEntity>>() {
            });
        } else {
            showAreaDialog();
        }
    }

    /**
     * 显示地域选择对话框
     */
    private void showAreaDialog() {
        // 复用查询好的地域列表
        final List<BaseEntity> areaList = CacheDataManager.getInstance().getAreaList();
        // With no areas cached, the method returns silently without showing anything.
        if (areaList == null || areaList.isEmpty()) {
            return;
        }

        // The dialog and its preselected index are computed only once; later calls reuse both.
        if (mSelectAreaPopupDialog == null) {
            mSelectAreaPopupDialog = new SelectAreaPopupDialog(this, 1);
            final SelectAreaPopupDialog popupDialog = mSelectAreaPopupDialog;

            SharedPreferences preferenceSettings = getSharedPreferences("common_info", Context.MODE_PRIVATE);
            // The literal default name is used when nothing has been saved yet.
            String chooseArea = preferenceSettings.getString("AREA_NAME", "北京市");
            if (StringUtil.isNotEmpty(chooseArea)) {
                int areaSize = areaList.size();
                // Example: a saved name equal to the third entry's name sets the index to 2. When
                // no entry matches, the index keeps its previous value.
                for (int i = 0; i < areaSize; i++) {
                    String areaName = areaList.get(i).getName();
                    if (chooseArea.equals(areaName)) {
                        mAreaDialogSelectIndex = i;
                        break;
                    }
                }
            }
            popupDialog.setItems(CacheDataManager.getInstance().getAreaList(), mAreaDialogSelectIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    // 如果当前已选中的地域跟dialog选中的地域相同，则不处理
                    if (mAreaDialogSelectIndex == index || mAreaDialogSelectIndex==-1) {
                    }else {
                        // 清除当前选择的年级信息
                        CacheDataManager.getInstance().setCurrentProfessionLevel(null);
                        // 清除当前选择的学科信息
                        CacheDataManager.getInstance().setCurrentSubject(null);
                        // The profession level and subject are cleared first, because they depend
                        // on the area.
                        mAreaDialogSelectIndex = index;
                        BaseEntity areaInfo = CacheDataManager.getInstance().getAreaList().get(mAreaDialogSelectIndex);
                        String areaName = areaInfo.getName();
                        String areaCode = areaInfo.getId();
                        mTvCurrentArea.setText(areaName);
                        // 保存当前的地域信息到偏好设置
                        SharedPreferences preferenceAreaInfo = getSharedPreferences("common_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = preferenceAreaInfo.edit();
                        ed.putString("AREA_ID", areaCode);
                        ed.putString("AREA_NAME", areaName);
                        // commit writes synchronously, so AREA_ID and AREA_NAME are stored before
                        // the broadcast reaches its receivers.
                        ed.commit();
                        // 清除当前选择的年级信息
                        CacheDataManager.getInstance().setSelectProfessionLevelIndex(-1);
                        // 清除当前选择的学科信息
                        CacheDataManager.getInstance().setSelectSubjectIndex(-1);
                        sendBroadcast("broadcast.area.change.action");
                    }
                    // Dismisses the dialog in both the same-area and changed-area cases.
                    popupDialog.dismiss();
                }
            });
        }
        // Reads the content area's y position in the window and shows the popup from the top at
        // that offset, so the popup opens just below the header.
        int[] location = new int[2];
        getLayoutContent().getLocationInWindow(location);
        mSelectAreaPopupDialog.showAtLocation(getLayoutContent(), Gravity.TOP, 0, location[1], 0);
    }

    /**
     * The filter dialog is built and filled once. Its finish button saves the chosen values,
     * broadcasts a level change, and dismisses the dialog.
     */
    public void loadLessonData(LessonSelectDialogModeMenu dialogMode) {
        if (lessonSelectTypeDlg == null) {
            lessonSelectTypeDlg = new LessonSelectTypeDialog(this);
            lessonSelectTypeDlg.finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 保存已选择的分类
                    lessonSelectTypeDlg.holdSelectedValue();
                    sendBroadcast("broadcast.level.change.action");
                    lessonSelectTypeDlg.dismiss();
                }
            });
            lessonSelectTypeDlg.initData();
        }
        // 直播选择专业，课时的部分
        lessonSelectTypeDlg.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mCurrentFragment instanceof LiveLessonListFragment){
                    mLayoutHeaderLeftCustomsButton.setVisibility(View.VISIBLE);
                }else{
                    mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
                }
            }
        });
        int[] location = new int[2];
        // 获取内容区域在窗口中的位置
        getLayoutContent().getLocationInWindow(location);
        // The mode is set on every call: onClick passes SpecialLevelMode on live pages and
        // SpecialtyLevelTypeMode on all other pages.
        lessonSelectTypeDlg.setDialogMode(dialogMode);
        lessonSelectTypeDlg.showAtLocation(getLayoutContent(), Gravity.TOP, 0, location[1]);
        mLayoutHeaderLeftCustomsButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this method then matches the clicked view by
        // id.
        super.onClick(v);
        if (v.getId() == mLayoutSelectArea.getId()) {
            // 选择地域
            loadAreaData();

        } else if (v.getId() == mBtnHeaderLeftDefaultButton.getId()) {
            // 点击头像
            startActivity(new Intent(this, SettingMainActivity.class));

        } else if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // 公共筛选区域
            if (mCurrentFragment instanceof LiveLessonListFragment) {
                loadLessonData(LessonSelectDialogModeMenu.SpecialLevelMode);
            } else {
                loadLessonData(LessonSelectDialogModeMenu.SpecialtyLevelTypeMode);
            }

        } else if (v.getId() == mLayoutHeaderLeftCustomsButton.getId()) {
            // 直播往期回放列表
            Intent replayIntent = new Intent(this, ReplayLiveActivity.class);
            // Both branches put the same openType value on the replay intent.
            if(mCurrentMenuID==1){
                replayIntent.putExtra("openType", BooleanEnum.False.getValue());
            }else{
                replayIntent.putExtra("openType", BooleanEnum.False.getValue());
            }

            startActivity(replayIntent);
        } else if (v.getId() == mRadioButtonHome.getId()) {
            // Each tab button clears the selected state on all buttons, selects itself, and moves
            // the pager; the page listener then calls onTabChange if the page differs.
            deSelected();
            mRadioButtonHome.setSelected(true);
            mVpFragmentContainer.setCurrentItem(0);

        } else if (v.getId() == mRadioButtonMall.getId()) {
            deSelected();
            mRadioButtonMall.setSelected(true);
            // The mall is the page after the five tabs; moving the pager there runs onTabChange.
            mVpFragmentContainer.setCurrentItem(5);

        } else if (v.getId() == mRadioButtonCenterMenu.getId()) {
            // The center button does not change pages. It only opens the more window over the root
            // view.
            deSelected();
            mRadioButtonCenterMenu.setSelected(true);
            showMoreWindow(mRootView);

        } else if (v.getId() == mRadioButtonLive.getId()) {
            deSelected();
            mRadioButtonLive.setSelected(true);
            mVpFragmentContainer.setCurrentItem(1);

        } else if (v.getId() == mRadioButtonMine.getId()) {
            deSelected();
            mRadioButtonMine.setSelected(true);
            mVpFragmentContainer.setCurrentItem(4);

        } else if (v.getId() == mRadioButtonNetwork.getId()) {
            deSelected();
            mRadioButtonNetwork.setSelected(true);
            mVpFragmentContainer.setCurrentItem(2);

        } else if (v.getId() == mRadioButtonQuestion.getId()) {
            deSelected();
            mRadioButtonQuestion.setSelected(true);
            mVpFragmentContainer.setCurrentItem(3);
        }
    }
    
    /**
     * Creates and initialises the menu window on first use, then shows it anchored to the given
     * view with argument 0.
     */
    private void showMoreWindow(View view) {
        // 更多按钮，展示悬浮内容
        if (mMoreWindow == null) {
            mMoreWindow = new HomeMenuWindow(this);
            mMoreWindow.init();
        }

        mMoreWindow.showMoreWindow(view, 0);

    }
    
    /**
     * Clears the selected state, which is separate from the checked state that onTabSelect sets,
     * on all seven buttons.
     */
    private void deSelected() {
        mRadioButtonHome.setSelected(false);
        mRadioButtonMall.setSelected(false);
        mRadioButtonCenterMenu.setSelected(false);
        mRadioButtonLive.setSelected(false);
        mRadioButtonMine.setSelected(false);
        mRadioButtonNetwork.setSelected(false);
        mRadioButtonQuestion.setSelected(false);
    }
    
    @Override
    public void fragmentCallback(int code, Object... params) {
        if (code == 1) {
            onTabChange(3);
        }else if(ConstantOfCorrelationStudy.REQUET_SET_STUDYMAINFRAGMENT_CODE == code){
            studyFragmentItemIndex = (Integer) params[0];
            // 标题栏
            initTitleBar();
            mLayoutSelectArea.setVisibility(View.GONE);
            mBtnHeaderLeftDefaultButton.setVisibility(View.VISIBLE);
            mLayoutHeaderRightButton.setVisibility(View.GONE);
        }else if(ConstantOfCorrelationStudy.REQUET_SET_MODIFY_USERINFO_FRAGMENT_CODE == code){
            studyFragmentItemIndex = (Integer) params[0];
            // 标题栏
            mTvHeaderTitle.setVisibility(View.GONE);
        }else if(ConstantOfCorrelationStudy.REQUET_SET_IS_LOADING_USERHEADIMG_LISTENER_CODE == code){
            isLoadingUserHeadImgListener.loadingUserHeadImg();
        }else if (ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE == code) {
            startActivity(this, (Intent) params[0]);
        }else if (ConstantOfCorrelationStudy.REQUET_NON_STUDYMAINFRAGMENT_LOGIN_CODE == code) {
            isUpdateStudyMainFragmentListener.UpdateStudyMainFragment();
        }
    }

    /**
     * 注册加载用户头像监听器
     * @param isLoadingUserHeadImgListener
     */
    public void setisLoadingUserHeadImgListener(IsLoadingUserHeadImgListener isLoadingUserHeadImgListener){
        this.isLoadingUserHeadImgListener = isLoadingUserHeadImgListener;
    }

    /**
     * 设置登陆，登出更新学习中心监听器
     * @param isUpdateStudyMainFragmentListener
     */
    public void setIsUpdateStudyMainFragmentListener(IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener){
        this.isUpdateStudyMainFragmentListener = isUpdateStudyMainFragmentListener;
    }

    /**
     * 监听触屏手势操作
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        mGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * 内部类：手势监听
     * 
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        // SimpleOnGestureListener用于监听用户的手势
        private View view;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            switch (mCurrentMenuID) {
                case 2:
                    // 课程页切换搜索栏的显示
                    if(view==null){
                        view = mLayoutContent.findViewById(R.id.lesson_search_layout);
                    }else{
                        if(view.getVisibility()==View.GONE){
                            view.setVisibility(View.VISIBLE);
                        }else{
                            view.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 3:
                    break;

                default:
                    break;
            }
            // Every fling is reported as consumed, whichever page is showing.
            return true;
        }
        
    }

    /**
     * Starts a location request using the application's shared service and default options; the
     * result arrives in mListener.
     */
    private void initCurrentCity(){
        // 地域定位
        locationService = ((WepassApplication)getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * 百度定位地域监听器
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null results and server-error results. It acts only when the area list is
            // not cached yet; if the list is already cached, the location is not used.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                // 取到地域之后,如果当前地域下没有加载地域列表，则加载，并和当前定位获得的城市做匹配；若已经加载过地域，则跳过
                final String proviceStr = location.getProvince();
                List<BaseEntity> areaList = CacheDataManager.getInstance().getAreaList();
                if (areaList == null || areaList.isEmpty()) {
                    WepassHttpUtil.sendAsyncPostRequest("education.areaList", null, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Also closes any loading dialog that loadAreaData may have opened.
                            LoadingProgressDialog.cancelLoadingDialog();
                            if (msg.arg2 == 0) {
                                @SuppressWarnings("unchecked")
                                List<BaseEntity> areaList = (List<BaseEntity>) msg.obj;
                                CacheDataManager.getInstance().setAreaList(areaList);
                                // 如果在定位前已经打开过地域选择弹窗，则不再用定位结果覆盖
                                if (isAreaDialogBeforeLocate) {
                                    return;
                                }
                                // 地域选择界面显示当前城市名
                                boolean isGetChooseArea = false;
                                for (BaseEntity baseEntity : areaList) {
                                    String areaName = baseEntity.getName();
                                    // The located province is matched against area names. On a
                                    // match, AREA_NAME and AREA_ID are saved, and then either the
                                    // label is updated and the method returns, or, with no label,
                                    // a change broadcast is sent and the loop continues.
                                    if (areaName.equals(proviceStr)) {
                                        isGetChooseArea = true;
                                        SharedPreferences preferencecommon = getSharedPreferences("common_info", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor ed = preferencecommon.edit();
                                        ed.putString("AREA_NAME", proviceStr);
                                        ed.putString("AREA_ID", baseEntity.getId());
                                        ed.commit();
                                        if (mTvCurrentArea != null) {
                                            mTvCurrentArea.setText(proviceStr);
                                            return;
                                        } else {
                                            sendBroadcast("broadcast.area.change.action");
                                        }
                                    }
                                }
                                // Without a match, the label shows the default name literal, but
                                // nothing is written to preferences.
                                if (!isGetChooseArea && mTvCurrentArea != null) {
                                    mTvCurrentArea.setText("北京市");
                                }
                            }
                        }
                    }, 0, new TypeToken<List<BaseEntity>>() {
                    });
                }
                
            }
        }

    };

    /**
     * Only delegates to the base implementation.
     */
    @Override
    protected void showLoadingLayout(int loadingResultType) {
        super.showLoadingLayout(loadingResultType);
    }

    /**
     * 自动签到相关信息
     */
    private void autoCheckIn() {
        // The logged-in user id is used when present, otherwise the stored visitor id. A request
        // is sent only if this id is non-empty and either it differs from the last checked-in user
        // or its stored date is not today. Example: user A already checked in today with
        // CURRENT_CHECK_IN_USER equal to A, so nothing is sent; after switching to user B, a
        // request is sent.
        PreferenceService preferenceService = AppContext.getInstance().getPreference();
        String studentId = UserManager.getInstance().getCurrentUserId();
        final String visitorId = preferenceService.getString("VISITOR_ID", "");
        // 如果没有登陆，使用游客的ID
        studentId = StringUtil.isNotEmpty(studentId) ? studentId : visitorId;
        String currentUserId = preferenceService.getString("CURRENT_CHECK_IN_USER", "");
        String userCheckInDate = preferenceService.getString("USER_CHECK_IN_" + studentId, "");
        // Dates are compared as formatted strings, so one check-in is allowed per calendar date.
        String currentDate = DateUtils.getStringDateShort();
        boolean isSignByError = !studentId.equals(currentUserId) || !currentDate.equals(userCheckInDate);
        if (isSignByError && StringUtil.isNotEmpty(studentId)) {
            Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
            paramsMapper.put("studentId", studentId);
            // The device number comes from the stored xg_token and is empty when missing.
            paramsMapper.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
            final String today = currentDate;
            final String studentIdTemp = studentId;
            WepassHttpUtil.sendAsyncPostRequest(Urls.AUTO_CHECK_IN, paramsMapper, new HttpResponseCallback() {
                
                @Override
                public void onSuccess(String method, Map<String,String> paramsMapper, HttpMessage httpMessage, Object obj) {
                    // On a system error, nothing is saved, so the next resume tries again.
                    if (isSysErrorAndShowDialog(httpMessage.code)) {
                        return;
                    }
                    PreferenceService preferenceService = AppContext.getInstance().getPreference();
                    String lastCheckInDate = preferenceService.getString("USER_CHECK_IN_" + studentIdTemp, "");
                    AutoCheckInInfo autoCheckInInfo = (AutoCheckInInfo) obj;
                    // With no logged-in user and no visitor id, a response carrying a student id
                    // only writes an empty VISITOR_ID; the dialog is shown only to logged-in users
                    // who have not checked in today.
                    if (UserManager.getInstance().getCurrentUser() == null && StringUtil.isEmpty(visitorId)
                            && StringUtil.isNotEmpty(autoCheckInInfo.getStudentId())) {
                        preferenceService.save("VISITOR_ID", "");
                    } else if (!today.equals(lastCheckInDate) && UserManager.getInstance().getCurrentUser() != null) {
                        showAutoCheckInDialog(autoCheckInInfo);
                    }
                    // After any non-error response, the date and user are saved, which stops
                    // further requests for this id today.
                    preferenceService.save("USER_CHECK_IN_" + studentIdTemp, today);
                    preferenceService.save("CURRENT_CHECK_IN_USER", studentIdTemp);
                }
                
                @Override
                public void onFailure(String method, HttpMessage httpMessage) {

                }
                
            }, AutoCheckInInfo.class);
        }
    }
    
    /**
     * 显示自动签到dialog
     * @param autoCheckInInfo
     */
    private void showAutoCheckInDialog(AutoCheckInInfo autoCheckInInfo){
        // Fills the dialog with the consecutive-day count and, when configuration is present, its
        // text and image; the negative button only dismisses.
        final AutoCheckInDialog mAutoCheckInDialog = AutoCheckInDialog.getInstance(MainActivity.this);
        mAutoCheckInDialog.setCurrentDay(autoCheckInInfo.getConsecutiveDay());
        if (autoCheckInInfo.getSignInConfigureDto() != null) {
            mAutoCheckInDialog.setContent(autoCheckInInfo.getSignInConfigureDto().getContent());
        }
        mAutoCheckInDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAutoCheckInDialog.dismiss();
            }
        });
        // The auto_checkin image covers the loading, empty and failed states. RGB_565 uses 2 bytes
        // per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.auto_checkin)
                .showImageForEmptyUri(R.mipmap.auto_checkin)
                .showImageOnFail(R.mipmap.auto_checkin)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.length_15), 0X3))
                .build();
        // 显示图片
        if (autoCheckInInfo.getSignInConfigureDto() != null) {
            ImageLoader.getInstance().displayImage(autoCheckInInfo.getSignInConfigureDto().getImageUrl(),
                                                   mAutoCheckInDialog.getmImageView(), options);
        }
        mAutoCheckInDialog.show();
    }
    
    private void getUpdateInformation() {
        // A version code of 0 or less skips the check entirely.
        if (appContext.getVersionCode() > 0) {
            updateVersion(appContext.getVersionCode());
        }
    }

    private void updateVersion(float newVersionCode) {

        PackageManager pm = getPackageManager();
        try {
            // Compares the advertised code with the installed package's versionCode. Only a
            // strictly higher code prompts: a force flag of 1 opens the blocking dialog, and any
            // other value opens the optional one.
            PackageInfo pi = pm.getPackageInfo("net.ralrivel.wepass", 0);
            if (newVersionCode > pi.versionCode) {
                if(AppContext.getInstance().getForceUpdate()==1){

                    forceUpdateDialog();
                }else{
                    updateAPKVersion();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void forceUpdateDialog() {
        // The dialog cannot be cancelled, and both buttons end in closeApp; the positive button
        // first starts the APK download.
        final CommenUseAlertDialog forceUpdateDialog = new CommenUseAlertDialog(this);
        forceUpdateDialog.setCancelable(false);
        forceUpdateDialog.setTitleTextView("重要升级提示");
        forceUpdateDialog.setContentTextView(AppContext.getInstance().getDescribe());
        forceUpdateDialog.setTwoBtnText("关闭程序", "立即升级");

        forceUpdateDialog.getContentTextView().setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // Long release notes are capped at 12 lines and scroll inside the text view.
        forceUpdateDialog.getContentTextView().setMaxLines(12);
        forceUpdateDialog.getContentTextView().setMovementMethod(new ScrollingMovementMethod());
        forceUpdateDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceUpdateDialog.dismiss();
                AppContext.getInstance().closeApp(MainActivity.this);
            }
        });
        forceUpdateDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceUpdateDialog.dismiss();
                downLoadApkUtil = new DownLoadApkUtil(MainActivity.this);
                // The download is started before the app closes, under a fixed file name.
                downLoadApkUtil.download(AppContext.getInstance().getPackageUrl(), "guola.apk");
                AppContext.getInstance().closeApp(MainActivity.this);
            }
        });
        forceUpdateDialog.show();

    }

    private void updateAPKVersion() {
        // Optional update dialog that shows the version name on the first line, followed by the
        // description. Later only dismisses; now starts the download and stores the True label
        // under a key made from the advertised version code.
        final CommenUseAlertDialog updateDialog = new CommenUseAlertDialog(this);
        updateDialog.setCancelable(false);
        updateDialog.setTitleTextView("发现新版本");
        updateDialog.setContentTextView("新版本("+ AppContext.getInstance().getVersionName()+")\n" + AppContext.getInstance().getDescribe());
        updateDialog.getContentTextView().setGravity(Gravity.START);
        updateDialog.getContentTextView().setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        updateDialog.getContentTextView().setMaxLines(12);
        updateDialog.getContentTextView().setMovementMethod(new ScrollingMovementMethod());
        updateDialog.setTwoBtnText("稍后更新", "立即更新");
        updateDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();

            }
        });
        updateDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                downLoadApkUtil = new DownLoadApkUtil(MainActivity.this);
                downLoadApkUtil.download(AppContext.getInstance().getPackageUrl(), "guola.apk");
                AppContext.getInstance().getPreference().save(String.valueOf(appContext.getVersionCode()), BooleanEnum.True.getLabel());
            }
        });
        updateDialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first hides mStudyLayoutHeaderLeftButton when it is non-null and visible; otherwise
        // it sends the task to the background instead of finishing, so this activity stays alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mStudyLayoutHeaderLeftButton != null && mStudyLayoutHeaderLeftButton.getVisibility() == View.VISIBLE) {
                mStudyLayoutHeaderLeftButton.setVisibility(View.GONE);
                return true;
            }
            moveTaskToBack(false);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop here. Exceptions from stopping the cache or closing the database
        // are swallowed so that destruction completes.
        locationService.unregisterListener(mListener);

        try {
            CacheManager.getInstance().stopCaching();
            DbOpenHelper.getInstance().close();
        } catch (Exception e) {
        }

        if(downLoadApkUtil != null){
            downLoadApkUtil.unRegister();
        }
    }

    /**
     * 判断用户是否完成了学习，偏好设置，游客默认未完整进行并保存到偏好设置中
     */
    private void checkUserLearningObjectivesIsComplete() {
        // 用户已经通知过学习偏好设置不完成，当天不再提示
        String todayStr = DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, new Date());
        SharedPreferences preferences = getSharedPreferences("prompt", Context.MODE_PRIVATE);
        String currentUserId = UserManager.getInstance().getCurrentUserId();
        String previousDate = preferences.getString("prompt_time_user" + currentUserId, "");
        if (todayStr.equals(previousDate)) {
            return;
        } else {
            preferences.edit().putString("prompt_time_user" + currentUserId, todayStr).commit();
        }

        // Visitors are checked against the cached list. Fewer than 8 entries, or any entry with no
        // content, shows the prompt once.
        if (UserManager.getInstance().getCurrentUser() == null) {
            List<LearningObjectiveData> list = CacheDataManager.getInstance().getLearningObjectiveDatas();
            // 先判断list集合中是否有size,再继续判断有无具体内容
            if (list != null && list.size() >= 8) {
                for (LearningObjectiveData data : list) {
                    List<LearningObjective> studyList = data.getContent();
                    if (studyList == null || studyList.size() == 0) {
                        showCompleteStudySettingDialog();
                        return;
                    }
                }
            } else {
                showCompleteStudySettingDialog();
            }
        } else {
            Map<String, String> params = RequestParamsUtil.getParamsMapper();
            // Logged-in users are checked against the server list. System errors show the base
            // class dialog only, and a list with fewer than 8 entries prompts.
            WepassHttpUtil.sendAsyncGetRequest(Urls.GET_INTERSTING_URL, params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (isSysErrorAndShowDialog(msg.arg2)) {
                        return;
                    }
                    if (msg.arg2 == 0 && msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<LearningObjectiveData> list = (List<LearningObjectiveData>) msg.obj;
                        if (list.size() < 8) {
                            showCompleteStudySettingDialog();
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            LearningObjectiveData data = list.get(i);
                            List<LearningObjective> objectives = data.getContent();
                            // 类型5的内容允许为空
                            if ((objectives == null || objectives.size() == 0) && data.getType() != LearningObjectiveTypeEnum.Area.getValue() || list.size() < 8) {
                                showCompleteStudySettingDialog();
                                return;
                            }
                        }
                    }
                }
            }, 0, new TypeToken<List<LearningObjectiveData>>() {
            });

        }
    }
    
    /**
     * The dialog is built once and reused. The positive button opens LearningObjectivesActivity
     * before it dismisses.
     */
    private void showCompleteStudySettingDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextView(R.string.learning_target_not_complete);
            mAlertDialog.setContentTextView(R.string.learning_target_not_complete_tip);
            mAlertDialog.setTwoBtnText(R.string.next_time_complete, R.string.complete_now);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LearningObjectivesActivity.class);
                    startActivity(intent);
                    mAlertDialog.dismiss();
                }
            });
        }
        mAlertDialog.show();
    }
    
    /**
     * Broadcasts go through LocalBroadcastManager, so only receivers registered in this app's
     * process get the area and level change actions.
     */
    private void sendBroadcast(String broadcastAction) {
        Intent intent = new Intent(broadcastAction);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    /**
     * 主页适配器
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);       
        }
        
        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }
        
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
        
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Gives other classes access to the home page fragment created in initView.
     */
    public HomeFragment getHomeFragment(){
        return mHomeFragment;
    }
}
