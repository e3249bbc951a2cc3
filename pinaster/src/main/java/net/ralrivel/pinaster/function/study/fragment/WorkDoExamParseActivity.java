/*
 * Shows a read-only, paged review of exam questions. onCreate reads the parse type, the
 * user-answer flag and the subject from the intent. It then takes the question list stored in a
 * singleton map and groups it with OtsUtils for the answer sheet. The ViewPager's adapter builds
 * one fragment per question on demand and caches it in mFragments, which is pre-filled with nulls.
 * The font-size popup pushes its choice to cached fragments and stores it for fragments not built
 * yet. Answer-sheet taps move the pager and, for composite questions, the composite fragment's
 * inner pager.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.ParseTypeEnum;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.function.study.fragment.Utils.OtsUtils;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;
import net.ralrivel.pinaster.function.work.result.OtsData;

public class WorkDoExamParseActivity extends MainframeActivity implements View.OnClickListener{
    private static final String TAG = "WorkDoParseActivity";
    private RelativeLayout mHeaderParent;
    private TextView mHeaderTitle;
    private TextView mFontSizeBtn;
    private ImageButton mCancelBtn;
    private TextView mQuestionType;
    private TextView mQuestionPage;
    private ImageView mIvAnswerSheet;
    private AnswerSheetExamParsePopupWindow mAnswerSheetExamPopupWindow;
    private WorkDoExamParseActivity instance;
    private FontSizePopupWindow mFontSizePopupWindow;
    /**
     * Default size passed to fragments built before the user picks one. The popup offers 16, 19
     * and 22, so 18 is only ever the starting value.
     */
    private float mCurrentFontSize = 18.0F;
    private TextView mTvName;

    private ViewPager mViewPager;    //问题viewpager
    private QuestionPagerAdapter mQuestionPagerAdapter;
    private List<WorkDoBaseFragment> mFragments;
    private OtsData mOtsData;   //封装了问题，回答，得分信息

    /**
	 *  基础信息
	 */
	private int mParseType;
	/**
	 * 是否包含用户答案
	 */
	private boolean mIsContainUserAnswer = false;
	/**
	 * 题目列表
	 */
	private List<PaperQuestionEntity> mPaperQuestionList;
	/**
	 * Built once in onCreate from the question list and handed to the answer-sheet popup when it
	 * is first created.
	 */
	private LinkedHashMap<String, List<PaperQuestionEntity>> mExamPaperQuestionMap;
	/**
	 * Set only when the list is non-empty, otherwise it stays 0. It is used as the denominator in
	 * the page counter.
	 */
	private int mTotalCount;
	private SubjectzyEnitiy mSubjectEntity;

    private int mCurrentPage;// 当前是第几个题目

    private int mMainColor;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the base activity's header because this layout provides its own header views.
        mLayoutHeaderRootView.setVisibility(View.GONE);
		setContentView(R.layout.activity_work_do_parse);
        mMainColor = getResources().getColor(R.color.main_color);
        instance = this;
        // Falls back to ParseTypeEnum.All when the caller sent no parseType.
        mParseType = this.getIntent().getIntExtra("parseType", ParseTypeEnum.All.getValue());
        mIsContainUserAnswer = this.getIntent().getBooleanExtra("isContainUserAnswer",false);
        // Must be read before initView, which dereferences it for the course name, so the intent
        // must carry a "subject" extra.
        mSubjectEntity = (SubjectzyEnitiy) this.getIntent().getSerializableExtra("subject");
        initView();

        // Unchecked cast of whatever the caller stored under "paperQuestionList". A null result is
        // tolerated by initParseData and getCount.
        mPaperQuestionList = (List<PaperQuestionEntity>) XclSingletonzy.getInstance().mMap.get("paperQuestionList");

        mExamPaperQuestionMap = OtsUtils.getExamSplitPaperQuestionEntityList(mPaperQuestionList);

        // Runs after initView because it uses mViewPager and the header text views created there.
        initParseData();
	}

    private void initView() {
        mHeaderParent = (RelativeLayout) findViewById(R.id.work_do_parse_header_parent);

        mCancelBtn = (ImageButton) findViewById(R.id.work_do_parse_cancel_btn);
        mCancelBtn.setOnClickListener(this);

        mHeaderTitle = (TextView) findViewById(R.id.work_do_parse_header_title);
        mFontSizeBtn = (TextView) findViewById(R.id.work_do_parse_font_size_btn);
        mFontSizeBtn.setOnClickListener(this);

        mQuestionType = (TextView) findViewById(R.id.work_do_parse_question_type);
        mQuestionPage = (TextView) findViewById(R.id.work_do_parse_question_page);

        this.mIvAnswerSheet = (ImageView) findViewById(R.id.iv_answersheet);
        mIvAnswerSheet.setOnClickListener(this);

        this.mTvName = (TextView) findViewById(R.id.work_do_question_name_tv);
        mTvName.setText(mSubjectEntity.getOtsCourseName());


        mViewPager = (ViewPager) findViewById(R.id.work_do_parse_viewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager position equals the list index, since getCount returns the list size.
                PaperQuestionEntity paperQuestionEntity = mPaperQuestionList.get(position);
                mQuestionType.setText(paperQuestionEntity.getQuestionTypeName());
                // Page counter, for example position 2 of 10 shows "3/10" with the 3 wrapped in a
                // font tag carrying mMainColor.
                mQuestionPage.setText(Html.fromHtml("<font color=\"" + mMainColor + "\">" + (position + 1) + "</font>/" + mTotalCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.mHeaderTitle.setText(ParseTypeEnum.parse(mParseType).getLabel());
    }

    private void initParseData() {

        // With a null or empty list no adapter is set, mFragments stays null and mTotalCount stays
        // 0. The font loop in onClick guards against that null.
        if(mPaperQuestionList!=null&&!mPaperQuestionList.isEmpty()){
            mTotalCount = mPaperQuestionList.size();
            // 初始化question fragment list
            mFragments = new ArrayList<WorkDoBaseFragment>(mTotalCount);
            for(int i =0; i< mTotalCount;i++){
                PaperQuestionEntity item=mPaperQuestionList.get(i);
                //索引赋值
                item.setIndex(i);
                //添加item到FragmentList
                mFragments.add(null);
            }
            mQuestionPagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mQuestionPagerAdapter);
            // 修改header type page
            mQuestionType.setText(mPaperQuestionList.get(0).getQuestionTypeName());
            mQuestionPage.setText(Html.fromHtml("<font color=\"" + mMainColor + "\">" + (1) + "</font>/" + mTotalCount));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.work_do_parse_font_size_btn) {
           // The popup and its listener are created on first click and reused afterwards.
           if(mFontSizePopupWindow == null){
                mFontSizePopupWindow = new FontSizePopupWindow(instance,
                		new float[] { 16.0F, 19.0F, 22.0F });
                mFontSizePopupWindow.setOnChildClickListener(new FontSizePopupWindow.OnChildClickListener() {
                    @Override
                    public void onItemClick(float fontSize) {
                        // Stored so fragments created later by getItem start at this size.
                        // Fragments already cached are updated in the loop below.
                        mCurrentFontSize = fontSize;
                        // 遍历fragment 进行设置大小
                        for(int i=0; mFragments != null && i< mFragments.size(); i++){
                            // Null slots are pages whose fragment has not been instantiated.
                            if(mFragments.get(i)!=null) {
                                mFragments.get(i).setTextSize(mCurrentFontSize);
                            }
                        }
                    }
                });
            }
            mFontSizePopupWindow.showPopupWindow(mFontSizeBtn);
        }else if(v.getId() == R.id.iv_answersheet){

            // Created once with the map built in onCreate, and reused on later clicks.
            if(mAnswerSheetExamPopupWindow == null) {
                mAnswerSheetExamPopupWindow = new AnswerSheetExamParsePopupWindow(this, mExamPaperQuestionMap);
                mAnswerSheetExamPopupWindow.setOnChildClickListener(new AnswerSheetExamParsePopupWindow.OnChildClickListener() {
                    @Override
                    public void onItemClick(int parentPosition,int index) {
                        if (mViewPager != null) {
                            // -1 means a top-level question, and index is its pager position.
                            // Otherwise parentPosition is a composite question's pager position
                            // and index selects its sub-question, for example (4, 1) moves to page
                            // 4 and then to inner page 1.
                            if(parentPosition==-1) {
                                mViewPager.setCurrentItem(index);
                            }else{
                                mViewPager.setCurrentItem(parentPosition);
                                // Relies on slot parentPosition already holding a
                                // CompositeQuestionParseFragment right after setCurrentItem.
                                // Otherwise the cast or the call throws.
                                CompositeQuestionParseFragment item=(CompositeQuestionParseFragment)mFragments.get(parentPosition);
                                item.setViewPager(index);
                            }
                        }
                    }
                });
                mAnswerSheetExamPopupWindow.setOnSubmitClickListener(new AnswerSheetExamParsePopupWindow.OnSubmitClickListener() {
                    @Override
                    public void onClick() {
                    }

                });
            }

            mAnswerSheetExamPopupWindow.showPopupWindow(this.mHeaderParent);
        }
        // A separate if, not an else-if, and it runs after the checks above. The cancel button
        // closes the activity.
        if(v.getId() == R.id.work_do_parse_cancel_btn) {
            finish();
        }
    }
    /**
     * question pager适配器
     */

    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count tracks the question list directly, and is 0 when the list is null.
            return mPaperQuestionList == null ? 0 : mPaperQuestionList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records whatever fragment the superclass returns, including one it already tracks,
            // so mFragments mirrors the fragments the pager is showing.
            Object item = super.instantiateItem(container, position);
            mFragments.set(position, (WorkDoBaseFragment) item);
            return item;
        }


        @Override
        public Fragment getItem(int position) {
            // A cached fragment is reused. Otherwise one is built from the question at the same
            // index.
            WorkDoBaseFragment f = mFragments.get(position);
            PaperQuestionEntity paperQuestionEntity = mPaperQuestionList.get(position);
            if (f == null) {
                // 生成对象
                if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() || paperQuestionEntity.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()) {
                    f = ChoiceQuestionParseFragment.newInstance(paperQuestionEntity, mIsContainUserAnswer,mCurrentFontSize);
                } else if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {//判断
                    f = JudgeQuestionParseFragment.newInstance(paperQuestionEntity, mIsContainUserAnswer,mCurrentFontSize);
                } else if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {//复合题
                    f = CompositeQuestionParseFragment.newInstance(paperQuestionEntity, mIsContainUserAnswer,mCurrentFontSize);
                } else if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.EssayQuestion.getValue()) {//问答
                    f = EssayQuestionParseFragment.newInstance(paperQuestionEntity,mCurrentFontSize);
                }// 需要根据不同字体大小，不同用户答案 进行设置
                // Caches the new fragment so later getItem calls and font-size changes reach the
                // same instance.
                mFragments.set(position, f);
            }
            return f;
        }
    }
}
