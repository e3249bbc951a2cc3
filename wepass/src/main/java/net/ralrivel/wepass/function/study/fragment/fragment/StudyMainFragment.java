/*
 * Builds the user's study home screen: a header that switches between guest and logged-in states,
 * an exam countdown, a six-item menu grid, the latest notice, and three recommendation lists for
 * courses, questions and live lessons. onCreateView inflates the layout once and registers two
 * callbacks with MainActivity, so the activity can ask for the header to be redrawn after an
 * avatar download or a page switch. Every onResume calls refreshData, which fires asynchronous
 * requests; their Handler replies fill the lists and store up to five items per column in
 * CacheDataManager's column map. The subjectId, levelId, professionId and areaId fields remember
 * the filters from the previous refresh, so a list is only refetched when its cached filter has
 * changed or its last reply failed.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.DrawableTools;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.MenuGridView;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.dictionary.ColumnTypeEnum;
import net.ralrivel.wepass.entity.Column;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ModifyUserInfoActivity;
import net.ralrivel.wepass.function.study.fragment.activity.NotifyNoticeActivity;
import net.ralrivel.wepass.function.study.fragment.activity.RecommendLessonActivity;
import net.ralrivel.wepass.function.study.fragment.activity.RegisterActivity;
import net.ralrivel.wepass.function.study.fragment.activity.SettingMainActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.MyAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.NotifyNoticeAdapter;
import net.ralrivel.wepass.function.study.fragment.adapter.RecommendNetworkAdapter;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.entity.CountDownPrompt;
import net.ralrivel.wepass.function.study.fragment.entity.ExamTimeData;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.function.study.fragment.listener.IsLoadingUserHeadImgListener;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateStudyMainFragmentListener;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的学习
 *
 */
public class StudyMainFragment extends MainBaseFragment implements View.OnClickListener, HomeScrollView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Caps how many items of each fetched list are kept in the cached Column; with 8 results,
     * subList(0, 5) keeps the first 5.
     */
    private static int HOLD_DATA_COUNT = 5;  //用来存储缓存数据的个数
    /**
     * Caps how many rows each recommendation ListView shows; 8 results render 3 rows, while 2
     * results render both.
     */
    private static int RENDER_COUNT = 3;//用来渲染显示的列表的数量
    
    private View mRootView;
    private LinearLayout unloginLinearLayout;
    private RoundedImageView mHeadIcon;
    /**
     * Avatar decoded from the local PNG in mIsLoadingUserHeadImgListener; it is recycled in
     * onDestroy.
     */
    private Bitmap mHeadiconBgBmp;
    private ImageView mHeadiconBgImageView;
    private TextView mNickNameTextView;
    private TextView mPromptTextView;
    private TextView mExamTimeTextView;
    private TextView mLeftStudyLearningDaysTextView;
    /**
     * Exam timestamp last passed to setExamTime. Starting at -1 keeps it different from the 0 that
     * renderExamTime uses when nothing is cached, so the first call does not return early.
     */
    private long mExamTime = -1;
    /**
     * URL of the avatar whose download was last started, used to skip repeated loads of the same
     * image. It is reset to "" on logout or a failed download so that the next displayStateLayout
     * downloads again.
     */
    private String mUserImage = "";
    private ImageView mBtnSettingImageView;
    private ImageView mLearningObjectiveImageView;
    private ListView mNetworkListView = null;
    private RecommendNetworkAdapter mNetworkAdapter = null;
    private ListView mQuestionListView = null;
    private RecommendNetworkAdapter mQuestionAdapter = null;
    private ListView mLiveListView = null;
    private RecommendNetworkAdapter mLiveAdapter = null;
    
    
    private ListView mLiveNotifyNoticeListview = null;
    private NotifyNoticeAdapter mNotifyNoticeAdapter = null;
    
    /**
     * Blurred copy of the avatar shown behind the header; it is recycled in onDestroy.
     */
    private Bitmap headerBlurBitmap;
    private TextView titleMyTextView;
    private LinearLayout userBgLayout;//用户信息背景图

	/**
	 * Subject filter used by the previous refresh. The course and question loaders skip their
	 * request when the cached subject equals it, and either loader sets it to null after a failed
	 * reply to force a retry.
	 */
	private String subjectId;

	/**
	 * Together with professionId and areaId, this gates the live list. A failed live reply clears
	 * only this field, and that is enough to make the three-way match fail on the next refresh.
	 */
	private String levelId;

	private String professionId;

	private String areaId;

	/**
	 * Only calls super; mActivity, which the rest of the class casts to MainActivity, is not set
	 * here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //ViewPager中的子activity，初始化时会传入container为null，需避免
        if (container==null) {
            // No view is created without a container. Because mRootView stays null, a later call
            // that does pass a container still inflates normally.
            return null;
        }

        // Returning the cached root keeps every view field, adapter and listener from the first
        // creation, so initView and the MainActivity registrations run only once.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_study_studymainfragment, null);
        //首先创建一个中转listener,将它设置到MainActivity中，当下载完成时会去MainActivity中调用相应的方法
        ((MainActivity)mActivity).setisLoadingUserHeadImgListener(mIsLoadingUserHeadImgListener);
        //因为有两个转换页面，所以需要在MainActivity中回调刷新方法
        ((MainActivity)mActivity).setIsUpdateStudyMainFragmentListener(isUpdateStudyMainFragmentListener);
        // initView must fill the view fields before the fragment resumes, because onResume reaches
        // displayStateLayout and the list handlers, and both use those fields.
        initView();
        return mRootView;
    }
    
    /**
     * MainActivity calls this after an avatar download. It reads "<user id>.png" under the
     * external storage headIcon folder, scales it, shows it as the avatar and uses a radius-10
     * blur of it as the background. It reads the current user's id, so it needs a logged-in user.
     * When the scaled bitmap is null, the background is left unchanged.
     */
    private IsLoadingUserHeadImgListener mIsLoadingUserHeadImgListener = new IsLoadingUserHeadImgListener() {
        
        @Override
        public void loadingUserHeadImg() {
        	String path = Environment.getExternalStorageDirectory()+File.separator+"/wepass/headIcon"+File.separator+UserManager.getInstance().getCurrentUser().getId()+".png";
        	mHeadiconBgBmp = BitmapFactory.decodeFile(path);
        	mHeadiconBgBmp = DrawableTools.compressBitmap(mHeadiconBgBmp, 700f, 500f);
        	mHeadIcon.setImageBitmap(mHeadiconBgBmp);
        	if (null!=mHeadiconBgBmp) {
        		headerBlurBitmap = DrawableTools.fastBlur(mHeadiconBgBmp, 10);
        		mHeadiconBgImageView.setImageBitmap(headerBlurBitmap);
        	}
            // Refreshes the nickname and exam line afterwards. A network avatar load starts only
            // if the user's headimage URL differs from mUserImage, and in that case it may replace
            // the image set above.
            displayStateLayout();
        }
    };
    
    /**
     * MainActivity calls this when it switches between its pages, so the header reflects the
     * current login state without waiting for onResume.
     */
    private IsUpdateStudyMainFragmentListener isUpdateStudyMainFragmentListener = new IsUpdateStudyMainFragmentListener() {
        
        @Override
        public void UpdateStudyMainFragment() {
            displayStateLayout();
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume. The list loaders gate themselves on the cached filters, so
        // returning with unchanged filters refetches only the notice list and, where needed, the
        // exam-time list.
        refreshData();
        
        // One-shot message left in CacheDataManager. "LIVE_TAB" switches MainActivity to tab index
        // 2, and the message is cleared so that later resumes do not switch again.
        String clickTabType = CacheDataManager.getInstance().getTempCallbackMsg();
        if ("LIVE_TAB".equals(clickTabType)) {
        	((MainActivity) mActivity).onTabChange(2);
            CacheDataManager.getInstance().setTempCallbackMsg(null);
		}
    }

	@Override
	public void refreshData() {
		// The loaders run before the filter fields below are updated, so each one compares the
		// cached ids with those from the previous refresh. On the first refresh the fields are
		// null, so a cached subject such as "S1" does not equal null and the request is sent.
		initNotifyNoticeList();
    	initRecommendNetworkList();
    	initRecommendQuestionList();
		initRecommendLiveCourseList();
		displayStateLayout();

		// After this assignment the same ids make both subject-gated loaders return early on the
		// next refresh, unless a failed reply has cleared subjectId in the meantime.
		subjectId = CacheDataManager.getInstance().findSubjectIdStr();
		levelId = CacheDataManager.getInstance().findLevelIdStr();
		professionId = CacheDataManager.getInstance().findProfessionIdStr();
		areaId = CacheDataManager.getInstance().findAreaId();

		//如果偶然情况erp没有传递areaId,硬性编码
		if(StringUtil.isEmpty(areaId)){
			areaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
		}
	}

	private void initView() {
        // Icons and titles are paired by index, and their order must match the positions 0 to 5
        // handled in onItemClick. Adding an entry here without a matching case there leaves that
        // tile without an action.
        int mIcons[] = {
        		R.mipmap.fragment_my_live_icon,
        		R.mipmap.fragment_my_course_icon,
        		R.mipmap.fragment_my_test_icon,
        		R.mipmap.fragment_my_collection_icon,
				R.mipmap.fragment_my_history_icon,
				R.mipmap.fragment_my_cache_icon,
        };
        int mTitles[] = {
                R.string.fragment_study_mylive,
                R.string.fragment_study_mylesson,
                R.string.fragment_study_mytest,
                R.string.fragment_study_mycollection,
				R.string.fragment_study_myhistory,
				R.string.fragment_study_mycaches,
        };
        MenuGridView menuGridView = (MenuGridView) mRootView.findViewById(R.id.my_GridView);
        MyAdapter mMyAdapter = new MyAdapter(mActivity, mIcons, mTitles);
        menuGridView.setAdapter(mMyAdapter);
        // Grid taps go to onItemClick and scroll events go to onScroll. Both are implemented by
        // this fragment.
        menuGridView.setOnItemClickListener(this);
        HomeScrollView scrollView =  (HomeScrollView) mRootView.findViewById(R.id.content_scroll);
        scrollView.setOnScrollListener(this);
        mBtnSettingImageView = (ImageView) mRootView.findViewById(R.id.btn_fragment_study_setting);
        
        mLearningObjectiveImageView = (ImageView) mRootView.findViewById(R.id.goto_learning_objectives_image);
        mHeadiconBgImageView = (ImageView) mRootView.findViewById(R.id.headicon_bg_ImageView);
        mPromptTextView = (TextView) mRootView.findViewById(R.id.prompt_TextView);
        // The four section headers (notice, live, lesson, question) all route to onClick, which
        // tells them apart by view id.
        mRootView.findViewById(R.id.notify_notice_Layout).setOnClickListener(this);
        mRootView.findViewById(R.id.recommend_live_Layout).setOnClickListener(this);
        mRootView.findViewById(R.id.recommend_lesson_Layout).setOnClickListener(this);
        mRootView.findViewById(R.id.recommend_question_Layout).setOnClickListener(this);
        userBgLayout = (LinearLayout) mRootView.findViewById(R.id.user_bg_layout);

        titleMyTextView = (TextView) mRootView.findViewById(R.id.title_my_TextView);
        mNetworkListView = (ListView)mRootView.findViewById(R.id.lesson_linear_layout);
        mQuestionListView = (ListView)mRootView.findViewById(R.id.question_linear_layout);
        mLiveListView = (ListView)mRootView.findViewById(R.id.live_lesson_ListView);
        mLiveNotifyNoticeListview = (ListView) mRootView.findViewById(R.id.live_notify_notice_ListView);
        mLeftStudyLearningDaysTextView = (TextView) mRootView.findViewById(R.id.fragment_left_study_learning_days);
        mExamTimeTextView = (TextView) mRootView.findViewById(R.id.exam_time_TextView);
        
        unloginLinearLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_study_unlogin_linearlayout);
        mNickNameTextView = (TextView) mRootView.findViewById(R.id.fragment_study_alreadylogin_nickname_textview);
        mHeadIcon = (RoundedImageView) mRootView.findViewById(R.id.fragment_study_headicon_imageview);
        // The avatar, the login and register buttons, the settings and objectives rows, and the
        // header all share onClick. A tap on the header itself matches no case there and does
        // nothing.
        mHeadIcon.setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_login_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.fragment_study_register_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.goto_setting_Layout).setOnClickListener(this);
        mRootView.findViewById(R.id.learning_objectives_Layout).setOnClickListener(this);
        mRootView.findViewById(R.id.my_fragment_header).setOnClickListener(this);
    }

    @Override
    public void onScroll(int scrollY) {
        //根据滚动的Y坐标变幻alpha值
        int height = userBgLayout.getHeight() - mRootView.findViewById(R.id.my_fragment_header).getHeight();
        //当滚动的最大高度为图片高度-toolbar高度,即背景刚好遮住toolbar
        if (scrollY>height) {
            // Clamping keeps the ratio at most 1 once the background has scrolled under the
            // header; in the example above, scrollY 500 becomes 450.
            scrollY = height;
        }

        // Ratio of scroll to fade distance. Scrolling 225 of 450 px gives 0.5.
        float alpha = (float)(scrollY * 1.0 / height);
        // Opacity is capped at 0.9, so at full scroll (ratio 1.0) the title is drawn at 0.9.
        if (!(alpha<=0.9f)) {
        	alpha = 0.9f;
        }
        titleMyTextView.setAlpha(alpha);
        // The icons turn blue as soon as the title is even slightly visible, and return to white
        // only at the very top (alpha 0).
        if (alpha>0f) {
        	mBtnSettingImageView.setImageResource(R.mipmap.fragment_study_setting_blue);
        	mLearningObjectiveImageView.setImageResource(R.mipmap.fragment_my_learning_objectives_icon_blue);
        }
        else {
        	mBtnSettingImageView.setImageResource(R.mipmap.fragment_study_setting_white);
        	mLearningObjectiveImageView.setImageResource(R.mipmap.fragment_my_learning_objectives_icon);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is started here directly. Each case stores the target activity's class name
        // under "targetActivity" and hands the intent to MainActivity.fragmentCallback with a
        // shared request code, so MainActivity performs the launch.
        Intent intent = new Intent() ;
        switch (position){
            case 0:
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.live.activity.MyLiveListActivity");
                ((MainActivity)mActivity).fragmentCallback(ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE,intent);
                break;
            case 1:
                // Only the course tile (position 1) records an analytics event before navigating.
                MobclickAgent.onEvent(getActivity(), "my_networkclass_page");
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.MyLessonActivity");
                ((MainActivity)mActivity).fragmentCallback(ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE,intent);
                break;
            case 2:
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.MyTestActivity");
                ((MainActivity)mActivity).fragmentCallback(ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE,intent);
                break;
            case 3:
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.MyCollectionActivity");
                ((MainActivity)mActivity).fragmentCallback(ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE,intent);
                break;
            case 4:
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.study.fragment.activity.MyHistoryActivity");
                ((MainActivity)mActivity).fragmentCallback(ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE,intent);
                break;
            case 5:
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.cache.activity.CacheMainActivity");
                ((MainActivity)mActivity).fragmentCallback(ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE,intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            //用户头像
            case R.id.fragment_study_headicon_imageview:
            	// An avatar tap opens login when nobody is signed in, and otherwise opens profile
            	// editing for a result. Only the profile path overrides the transition animation.
            	if (UserManager.getInstance().getCurrentUser()==null) {
            		intent.setClass(mActivity, LoginActivity.class);
                	startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_LOGIN_CODE);
				}
            	else {
            		intent.setClass(mActivity, ModifyUserInfoActivity.class);
            		startActivityForResult(intent,ConstantOfCorrelationStudy.REQUET_MODIFY_USER_HEADICON_NICKNAME_CODE);
            		// overridePendingTransition is called right after the start so that the custom
            		// animation applies to this transition.
            		mActivity.overridePendingTransition(R.anim.register_btn_quit_in,R.anim.register_btn_quit_out);
            	}
                break;
            //登录按钮
            case R.id.fragment_study_login_btn:
                intent.setClass(mActivity, LoginActivity.class);
                startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_LOGIN_CODE);
                mActivity.overridePendingTransition(R.anim.login_btn_in,R.anim.login_btn_out);
                break;
            //注册按钮
            case R.id.fragment_study_register_btn:
                intent.setClass(mActivity, RegisterActivity.class);
                startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_REGISTER_CODE);
                mActivity.overridePendingTransition(R.anim.register_btn_quit_in,R.anim.register_btn_quit_out);
                break;

            case R.id.goto_setting_Layout:
                // Settings and learning objectives are started without a request code, so
                // onActivityResult receives nothing from them.
                startActivity(new Intent(mActivity, SettingMainActivity.class));
                break;
            case R.id.learning_objectives_Layout:
                startActivity(new Intent(mActivity, LearningObjectivesActivity.class));
                break;
            case R.id.notify_notice_Layout:
            	intent.setClass(mActivity, NotifyNoticeActivity.class);
    			startActivity(intent);
    			break;
            case R.id.recommend_lesson_Layout:
            	intent.setClass(mActivity, RecommendLessonActivity.class);
            	// All three recommendation headers open RecommendLessonActivity. They differ only
            	// in the columnId code (Course, Live or Question), and the live header also sets
            	// showLiveIcon.
            	intent.putExtra("columnId", ColumnTypeEnum.Course.getCode());
            	intent.putExtra("from","studymainfragment_button");
    			startActivity(intent);
                break;
            case R.id.recommend_live_Layout:
            	intent.setClass(mActivity, RecommendLessonActivity.class);
            	intent.putExtra("columnId", ColumnTypeEnum.Live.getCode());
            	intent.putExtra("showLiveIcon", true);
            	intent.putExtra("from","studymainfragment_button");
    			startActivity(intent);
    			break;
            case R.id.recommend_question_Layout:
            	intent.setClass(mActivity, RecommendLessonActivity.class);
            	intent.putExtra("columnId", ColumnTypeEnum.Question.getCode());
            	intent.putExtra("from","studymainfragment_button");
    			startActivity(intent);
            	break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login, objectives or profile editing, the header is redrawn here only when no user
        // remains. A logged-in header is redrawn by refreshData when the fragment resumes.
        if (requestCode == ConstantOfCorrelationStudy.REQUET_LOGIN_CODE
        		||requestCode == ConstantOfCorrelationStudy.REQUET_LISTENOBJECTIVES_CODE
                ||requestCode == ConstantOfCorrelationStudy.REQUET_MODIFY_USER_HEADICON_NICKNAME_CODE) {
        	if (UserManager.getInstance().getCurrentUser()==null) {
        		displayStateLayout();
			}
        }
        else if (requestCode==40003
                &&resultCode == 40004) {
        	((MainActivity)mActivity).onTabChange(4);
        }
    }

    private void displayStateLayout() {
        // Every path below ends in renderExamTime, so the exam line is refreshed in both states.
        if (UserManager.getInstance().getCurrentUser() == null) {
        	unloginLinearLayout.setVisibility(View.VISIBLE);
        	mHeadiconBgImageView.setImageResource(R.mipmap.fragment_my_bg);
            mNickNameTextView.setVisibility(View.GONE);
            mHeadIcon.setImageResource(R.mipmap.default_avatar_not_logged_in);
            // Clearing the URL makes the next login download the avatar again, even if the user's
            // URL is unchanged.
            mUserImage = "";
        } else {
        	// Only the logged-in branch shows and enables the settings and objectives icons. The
        	// guest branch leaves their visibility as it was.
        	mBtnSettingImageView.setVisibility(View.VISIBLE);
        	mBtnSettingImageView.setEnabled(true);
        	mLearningObjectiveImageView.setVisibility(View.VISIBLE);
        	mLearningObjectiveImageView.setEnabled(true);
        	
        	unloginLinearLayout.setVisibility(View.GONE);
            
            mNickNameTextView.setVisibility(View.VISIBLE);
            mNickNameTextView.setText(UserManager.getInstance().getCurrentUser().getNickname());
            String headImageUrl = UserManager.getInstance().getCurrentUser().getHeadimage();
            if ((headImageUrl != null) && !headImageUrl.isEmpty()) {
                // The download is skipped when this URL was already requested, so repeated
                // refreshes do not reload the same avatar.
                if (!headImageUrl.equals(mUserImage)) {
                    mUserImage = headImageUrl;
                    // The image is requested at 350 by 250. On success, a scaled copy is blurred
                    // with radius 3 for the background while the unscaled bitmap becomes the
                    // avatar. On failure, the default logged-in avatar is shown and mUserImage is
                    // reset so that the next call retries.
                    LruAsyncImageLoader.getInstance().loadBitmap(UserManager.getInstance().getCurrentUser().getHeadimage(), 350, 250, new LruAsyncImageLoader.Callback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap, String imageUrl, ImageView imageView) {
							if (null != imageBitmap) {
								Bitmap bitmap = DrawableTools.compressBitmap(imageBitmap, 350f, 250f);
								headerBlurBitmap = DrawableTools.fastBlur(bitmap, 3);
								mHeadIcon.setImageBitmap(imageBitmap);
								mHeadiconBgImageView.setImageBitmap(headerBlurBitmap);
							} else {
								mHeadIcon.setImageResource(R.mipmap.default_avatar_already_logged_in);
								mUserImage = "";
							}
						}
                    });
                }
            } else {
                // A user with no avatar URL gets the default logged-in image. mUserImage is left
                // as it was.
                mHeadIcon.setImageResource(R.mipmap.default_avatar_already_logged_in);
            }
        }
        renderExamTime();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Both bitmaps are recycled only if present and not already recycled. The views that
		// display them belong to the retained root view.
		if (null!=mHeadiconBgBmp&&!mHeadiconBgBmp.isRecycled()) {
			mHeadiconBgBmp.recycle();
		}
		if (null!=headerBlurBitmap&&!headerBlurBitmap.isRecycled()) {
			headerBlurBitmap.recycle();
		}
	}

	/**
	 * Sends the remaining day count to the countdown-prompt endpoint and shows the returned brief
	 * text under the countdown, or hides the prompt when the brief is null.
	 */
	private void showCountDownPrompt(long day){
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("day", String.valueOf(day));
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // When isSysErrorAndShowDialog returns true for the result code, the reply is
                // dropped and the prompt is left unchanged.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                // A code of 0 means the request succeeded and msg.obj holds the parsed
                // CountDownPrompt. Other codes leave the prompt unchanged.
                if (msg.arg2 == 0){
                    String brief = ((CountDownPrompt)msg.obj).getBrief();
                    if (null!= brief) {
                        mPromptTextView.setText(brief);
                        mPromptTextView.setVisibility(View.VISIBLE);
                    }
                    else {
                    	mPromptTextView.setVisibility(View.GONE);
                    }
                }
            }
        };
        WepassHttpUtil.sendAsyncGetRequest(Urls.COUNTDOWN_PROMPT, params, handler, 0, new TypeToken<CountDownPrompt>() {});
    }

    private void renderExamTime(){
        // The exam time is cached as a string of epoch milliseconds. With nothing cached, or a
        // value that does not parse, time stays 0.
        String timeStr = CacheDataManager.getInstance().findJoinExamTime();
        Log.i("ljn", "renderExamTime: strExamTime"+timeStr);
        long time=0;
        try {
            if(timeStr != null){
                // Long.valueOf throws on non-numeric text; the catch below swallows this, so time
                // stays 0.
                time = Long.valueOf(timeStr);
                Log.i("ljn", "renderExamTime: examTime"+time);
            }
        }catch (Exception e){}
        // If the time matches the one already shown, the screen is not redrawn and no request is
        // sent, which keeps repeated resumes from reformatting or refetching.
        if(mExamTime == time){
            return;
        }
        // A cached time still in the future, by the server-adjusted clock, is shown directly. A
        // past or missing time falls back to fetching the list of exam dates.
        if (time > DateUtils.getRemoteServerTimeMillis()) {
            setExamTime(time);
        }
        else{
            Map<String,String> params = RequestParamsUtil.getParamsMapper();
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (mActivity.isSysErrorAndShowDialog(msg.arg2)){
                        return;
                    }
                    if(msg.arg2 == 0){
                        List<ExamTimeData> list = (List<ExamTimeData>) msg.obj;
                        if(list==null || list.size()==0){
                            return;
                        }
                        // The list is sorted by comparing sysValue strings, which orders
                        // millisecond timestamps correctly when they have the same number of
                        // digits.
                        Collections.sort(list, new Comparator<ExamTimeData>() {
                            @Override
                            public int compare(ExamTimeData o1, ExamTimeData o2) {
                                return o1.getSysValue().compareTo(o2.getSysValue());
                            }
                        });
                        long time = 0;
                        // Picks the first exam after the server's current time. With now = 500 and
                        // values [300, 600, 900], the loop breaks at 600. If none lies in the
                        // future, time keeps the last value, and setExamTime then shows the exam
                        // as over.
                        for(ExamTimeData data : list){
                            time = Long.parseLong(data.getSysValue());
                            if(time > DateUtils.getRemoteServerTimeMillis()){
                                Log.i("ljn", "handleMessage: "+time);
                                break;
                            }
                        }
                        Log.i("ljn", "handleMessage: "+time);
                        setExamTime(time);
                    }
                }
            };
            WepassHttpUtil.sendAsyncGetRequest(Urls.GET_TESTTIMELIST_URL,params,handler,0,new TypeToken<List<ExamTimeData>>(){});
        }
    }

    private void setExamTime(long time){
        // Recording the time first lets renderExamTime skip the next call that carries this same
        // value.
        mExamTime = time;
        Log.i("ljn", "setExamTime: "+time);
        Log.i("ljn", "setExamTime: "+DateUtils.getRemoteServerTimeMillis());
        // A time of 0, meaning nothing usable, or any moment not after the server's current time
        // shows the "exam over" text and hides the day counter and its unit label.
        if(time == 0 ||time <= DateUtils.getRemoteServerTimeMillis()){
            Log.i("ljn", "setExamTime: ");
            mExamTimeTextView.setText(R.string.the_exam_is_over);
            mRootView.findViewById(R.id.day_TextView).setVisibility(View.GONE);
            mLeftStudyLearningDaysTextView.setVisibility(View.GONE);
            
        }else{
        	mLeftStudyLearningDaysTextView.setVisibility(View.VISIBLE);
        	mRootView.findViewById(R.id.day_TextView).setVisibility(View.VISIBLE);
        	
            Date examDate = new Date(time);
            // Only ASCII letters are pattern letters in SimpleDateFormat, so the Chinese text
            // passes through literally around the year and month fields. The default locale and
            // time zone are used.
            SimpleDateFormat dateFormat = new SimpleDateFormat("距离yyyy年MM月考试还有");
            mExamTimeTextView.setText(dateFormat.format(examDate));
            
            // The day count is computed from the exam date and the server-adjusted current time by
            // DateUtils.getDays. The same value is displayed and sent to showCountDownPrompt.
            long day = DateUtils.getDays(examDate, DateUtils.getRemoteServerTimeMillis());
            mLeftStudyLearningDaysTextView.setText(String.valueOf(day));
            
            // The prompt is requested only for an upcoming exam. In the "over" branch the prompt
            // view keeps whatever it showed before.
            showCountDownPrompt(day);
        }
    }
    
    /**
     * Unlike the recommendation lists, this runs on every refresh with no filter gate. A null or
     * empty reply leaves the previously shown notice in place.
     */
    private void initNotifyNoticeList(){
        Map<String,String> params = new HashMap<String,String>();
        params.put("limit", "");
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                if(msg.arg2 == 0){
                    List<FindMessageListEntity>list = (List<FindMessageListEntity>) msg.obj;
                    if (list!=null && list.size()!=0) {
                    	//只显示一条通知
                        List<FindMessageListEntity>mylist = new ArrayList<FindMessageListEntity>();
                        // Only the newest entry, at index 0 of the reply, is shown, through a
                        // fresh adapter each time.
                        mylist.add(list.get(0));
                    	mNotifyNoticeAdapter = new NotifyNoticeAdapter(mActivity, mylist);
                    	mLiveNotifyNoticeListview.setAdapter(mNotifyNoticeAdapter);
                    	// The ListViews sit inside a scroll view, so each one is sized to its full
                    	// content instead of scrolling on its own.
                    	setListViewHeightBasedOnChildren(mLiveNotifyNoticeListview);
					}
                }
            }
        };
        WepassHttpUtil.sendAsyncPostRequest("education.message.findMessageList", params, handler, 0, new TypeToken<List<FindMessageListEntity>>(){});   
    }

    /**
     * 首页课程数据初始化
     */
    private void initRecommendNetworkList(){
    	// The request is skipped when the cached subject equals the one used by the previous
    	// refresh. refreshData updates subjectId only after this check, so a change made elsewhere
    	// triggers exactly one reload.
    	String clickSubjectId = CacheDataManager.getInstance().findSubjectIdStr();
		if(clickSubjectId.equals(subjectId)){
			return;
		}

        Map<String,String> params = RequestParamsUtil.getParamsMapper();
        // With no cached subject, the request is sent without a subjectId filter.
        if(StringUtil.isNotEmpty(clickSubjectId))
        {
        	params.put("subjectId",clickSubjectId);
        }
        
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                // Any non-zero code clears subjectId before the error check, so the next refresh
                // refetches both the course and question lists, since they share this field.
                if (msg.arg2 != 0) {
                    subjectId = null;
                }
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                if(msg.arg2 == 0){
                    List<RecommendNetworkList> recommendNetworkList = (List<RecommendNetworkList>) msg.obj;
                    //1.保存缓存数据
                    Column column = new Column();
                    column.setType(ColumnTypeEnum.Course.getCode());
                    column.setName(getResources().getString(R.string.my_exclusive_recommendation_lesson));
                    if(recommendNetworkList != null && recommendNetworkList.size() > 0){
                        column.setSubjectList(recommendNetworkList.subList(0,recommendNetworkList.size()>HOLD_DATA_COUNT?HOLD_DATA_COUNT:recommendNetworkList.size()));
                    }
                    // put replaces any earlier Course column, so the cache always reflects the
                    // latest successful reply.
                    CacheDataManager.getInstance().getColumnMap().put(ColumnTypeEnum.Course.getCode(), column);
                    //2.根据数据列表状态进行界面显示
                    List<RecommendNetworkList> recommendNetworkListNew = new ArrayList<RecommendNetworkList>();
                    if(recommendNetworkList != null && recommendNetworkList.size() > 0){
                    	 recommendNetworkListNew = recommendNetworkList.subList(0,recommendNetworkList.size()>RENDER_COUNT?RENDER_COUNT:recommendNetworkList.size());
                    }
                    // The first successful reply creates the adapter and later replies only swap
                    // its data. The course adapter alone receives the extra false argument.
                    if(mNetworkAdapter == null){
                        mNetworkAdapter = new RecommendNetworkAdapter(mActivity,recommendNetworkListNew,ColumnTypeEnum.Course.getValue(),"studymainfragment",false);
                        mNetworkListView.setAdapter(mNetworkAdapter);
                    }else{
                        mNetworkAdapter.setDataList(recommendNetworkListNew);
                        mNetworkAdapter.notifyDataSetChanged();
                    }
                    // Row heights change with the data, so the list is resized after each update.
                    setListViewHeightBasedOnChildren(mNetworkListView);
                }

            }
        };
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_RECOMMEND_NETWORKLIST, params, handler, ColumnTypeEnum.Course.getValue(),new TypeToken<List<RecommendNetworkList>>(){});
    }

    /**
     * 推荐问题数据初始化
     */
    private void initRecommendQuestionList(){
    	// Uses the same gate as the course list on the shared subjectId field. Both lists reload
    	// together or are skipped together.
    	String clickSubjectId = CacheDataManager.getInstance().findSubjectIdStr();
		if(clickSubjectId.equals(subjectId)){
			return;
		}

        Map<String,String> params = RequestParamsUtil.getParamsMapper();
        if(StringUtil.isNotEmpty(clickSubjectId))
            params.put("subjectId",clickSubjectId);
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                // A failure here also clears the shared subjectId, so the course list is refetched
                // on the next refresh as well.
                if (msg.arg2 != 0) {
                    subjectId = null;
                }
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                if(msg.arg2 == 0){
                    List<RecommendNetworkList> recommendNetworkList = (List<RecommendNetworkList>) msg.obj;
                    //1.保存缓存数据 设置显示数量
                    Column column = new Column();
                    column.setType(ColumnTypeEnum.Question.getCode());
                    column.setName(getResources().getString(R.string.my_exclusive_recommendation_question));
                    // Stores up to five questions in the cache and shows up to three, with the
                    // same limits as the course list.
                    if(recommendNetworkList != null && recommendNetworkList.size() > 0){
                        column.setSubjectList(recommendNetworkList.subList(0,recommendNetworkList.size()>HOLD_DATA_COUNT?HOLD_DATA_COUNT:recommendNetworkList.size()));
                    }
                    CacheDataManager.getInstance().getColumnMap().put(ColumnTypeEnum.Question.getCode(), column);
                    //2.根据数据列表状态进行界面显示
                    List<RecommendNetworkList> recommendNetworkListNew = new ArrayList<RecommendNetworkList>();
                    if(recommendNetworkList != null && recommendNetworkList.size() > 0){
                    	recommendNetworkListNew = recommendNetworkList.subList(0,recommendNetworkList.size()>RENDER_COUNT?RENDER_COUNT:recommendNetworkList.size());
                    }
                    if(mQuestionAdapter == null){
                    	mQuestionAdapter = new RecommendNetworkAdapter(mActivity,recommendNetworkListNew,ColumnTypeEnum.Question.getValue(),"studymainfragment");
                        mQuestionListView.setAdapter(mQuestionAdapter);
                    }else{
                    	mQuestionAdapter.setDataList(recommendNetworkListNew);
                    	mQuestionAdapter.notifyDataSetChanged();
                    }
                    setListViewHeightBasedOnChildren(mQuestionListView);

                }

            }
        };
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_RECOMMEND_QUESTIONLIST, params, handler, ColumnTypeEnum.Question.getValue(),new TypeToken<List<RecommendNetworkList>>(){});
    }

    /**
     * 推荐直播课程数据初始化
     */
    private void initRecommendLiveCourseList() {
    	// An empty cached area becomes the same fixed fallback id that refreshData stores, so the
    	// three-way comparison below can match.
    	String clickAreaId = CacheDataManager.getInstance().findAreaId();
    	if(StringUtil.isEmpty(clickAreaId))
    		clickAreaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
    	String clickLevelId = CacheDataManager.getInstance().findLevelIdStr();
    	String clickProfessionId = CacheDataManager.getInstance().findProfessionIdStr();
		// The request is skipped only when level, profession and area all equal the values from
		// the previous refresh. Changing any one of them triggers a reload.
		if(clickLevelId.equals(levelId)&&clickProfessionId.equals(professionId)&&clickAreaId.equals(areaId))
			return;

        Map<String,String> params = RequestParamsUtil.getParamsMapper();
        params.put("levelId", clickLevelId);
        params.put("professionId", clickProfessionId);
        params.put("areaId", clickAreaId);
        
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after the user has left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                // Only levelId is cleared on failure, and that alone makes the comparison above
                // fail on the next refresh.
                if (msg.arg2 != 0) {
                    levelId = null;
                }
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                if(msg.arg2 == 0){
                    List<LiveEntity> live = (List<LiveEntity>) msg.obj;
                    
                    // The Live column is cached here without items first. convertLiveData then
                    // stores it again with items when the reply is non-empty, so an empty reply
                    // leaves an item-less column in the cache.
                    Column column = new Column();
                    column.setType(ColumnTypeEnum.Live.getCode());
                    column.setName(getResources().getString(R.string.my_exclusive_recommendation_live_lesson));
                    CacheDataManager.getInstance().getColumnMap().put(ColumnTypeEnum.Live.getCode(), column);
                    
                    List<RecommendNetworkList> recommendNetworkList = convertLiveData(column,live);
                    
                    if (null==mLiveAdapter) {
                    	mLiveAdapter = new RecommendNetworkAdapter(mActivity, recommendNetworkList,ColumnTypeEnum.Live.getValue(),"studymainfragment");
                        // The live adapter is flagged to show the live icon once, when it is
                        // created; later replies only replace its data.
                        mLiveAdapter.setLiveShowIcon(true);
                    	mLiveListView.setAdapter(mLiveAdapter);
					}
                    else {
                    	mLiveAdapter.setDataList(recommendNetworkList);
                    	mLiveAdapter.notifyDataSetChanged();
					}
                    
                    setListViewHeightBasedOnChildren(mLiveListView);
                }
            }

            
        };
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_FIND_BY_HOBBY, params, handler, ColumnTypeEnum.Live.getValue(),new TypeToken<List<LiveEntity>>(){});
    }
    
    /**
     * Copies each live entry's id, name, cover image, open flag and timetable id into a
     * RecommendNetworkList. For a non-empty reply it caches the first five in the column and
     * returns the first three. A null or empty reply returns an empty list and does not touch the
     * cache.
     */
    private List<RecommendNetworkList> convertLiveData(Column column,List<LiveEntity> live){
        List<RecommendNetworkList> recommendNetworkList = new ArrayList<RecommendNetworkList>();
    	if (live!=null && live.size()!=0) {
    		RecommendNetworkList item ;
			for (LiveEntity liveEntity :live) {
				item = new RecommendNetworkList();
				item.setId(liveEntity.getLiveId());
				item.setName(liveEntity.getLiveName());
				item.setCoverPictureUrl(liveEntity.getImgUrl());
				item.setOpen(liveEntity.getOpen());
				item.setTimeTableId(liveEntity.getTimeTableId());
				
				recommendNetworkList.add(item);
			}
			//1.保存缓存数据 设置显示数量
			column.setSubjectList(recommendNetworkList.subList(0,recommendNetworkList.size()>HOLD_DATA_COUNT?HOLD_DATA_COUNT:recommendNetworkList.size()));
            CacheDataManager.getInstance().getColumnMap().put(ColumnTypeEnum.Live.getCode(), column);
            //界面渲染显示
            recommendNetworkList = recommendNetworkList.subList(0,recommendNetworkList.size()>RENDER_COUNT?RENDER_COUNT:recommendNetworkList.size());
		}
    	return recommendNetworkList;
    }

    /**
     * Gives a ListView inside a scroll view its full content height. Each row is built and
     * measured with an unspecified size, and the heights are summed with one divider between each
     * pair of rows. Three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a fresh row for measuring, so
            // views already on screen are not disturbed.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The number of dividers is count - 1, since dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
