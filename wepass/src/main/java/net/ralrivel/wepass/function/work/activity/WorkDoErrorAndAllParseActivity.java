/*
 * Shows a paged review of a finished paper's questions, either the wrong ones or all of them,
 * depending on the "Type" extra. initData reads a map from question-type code to questions, sorts
 * it by code, and flattens the questions of four supported types into totalList. mFragments holds
 * one null slot per question, and the pager adapter fills each slot lazily. Page changes update
 * the type label and the "n/total" counter. The answer-sheet icon opens
 * WorkDoErrorAndAllParseAnswerSheetActivity with the same map, and the index it returns moves the
 * pager to that question.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.fragment.BlankFillingParseFragment;
import net.ralrivel.wepass.function.work.fragment.ShortAnswerQuestionParseFragment;
import net.ralrivel.wepass.function.work.fragment.WorkDoChoiceParseFragment;
import net.ralrivel.wepass.function.work.widget.SerializableMap;

/**
 * 错题或全部解析Activity
 */
public class WorkDoErrorAndAllParseActivity extends MainframeActivity implements View.OnClickListener {
    private TextView errorAndAllParseTitleTv;
    private TextView fontSizeTv;
    private ImageView answerSheetIv;
    
	private TextView mTvSubject;
	private TextView mTvPage;
	private ViewPager mViewPager;

	private SubjectParsePageAdapter subjectParsePageAdapter;
	private List<Fragment> mFragments;
	/**
	 * Number of pages, equal to totalList.size() once initData has run; it stays 0 when no
	 * supported question exists.
	 */
	private int total_count = 0;
	private int mCurrentPage;
	private LinearLayout mLayoutHeaderRightButton;
    /**
     * Flattened questions in page order, so pager position i shows totalList.get(i).
     */
    private List<PaperQuestionEntity> totalList = new ArrayList<PaperQuestionEntity>();
    private String type;

    /** 现在考卷map */
	private Map<Integer, List<PaperQuestionEntity>> mExamMap = null;

	private String mPaperTitle;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // initView must run first, because initData writes into the text views and the adapter
        // that initView creates.
        initView();
        initData();
    }
	
	private void initView(){
	    mLayoutHeaderLeftButton.setOnClickListener(this);
	    
	    // "error" and "all" pick their own header titles, and any other value falls back to a
	    // generic title; the same value is passed on to the answer sheet.
	    type = getIntent().getStringExtra("Type");
	    if(type.equals("error")){
	        setHeaderTitle("错题解析");
	    }else if(type.equals("all")){
	        setHeaderTitle("全部解析");
	    }else{
	        setHeaderTitle("试题解析");
	    }
	    
	    // Only the answer-sheet icon of this shared header layout is used here, so the font-size
	    // control is hidden.
	    mLayoutHeaderRightButton = (LinearLayout)View.inflate(this, R.layout.work_do_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
	    setHeaderRightButtonLayout(mLayoutHeaderRightButton);

	    fontSizeTv = (TextView)mLayoutHeaderRightButton.findViewById(R.id.font_size_tv);
	    fontSizeTv.setVisibility(View.GONE);
	    
	    answerSheetIv = (ImageView)mLayoutHeaderRightButton.findViewById(R.id.answer_sheet_iv);
	    answerSheetIv.setOnClickListener(this);
	    
	    setContentView(R.layout.work_do_error_and_all_parse_activity);
	    
	    errorAndAllParseTitleTv = (TextView)findViewById(R.id.error_and_all_parse_title_tv);
	    errorAndAllParseTitleTv.setOnClickListener(this);
	    
	    mTvSubject = (TextView) findViewById(R.id.error_and_all_tv_subject);
        mTvPage = (TextView) findViewById(R.id.error_and_all_tv_page);
        mViewPager = (ViewPager) findViewById(R.id.error_and_all_vp_container);
        subjectParsePageAdapter = new SubjectParsePageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(subjectParsePageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager position indexes totalList directly, because mFragments and totalList
                // have the same length and order.
                mCurrentPage = position;
				PaperQuestionEntity qust = totalList.get(position);
				mTvSubject.setText( QuestionTypeEnum.parse(qust.getSubjectType()).getLabel());
				// Shows the current number in red over the total, e.g. position 2 of 10 questions
				// renders a red "3" followed by "/10".
				mTvPage.setText(Html.fromHtml("<font color=\"#DB3030\">" + (position+1) + "</font>/" + total_count ));
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
	}
	
	private void initData(){
	    // The map arrives wrapped in SerializableMap, and getMap unwraps it.
	    mExamMap = ((SerializableMap)getIntent().getSerializableExtra("examMap")).getMap();
	    mPaperTitle = getIntent().getStringExtra("paperTitle");
	    List<Map.Entry<Integer, List<PaperQuestionEntity>>> paperList = new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(mExamMap.entrySet());
    
            // 根据 key 值进行排序(指定比较器)
            Collections.sort(paperList, new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {
                @Override
                public int compare(
                        Map.Entry<Integer, List<PaperQuestionEntity>> o1,
                        Map.Entry<Integer, List<PaperQuestionEntity>> o2) {
                    return o1.getKey() - o2.getKey();
                }
            });
	    
	    errorAndAllParseTitleTv.setText(mPaperTitle);
	    mFragments = new ArrayList<Fragment>();
		for (int i = 0; i < paperList.size(); i++) {
		    int subjectType = paperList.get(i).getKey();
		    // Keys other than the four listed types are skipped, so their questions get no page.
		    if ((subjectType == QuestionTypeEnum.SingleSelection.getValue())
                    || (subjectType == QuestionTypeEnum.MultiSelection.getValue())
                    || (subjectType == QuestionTypeEnum.EssayQuestion.getValue())
                    || (subjectType == QuestionTypeEnum.BlankFilling.getValue())) {
                totalList.addAll(mExamMap.get(subjectType));
            }
        }
		// 填充全部解析中的每一道题目
		if (totalList != null && (!totalList.isEmpty())) {
			for (int i = 0; i < totalList.size(); i++) {
				PaperQuestionEntity qus = totalList.get(i);
				// Placeholder slot; SubjectParsePageAdapter.getItem replaces it with a real
				// fragment the first time that page is requested.
				mFragments.add(null);
			}
			total_count = totalList.size();
			mTvSubject.setText(QuestionTypeEnum.parse(totalList.get(0).getSubjectType()).getLabel());
		}

		// ViewPager does not call onPageSelected for its initial page, so the counter for page 1
		// is set here by hand.
		mTvPage.setText(Html.fromHtml("<font color=\"#DB3030\">" + 1 + "</font>/" + total_count));
		// The adapter was attached in initView while mFragments was still null, so it reported 0
		// pages until this refresh.
		subjectParsePageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
	    if(v.getId() == mLayoutHeaderLeftButton.getId()){
            finish();
        }else if (v.getId() == answerSheetIv.getId()){
            Intent i = new Intent(WorkDoErrorAndAllParseActivity.this,WorkDoErrorAndAllParseAnswerSheetActivity.class);
            i.putExtra("examMap", (Serializable)mExamMap);
            i.putExtra("Type", type);
            // onActivityResult checks only the result code, not this request code.
            startActivityForResult(i, 1);
        }else if (v.getId() == errorAndAllParseTitleTv.getId()){
            PaperTitleDialog.Builder dialogBuild = new PaperTitleDialog.Builder(WorkDoErrorAndAllParseActivity.this);
            dialogBuild.setPaperTitleName(mPaperTitle);
            PaperTitleDialog paperTitleDialog = dialogBuild.create();
            paperTitleDialog.setCanceledOnTouchOutside(true);
            paperTitleDialog.show();
        }
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == WorkDoErrorAndAllParseAnswerSheetActivity.RESULT_SUCCESS){
            // A missing "index" extra falls back to the first page.
            int index = data.getIntExtra("index", 0);
            mViewPager.setCurrentItem(index);
        }
    }
	
	/**
	 * Builds each page's fragment on demand from the question's type and caches it in mFragments,
	 * so the page count is the number of placeholder slots.
	 */
	private class SubjectParsePageAdapter extends FragmentStatePagerAdapter {
        
        public SubjectParsePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragments.get(position);
            PaperQuestionEntity que = totalList.get(position);
            if (fragment == null) {
                // Single and multiple choice share one review fragment, while essay and
                // blank-filling questions each get their own.
                if (que.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue()
                        || que.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue()) {
                    //选择题和多选题
                    fragment = WorkDoChoiceParseFragment.newInstance(que);
                }else if(que.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue()){
                    fragment = ShortAnswerQuestionParseFragment.newInstance(que);
                }else if (que.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()){
                    //填空
                    fragment = BlankFillingParseFragment.newInstance(que,true);
                }
                // Storing the fragment means a later getItem for this position returns the same
                // instance rather than building a new one.
                mFragments.set(position, fragment);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }
    }
}
