/*
 * Shows the result screen after a homework or test attempt. It reads the graded questions, score
 * and counts from the launching Intent, reports them to the server, and builds one grid of
 * numbered cells per question type, coloured by whether each question is right, wrong or
 * unanswered. initData grades choice questions by comparing checked options with the solution
 * letters. It also fills two maps, the questions to review and all questions, which the two parse
 * buttons hand to WorkDoErrorAndAllParseActivity. Tapping a single cell opens WorkDoParseActivity
 * for that one question.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.entity.po.OtsQuestionAnswer;
import net.ralrivel.wepass.function.work.widget.SerializableMap;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class WorkDoScoreActivity extends MainframeActivity implements
        View.OnClickListener {
    public static final int PARSE_ERROR = 0;
    public static final int PARSE_ALL = 1;
    private TextView exampleTitleTv;
    private Button errorQuestionParse;
    private Button allQuestionParse;
    /**
     * 作业试卷的id
     */
    private String paperId;
    /**
     * 试卷ID,解析试卷的需要
     */
    private String answerPaperRecordId;
    private LinearLayout mDivSubjects;
    private LinearLayout mLayoutBack;
    private int scoreType;
    private String studentTestActivityScoreId;
    private List<OtsQuestionAnswer> answerList;
    /**
     * 保存得数据源
     */
    private Map<Integer, List<PaperQuestionEntity>> mExamMap;
    /**
     * 保存答错得数据源
     */
    private Map<Integer, List<PaperQuestionEntity>> errorExamMap = new HashMap<Integer, List<PaperQuestionEntity>>();

    /**
     * Every single-choice, multi-choice, essay and fill-in question, grouped by the question's own
     * subject type. Each list keeps the order in which initData visited the questions; the HashMap
     * itself keeps no key order.
     */
    private Map<Integer, List<PaperQuestionEntity>> mAllExamMap = new HashMap<Integer, List<PaperQuestionEntity>>();

    private String mPaperTitle;
    private TextView scoreTv;
    private String userId;
    /**
     * These values come straight from Intent extras and are sent unchanged in the result report;
     * only score is also shown on screen.
     */
    private float score = 0;
    private float finalScore = 0;
    private int answerCount = 0;
    private int rightCount = 0;
    private int questionCount = 0;
    /**
     * 练题类型、作业测试类型
     */
    private int enterType;

    /**
     * 测试类型：作业或者测验
     */
    private int testType;
    private String json;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into scoreTv, exampleTitleTv
        // and mDivSubjects, which initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();

        // The broadcast goes out after initData so that answerCount holds the Intent's value; sent
        // earlier, it would carry the field's initial 0.
        Intent intent = new Intent();
        intent.setAction("broadcast.work.do.finish.action");
        intent.putExtra("answerCount", answerCount);
        WepassApplication.getInstance().sendBroadcast(intent);
    }


    private void initView() {
        setContentView(R.layout.work_do_score);
        // The base activity's header is hidden because this layout supplies its own back area,
        // which is wired to close the screen.
        mLayoutHeaderRootView.setVisibility(View.GONE);
        mLayoutBack = (LinearLayout) findViewById(R.id.layout_back);
        mLayoutBack.setOnClickListener(this);

        mDivSubjects = (LinearLayout) findViewById(R.id.work_do_score_div_subjects);

        errorQuestionParse = (Button) findViewById(R.id.error_question_parse);
        errorQuestionParse.setOnClickListener(this);
        allQuestionParse = (Button) findViewById(R.id.all_question_parse);
        allQuestionParse.setOnClickListener(this);

        scoreTv = (TextView) findViewById(R.id.score_tv);
        exampleTitleTv = (TextView) findViewById(R.id.example_title_tv);
        exampleTitleTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view ids, since this activity is the single listener
        // for the back area, both parse buttons and the title.
        if (v.getId() == mLayoutBack.getId()) {
            finish();
        } else if (v.getId() == errorQuestionParse.getId()) {//查看解析
            // Every essay question is put in the review map, so this toast appears only when the
            // paper has no essay questions and every choice and fill-in question was graded right.
            if (errorExamMap == null || errorExamMap.isEmpty()) {
                Toast.makeText(this, "亲，没有做错的题目", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Intent intent = new Intent(this, WorkDoErrorAndAllParseActivity.class);
            // The "Type" extra ("error" here, "all" below) tells the parse screen which set it
            // received; the map itself travels wrapped in a SerializableMap under "examMap".
            intent.putExtra("Type", "error");
            intent.putExtra("paperTitle", mPaperTitle);
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(errorExamMap);
            intent.putExtra("examMap", serializableMap);
            this.startActivity(intent);
        } else if (v.getId() == allQuestionParse.getId()) {
            if (mAllExamMap == null || mAllExamMap.isEmpty()) {
                Toast.makeText(this, "亲，没有解析的题目", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, WorkDoErrorAndAllParseActivity.class);
            intent.putExtra("paperTitle", mPaperTitle);
            intent.putExtra("Type", "all");
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(mAllExamMap);
            intent.putExtra("examMap", serializableMap);
            this.startActivity(intent);
        } else if (v.getId() == exampleTitleTv.getId()) {
            // The title can be too long for its TextView, so tapping it opens a dialog showing the
            // full paper title just below the text.
            PaperTitleDialog.Builder dialogBuilder = new PaperTitleDialog.Builder(WorkDoScoreActivity.this);
            dialogBuilder.setPaperTitleName(mPaperTitle);
            PaperTitleDialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().setGravity(Gravity.TOP);

            int[] location = new int[2];
            exampleTitleTv.getLocationInWindow(location);
            // The dialog is pinned to the top of the window and pushed down to the title's window
            // y plus 5 dp in pixels. For example, a title at y 200 px with a conversion of 10 px
            // places the dialog top at 210.
            params.y = location[1] + AndroidUtils.dip2px(this, 5);
            dialog.getWindow().setAttributes(params);
            dialog.show();

        }
    }


    /**
     * 初始化显示数据等操作
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        scoreType = getIntent().getIntExtra("type", 0);
        testType = getIntent().getIntExtra("testType", 0);
        // The "examMap" extra is required: if it is missing, putAll on the TreeMap throws. The
        // TreeMap's comparator sets the order in which the sections are built below.
        HashMap<Integer, List<PaperQuestionEntity>> examMap = (HashMap<Integer, List<PaperQuestionEntity>>) getIntent().getSerializableExtra("examMap");
        mExamMap = new TreeMap<Integer, List<PaperQuestionEntity>>(new MapKeyComparator());
        mExamMap.putAll(examMap);
        answerList = (List<OtsQuestionAnswer>) getIntent().getParcelableExtra("answerList");
        studentTestActivityScoreId = getIntent().getStringExtra("studentTestActivityScoreId");
        answerPaperRecordId = getIntent().getStringExtra("answerPaperRecordId");
        mPaperTitle = getIntent().getStringExtra("paperTitle");
        exampleTitleTv.setText(mPaperTitle);
        score = getIntent().getFloatExtra("score", 0);
        // The score is truncated for display, so 87.9 shows as "87".
        scoreTv.setText(String.valueOf((int) score));
        userId = UserManager.getInstance().getCurrentUserId();
        paperId = getIntent().getStringExtra("paperId");
        finalScore = getIntent().getFloatExtra("finalScore", 0);
        answerCount = getIntent().getIntExtra("answerCount", 0);
        rightCount = getIntent().getIntExtra("rightCount", 0);
        questionCount = getIntent().getIntExtra("questionCount", 0);
        // When no entry type is passed, the free question bank type is assumed.
        enterType = getIntent().getIntExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
        // The report is sent here, after the paperId, score and count fields above have been read,
        // because it builds its request from those fields.
        eductionOtsResult();
        // A single counter is shared across all sections, so review numbers run on between types.
        // For example, two wrong single-choice questions get 1 and 2, and the next essay question
        // gets 3.
        int index = 0;
        for (int subjectType : mExamMap.keySet()) {
            List<PaperQuestionEntity> list = mExamMap.get(subjectType);
            // The option at position key stands for the letter OPTIONLETTER[key]. A question
            // counts as right only when exactly the options whose letters appear in the solution
            // are checked. With solution "AC", checking A and C is right; checking only A, or A, B
            // and C, is wrong. An unanswered question is therefore wrong whenever the solution
            // names at least one letter.
            if (subjectType == QuestionTypeEnum.SingleSelection.getValue() || subjectType == QuestionTypeEnum.MultiSelection.getValue()) {
                //单选或多选
                for (int i = 0; i < list.size(); i++) {
                    PaperQuestionEntity paperQuestion = list.get(i);
                    boolean isRight = true;
                    for (int key = 0; key < paperQuestion.getOptions().size(); key++) {
                        PaperOptionEntity option = paperQuestion.getOptions().get(key);
                        if (paperQuestion.getSolution().contains(WepassConstant.OPTIONLETTER[key])) {
                            if (!option.isChecked()) {
                                isRight = false;
                            }
                        } else {
                            if (option.isChecked()) {
                                isRight = false;
                            }
                        }
                    }
                    paperQuestion.setRight(isRight);
                    if (!isRight) {
                        putErrorExampleList2ErrorMap(paperQuestion);
                        index++;
                        paperQuestion.setErrorNumber(String.valueOf(index));
                    }
                    putExampleList2AllExamMap(paperQuestion);
                }
            } else if (subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
                // Essay questions are not graded here: each one is added to the review map and
                // numbered whether or not it was answered, so it is always available for review.
                for (int i = 0; i < list.size(); i++) {
                    PaperQuestionEntity paperQuestion = list.get(i);
                    //解析的话，填空、问答题显示全部
                    putErrorExampleList2ErrorMap(paperQuestion);
                    putExampleList2AllExamMap(paperQuestion);
                    index++;
                    paperQuestion.setErrorNumber(String.valueOf(index));
                }
            } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                for (int i = 0; i < list.size(); i++) {
                    PaperQuestionEntity paperQuestion = list.get(i);
                    // Fill-in questions are not graded here; their isRight flag must already be
                    // set by the screen that sent them.
                    if (!paperQuestion.isRight()) {
                        putErrorExampleList2ErrorMap(paperQuestion);
                        index++;
                        paperQuestion.setErrorNumber(String.valueOf(index));
                    }
                    putExampleList2AllExamMap(paperQuestion);
                }
            }


            // inflate with a parent attaches the new row to mDivSubjects and returns the parent,
            // so the row just added is fetched as the last child. A section is built even for a
            // type that matched none of the branches above.
            View.inflate(WorkDoScoreActivity.this, R.layout.work_do_score_item, mDivSubjects);
            RelativeLayout child = (RelativeLayout) mDivSubjects.getChildAt(mDivSubjects.getChildCount() - 1);
            TextView textView = (TextView) child.findViewById(R.id.work_do_score_item_tv_subjecttype);
            textView.setText(QuestionTypeEnum.parse(subjectType).getLabel());
            GridView gridView = (GridView) child.findViewById(R.id.work_do_score_item_gv_subjects);
            // The adapter shares the same entity objects that were just flagged, so the isRight
            // values set above decide the cell colours.
            WorkDoScoreAdapter adapter = new WorkDoScoreAdapter(this, list, subjectType);
            gridView.setAdapter(adapter);
        }
    }


    /**
     * 放入全部的试题中
     */
    private void putExampleList2AllExamMap(PaperQuestionEntity paperQuestion) {
        // Questions are grouped by their own getSubjectType rather than by the key they were read
        // under; a key's list is created when its first question arrives.
        int subjectType = paperQuestion.getSubjectType();
        if (mAllExamMap.containsKey(subjectType)) {
            mAllExamMap.get(subjectType).add(paperQuestion);
        } else {
            List<PaperQuestionEntity> udateList = new ArrayList<>();
            udateList.add(paperQuestion);
            mAllExamMap.put(subjectType, udateList);
        }
    }

    /**
     * 放入错误的试题中
     */
    private void putErrorExampleList2ErrorMap(
            PaperQuestionEntity paperQuestion) {
        // Works like putExampleList2AllExamMap, but fills the map behind the review button, and
        // runs only for questions chosen for review.
        int subjectType = paperQuestion.getSubjectType();
        if (errorExamMap.containsKey(subjectType)) {
            errorExamMap.get(subjectType).add(paperQuestion);
        } else {
            List<PaperQuestionEntity> udateList = new ArrayList<>();
            udateList.add(paperQuestion);
            errorExamMap.put(subjectType, udateList);
        }

    }

    //region 基本内部类WorkDoScoreAdapter
    private class WorkDoScoreAdapter extends BaseAdapter implements View.OnClickListener {
        private Context sContext;
        private List<PaperQuestionEntity> sList;
        private int sSubjectType;

        public WorkDoScoreAdapter(Context context, List<PaperQuestionEntity> list, int subjectType) {
            sContext = context;
            sList = list;
            sSubjectType = subjectType;
        }

        @Override
        public int getCount() {

            return sList.size();
        }

        @Override
        public Object getItem(int position) {
            return sList.get(position);
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PaperQuestionEntity entity = sList.get(position);
            // A recycled cell keeps its old button, so the text, tag, listener and background are
            // all set again on every call to match the new position.
            View gridView = null;
            if (convertView == null) {
                gridView = LayoutInflater.from(sContext).inflate(R.layout.work_do_score_grid_item, null);
            } else {
                gridView = convertView;
            }
            Button button = (Button) gridView.findViewById(R.id.work_do_score_grid_item_btn);
            button.setText(String.valueOf(entity.getIndex()));
            button.setTag(position);
            button.setOnClickListener(this);
            if (sSubjectType == QuestionTypeEnum.SingleSelection.getValue() || sSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
                //单选或多选

                if (entity.isRight()) {
                    button.setBackgroundResource(R.drawable.work_do_option_right);
                } else if (isAnswer(entity.getOptions())) {
                    //做错了
                    button.setBackgroundResource(R.drawable.work_do_option_error);
                } else {
                    //试题未做
                    button.setBackgroundResource(R.drawable.work_do_option_unselected);
                    button.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                }

            } else if (sSubjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
                // An essay question counts as answered if either the current answer or the earlier
                // saved answer is non-empty.
                if (!StringUtil.isEmpty(entity.getUserShortAnswer()) || !TextUtils.isEmpty(entity.getPreUserShortAnswer())) {
                    //解答问答题
                    button.setBackgroundResource(R.drawable.tip_num_shape);
                    button.setTextColor(Color.WHITE);
                } else {
                    //试题未做
                    button.setBackgroundResource(R.drawable.work_do_option_unselected);
                    button.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                }

            } else if (sSubjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                if (entity.isRight()) {
                    //做对了
                    button.setBackgroundResource(R.drawable.work_do_option_right);
                } else {
                    //做错了
                    //判断是否选择了答案
                    HashMap<Integer, String> userBlankFillingAnswer = entity.getUserBlankFillingAnswer();
                    boolean blank_answer = false;
                    // A wrong fill-in question counts as attempted if any blank holds a non-empty
                    // value, or if the entity reports an earlier completed attempt. Otherwise it
                    // is shown as not attempted.
                    if (userBlankFillingAnswer != null && userBlankFillingAnswer.size() > 0) {
                        Iterator<String> iterator = userBlankFillingAnswer.values().iterator();
                        while (iterator.hasNext()) {
                            String value = iterator.next();
                            if (StringUtil.isNotEmpty(value)) {
                                blank_answer = true;
                                break;
                            }
                        }
                    }

                    if (blank_answer | entity.isPreBlankFillingDone()) {
                        if (entity.isRight()) {
                            button.setBackgroundResource(R.drawable.work_do_option_right);
                        } else {
                            button.setBackgroundResource(R.drawable.work_do_option_error);
                        }
                        button.setTextColor(Color.WHITE);
                    } else {
                        Log.i("ljn", "getView: workDoanswer.........");
                        button.setBackgroundResource(R.drawable.work_do_option_unselected);
                        button.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                    }
                }
            }
            return gridView;
        }


        @Override
        public void onClick(View view) {
            // The tag holds the adapter position stored in getView, so the tapped cell maps back
            // to its entity in sList.
            int position = (Integer) view.getTag();
            PaperQuestionEntity entity = sList.get(position);
            Intent intent = new Intent(WorkDoScoreActivity.this, WorkDoParseActivity.class);
            intent.putExtra("subjectType", sSubjectType);
            intent.putExtra("paperTitle", mPaperTitle);
            // Only the single entity and its section type are passed, so the parse screen shows
            // one question rather than the whole paper.
            intent.putExtra("entity", entity);

            startActivity(intent);
        }

        //endregion

    }

    /**
     * 是否答案
     */
    public boolean isAnswer(List<PaperOptionEntity> entityList) {
        // Returns true at the first checked option. An empty list, or one with nothing checked,
        // gives false, which getView shows as an unanswered question.
        for (PaperOptionEntity entity : entityList) {
            if (entity.isChecked()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 练题以及测验结果上报
     */
    private void eductionOtsResult() {
        // Numbers are sent as strings: score and finalScore in Java float form such as "87.5", and
        // the test type under "examType".
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("examId", paperId);
        requestParams.put("userId", userId);
        requestParams.put("score", String.valueOf(score));
        requestParams.put("finalScore", String.valueOf(finalScore));
        requestParams.put("answerCount", String.valueOf(answerCount));
        requestParams.put("rightCount", String.valueOf(rightCount));
        requestParams.put("questionCount", String.valueOf(questionCount));
        requestParams.put("examType", testType + "");
        RequestParamsUtil.fillUserId(requestParams);
        Log.i("ljn", "eductionOtsResult: " + requestParams.toString());
        // The loading dialog is shown before the asynchronous post, and both callbacks cancel it,
        // so it closes on success and on failure alike.
        LoadingProgressDialog.showLoadingProgressDialog(WorkDoScoreActivity.this);
        WepassHttpUtil.sendAsyncPostRequest(Urls.OTS_RESULT, requestParams, new HttpResponseCallback() {

            @Override
            public void onSuccess(String url, Map<String, String> params,
                                  HttpMessage result, Object targetObj) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A system error code is handed to the base class to show its dialog; otherwise
                // the response body is not used, and the screen already shows the local results.
                if (isSysErrorAndShowDialog(result.code)) {
                    return;
                }
            }

            @Override
            public void onFailure(String url, HttpMessage result) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A failed report is only logged; the result screen stays usable and nothing is
                // sent again.
                Log.i("ljn", "education.ots.result -- onFailure:" + result.toString());
            }
        }, Object.class);

    }

}
