/*
 * Runs a seven-page, non-swipeable ViewPager wizard for learning objectives. Page 0 is an
 * overview, and pages 1 to 6 each edit one category, whose selection is held in the
 * LearningObjectiveCacheManager singleton. onCreate picks one of two modes: step-by-step
 * first-time setup, which starts on page 1 with next and skip buttons, or direct editing, which
 * starts on page 0 and shows a complete button on the other pages. The complete button runs
 * saveDataToNet, which gathers the cached selections and stores them locally, registers a visitor
 * first if needed, and then posts them through save. The back key and the header back button share
 * one navigation rule, and finish() may forward to an activity named in the launch intent.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.entity.AutoCheckInInfo;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveCacheManager;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveLevelFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveLocationFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveManagementFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveProfessionalInterestFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveStudyTimeFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveStudyTimeRangeFragment;
import net.ralrivel.wepass.function.study.fragment.fragment.LearningObjectiveSubjectFragment;
import net.ralrivel.wepass.function.study.fragment.listener.IsUpdateListenObjectListener;
import net.ralrivel.wepass.function.study.fragment.widget.CustomViewPager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 操作学习目标页面的Activity,包含:处理布局、初始化子fragment、保存学习目标
 */
public class LearningObjectivesActivity extends MainframeActivity {
    /** 底部包含下一步和跳过按钮的布局 */
    private LinearLayout nextLayout;

    /** 当前页面是分页面列表及下面的下一步和跳过按钮 */
    private CustomViewPager mViewPager;

    /** 子Fragment的集合 */
    private List<Fragment> mFragmentList;

    /** 当前第几个页面 */
    private int indexOfFragment = 0;

    /** 保存修改的监听对象的接口 */
    private IsUpdateListenObjectListener mIsUpdateListenObjectListener;

    /** 用于判断是直接设置学习目标还是带引导的分布设置学习目标的标识 */
    private boolean mIsSettingStepByStep;
    
    /**
     * 用于判断是不是从引导界面进来的
     */
    private boolean isFromGuideActivity;

    /**
     * Clicking skip clears the cached selection of the current page and then advances one page.
     */
    private Button skipButton;

    private Button nextButton;

    /**
     * Saves through saveDataToNet; it is shown on page 6 in both modes and on pages 1 to 5 only in
     * direct-editing mode.
     */
    private Button completeButton;

    /**
     * The launch intent is kept so that finish() can read its "targetActivity" extra and reuse the
     * same intent, with its extras, to start that activity.
     */
    private Intent intent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首先将启动本页面的intent保存起来
        intent = getIntent();
        //获取从引导界面进来的标识
        isFromGuideActivity = intent.getBooleanExtra("isFromGuideActivity", false);
        // The mode is decided once per creation and drives both the start page and which footer
        // buttons appear. For example, a logged-in user whose isTarget() is false gets true here
        // and starts at page 1.
        mIsSettingStepByStep = isFirstTimeSettingLearningObjectives();
        if (mIsSettingStepByStep) {
            // Step-by-step setup begins at the first category page, skipping the overview.
            initView(1);
        }
        else {
            initView(0);
        }
    }

    /**
     * 初始化这个Activity的布局
     */
    public void initView(int pageNo) {
        setContentView(R.layout.activity_listenobjetivies);
        setHeaderTitle(R.string.activity_listenobjectives_fragment_stydy_title);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        nextLayout = (LinearLayout) findViewById(R.id.activity_listenobject_footer_btn);
        skipButton = (Button) findViewById(R.id.learning_objectives_skip_btn);
        nextButton = (Button) findViewById(R.id.learning_objectives_next_btn);
        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Both button areas start hidden; the page-change listener below sets their visibility
        // from then on, and these hidden defaults are what page 0 shows.
        nextLayout.setVisibility(View.GONE);
        completeButton = (Button) findViewById(R.id.learning_objectives_complete_btn);
        completeButton.setOnClickListener(this);
        completeButton.setVisibility(View.GONE);

        mViewPager = (CustomViewPager) findViewById(R.id.learning_objectives_container);
        //禁止Viewpage左右滑动
        mViewPager.setScanScroll(false);
        //设置所显示的7个下属页面
        mFragmentList = new ArrayList<Fragment>();
        // The order of this list fixes the page indices that onClick, fragmentCallback and
        // saveDataToNet hard-code: 0 overview, 1 location, 2 level, 3 professional interest, 4
        // subject, 5 study time, 6 study time range.
        mFragmentList.add(new LearningObjectiveManagementFragment());
        mFragmentList.add(new LearningObjectiveLocationFragment());
        mFragmentList.add(new LearningObjectiveLevelFragment());
        mFragmentList.add(new LearningObjectiveProfessionalInterestFragment());
        mFragmentList.add(new LearningObjectiveSubjectFragment());
        mFragmentList.add(new LearningObjectiveStudyTimeFragment());
        mFragmentList.add(new LearningObjectiveStudyTimeRangeFragment());
        FragmentManager fm = getSupportFragmentManager();
        MyClassPagerAdaper adapter = new MyClassPagerAdaper(fm);
        //设置预加载个数
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // This keeps the shared index correct for every page change, including those
                // caused by setCurrentItem.
                indexOfFragment = position;
                if (position == 0) {
                    // Returning to the overview asks the registered listener to refresh. The
                    // listener must already have been set through setIsUpdateListenObjectListener
                    // before page 0 is selected.
                    mIsUpdateListenObjectListener.UpdateListenObjectives();
                    nextLayout.setVisibility(View.GONE);
                    completeButton.setVisibility(View.GONE);
                }
                else if (position == 6) {
                    nextLayout.setVisibility(View.GONE);
                    completeButton.setVisibility(View.VISIBLE);
                }
                else {
                    // On middle pages, step-by-step mode offers next and skip, while direct
                    // editing offers complete so that a single page can be saved on its own.
                    if (mIsSettingStepByStep) {
                        nextLayout.setVisibility(View.VISIBLE);
                        completeButton.setVisibility(View.GONE);
                    }
                    else {
                        nextLayout.setVisibility(View.GONE);
                        completeButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        //显示默认页面
        mViewPager.setCurrentItem(pageNo);
    }

    @Override
    public void onClick(View view) {
        // The header back button uses the same navigation rules as the hardware back key in
        // onKeyDown.
        if (view == mBtnHeaderLeftDefaultLayout) {
            if (indexOfFragment == 0) {
                finish();
            }
            // In direct-editing mode, back from any category page returns to the overview.
            if (!mIsSettingStepByStep) {
                mViewPager.setCurrentItem(0);
            }
            else {
                 // At the first step of a flow launched from the guide, the result code is 30000.
                 // super.finish() bypasses this class's finish(), so RESULT_LISTENOBJECTIVES_CODE
                 // is not set and nothing is forwarded to targetActivity.
                 if (indexOfFragment == 1 && isFromGuideActivity) {
                    this.setResult(30000);
                    super.finish();
                } 
                else if (indexOfFragment == 1 && mIsSettingStepByStep) {
                    // This call goes through the overriding finish(), so the standard result is
                    // set and any targetActivity is started.
                    this.finish();
                }
                else {
                    // The pre-decrement updates indexOfFragment at once; onPageSelected then sets
                    // the same value again.
                    mViewPager.setCurrentItem(--indexOfFragment);
                }

            }
            return;
        }
        switch (view.getId()) {
            case R.id.learning_objectives_complete_btn:
                saveDataToNet();
                break;
            case R.id.learning_objectives_next_btn:
                // Next works only from pages 1 to 5; page 6 is saved with the complete button
                // instead.
                if (indexOfFragment > 0 && indexOfFragment < 6) {
                    mViewPager.setCurrentItem(++indexOfFragment);
                }
                break;
            case R.id.learning_objectives_skip_btn:
                // A skipped category is left null in the cache, so saveDataToNet later omits it,
                // except the area category. For example, skipping page 1 sets the locale data to
                // null, and saveDataToNet then fills in a fallback area.
                if (indexOfFragment > 0 && indexOfFragment < 6) {
                    switch (indexOfFragment) {
                        case 1:
                            LearningObjectiveCacheManager.getInstance().setLocaleDatas(null);
                            break;
                        case 2:
                            LearningObjectiveCacheManager.getInstance().setDegreeDatas(null);
                            break;
                        case 3:
                            LearningObjectiveCacheManager.getInstance().setProfessionDatas(null);
                            break;
                        case 4:
                            LearningObjectiveCacheManager.getInstance().setSubjectDatas(null);
                            break;
                        case 5:
                            LearningObjectiveCacheManager.getInstance().setDayTimeDatas(null);
                            break;
                        case 6:
                            LearningObjectiveCacheManager.getInstance().setHourTimeDatas(null);
                            break;
                        case 7:
                            LearningObjectiveCacheManager.getInstance().setIsExamDatas(null);
                            break;
                        default:
                            break;
                    }
                    mViewPager.setCurrentItem(++indexOfFragment);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void fragmentCallback(int msgId, Object... params) {
        super.fragmentCallback(msgId, params);
        switch (msgId) {
            case ConstantOfCorrelationStudy.REQUET_PROFRESSION_CODE:
                mFragmentList.get(3).onResume();
                mViewPager.setCurrentItem(3);
                break;
            case ConstantOfCorrelationStudy.REQUET_DEGREE_CODE:
                mFragmentList.get(2).onResume();
                mViewPager.setCurrentItem(2);
                break;
            case ConstantOfCorrelationStudy.REQUET_SUBJECT_CODE:
                mFragmentList.get(4).onResume();
                mViewPager.setCurrentItem(4);
                break;
            case ConstantOfCorrelationStudy.REQUET_LOCALE_CODE:
                mFragmentList.get(1).onResume();
                mViewPager.setCurrentItem(1);
                break;
            case ConstantOfCorrelationStudy.REQUET_DATTIME_CODE:
                mFragmentList.get(5).onResume();
                mViewPager.setCurrentItem(5);
                break;
            case ConstantOfCorrelationStudy.REQUET_HOURTIME_CODE:
                mFragmentList.get(6).onResume();
                mViewPager.setCurrentItem(6);
                break;
            default:
                break;
        }

    }

    /**
     * 将结果保存到服务器
     */
    private void saveDataToNet() {
        // Each category follows one rule. If the cache holds a list, that list is sent. If the
        // cache holds null, an empty list is sent only when the current page is that category's
        // page; otherwise the category is left out. For example, clearing subjects and pressing
        // complete on page 4 sends Subject with [].
        List<LearningObjectiveData> mLearningDatas = new ArrayList<LearningObjectiveData>();
        LearningObjectiveData professionData = new LearningObjectiveData(LearningObjectiveTypeEnum.Profession.getValue());
        if (LearningObjectiveCacheManager.getInstance().getProfessionDatas() != null) {
            professionData.setContent(LearningObjectiveCacheManager.getInstance().getProfessionDatas());
            mLearningDatas.add(professionData);
        }
        else {
            if (indexOfFragment == 3) {
                professionData.setContent(new ArrayList<LearningObjective>());
                mLearningDatas.add(professionData);
            }
        }
        LearningObjectiveData subjectData = new LearningObjectiveData(LearningObjectiveTypeEnum.Subject.getValue());
        if (LearningObjectiveCacheManager.getInstance().getSubjectDatas() != null) {
            subjectData.setContent(LearningObjectiveCacheManager.getInstance().getSubjectDatas());
            mLearningDatas.add(subjectData);
        }
        else {
            if (indexOfFragment == 4) {
                subjectData.setContent(new ArrayList<LearningObjective>());
                mLearningDatas.add(subjectData);
            }
        }
        LearningObjectiveData areaData = new LearningObjectiveData(LearningObjectiveTypeEnum.Area.getValue());
        if (LearningObjectiveCacheManager.getInstance().getLocaleDatas() != null) {
            areaData.setContent(LearningObjectiveCacheManager.getInstance().getLocaleDatas());
            mLearningDatas.add(areaData);
        }
        else {
            // The area is never left out. The cache's stored area id and name are used, or a fixed
            // default id and name pair if either is empty. The result is written back into the
            // cache so later saves find it directly.
            String areaId = LearningObjectiveCacheManager.getInstance().getAreaId();
            String areaName = LearningObjectiveCacheManager.getInstance().getAreaName();
            if (StringUtil.isEmpty(areaId) || StringUtil.isEmpty(areaName)) {
                areaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";
                areaName = "北京市";
            }
            List<LearningObjective> list = new ArrayList<LearningObjective>();
            LearningObjective area = new LearningObjective();
            area.setId(areaId);
            area.setName(areaName);
            list.add(area);
            areaData.setContent(list);
            mLearningDatas.add(areaData);
            LearningObjectiveCacheManager.getInstance().setLocaleDatas(list);
        }
        LearningObjectiveData levelData = new LearningObjectiveData(LearningObjectiveTypeEnum.Level.getValue());
        if (LearningObjectiveCacheManager.getInstance().getDegreeDatas() != null) {
            levelData.setContent(LearningObjectiveCacheManager.getInstance().getDegreeDatas());
            mLearningDatas.add(levelData);
        }
        else {
            if (indexOfFragment == 2) {
                levelData.setContent(new ArrayList<LearningObjective>());
                mLearningDatas.add(levelData);
            }
        }
        LearningObjectiveData studyTimeData = new LearningObjectiveData(LearningObjectiveTypeEnum.StudyTime.getValue());
        if (LearningObjectiveCacheManager.getInstance().getDayTimeDatas() != null) {
            studyTimeData.setContent(LearningObjectiveCacheManager.getInstance().getDayTimeDatas());
            mLearningDatas.add(studyTimeData);
        }
        else {
            if (indexOfFragment == 5) {
                studyTimeData.setContent(new ArrayList<LearningObjective>());
                mLearningDatas.add(studyTimeData);
            }
        }
        LearningObjectiveData studyTimeRangeData = new LearningObjectiveData(LearningObjectiveTypeEnum.StudyTimeRange.getValue());
        if (LearningObjectiveCacheManager.getInstance().getHourTimeDatas() != null) {
            studyTimeRangeData.setContent(LearningObjectiveCacheManager.getInstance().getHourTimeDatas());
            mLearningDatas.add(studyTimeRangeData);
        }
        else {
            if (indexOfFragment == 6) {
                studyTimeRangeData.setContent(new ArrayList<LearningObjective>());
                mLearningDatas.add(studyTimeRangeData);
            }
        }
        //自学考试的时间(是有或没有)
        LearningObjectiveData examTimeData = new LearningObjectiveData(
                LearningObjectiveTypeEnum.SelfStudyExaminationTime.getValue());
        if (LearningObjectiveCacheManager.getInstance().getExamDatas() != null) {
            examTimeData.setContent(LearningObjectiveCacheManager.getInstance().getExamDatas());
            mLearningDatas.add(examTimeData);
        }
        else {
            if (indexOfFragment == 7) {
                examTimeData.setContent(new ArrayList<LearningObjective>());
                mLearningDatas.add(examTimeData);
            }
        }
        //用户是否做过自我测评(是或否)
        LearningObjectiveData selfExaminationData = new LearningObjectiveData(
                LearningObjectiveTypeEnum.hadEverTakenSelfExamination.getValue());
        if (LearningObjectiveCacheManager.getInstance().getIsExamDatas() != null) {
            selfExaminationData.setContent(LearningObjectiveCacheManager.getInstance().getIsExamDatas());
            mLearningDatas.add(selfExaminationData);
        }
        else {
            if (indexOfFragment == 8) {
                selfExaminationData.setContent(new ArrayList<LearningObjective>());
                mLearningDatas.add(selfExaminationData);
            }
        }

        // The list is first stored in CacheDataManager and the local DAO. Any exception here is
        // only printed, so the network upload below still runs.
        LearningObjectivesDao mLearningObjectivesDao = new LearningObjectivesDao();
        try {
            CacheDataManager.getInstance().setLearningObjectiveDatas(mLearningDatas);
            CacheDataManager.getInstance().resetCurrentProfessionAndLevel();
            mLearningObjectivesDao.saveAll(mLearningDatas);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A final reference is needed so the anonymous visitor-registration callback can pass the
        // list on to save.
        final List<LearningObjectiveData> tempLearningDatas = mLearningDatas;
        String id = AppContext.getInstance().getPreference().getString("VISITOR_ID", "");
        //访客状态下,且没有上报访客信息
        if (UserManager.getInstance().getCurrentUser() == null && StringUtil.isEmpty(id)) {
            LoadingProgressDialog.showLoadingProgressDialog(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceNum", AppContext.getInstance().getPreference().getString("xg_token", ""));
            HttpResponseCallback callback = new HttpResponseCallback() {
                @Override
                public void onSuccess(String path, Map<String, String> result, HttpMessage message, Object object) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    AutoCheckInInfo info = (AutoCheckInInfo) object;
                    AppContext.getInstance().getPreference().save("VISITOR_ID", info.getStudentId());
                    save(tempLearningDatas);
                }

                @Override
                public void onFailure(String path, HttpMessage message) {
                    LoadingProgressDialog.cancelLoadingDialog();
                }
            };
            WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_SAVEVISITOR, params, callback, AutoCheckInInfo.class);
        }
        //已登录,或者访客已汇报过信息
        else {
            save(tempLearningDatas);
        }
    }

    /**
     * 保存学习对象到服务器
     * 
     * @param infos
     */
    private void save(List<LearningObjectiveData> infos) {
        // The loading dialog opened here is closed in both the success and the failure callback.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        //访客设置学习对象
        if (UserManager.getInstance().getCurrentUser() == null) {
            AppContext.getInstance().getPreference().save("VISITOR_LEARNING_OBJECTIVES", GsonUtils.toJson(infos));
        }
        Map<String, Object> entity = new HashMap<String, Object>();
        String visitorId = AppContext.getInstance().getPreference().getString("VISITOR_ID", "");
        String userId = UserManager.getInstance().getCurrentUserId();
        // With no logged-in user id, the visitor id is used. The request carries one form field,
        // "data", whose value is the JSON of {"userId": ..., "data": [...]}.
        if (StringUtil.isEmpty(userId)) {
            userId = visitorId;
        }
        entity.put("userId", userId);
        entity.put("data", infos);
        String json = GsonUtils.toJson(entity);
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("data", json);
        HttpResponseCallback callback = new HttpResponseCallback() {
            @Override
            public void onSuccess(String path, Map<String, String> result, HttpMessage message, Object object) {
                LoadingProgressDialog.cancelLoadingDialog();
                // If the response code is a system error, isSysErrorAndShowDialog handles it and
                // this method stops, so no result, dialog or broadcast follows.
                if (LearningObjectivesActivity.this.isSysErrorAndShowDialog(message.code)) {
                    return;
                }
                User user = UserManager.getInstance().getCurrentUser();
                // A visitor finishing first-time setup gets the result code and a confirmation
                // dialog; its button finishes the activity.
                if (user == null && mIsSettingStepByStep) {
                    setResult(ConstantOfCorrelationStudy.RESULT_LISTENOBJECTIVES_CODE);
                    showAlertDialog(
                            LearningObjectivesActivity.this,
                            getResources().getString(R.string.fragment_study_learning_objectives),
                            getResources().getString(R.string.learning_objectives_setting_done));
                }
                else if (user != null && !user.isTarget()) {
                    // A logged-in user's first save marks isTarget and stores the user under
                    // "userLoginInfo", so isFirstTimeSettingLearningObjectives returns false next
                    // time.
                    user.setIsTarget(true);
                    AppContext.getInstance().getPreference().save("userLoginInfo", user);
                    showAlertDialog(
                            LearningObjectivesActivity.this,
                            getResources().getString(R.string.fragment_study_learning_objectives),
                            getResources().getString(R.string.learning_objectives_setting_done));
                }
                else {
                    // When objectives were already set, the user returns to the overview, and
                    // selecting page 0 triggers the listener refresh in onPageSelected.
                    mViewPager.setCurrentItem(0);
                }
                // Every response that passes the error check broadcasts this local action so that
                // other screens can react to the changed objectives.
                Intent intent = new Intent("broadcast.learning.objectives.change.action");
                LocalBroadcastManager.getInstance(LearningObjectivesActivity.this).sendBroadcast(intent);

            }

            @Override
            public void onFailure(String path, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
            }
        };
        WepassHttpUtil.sendAsyncPostRequest(Urls.SEND_SAVEINTEREST_URL, params, callback, CommonEntity.class);
    }

    /**
     * 展示操作提示框
     * 
     * @param mContext
     * @param title
     * @param msg
     */
    public synchronized void showAlertDialog(final Context mContext, String title, String msg) {
        final CommenUseAlertDialog mAlertDialog = new CommenUseAlertDialog(mContext);
        mAlertDialog.setTitleTextView(title);
        mAlertDialog.setContentTextView(msg);
        mAlertDialog.setTwoBtnLayoutInVisible();
        mAlertDialog.setAloneBtnLayoutVisible();
        mAlertDialog.setAloneBtnText(R.string.confirm);
        mAlertDialog.getmAloneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(ConstantOfCorrelationStudy.RESULT_LISTENOBJECTIVES_CODE);
                finish();
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one. It is invoked each time
     * page 0 is selected.
     */
    public void setIsUpdateListenObjectListener(IsUpdateListenObjectListener paramListener) {
        mIsUpdateListenObjectListener = paramListener;
    }

    /**
     * getItem hands the ViewPager the prebuilt fragment instances from mFragmentList rather than
     * creating new ones, so fragmentCallback's indices refer to the same objects. The
     * instantiateItem and destroyItem overrides only delegate to the superclass.
     */
    class MyClassPagerAdaper extends FragmentStatePagerAdapter {
        public MyClassPagerAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * 是否分步设置学习对象 分步设置学习对象的条件: 是否已登陆,已登陆后判断是否已经设置过学习对象,访客就判断是否已经访客设置过学习对象
     * 
     * @return
     */
    private boolean isFirstTimeSettingLearningObjectives() {
        // A visitor counts as first-time when no saved visitor objectives string exists; a
        // logged-in user counts as first-time when isTarget() is false. For example, a visitor who
        // has already saved once has a non-empty preference value, so this returns false.
        User user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            String oldData = AppContext.getInstance().getPreference().getString("VISITOR_LEARNING_OBJECTIVES", "");
            return StringUtil.isEmpty(oldData);
        }
        else {
            return !user.isTarget();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里实现点击实体back键同样的功能，仅复制代码过来
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (indexOfFragment == 0) {
                finish();
            }
            if (!mIsSettingStepByStep) {
                mViewPager.setCurrentItem(0);
            }
            else {
                 if (indexOfFragment == 1 && isFromGuideActivity) {
                    this.setResult(30000);
                    super.finish();
                } 
                else if (indexOfFragment == 1 && mIsSettingStepByStep) {
                    this.finish();
                }
                else {
                    mViewPager.setCurrentItem(--indexOfFragment);
                }

            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Every exit through this override sets RESULT_LISTENOBJECTIVES_CODE. When the launch
        // intent names a target class, the same intent is retargeted to that class and started
        // before this activity finishes.
        String targetActivity = intent.getStringExtra("targetActivity");
        setResult(ConstantOfCorrelationStudy.RESULT_LISTENOBJECTIVES_CODE);

        if (!TextUtils.isEmpty(targetActivity)) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName(targetActivity);
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            intent.setClass(LearningObjectivesActivity.this, clazz);

            startActivity(intent);
        }

        super.finish();
    }
}
