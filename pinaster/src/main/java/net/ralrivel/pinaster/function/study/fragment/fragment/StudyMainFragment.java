/*
 * Drives the study home screen. Depending on login state it shows either a logged-out panel with
 * login and register buttons or the user's avatar and nickname, and below that two tabs that page
 * through the user's purchased lessons and question banks. onCreateView inflates the root once,
 * hands three callbacks to the host MainActivity so it can push nickname, avatar and refresh
 * events, binds the views in initViewPager, then calls reloadData to fetch page 1 of both tabs.
 * Each tab keeps its own page number and total, taken from the server's Page on every response and
 * advanced by a footer pull on the current tab. Clicks open other activities, and their results
 * redraw the login layout and avatar.
 */
package net.ralrivel.pinaster.function.study.fragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.NewAsyncImageLoader;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.lib.widget.tabindicator.ViewPagerIndicatorView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.common.entity.Page;
import net.ralrivel.pinaster.function.cache.activity.CacheMainActivity;
import net.ralrivel.pinaster.function.lesson.adapter.MyBuyCourseListAdapter;
import net.ralrivel.pinaster.function.lesson.adapter.MyPackageCourseListAdapter;
import net.ralrivel.pinaster.function.lesson.entity.MyBuyCourse;
import net.ralrivel.pinaster.function.lesson.entity.MyBuyCoursePage;
import net.ralrivel.pinaster.function.lesson.entity.MyCourseDetailList;
import net.ralrivel.pinaster.function.lesson.entity.MyPackage;
import net.ralrivel.pinaster.function.lesson.entity.MyPackageCourse;
import net.ralrivel.pinaster.function.lesson.entity.MyPackageCourseDetail;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.main.fragment.adapter.StudyLessonRecommendAdapter;
import net.ralrivel.pinaster.function.main.fragment.adapter.StudyQuestionRecommendAdapter;
import net.ralrivel.pinaster.function.study.fragment.activity.ListenobjetiviesActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.LoginActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.MudifyUserInfoActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.MyCollectionActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.MyHistoryActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.MyLessonActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.RecommendLessonActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.RecommendQuestionActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.RegisterActivity;
import net.ralrivel.pinaster.function.study.fragment.activity.SettingMainActivity;
import net.ralrivel.pinaster.function.study.fragment.constant.ConstractOfFragmentStudy;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;
import net.ralrivel.pinaster.function.study.fragment.islistener.IUpdateUserNickNameListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsLoadingUserHeadImgListener;
import net.ralrivel.pinaster.function.study.fragment.islistener.IsUpdateStudyMainFragmentListener;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 学习模块首页
 */
public class StudyMainFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, TabIndicatorView.OnIndicateChangeListener, HomeScrollView.OnScrollListener {
    /**
     * Log tag; onScroll logs under its own literal tags instead.
     */
    private String TAG = "==StudyMainFragment==";
    private static int PROFESSION_COUNT = 3;

    private ViewPager advertisementViewPager;

    private Activity activity;
    private View mRootView;
    /**
     * Mirrors the last branch taken by diaplaystatelayout: true once the logged-in layout has been
     * shown, false for the logged-out one.
     */
    private boolean isLoginComplete = false;

    // 已经登录头像
    private RoundedImageView headicon;
    private TextView nickNameTextView;


    // 未登录界面
    private LinearLayout unloginLinearLayout;// 未登录布局
    private LinearLayout mHeadIconBgLinearLayout;// 头像所在的区域布局

    /**
     * Most recent page response for the lesson tab; its Page supplies myLessonPageNo and
     * myLessonTotalPage.
     */
    private MyPackage mp;

    // 我的课程Layout
    private View myLessonTab;
    private PullToRefreshView myLessonPullRefView;
    private ExpandableListView myLessonListView = null;
    private LinearLayout myLessonNodataLayout;
    private TextView myLessonNodataLayoutText;
    private MyPackageCourseListAdapter myLessonListAdapter;

    // 我的题库Layout
    private View myQuestionTab;
    private PullToRefreshView myQuestionPullRefView;
    private ListView myQuestionListView = null;
    private LinearLayout myQuestionNodataLayout;
    private MyBuyCourseListAdapter myQuestionListAdapter;

    private ViewPagerIndicatorView mViewPagerIndicatorView;

    /**
     * Index of the visible tab, set by onTabChanged. 0 is "我的课程" and 1 is "我的题库", in the order
     * they are put into the LinkedHashMap in initViewPager; onFooterRefresh uses it to choose
     * which tab to page.
     */
    private int currTabIndex = 0;

    private ImageView mBtnSettingImageView;

    /**
     * Page counters start at 1 and are overwritten by the server's Page after each successful
     * load. onFooterRefresh asks for the next page only while pageNo is below totalPage.
     */
    private int myLessonPageNo = 1;
    private int myLessonTotalPage = 1;
    private int myQuestionPageNo = 1;
    private int myQuestionTotalPage = 1;

    /**
     * Group list behind myLessonListAdapter. On the first page it is the same list object passed
     * to the adapter, so later pages appended here show up in the adapter; the group click
     * listener reads it by groupPosition.
     */
    private List<MyPackageCourse> myLessonRes = null;
    /**
     * Exam list from the latest question-tab response only, not the accumulated list; accumulation
     * happens inside the adapter through appendList.
     */
    private List<MyBuyCourse> searchLessonResHot = null;

    /**
     * Comma-joined ids from the cached goal data, rebuilt by prepareSubjectIds on every onResume.
     */
    private String subjectId;

    private ListView lessonListView;
    private ListView questionListView;
    private TextView mLeftStudyLearningDaysTextView;// 剩余学习天数
    private ImageView mRecommendLessonImageView;//推荐课程按钮
    private ImageView mRecommendQuestionImageView;//推荐试题库按钮

    private StudyLessonRecommendAdapter lessonRecommendedAdapter;
    private StudyQuestionRecommendAdapter questionRecommendedAdapter;

    private ImageView upArrawIcon;
    private ImageView downArrawIcon;

    /**
     * 修改用户昵称监听
     */
    private IUpdateUserNickNameListener mIUpdateUserNickNameListener = new IUpdateUserNickNameListener() {

        // Called by MainActivity after the nickname changes. It writes the new text straight into
        // the nickname view bound in initViewPager.
        @Override
        public void updateUserNickName(String nickName) {
            nickNameTextView.setText(nickName);
        }
    };

    /**
     * 加载用户头像数据回调
     */
    private IsLoadingUserHeadImgListener mIsLoadingUserHeadImgListener = new IsLoadingUserHeadImgListener() {

        @Override
        public void loadingUserHeadImg() {
            // Stays null when there is no current user, the face URI is empty, or UTF-8 decoding
            // throws. A null URL is still passed on to the image loader.
            String headimgUrl = null;
            try {
                if (UserManager.getInstance().getCurrentUser() != null) {
                    if (StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                        // The stored face URI is URL-encoded, so it is decoded as UTF-8 before
                        // use. For example "a%2Fb.png" becomes "a/b.png".
                        headimgUrl = java.net.URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            loadingHeadImage(headimgUrl);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building intents and for the MainActivity cast in onCreateView, so the host
        // activity must be a MainActivity.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = null;
    	// A null container means the fragment has no parent to draw into, so no view is built and
    	// none of the setup below runs.
    	if(container == null){
    		return null;
    	}
    	else{
	    	view = super.onCreateView(inflater, container, savedInstanceState);
    	}
        // mRootView survives view recreation. The listeners, view binding and first data load
        // therefore run only the first time, and later calls return the base view without
        // reloading.
        if (mRootView == null) {
            mRootView = View.inflate(mActivity, R.layout.fragment_study_studymainfragment, null);
            ((MainActivity) activity).setisLoadingUserHeadImgListener(mIsLoadingUserHeadImgListener);//用户头像回调接口

            ((MainActivity) activity).setIsUpdateStudyMainFragmentListener(isUpdateStudyMainFragmentListener);//更新学习首页接口
            ((MainActivity) activity).setIUpdateUserNickNameListener(mIUpdateUserNickNameListener);//用户昵称回调接口
            // Must run before reloadData, because the load callbacks write into the list views,
            // adapters and no-data layouts that initViewPager binds.
            initViewPager();
            // Passes the inflated root to BaseFragment as the screen content; showContentView
            // calls this again once both tabs have their first page.
            setContentView(mRootView);
            reloadData();
        }
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so that goal changes made in other screens are picked up.
        subjectId = prepareSubjectIds();
        // A logged-out user gets the default avatar image. A logged-in user with an id gets the
        // decoded face URI and the English name as nickname, each only when it is non-empty.
        if (UserManager.getInstance().getCurrentUser() == null) {
            headicon.setImageResource(R.mipmap.fragment_study_headicon_img);
        } else if (UserManager.getInstance().getCurrentUser().getId() != null) {
            if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                String headimgUrl = null;
                try {
                    headimgUrl = java.net.URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loadingHeadImage(headimgUrl);
            }
            if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getUserEnName())) {
                nickNameTextView = (TextView) mRootView.findViewById(R.id.fragment_study_alreadylogin_nickname_textview);
                nickNameTextView.setText(UserManager.getInstance().getCurrentUser().getUserEnName());
            }
            // For each cached entry whose type is 4 and whose content is non-empty, it joins the
            // content names with "/", e.g. names "A", "B", "C" give "A/B/C". The first name is
            // written without a leading slash because subNo is 1 only on the first pass.
            if (CacheDataManager.getInstance().getListenObjectDatas() != null
                    && CacheDataManager.getInstance().getListenObjectDatas().size() != 0) {
                for (ListenObjectData listenObjectData : CacheDataManager.getInstance().getListenObjectDatas()) {
                    if (listenObjectData.getType() == 4 && listenObjectData.getContent().size() != 0) {
                        int subNo = 0;
                        StringBuffer SubBuffer = new StringBuffer();
                        for (ListenObjectJsonData listenObjectJsonData : listenObjectData.getContent()) {
                            if (++subNo == 1) {
                                SubBuffer.append(listenObjectJsonData.getName());
                                continue;
                            }
                            SubBuffer.append("/" + listenObjectJsonData.getName());
                        }
                    }
                }
            }
        }
    }

	/**
     * 刷新数据
     */
    private IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener = new IsUpdateStudyMainFragmentListener() {

        @Override
        public void UpdateStudyMainFragment() {
            // Invoked by MainActivity to refresh the page. It redraws the login-state layout
            // first, then shows the default avatar when logged out or reloads the face image when
            // the user has an id and a face URI.
            diaplaystatelayout();//显示login或者logout  状态布局
            if (UserManager.getInstance().getCurrentUser() == null) {
                headicon.setImageResource(R.mipmap.fragment_my_default_head_icon);
            } else {
                if (UserManager.getInstance().getCurrentUser().getId() != null) {
                    if (!TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                        String headimgUrl = null;
                        try {
                            headimgUrl = java.net.URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        loadingHeadImage(headimgUrl);
                    }
                }
            }
        }
    };

    /**
     * Binds every view of the root and of the two tab pages, sets up the tab indicator and the
     * click, footer-refresh and group-click listeners, then draws the current login state and
     * avatar. Must run after mRootView is inflated.
     */
    public void initViewPager() {
        lessonListView = (ListView) mRootView.findViewById(R.id.lesson_linear_layout);
        questionListView = (ListView) mRootView.findViewById(R.id.question_linear_layout);
        mLeftStudyLearningDaysTextView = (TextView) mRootView.findViewById(R.id.fragment_left_study_learning_days);// 剩余学习天数
        unloginLinearLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_study_unlogin_linearlayout);//未登录界面
        mHeadIconBgLinearLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_head_icon_bg_LinearLayout);//头像背景所在布局

        // 未登录、已登录界面显示的对象
        nickNameTextView = (TextView) mRootView.findViewById(R.id.fragment_study_alreadylogin_nickname_textview);

	    // Fills the nickname at once when a user is already logged in and has an English name;
	    // otherwise the layout's default text stays.
	    if (UserManager.getInstance().getCurrentUser() != null) {
			if(StringUtil.isNotEmpty(UserManager.getInstance().getCurrentUser().getUserEnName())){
				nickNameTextView.setText(UserManager.getInstance().getCurrentUser().getUserEnName());
			}
	    }

        headicon = (RoundedImageView) mRootView.findViewById(R.id.fragment_study_headicon_imageview);
        headicon.setOnClickListener(this);

        mRootView.findViewById(R.id.fragment_study_login_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_register_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_mycaches).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_learning_objectives).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_mycollection).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_myhistory).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_mylesson).setOnClickListener(this);
        // The two tab pages are inflated separately with the current activity and handed to the
        // indicator, which lays them out as pages.
        myLessonTab = View.inflate(ActivityManager.getInstance().getCurrentActivity(), R.layout.my_lesson_main_tab, null);
        myQuestionTab = View.inflate(ActivityManager.getInstance().getCurrentActivity(), R.layout.my_question_main_tab, null);
        mViewPagerIndicatorView = (ViewPagerIndicatorView) mRootView.findViewById(R.id.indicator_view_zy);
        // LinkedHashMap keeps insertion order, so the lesson tab gets position 0 and the question
        // tab position 1, matching the currTabIndex checks in onFooterRefresh.
        Map<String, View> map = new LinkedHashMap<String, View>();
        map.put("我的课程", myLessonTab);
        map.put("我的题库", myQuestionTab);
        mViewPagerIndicatorView.setupLayout(map);
        mViewPagerIndicatorView.setIndicateChangeListener(this);

        /**
         * 我的题库
         */
        myQuestionPullRefView = (PullToRefreshView) myQuestionTab.findViewById(R.id.lesson_activity_search_pullRefreshView);
        // The no-data layout is shown in place of the pull-refresh list when a page request fails
        // or returns an empty exam list.
        myQuestionNodataLayout = (LinearLayout) myQuestionTab.findViewById(R.id.nodata_layout);
        myQuestionPullRefView.setOnFooterRefreshListener(this);
        myQuestionPullRefView = (PullToRefreshView) myQuestionTab.findViewById(R.id.lesson_activity_search_pullRefreshView);
        myQuestionPullRefView.setOnFooterRefreshListener(this);
        myQuestionListView = (ListView) myQuestionTab.findViewById(R.id.listview);
        /**
         * 我的课程
         */
        myLessonPullRefView = (PullToRefreshView) myLessonTab.findViewById(R.id.lesson_activity_search_pullRefreshView_zy);
        myLessonNodataLayout = (LinearLayout) myLessonTab.findViewById(R.id.nodata_layout);
        // The no-data text of the lesson tab is underlined and clickable. Its click opens an
        // external web page through an ACTION_VIEW intent in onClick.
        myLessonNodataLayoutText = (TextView) myLessonNodataLayout.findViewById(R.id.no_data_layout_text);
        myLessonNodataLayoutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        myLessonNodataLayoutText.setOnClickListener(this);
        myLessonPullRefView.setOnFooterRefreshListener(this);
        myLessonListView = (ExpandableListView) myLessonTab.findViewById(R.id.my_lesson_listview);//我的课程列表
        // Removes the default expand arrow drawn beside each group.
        myLessonListView.setGroupIndicator(null);
        myLessonListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // Sub-categories are fetched lazily. The first click on a group whose list is
                // still null sends a detail request for that package, while a group that already
                // has its list just expands.
                List<MyCourseDetailList> list = myLessonRes.get(groupPosition).getSubCategoryList();
                // 子目录未加载时按需请求课程包详情
                if (list == null) {
                    String packageId = myLessonRes.get(groupPosition).getCourseOrPacakgeId();
                    String currentUserId = UserManager.getInstance().getCurrentUserId();
                    LoadingProgressDialog.showLoadingProgressDialog(activity);
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("userId", currentUserId);
                    params.put("packageId", packageId);
                    PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_MY_COURSE_DETAIL, params, new Handler() {
                        
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            LoadingProgressDialog.cancelLoadingDialog();
                            // The request callback treats arg2 == -1 as no network and arg2 == 0
                            // as success, with msg.obj holding the object parsed through the
                            // TypeToken.
                            if(msg.arg2 == -1){
                                View view = showNoNetworkLayout();
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                return;
                            }
                            if(msg.arg2 == 0){
                                MyPackageCourseDetail data = (MyPackageCourseDetail)msg.obj;
                                // Stores the details on the same group object the adapter shows,
                                // so notifyDataSetChanged lets the expanded group draw its
                                // children.
                                myLessonRes.get(groupPosition).setSubCategoryList(data.getSubCategoryList());
                                myLessonListAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 0, new TypeToken<MyPackageCourseDetail>(){});
                }
                // Returning false leaves the click unconsumed, so the ExpandableListView still
                // expands or collapses the group itself.
                return false;
            }
        });
        mBtnSettingImageView = (ImageView) mRootView.findViewById(R.id.btn_fragment_study_setting);//设置按钮
        FrameLayout fl = (FrameLayout) mRootView.findViewById(R.id.btn_fragment_study_setting_layout);//右上角设置按钮
        fl.setOnClickListener(this);
        mRecommendLessonImageView = (ImageView) mRootView.findViewById(R.id.recommend_lesson_ImageView);
        mRecommendLessonImageView.setOnClickListener(this);

        mRecommendQuestionImageView = (ImageView) mRootView.findViewById(R.id.recommend_question_ImageView);
        mRecommendQuestionImageView.setOnClickListener(this);

        // Runs after all views are bound because diaplaystatelayout touches the settings button,
        // the logged-out layout and the nickname view.
        diaplaystatelayout();//显示login或者logout  状态布局
        if (UserManager.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
            String headimgUrl = null;
            try {
                headimgUrl = java.net.URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            loadingHeadImage(headimgUrl);
        }
    }

    /**
     * Requests one page of 10 purchased lessons for the current user. Page 1 after reloadData
     * builds a new adapter on the returned list, while later pages are appended to myLessonRes.
     */
    private void loadMyLessonTabData(int pageNo) {
        Map<String, String> filterConditionMapper = prepareFilterMapper();
        filterConditionMapper.put("pageNo", String.valueOf(pageNo));
        filterConditionMapper.put("pageSize", String.valueOf(10));
        String currentUserId = UserManager.getInstance().getCurrentUserId();
        filterConditionMapper.put("userId", currentUserId);
        // Shows a loading dialog, which the response handler cancels before checking the result.
        // reloadData starts both tab loads back to back, so two show calls can overlap.
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_MY_COURSE, filterConditionMapper, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // With no network it shows the no-network view and wires its click to reloadData,
                // which restarts both tabs from page 1.
                if (msg.arg2 == -1) {
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadData();
                        }
                    });
                    return;
                }
                // The list is made visible first and hidden again only if the returned order list
                // is null or empty. A failed or null response also falls to the no-data layout.
                if (msg.obj != null && msg.arg2 == 0) {
                    myLessonPullRefView.setVisibility(View.VISIBLE);
                    myLessonNodataLayout.setVisibility(View.GONE);
                    mp = (MyPackage) msg.obj;
                    List<MyPackageCourse> localSearchLessonResNew = mp.getOrderList();
                    if (localSearchLessonResNew == null || localSearchLessonResNew.isEmpty()) {
                        myLessonPullRefView.setVisibility(View.GONE);
                        myLessonNodataLayout.setVisibility(View.VISIBLE);
                    } else {
                        List<MyPackageCourse> lessonCourseList = localSearchLessonResNew;
                        // A null adapter marks a fresh load: reloadData cleared it, so this
                        // response replaces the old groups instead of adding to them.
                        if (myLessonListAdapter == null) {
                            myLessonListAdapter = new MyPackageCourseListAdapter(ActivityManager.getInstance().getCurrentActivity(), lessonCourseList);
                            myLessonRes = lessonCourseList;
                            myLessonListView.setAdapter(myLessonListAdapter);
                        } else {
                            myLessonRes.addAll(lessonCourseList);
                            myLessonListAdapter.notifyDataSetChanged();
                        }
                        // Page numbers come from the server, not from the requested number. If
                        // page 2 of 3 is returned, myLessonPageNo becomes 2 and the next footer
                        // pull asks for page 3.
                        Page page = mp.getPage();
                        myLessonPageNo = page.getPageNo();
                        myLessonTotalPage = page.getTotalPage();
                        showContentView();
                    }
                } else {
                    myLessonPullRefView.setVisibility(View.GONE);
                    myLessonNodataLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<MyPackage>() {
        });
    }

    @Override
    public void onScroll(int scrollY) {
        // The header's alpha follows the scroll position across the part of the pager not covered
        // by the header. With a pager height of 300 and a header height of 100, scope is 200;
        // scrollY 100 gives 100*0.9*255/200 = 114, and scrollY 200 gives 229. Positions outside 0
        // to scope use the fixed value 90.
        int fullHeight = advertisementViewPager.getHeight();
        int titleHeight = mRootView.findViewById(R.id.home_fragment_header_zy).getHeight();
        int scope = fullHeight - titleHeight;
        Log.i("scrollY========scrollY", String.valueOf(scrollY));
        int alpha = 90;
        if (scrollY >= 0 && scrollY <= scope) {
            // The 0.9 factor caps the result below full opacity: at scrollY == scope the value is
            // 229.5, truncated to 229.
            alpha = (int) (scrollY * 0.9 * 255 / scope);
        }
        mRootView.findViewById(R.id.home_fragment_header_zy).getBackground().setAlpha(alpha);
        Log.i("scrollY=========alpha", String.valueOf(alpha));
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits 1000 ms, then loads the next page of the current tab only while pages remain.
        // Example: pageNo 3 with totalPage 3 loads nothing. The footer spinner is closed in both
        // cases.
        if (currTabIndex == 0) {
            myLessonPullRefView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myLessonPageNo < myLessonTotalPage) {
                        // The counter is advanced before the request, and the response then
                        // overwrites it with the page number the server reports.
                        myLessonPageNo++;
                        loadMyLessonTabData(myLessonPageNo);
                    }
                    myLessonPullRefView.onFooterRefreshComplete();
                }
            }, 1000);
        } else if (currTabIndex == 1) {
            myQuestionPullRefView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myQuestionPageNo < myQuestionTotalPage) {
                        myQuestionPageNo++;
                        loadMyQuestionTabData(myQuestionPageNo);
                    }
                    myQuestionPullRefView.onFooterRefreshComplete();
                }
            }, 1000);
        }
    }

    @Override
    public void onTabChanged(int position) {
        currTabIndex = position;
    }

    @Override
    protected View showNoNetworkLayout() {
        LoadingProgressDialog.cancelLoadingDialog();
        View layout = View.inflate(mActivity, R.layout.common_layout_no_network, null);
        return (TextView) layout.findViewById(R.id.tv_refresh);
    }

    /**
     * Question-tab version of loadMyLessonTabData: pages of 10 exams for the current user from the
     * exam endpoint. New pages go to the adapter through appendList rather than into a list held
     * here.
     */
    private void loadMyQuestionTabData(int pageNo) {
        Map<String, String> filterConditionMapper = prepareFilterMapper();
        filterConditionMapper.put("pageNo", String.valueOf(pageNo));
        filterConditionMapper.put("pageSize", String.valueOf(10));
        String currentUserId = UserManager.getInstance().getCurrentUserId();
        filterConditionMapper.put("userId", currentUserId);
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_EXAM_FIND_COURSE_BY_USER, filterConditionMapper, new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (msg.arg2 == -1) {
                    View view = showNoNetworkLayout();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadData();
                        }
                    });
                    return;
                }
                if (msg.obj != null && msg.arg2 == 0) {
                    myQuestionPullRefView.setVisibility(View.VISIBLE);
                    myQuestionNodataLayout.setVisibility(View.GONE);
                    // This page object is local to the callback; the field mp keeps the lesson
                    // tab's data.
                    MyBuyCoursePage mp = (MyBuyCoursePage) msg.obj;
                    searchLessonResHot = mp.getExamList();
                    if (searchLessonResHot == null || searchLessonResHot.isEmpty()) {
                        myQuestionPullRefView.setVisibility(View.GONE);
                        myQuestionNodataLayout.setVisibility(View.VISIBLE);
                    } else {
                        List<MyBuyCourse> lessonCourseList = searchLessonResHot;
                        if (myQuestionListAdapter == null) {
                            myQuestionListAdapter = new MyBuyCourseListAdapter(ActivityManager.getInstance().getCurrentActivity(), lessonCourseList);
                            myQuestionListView.setAdapter(myQuestionListAdapter);
                        } else {
                            // On later pages the adapter accumulates the rows itself;
                            // searchLessonResHot only holds the page just received.
                            myQuestionListAdapter.appendList(searchLessonResHot);
                            myQuestionListAdapter.notifyDataSetChanged();
                        }
                        Page page = mp.getPage();
                        myQuestionPageNo = page.getPageNo();
                        myQuestionTotalPage = page.getTotalPage();
                        showContentView();
                    }
                } else {
                    myQuestionPullRefView.setVisibility(View.GONE);
                    myQuestionNodataLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<MyBuyCoursePage>() {
        });

    }

    /**
     * Sets the root as content only after both tabs have built an adapter and both are still on
     * page 1. Example: if the lesson page returns first, the question adapter is still null and
     * nothing happens; when the question page arrives both conditions hold. Later pages skip this
     * step.
     */
    private void showContentView() {
        if (myQuestionListAdapter != null && myLessonPageNo == 1 && myLessonListAdapter != null && myQuestionPageNo == 1) {
            setContentView(mRootView);
        }
    }

    public int getCurrTabIndex() {
        return currTabIndex;
    }

    public ListView getMyLessonListView() {
        return myLessonListView;
    }

    public ListView getMyQuestionListView() {
        return myQuestionListView;
    }

    /**
     * Clearing both adapters makes the next responses build fresh adapters instead of appending,
     * so the lists restart from page 1. The page counters are left as they are until the responses
     * overwrite them.
     */
    public void reloadData() {
        myLessonListAdapter = null;
        myQuestionListAdapter = null;
        loadMyLessonTabData(1);
        loadMyQuestionTabData(1);
    }

    /**
     * Returns a new empty map on each call, so the parameters of one request are not shared with
     * another.
     */
    private Map<String, String> prepareFilterMapper() {
        return new HashMap<String, String>();
    }

    @Override
    public void onClick(View v) {
        // The first switch handles targets that start an activity with a request code, the
        // settings screen and the external link. Most of these cases return; login and register
        // break instead and fall to the second switch, where no case matches them.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.recommend_question_ImageView:
                intent.setClass(activity, RecommendQuestionActivity.class);
                startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_RECOMMEND_QUESTION_ACTIVITY_CODE);
                return;
            case R.id.btn_fragment_study_setting_layout:
                intent = new Intent(activity, SettingMainActivity.class);
                startActivity(intent);
                return;
            // Login and register are started for a result, so onActivityResult can redraw the
            // layout after they finish. Each also applies its own enter and exit animations.
            case R.id.fragment_study_login_btn:// 登陆
                intent.setClass(activity, LoginActivity.class);
                startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_LOGIN_CODE);
                activity.overridePendingTransition(R.anim.login_btn_in, R.anim.login_btn_out);
                break;
            case R.id.fragment_study_register_btn:// 注册
                intent.setClass(activity, RegisterActivity.class);
                startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_REGISTER_CODE);
                activity.overridePendingTransition(R.anim.register_btn_quit_in, R.anim.register_btn_quit_out);
                break;
            case R.id.fragment_study_learning_objectives:// 学习目标
                intent.setClass(activity, ListenobjetiviesActivity.class);
                startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_LISTENOBJECTIVES_CODE);
                return;
            case R.id.recommend_lesson_ImageView:// 推荐课程
                intent.setClass(activity, RecommendLessonActivity.class);
                startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_RECOMMENDLESSONACTIVITY_CODE);
                return;

            // Opens the URL parsed here in whatever app handles ACTION_VIEW for it.
            case R.id.no_data_layout_text:
                Intent its = new Intent("android.intent.action.VIEW");
                its.setData(Uri.parse("http://www.studysite.example"));
                startActivity(its);
                return;
            default:
                break;
        }
        switch (v.getId()) {
            // Tapping the avatar opens login when no user is logged in and the user-info editor
            // otherwise.
            case R.id.fragment_study_headicon_imageview:
                if(UserManager.getInstance().getCurrentUser() == null){
                    intent.setClass(activity, LoginActivity.class);
                    startActivityForResult(intent, ConstractOfFragmentStudy.REQUET_LOGIN_CODE);
                }else {
                    intent = new Intent(activity, MudifyUserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_study_myhistory:// 历史记录
                intent.setClass(activity, MyHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_study_mycollection:// 我的收藏
                intent.setClass(activity, MyCollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_study_mylesson:// 我的课程
                intent.setClass(activity, MyLessonActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_study_mycaches:// 我的缓存
                intent.setClass(activity, CacheMainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when a user is logged in once the child activity returns;
        // otherwise nothing is redrawn.
        if (UserManager.getInstance().getCurrentUser() != null) {
            switch (requestCode) {
                // A login request may end in a plain login, a finished registration or a finished
                // password change. Each result redraws the login layout and reloads the avatar
                // when the user has an id and a non-empty face URI.
                case ConstractOfFragmentStudy.REQUET_LOGIN_CODE:
                    if (resultCode == ConstractOfFragmentStudy.RESULT_LOGIN_CODE) {
                        diaplaystatelayout();//显示login或者logout  状态布局
                        String userId = UserManager.getInstance().getCurrentUser().getId();
                        if (userId != null && !TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                            String headimgUrl = null;
                            try {
                                headimgUrl = java.net.URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            loadingHeadImage(headimgUrl);
                            if (UserManager.getInstance().getCurrentUser().getUserEnName() != null) {
                            }

                        }
                    } else if (resultCode == ConstractOfFragmentStudy.RESULT_REGISTERCOMPLETE_CODE) {
                        diaplaystatelayout();//显示login或者logout  状态布局
                        String userId = UserManager.getInstance().getCurrentUser().getId();
                        if (userId != null && !TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                            String headimgUrl = null;
                            try {
                                headimgUrl = java.net.URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            loadingHeadImage(headimgUrl);
                        }
                    } else if (resultCode == ConstractOfFragmentStudy.RESULT_MODIFYPASSWORDCOMPLETEACTIVITY_CODE) {
                        diaplaystatelayout();//显示login或者logout  状态布局
                        String userId = UserManager.getInstance().getCurrentUser().getId();
                        if (userId != null && !TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getFaceUri())) {
                            String headimgUrl = null;
                            try {
                                headimgUrl = java.net.URLDecoder.decode(UserManager.getInstance().getCurrentUser().getFaceUri(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            loadingHeadImage(headimgUrl);
                        }
                    }
                    break;
                // Returning from the learning-goals screen only redraws the login-state layout.
                // subjectId is rebuilt separately in onResume.
                case ConstractOfFragmentStudy.REQUET_LISTENOBJECTIVES_CODE: // 学习目标返回
                    diaplaystatelayout();//显示login或者logout  状态布局
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // 加载头像
    public void loadingHeadImage(String headimgUrl) {
        /*异步加载图片*/
        NewAsyncImageLoader.getInstance().loadDrawable(activity, headimgUrl, headicon, null, null);
    }

    /**
     * Switches between the two header states from the current user. Logged out shows the unlogin
     * panel with the default background; logged in hides it, enables and shows the settings button
     * and shows the English name, or "" when that name is null.
     */
    private void diaplaystatelayout() {
        if (UserManager.getInstance().getCurrentUser() == null) {//未登录
            // 显示未登录布局
            unloginLinearLayout.setVisibility(View.VISIBLE);
            mHeadIconBgLinearLayout.setBackgroundResource(R.mipmap.fragment_my_bg);
            isLoginComplete = false;
        } else {//已登录
            // 显示登录后界面
            mBtnSettingImageView.setVisibility(View.VISIBLE);
            mBtnSettingImageView.setEnabled(true);
            unloginLinearLayout.setVisibility(View.GONE);
            nickNameTextView.setVisibility(View.VISIBLE);// 用户昵称
            isLoginComplete = true;
            if (UserManager.getInstance().getCurrentUser().getUserEnName() != null) {
                nickNameTextView.setText((UserManager.getInstance().getCurrentUser().getUserEnName()));
            } else {
                nickNameTextView.setText("");
            }
        }
    }

    private void showNoData() {
        // Shows BaseFragment's no-data layout with the no-data image and a tip string rendered
        // from HTML.
        showNoDataLayout(getResources().getDrawable(R.mipmap.nodata), Html.fromHtml(getResources().getString(R.string.dialog_profession_level_tip)));
    }

    /**
     * Joins the ids of every content item across all cached goal entries with commas, e.g. ids 3
     * and 7 give "3,7". A null cache, null content lists or no items give "".
     */
    private String prepareSubjectIds() {
        List<ListenObjectData> dataList = CacheDataManager.getInstance().getListenObjectDatas();
        StringBuffer buffer = new StringBuffer();
        if (dataList == null) return buffer.toString();
        for (ListenObjectData objectData : dataList) {
            List<ListenObjectJsonData> jsonDataList = objectData.getContent();
            if (jsonDataList != null) {
                for (ListenObjectJsonData item : jsonDataList) {
                    // A comma is added only once the buffer has text, so no separator ever leads
                    // the result.
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(item.getId());
                }
            }
        }
        return buffer.toString();
    }

}
