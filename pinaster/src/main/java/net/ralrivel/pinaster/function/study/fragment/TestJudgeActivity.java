/*
 * Shows a finished mock test before it is submitted. The score, the correct count and the time
 * taken arrive as intent extras. The answered questions are grouped by question type, with one
 * grid per type. Tapping a question sends its index back to the calling screen with result code
 * 1002 and closes this screen. The submit button turns each selection-type answer into JSON and
 * posts it with the user and record ids; on success the handler opens TestScoreActivity with the
 * same question map and the server's final score.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.widget.GridViewForScrollView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.entity.SubmitWorkDataEntity;
import net.ralrivel.pinaster.function.study.fragment.adapter.TestJudgeAdapter;
import net.ralrivel.pinaster.function.work.result.OtsData;
import net.ralrivel.pinaster.function.work.result.OtsQuestionAnswer;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * @Purpose  模拟考试板块作业考试得分界面
 */
public class TestJudgeActivity extends MainframeActivity implements View.OnClickListener {
	
	private final static String TAG = "TestJudgeActivity";
	
	/**
	 * 当前Activity实例
	 */
	private TestJudgeActivity instance;
	
	/**
	 * 试卷Map集合
	 */
	
	private HashMap<Integer, List<PaperQuestionEntity>> mPaperQuestionMap;
	/**
	 * 考试用时
	 */
	private String mTime;
	
	/**
	 * 当前得分
	 */
	private float mCurrentScore;
	/**
	 * 总题数
	 */
	private int mTotalCount;
	/**
	 * 对题总数
	 */
	private int mRightTotalCount;
	/**
	 * Holds the arrangement, answer-paper-record and score-record ids that submitQuestion and
	 * getpaperAnswerResultJsonString read, so it must be in the intent before the submit button is
	 * used.
	 */
	private OtsData mOtsData;
	
	/**
	 * 资源包Id
	 */
	private String mResourcePackageId;
	
	/**
	 * 课程版本Id
	 */
	private String mCourseVersionId;
	
	
	/**
	 * 练习Id
	 */
	private String mExamId;

	
	private TextView mScoreTxt;
	private TextView mRightCountTxt;
	private TextView mTimeTxt;
	private LinearLayout mQuestiontypes;
	private Button mSubmitBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test_judge);
		
		setHeaderTitle("试判");
		
		instance = this;
		// The map is keyed by question-type value. It is required, because initData and
		// getQuestionAnswerList iterate it without a null check.
		mPaperQuestionMap = (HashMap<Integer, List<PaperQuestionEntity>>) getIntent().getSerializableExtra("questionMap");
		mCurrentScore = getIntent().getFloatExtra("currentScore", 0);
		mTotalCount = getIntent().getIntExtra("totalCount", 0);
		mRightTotalCount = getIntent().getIntExtra("rightTotalCount", 0);
		mResourcePackageId = getIntent().getStringExtra("resourcePackageId");
		mTime = getIntent().getStringExtra("time");
		mOtsData = (OtsData) getIntent().getSerializableExtra("otsData");
		mCourseVersionId = getIntent().getStringExtra("courseVersionId");
		mExamId = getIntent().getStringExtra("examId");
		
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		
		initData();
	}
	
	private void initData() {
		String currentScoreStr = String.format(getString(R.string.study_work_score), (int)mCurrentScore);
		SpannableStringBuilder currentScoreStyle = new SpannableStringBuilder(currentScoreStr);
		// Only the leading characters are enlarged, as many as the truncated score has digits. For
		// example, a score of 87.5 becomes 87, so the first 2 characters are shown at double size;
		// this covers the number only when the string resource places it first.
		currentScoreStyle.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf((int)mCurrentScore).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mScoreTxt.setText(currentScoreStyle);
		
		// Only the correct count is wrapped in a colour tag, so after Html.fromHtml just that
		// number stands out inside the formatted sentence.
		String rightTotalCountStr = "<font color=\"#FFBB1F\">" + String.valueOf(mRightTotalCount) + "</font>";
		mRightCountTxt.setText(Html.fromHtml(String.format(getString(R.string.study_work_right_count), rightTotalCountStr, mTotalCount)));
		
		// The stored time is parsed with the mm:ss pattern and shown again with minutes and
		// seconds labelled.
		mTimeTxt.setText(String.format(getString(R.string.study_work_time), DateUtils.formatDate(DateUtils.String2Date(mTime, "mm:ss"), "mm分ss秒")));
		
		// HashMap iteration order is unspecified, so the entries are copied into a list and sorted
		// ascending by question-type key. This gives a stable section order; for example, keys 3,
		// 1, 2 show as 1, 2, 3.
		List<Map.Entry<Integer, List<PaperQuestionEntity>>> infoIds =
				new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(mPaperQuestionMap.entrySet());
		
		//对信息集合进行排序  
		Collections.sort(infoIds, new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {  
		    @Override  
		    public int compare(Map.Entry<Integer, List<PaperQuestionEntity>> o1, Map.Entry<Integer, List<PaperQuestionEntity>> o2) {     
		    	return (o1.getKey() - o2.getKey());  
		    }  
		}); 
		
		for(int i=0; i<infoIds.size(); i++){
			int questionType = infoIds.get(i).getKey();
			List<PaperQuestionEntity> list = infoIds.get(i).getValue();
			
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a root attaches the section layout to mQuestiontypes and returns the
			// root, not the new view, so the new section is fetched as the root's last child.
			inflater.inflate(R.layout.test_judge_item, mQuestiontypes);
			LinearLayout div = (LinearLayout) mQuestiontypes.getChildAt(mQuestiontypes.getChildCount() - 1);
			TextView questionTypeTxt = (TextView)div.findViewById(R.id.test_judge_item_question_type);
			questionTypeTxt.setText(QuestionTypeEnum.parse(questionType).getLabel());
			GridViewForScrollView optionsGridView = (GridViewForScrollView)div.findViewById(R.id.test_judge_item_options_gridView);
			// Each section gets its own adapter bound to that type's question list, and every
			// adapter shares the same click behaviour.
			TestJudgeAdapter testJudgeAdapter = new TestJudgeAdapter(instance, list, questionType);
			testJudgeAdapter.setOnItemClickListener(new TestJudgeAdapter.OnItemClickListener(){

				@Override
				public void onItemClick(PaperQuestionEntity entity) {
					// If the adapter passes a null entity, index 0 is sent back instead.
					int index = 0;
					if (null != entity) {
						index = entity.getIndex();
					}
					Intent intent = new Intent();
					intent.putExtra("index", index);
					// The caller receives result code 1002 with the tapped question's index, and
					// this screen closes instead of submitting.
					setResult(1002, intent);
					finish();
				}
			});
			optionsGridView.setAdapter(testJudgeAdapter);
		}
	}
	
	private void initView() {
		mScoreTxt = (TextView)findViewById(R.id.test_judge_score);
		mRightCountTxt = (TextView)findViewById(R.id.test_judge_right_count);
		mTimeTxt = (TextView)findViewById(R.id.test_judge_time);
		mQuestiontypes = (LinearLayout)findViewById(R.id.test_judge_questiontypes);
		mSubmitBtn= (Button)findViewById(R.id.test_judge_submit_btn);
		mSubmitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.test_judge_submit_btn) {
			submitQuestion();
		}
	}
	
	private void submitQuestion(){
		Map<String, String> params = new HashMap<String, String>();
		// A current user must exist, because its id and English name are read without a null
		// check.
		params.put("userId", UserManager.getInstance().getCurrentUser().getId());
		params.put("userName", UserManager.getInstance().getCurrentUser().getUserEnName());
		params.put("arrangementId", mOtsData.getArrangementId());
		params.put("answerPaperRecordId", mOtsData.getAnswerPaperRecordId());
		params.put("studentTestActivityScoreId", mOtsData.getStudentTestActivityScoreId());
		params.put("resourcePackageId", mResourcePackageId);
		// The answer JSON is rebuilt on each submit from the options' current checked state.
		params.put("paperAnswerResult", getpaperAnswerResultJsonString());
		// The loading dialog is shown before the async post, and the handler cancels it whatever
		// reply arrives.
		LoadingProgressDialog.showLoadingProgressDialog(instance);
		// The constant 589913 is the value that handleMessage matches on msg.arg1 to recognise
		// this reply.
		PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.OTS_RESULT, params, handler, 589913, new TypeToken<SubmitWorkDataEntity>() {
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled before the switch, so it closes on success, on failure and
			// on any unmatched message.
			LoadingProgressDialog.cancelLoadingDialog();
			switch (msg.arg1) {
			// submit response
			case 589913:
				// arg2 equal to 0 marks success, and obj then holds the parsed
				// SubmitWorkDataEntity; a null result is still treated as a failed submission.
				if (msg.arg2 == 0) {
					SubmitWorkDataEntity result = (SubmitWorkDataEntity) msg.obj;
					if (result != null) {
						Intent intent = new Intent(instance, TestScoreActivity.class);						
						// The question map is handed over in two ways: it is stored under
						// "questionMap" in XclSingletonzy and also added as an intent extra.
						// TestScoreActivity reads the stored copy.
						XclSingletonzy.getInstance().put("questionMap", mPaperQuestionMap);
						intent.putExtra("questionMap", mPaperQuestionMap);
						intent.putExtra("finalScore", result.getCurrentScore());
						intent.putExtra("currentScore", mCurrentScore);
						intent.putExtra("totalCount", mTotalCount);
						intent.putExtra("rightTotalCount", mRightTotalCount);
					    startActivity(intent);						
						// RESULT_OK is set before finishing, so the screen that opened this one
						// can tell the test was submitted.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						Toast.makeText(PinasterApplication.getInstance(), "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				} else{
					// On failure, obj holds the error text and it is shown unchanged.
					String errorMessage = (String) msg.obj;
					Toast.makeText(PinasterApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
				}
	
			}
		}
	};
	
	/**
	 * Produces a JSON object with answerPaperRecordId and questionAnswerList, and this string
	 * becomes the single paperAnswerResult form field.
	 */
	private String getpaperAnswerResultJsonString() {
		Map<String, Object> paperAnswerResultMap = new HashMap<String, Object>();
		paperAnswerResultMap.put("answerPaperRecordId", mOtsData.getAnswerPaperRecordId());
		paperAnswerResultMap.put("questionAnswerList", getQuestionAnswerList());
		return GsonUtils.toJson(paperAnswerResultMap);		
	}
	
	/**
	 * Builds one answer per question for the selection-type sections only. The order follows the
	 * HashMap key order, not the sorted order used on screen.
	 */
	private List<OtsQuestionAnswer> getQuestionAnswerList() {
		List<OtsQuestionAnswer> otsQuestionAnswerList = new ArrayList<OtsQuestionAnswer>();
		
		Iterator<Integer> iterator = mPaperQuestionMap.keySet().iterator();
		while(iterator.hasNext()){
			int questionType = iterator.next();
			List<PaperQuestionEntity> questionList = mPaperQuestionMap.get(questionType);
			
			// Question types other than single choice, multiple choice and judgement are left out
			// of the submission.
			if(questionType != QuestionTypeEnum.SingleSelection.getValue() &&
				questionType != QuestionTypeEnum.MultiSelection.getValue() &&
				questionType != QuestionTypeEnum.Judgement.getValue()){
				continue;
			}
			for(int i=0; i<questionList.size(); i++){
				PaperQuestionEntity entity = questionList.get(i);
				OtsQuestionAnswer answer = new OtsQuestionAnswer();
				answer.setQuestionId(entity.getQuestionId());
				if(questionType == QuestionTypeEnum.MultiSelection.getValue()){
					List<String> idList = new ArrayList<String>();
					Map<String, List<String>> MultiAnswerMap = new HashMap<String, List<String>>();
					// For multiple choice, the number of every checked option is collected; for
					// example, with options 2 and 4 checked the content becomes
					// {"idList":["2","4"]}. If nothing is checked, the list is empty.
					for(int j=0; j<entity.getOptions().size(); j++){
						PaperOptionEntity optionEntity = entity.getOptions().get(j);
						if(optionEntity.isChecked()){
							idList.add(String.valueOf(optionEntity.getNumber()));
						}
					}
					MultiAnswerMap.put("idList", idList);
					answer.setContent(GsonUtils.toJson(MultiAnswerMap));
				}
				if(questionType == QuestionTypeEnum.SingleSelection.getValue() ||
					questionType == QuestionTypeEnum.Judgement.getValue()){
					// For single choice and judgement the id stays an empty string when nothing is
					// checked. If several options are checked, the last one in list order wins.
					String checkedOptionNumber = "";
					Map<String, String> answerMap = new HashMap<String, String>();
					for(int j=0; j<entity.getOptions().size(); j++){
						PaperOptionEntity optionEntity = entity.getOptions().get(j);
						if(optionEntity.isChecked()){
							checkedOptionNumber = String.valueOf(optionEntity.getNumber());
						}
					}
					answerMap.put("id", checkedOptionNumber);
					answer.setContent(GsonUtils.toJson(answerMap));
				}
				otsQuestionAnswerList.add(answer);
			}
		}
		
		return otsQuestionAnswerList;
	}
}
