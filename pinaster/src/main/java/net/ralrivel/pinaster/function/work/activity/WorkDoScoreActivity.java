/*
 * Shows the score summary after an exam. Display details come from the intent, and the graded
 * questions come from XclSingleton's shared map, where "questionMap" holds JSON for a map from
 * group name to question list and "paperQuestionList" holds the flat list. initDatas loads these,
 * and then initView counts the total, right and unanswered questions, derives the wrong count and
 * percentage, and fills the labels and an always-expanded grouped list. The two parse buttons open
 * the explanation screen with either the wrong questions or all of them, passing the list through
 * XclSingletonzy. The close button returns to the chapter list or the subject type screen,
 * depending on the "from" extra.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.ParseTypeEnum;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.function.study.fragment.Utils.OtsUtils;
import net.ralrivel.pinaster.function.study.fragment.WorkDoExamParseActivity;
import net.ralrivel.pinaster.function.study.fragment.XclSingletonzy;
import net.ralrivel.pinaster.function.study.fragment.adapter.ScoreAdapter;
import net.ralrivel.pinaster.function.subject.activity.ChapterListActivity;
import net.ralrivel.pinaster.function.subject.activity.SubjectTypeActivity;

/**
 * 试题的成绩评估界面
 * 
 * 
 **/
public class WorkDoScoreActivity extends MainframeActivity implements View.OnClickListener {

    /* 左边button */
    private LinearLayout mLayoutHeaderLeftButton;

    /**
     * Opens the explanation screen with only the wrong questions.
     */
    private Button mFlaseParse;

    /**
     * Opens the explanation screen with every question.
     */
    private Button mAllParse;

    /**
     * Builds the grouped question list from the same entries that are counted in initView.
     */
    private ScoreAdapter mAdapter;

    private TextView mTopicTotal;
    private TextView mScoreRightCount;
    private TextView mQuestionCount;
    private TextView mRightNumber;
    private TextView mWrongNumber;
    private TextView mNoAnswer;
    
    /**
     * Shows the total number of questions followed by the 道 suffix.
     */
    private TextView mTopicTotalUp;
    
    /**
     * Shows the score passed in the "currentScore" extra exactly as received.
     */
    private TextView mScoreTv;

    /** 考试用时 */
    private TextView mUseTime;
    /** 考试时间 */
    private TextView mExamEndTime;
    /** 正确率 */
    private TextView mRightPercent;
    /** 考试类型 */
    private TextView mExamType;
    /** 考试名称 */
    private TextView mExamTitle;
    /**
     * 题目列表
     */
    private HashMap<String, List<PaperQuestionEntity>> mExamPaperQuestionMap;

    /**
     * 题目列表
     */
    private ArrayList<PaperQuestionEntity> mPaperQuestionList;
    
    /**
     * Every group is expanded and group clicks are consumed, so the list cannot be collapsed.
     */
    private ExpandableListView mExpandableListView;
    
    //results
    private String mCurrentScore ;
    
    private String arrangementId;

    /**
     * The value "chapterList" sends the close button back to ChapterListActivity; any other value,
     * or no value, goes to SubjectTypeActivity.
     */
    private String from;
    private SubjectzyEnitiy mSubjectEntity;
    private String praticeName;
    private String answerTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is set up before setContentView, in the same way as on the other work
        // screens.
        mLayoutHeaderLeftButton = (LinearLayout) View.inflate(this, R.layout.work_do_header_left_close_layout, null);
        setHeaderLeftButtonLayout(mLayoutHeaderLeftButton);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setHeaderTitle(getString(R.string.exam_score));
        setHeaderTitleColor(R.color.white);
        
        arrangementId = getIntent().getStringExtra("arrangementId");
        from = getIntent().getStringExtra("from");
        mSubjectEntity = (SubjectzyEnitiy) getIntent().getSerializableExtra("subject");
        mCurrentScore = getIntent().getStringExtra("currentScore");
        
        mLayoutHeaderRootView.setBackgroundColor(getResources().getColor(R.color.main_color));
        
        setContentView(R.layout.activity_work_do_score);
        
        // This later call replaces the title set from R.string.exam_score with a fixed string,
        // because the last call wins.
        setHeaderTitle("考试成绩");
        
        // initDatas must run before initView because initView counts the questions in
        // mExamPaperQuestionMap.
        initDatas();
        initView();
    }
    
    private void initDatas(){
        Intent intent = getIntent();
        HashMap<String, Object> map = XclSingleton.getInstance().mMap;
        String strJson = (String) map.get("questionMap");
        // The anonymous TypeToken keeps the full generic type so that Gson builds a LinkedHashMap,
        // which keeps the groups in JSON order for both the counts and the list.
        TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>> typeToken = new TypeToken<LinkedHashMap<String, List<PaperQuestionEntity>>>() {
        };
        mExamPaperQuestionMap = GsonUtils.fromJson(strJson,
                typeToken);
        // The flat list is the source for both parse buttons, and the grouped map is used only for
        // counting and display.
        mPaperQuestionList = (ArrayList<PaperQuestionEntity>) map.get("paperQuestionList");

        praticeName = intent.getStringExtra("name");
        answerTime = intent.getStringExtra("time");
    }

    private void initView(){
        mTopicTotal = (TextView)findViewById(R.id.topic_total);
        mQuestionCount = (TextView)findViewById(R.id.work_do_score_question_count);
        mScoreRightCount = (TextView)findViewById(R.id.work_do_score_right_count);
        mScoreTv = (TextView)findViewById(R.id.score_tv);
        mRightNumber = (TextView)findViewById(R.id.true_number);
        mWrongNumber = (TextView)findViewById(R.id.flase_number);
        mNoAnswer = (TextView)findViewById(R.id.no_answer);
        mExamEndTime = (TextView)findViewById(R.id.exam_end_time);
        mTopicTotalUp = (TextView) findViewById(R.id.topic_total_big);
        mRightPercent = (TextView)findViewById(R.id.true_percent);
        mExamType = (TextView)findViewById(R.id.exam_type);
        mExamTitle = (TextView)findViewById(R.id.exam_title);
        mUseTime = (TextView) findViewById(R.id.use_time);
        mFlaseParse = (Button)findViewById(R.id.flase_parse);
        mAllParse = (Button)findViewById(R.id.all_parse);
        mNoAnswer = (TextView)findViewById(R.id.no_answer);
        mFlaseParse.setOnClickListener(this);
        mAllParse.setOnClickListener(this);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);

        // 统计总题数、正确数和未答数
        List<Map.Entry<String, List<PaperQuestionEntity>>> dataList = new ArrayList<Map.Entry<String, List<PaperQuestionEntity>>>(
                mExamPaperQuestionMap.entrySet());

        // Each question is counted once: right, or unanswered, or else wrong, which is derived
        // later.
        int totalNum = 0;
        int rightNum = 0;
        int noAnswer = 0;
        for (Iterator<Map.Entry<String, List<PaperQuestionEntity>>> it = dataList.iterator(); it.hasNext();) {
            Map.Entry<String, List<PaperQuestionEntity>> item = it.next();
            List<PaperQuestionEntity> mList = item.getValue();

            // A null or empty group is skipped and adds nothing to the total.
            if (mList == null || mList.isEmpty())
                continue;
            for (int i = 0; i < mList.size(); i++) {
                PaperQuestionEntity entity = mList.get(i);
                // A question marked right is counted as right, whatever its options say.
                if (mList.get(i).isRight()) {
                    rightNum++;
                }else{
                    // 记录未答
                    boolean checked = false;
                    // A question that is not right counts as unanswered unless at least one option
                    // is checked, so a question with null or empty options that is not right is
                    // always unanswered.
                    List<PaperOptionEntity> list = entity.getOptions();
                    if (list != null && !list.isEmpty()) {
                        for (int j = 0; j < list.size(); j++) {
                            if (entity.getOptions().get(j).isChecked()) {
                                checked = true;
                                break;
                            }
                        }
                    }
                    if(!checked){
                        noAnswer++;
                    }
                }
            }

            // The total includes every question in the group, whether right, wrong or unanswered.
            totalNum += mList.size();

        }

        mAdapter = new ScoreAdapter(this, dataList);

        mTopicTotal.setText(String.valueOf(totalNum));
        mQuestionCount.setText("共"+String.valueOf(totalNum)+"道题，");
        mScoreTv.setText(mCurrentScore);
        mScoreRightCount.setText(String.valueOf(rightNum));
        mRightNumber.setText(String.valueOf(rightNum));
        // Wrong answers are whatever is left; for example, 10 questions with 6 right and 1
        // unanswered give 3 wrong.
        mWrongNumber.setText(String.valueOf(totalNum-rightNum-noAnswer));
        mTopicTotalUp.setText(String.valueOf(totalNum)+"道");
        // Integer division truncates, so 2 right out of 3 shows 66%, and a paper with no questions
        // shows 0% instead of dividing by zero.
        mRightPercent.setText(String.valueOf(totalNum == 0 ? 0 : rightNum*100/totalNum) + "%");
        mExamType.setText(praticeName);
        mExamTitle.setText(praticeName);
        mNoAnswer.setText(String.valueOf(noAnswer));
        mUseTime.setText(answerTime);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setGroupIndicator(null);
        // Each group index from 0 to dataList.size() - 1 is expanded, matching the entries given
        // to the adapter.
        for (int i = 0; i < dataList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the expanded groups stay open.
                return true;
            }

        });
        // The end time shown is the device clock when this screen is built, formatted by time().
        mExamEndTime.setText(time());
        
        
    }
    
    private String time(){
        Date date = new Date();
        // Formats the date as year-month-day followed by the time in 24-hour hours, minutes and
        // seconds, using the device's default locale and time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }
    

    /***********************************************
     *
     * 函数功能描述：
     *
     * 事件点击
     *
     *
     **********************************************/
    @Override
    public void onClick(View v) {
        // The base activity handles the click first, and then the ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
        // 跳转错误解析页面
        case R.id.flase_parse:
            Log.e("TAG", "跳转页面");
            // OtsUtils picks the wrong questions out of the flat list, and they are then passed on
            // as the Error parse type.
            ArrayList<PaperQuestionEntity> list = OtsUtils.getPaperQuestionErrorData(mPaperQuestionList);
            startParse(list, ParseTypeEnum.Error.getValue());
            break;
        // 跳转全部解析页面
        case R.id.all_parse:
            startParse(mPaperQuestionList, ParseTypeEnum.All.getValue());
            break;
        case R.id.layout_header_left_close_button:
            // isNotEmpty is checked first so that a missing "from" falls through to
            // SubjectTypeActivity; both branches read mSubjectEntity and throw if the "subject"
            // extra was absent.
            if(StringUtil.isNotEmpty(from) && from.equals("chapterList")){
                Intent it = new Intent(this,ChapterListActivity.class);
                it.putExtra("subject", mSubjectEntity);
                it.putExtra("otsCourseCode", mSubjectEntity.getOtsCourseCode());
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the back
                // stack and removes the activities above it.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            } else {
                Intent it = new Intent(this,SubjectTypeActivity.class);
                it.putExtra("subject", mSubjectEntity);
                it.putExtra("otsCourseCode", mSubjectEntity.getOtsCourseCode());
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
            // This screen is closed after either return target is started.
            finish();
            break;
        default:
            break;
        }
    }

    private void startParse(ArrayList<PaperQuestionEntity> list, int type) {
        Intent intent = new Intent(this, WorkDoExamParseActivity.class);
        // The question list is handed over through XclSingletonzy under "paperQuestionList"
        // instead of as an intent extra, while the parse type and subject travel in the intent.
        XclSingletonzy.getInstance().put("paperQuestionList", list);
        // Tells the explanation screen that the questions include the user's own answers.
        intent.putExtra("isContainUserAnswer", true);
        intent.putExtra("parseType", type);
        intent.putExtra("subject", mSubjectEntity);
        startActivity(intent);
    }
}
