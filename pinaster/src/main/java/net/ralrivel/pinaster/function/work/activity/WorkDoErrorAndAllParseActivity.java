/*
 * Shows a paged review of a paper's questions and their explanations. It takes the single-choice,
 * multiple-choice and essay lists from the shared "examMap" entry and joins them into one flat
 * list, in the map's key iteration order. Each entity's index is set to its flat position. A
 * ViewPager then shows one lazily created fragment per entry, and a page-change listener updates
 * the type label and an "n/total" counter. The answer-sheet icon stores the map again and opens
 * WorkDoErrorAndAllParseAnswerSheetActivity. A RESULT_SUCCESS reply carries an index that moves
 * the pager to that question. Tapping the title shows the full paper title in a dialog.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperEntity;
import net.ralrivel.pinaster.function.work.fragment.ShortAnswerQuestionParseFragment;
import net.ralrivel.pinaster.function.work.fragment.WorkDoChoiceParseFragment;

public class WorkDoErrorAndAllParseActivity extends MainframeActivity implements View.OnClickListener {
	// 标题栏左侧按钮
	private LinearLayout mLayoutHeaderLeftButton;
	// 问题类型提示(例:单选题)
	private TextView mTvSubject;
	// 问题页码提示(例:10/30)
	private TextView mTvPage;
	//header右侧的答题按钮
	private LinearLayout mLayoutHeaderRightButton;
	//fontsize
	private TextView fontSizeTv;
	//answerSheet
	private ImageView answerSheetIv;
	//error and all 标题名称
	private TextView errorAndAllParseTitleTv;
	private ViewPager mViewPager;
	/**
	 * One slot per totalList entry, null until getItem first builds the fragment for that
	 * position.
	 */
	private List<Fragment> mFragments;
	private SubjectParsePageAdapter subjectParsePageAdapter;
	private Map<Integer, List<PaperEntity>> mExamMap;
	private int mCurrentPage;
	private LayoutInflater mInflater;
	private String mPaperTitle;
	private int total_count = 0;
	/**
	 * Flat list of the reviewed questions; its positions match both the pager positions and each
	 * entity's index.
	 */
	private List<PaperEntity> totalList = new ArrayList<PaperEntity>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		initView();
		initData();
	}

	private void initView() {
		mLayoutHeaderRootView.setBackgroundColor(getResources().getColor(R.color.main_color));
		mLayoutHeaderLeftButton = (LinearLayout) View.inflate(this, R.layout.work_do_header_left_zy_back_layout, null);
		mLayoutHeaderLeftButton.setOnClickListener(this);
		setHeaderLeftButtonLayout(mLayoutHeaderLeftButton);
		setHeaderTitle(getString(R.string.subject_parse));
		mTvHeaderTitle.setTextColor(getResources().getColor(R.color.white));
		
		mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.work_do_header_right_layout, null);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(mLayoutHeaderRightButton);
		fontSizeTv = (TextView) mLayoutHeaderRightButton.findViewById(R.id.font_size_tv);
		fontSizeTv.setVisibility(View.GONE);
		answerSheetIv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.answer_sheet_iv);
		answerSheetIv.setOnClickListener(this);
		
		setContentView(R.layout.work_do_error_and_all_parse_activity);
		errorAndAllParseTitleTv = (TextView) findViewById(R.id.error_and_all_parse_title_tv);
		errorAndAllParseTitleTv.setOnClickListener(this);
		mTvSubject = (TextView) findViewById(R.id.error_and_all_tv_subject);
		mTvPage = (TextView) findViewById(R.id.error_and_all_tv_page);
		mViewPager = (ViewPager) findViewById(R.id.error_and_all_vp_container);
		subjectParsePageAdapter = new SubjectParsePageAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(subjectParsePageAdapter);
		// For example, selecting position 4 of 30 shows the type label of that question and "5/30"
		// with the 5 in red.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				PaperEntity subjectEntity = totalList.get(position);
				mTvSubject.setText(QuestionTypeEnum.parse(subjectEntity.getSubjectType()).getLabel());
				mTvPage.setText(Html.fromHtml("<font color=\"#DB3030\">" + (position + 1) + "</font>/" + total_count));
			}
			
			@Override
			public void onPageScrolled(int positon, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	private void initData() {
		// The unchecked cast relies on the value stored under "examMap" being this map; a missing
		// entry fails at keySet.
		mExamMap = (HashMap<Integer, List<PaperEntity>>)XclSingleton.getInstance().mMap.get("examMap");
		mPaperTitle = this.getIntent().getStringExtra("paperTitle");
		errorAndAllParseTitleTv.setText(mPaperTitle);
		Iterator<Integer> it = mExamMap.keySet().iterator();
		mFragments = new ArrayList<Fragment>();
		while (it.hasNext()) {
			int subjectType = it.next();
			// Questions of any other type are skipped, so they are neither counted nor paged.
			if (subjectType == QuestionTypeEnum.SingleSelection.getValue() || subjectType == QuestionTypeEnum.MultiSelection.getValue() || subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
				totalList.addAll(mExamMap.get(subjectType));
			}
		}
		if (totalList != null && !totalList.isEmpty()) {
			for (int i = 0; i < totalList.size(); i ++) {
				PaperEntity entity = totalList.get(i);
				// Numbering by flat position lets the answer sheet return an index that is
				// directly a pager position.
				entity.setIndex(i);
				//此处要用null，给子Fragment进行赋值
    			mFragments.add(null);
			}
			// Set only when the list has entries; with no entries the counter below reads "1/0"
			// and the type label keeps its layout text.
			total_count = totalList.size();
			// The label for the first page is set here, since the listener above only updates it
			// on page changes.
			mTvSubject.setText(QuestionTypeEnum.parse(totalList.get(0).getSubjectType()).getLabel());
		}
		mTvPage.setText(Html.fromHtml("<font color=\"#DB3030\">" + 1 + "</font>/" + total_count));
		// The adapter was attached in initView while mFragments was still null (count 0), so it
		// must be told that the slots now exist.
		subjectParsePageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==mLayoutHeaderLeftButton.getId()){
    		finish();
    	} else if(v.getId() == answerSheetIv.getId()) {
    		Intent intent = new Intent(this, WorkDoErrorAndAllParseAnswerSheetActivity.class);
    		// The map is stored again under "examMap" so the answer-sheet activity can read the
    		// same lists.
    		XclSingleton.getInstance().put("examMap",  mExamMap);
    		startActivityForResult(intent, 1);
    	} else if(v.getId() == errorAndAllParseTitleTv.getId()){
			PaperTitleDialog.Builder dialogBuild=new PaperTitleDialog.Builder(this);
			dialogBuild.setPaperTitleName(mPaperTitle);
			PaperTitleDialog dialog = dialogBuild.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the request code 1 is not compared.
		switch (resultCode) {
		case WorkDoAnswerSheetActivity.RESULT_SUCCESS:
			// A missing extra falls back to 0, the first page.
			int index = data.getIntExtra("index", 0);
			mViewPager.setCurrentItem(index);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Pager adapter that builds each page's fragment on first request and caches it in mFragments.
	 */
	private class SubjectParsePageAdapter extends FragmentStatePagerAdapter {

		public SubjectParsePageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			// Reports 0 pages until initData has created the list.
			return mFragments == null ? 0 : mFragments.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = mFragments.get(position);
			PaperEntity subjectEntity = totalList.get(position);
			if (fragment == null) {
				// Single- and multiple-choice questions use the choice review fragment; every
				// other entry (only essays reach the pager) uses the short-answer review fragment.
				if (subjectEntity.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue() || subjectEntity.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue()) {
					fragment = WorkDoChoiceParseFragment.newInstance(subjectEntity);
				} else {
					fragment = ShortAnswerQuestionParseFragment.newInstance(subjectEntity);
				}
				// Caching means a later getItem call for the same position, such as after the
				// state adapter drops a distant page, returns the same instance.
				mFragments.set(position, fragment);
			}
			return fragment;
		}

	}
}
