/*
 * Shows the exam result after submission: the score computed on the device, the server's final
 * score or a pending label when none came back, and one read-only grid of answered questions per
 * question type. The question map comes from XclSingletonzy's map under "questionMap" rather than
 * from the intent. The two buttons pass that map to WorkDoParseActivity to review either the wrong
 * answers or all answers.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.GridViewForScrollView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.ParseTypeEnum;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.study.fragment.adapter.TestScoreAdapter;
import net.ralrivel.pinaster.function.work.activity.WorkDoParseActivity;

/**
 * @Purpose  模拟考试板块作业考试得分界面
 */
public class TestScoreActivity extends MainframeActivity implements View.OnClickListener {
	
	private final static String TAG = "TestScoreActivity";
	
	/**
	 * 当前Activity实例
	 */
	private TestScoreActivity instance;
	
	/**
	 * 试卷Map集合
	 */
	
	private HashMap<Integer, List<PaperQuestionEntity>> mPaperQuestionMap;
	
	/**
	 * 当前得分
	 */
	private float mCurrentScore;
	/**
	 * 最终得分
	 */
	private String mFinalScore;
	/**
	 * 总题数
	 */
	private int mTotalCount;
	/**
	 * 对题总数
	 */
	private int mRightTotalCount;
	
	private TextView mScoreTxt;
	private TextView mFinalScoreTxt;
	private TextView mRuleTxt;
	private LinearLayout mQuestiontypes;
	private Button mWrongResolveBtn;
	private Button mAllResolveBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test_score);
		
		setHeaderTitle("考试成绩");
		
		instance = this;
		// The map is read from the shared store filled by TestJudgeActivity just before it started
		// this screen, so it must be there before this screen starts.
		mPaperQuestionMap = (HashMap<Integer, List<PaperQuestionEntity>>) XclSingletonzy.getInstance().mMap.get("questionMap");
		mFinalScore = getIntent().getStringExtra("finalScore");
		mCurrentScore = getIntent().getFloatExtra("currentScore", 0);
		mTotalCount = getIntent().getIntExtra("totalCount", 0);
		mRightTotalCount = getIntent().getIntExtra("rightTotalCount", 0);
		
		initView();
		
		initData();
	}
	
	private void initView() {
		mScoreTxt = (TextView)findViewById(R.id.test_score_current_score);
		mFinalScoreTxt = (TextView)findViewById(R.id.test_score_final_score);
		mRuleTxt = (TextView)findViewById(R.id.test_score_rule);
		mQuestiontypes = (LinearLayout)findViewById(R.id.test_score_questiontypes);
		mWrongResolveBtn = (Button)findViewById(R.id.test_score_wrong_resolve_btn);
		mWrongResolveBtn.setOnClickListener(this);
		mAllResolveBtn = (Button)findViewById(R.id.test_score_all_resolve_btn);
		mAllResolveBtn.setOnClickListener(this);
		// When every question was answered correctly, the wrong-answer review is greyed out.
		// setClickable(false) has to come after setOnClickListener, because setting a listener
		// makes the view clickable again.
		if(mTotalCount == mRightTotalCount){
			mWrongResolveBtn.setBackgroundResource(R.color.lightgray);
			mWrongResolveBtn.setClickable(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.test_score_wrong_resolve_btn) {
			Intent intent = new Intent(instance, WorkDoParseActivity.class);
			// Both buttons open the same review screen and differ only in parseType (Error versus
			// All). isContainUserAnswer tells it to show the user's own selections.
			intent.putExtra("parseType", ParseTypeEnum.Error.getValue());
			intent.putExtra("questionMap", mPaperQuestionMap);
			intent.putExtra("isContainUserAnswer", true);
			startActivity(intent);
		}
		if(v.getId() == R.id.test_score_all_resolve_btn) {
			Intent intent = new Intent(instance, WorkDoParseActivity.class);
			intent.putExtra("parseType", ParseTypeEnum.All.getValue());
			intent.putExtra("questionMap", mPaperQuestionMap);
			intent.putExtra("isContainUserAnswer", true);
			startActivity(intent);
		}
	}
	
	private void initData() {
		
		String currentScoreStr = String.format(getString(R.string.study_work_score), (int)mCurrentScore);
		SpannableStringBuilder currentScoreStyle = new SpannableStringBuilder(currentScoreStr);
		currentScoreStyle.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf((int)mCurrentScore).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mScoreTxt.setText(currentScoreStyle);
		
		// This label is shown when the server sent no final score.
		String finalScore ="待评分";		
		if(StringUtil.isNotEmpty(mFinalScore)){
			// The server value is parsed as a decimal and truncated; for example, "92.5" becomes
			// "92". A non-numeric value would throw here.
			finalScore = String.valueOf((int)Double.parseDouble(mFinalScore));
		}
        
		String finalScoreStr = String.format(getString(R.string.study_work_final_score), finalScore);
		SpannableStringBuilder finalScoreStyle = new SpannableStringBuilder(finalScoreStr);
		// The last occurrence of the score text inside the formatted sentence is coloured orange.
		// This assumes the template does not repeat that text after the score.
		finalScoreStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange))
			, finalScoreStr.lastIndexOf(finalScore)
			, finalScoreStr.lastIndexOf(finalScore) + String.valueOf(finalScore).length()
			, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mFinalScoreTxt.setText(finalScoreStyle);
		
		// Entries are sorted ascending by question-type key so the sections appear in the same
		// order as on the judging screen.
		List<Map.Entry<Integer, List<PaperQuestionEntity>>> infoIds =
				new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(mPaperQuestionMap.entrySet());
		
		//对信息集合进行排序  
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {  
		    @Override  
		    public int compare(Map.Entry<Integer, List<PaperQuestionEntity>> o1, Map.Entry<Integer, List<PaperQuestionEntity>> o2) {     
		    	return (o1.getKey() - o2.getKey());  
		    }  
		}); 
		
		for(int i = 0; i<infoIds.size(); i++){
			int questionType = infoIds.get(i).getKey();
			List<PaperQuestionEntity> list = infoIds.get(i).getValue();
			
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.test_score_item, mQuestiontypes);
			// inflate returns the root, so the new section is taken as its last child.
			LinearLayout div = (LinearLayout) mQuestiontypes.getChildAt(mQuestiontypes.getChildCount() - 1);
			TextView questionTypeTxt = (TextView)div.findViewById(R.id.test_score_item_question_type);
			questionTypeTxt.setText(QuestionTypeEnum.parse(questionType).getLabel());
			GridViewForScrollView optionsGridView = (GridViewForScrollView)div.findViewById(R.id.test_score_item_options_gridView);
			// No click listener is set, so the grids here only display results.
			TestScoreAdapter testScoreAdapter = new TestScoreAdapter(instance, list, questionType);
			optionsGridView.setAdapter(testScoreAdapter);
		}
	}
}
