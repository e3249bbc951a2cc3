/*
 * Loads an exam paper for the current user and arrangement, shows one question per ViewPager page
 * while a Chronometer times the session, and submits the checked options along with a score
 * computed on the device. onCreate reads the intent extras, initView wires the header and pager,
 * and initData/loadData send the paper request. The handler's 589912 branch converts the reply on
 * a worker thread into three views of the same questions: a flat page-ordered list, a map grouped
 * by type, and (for paper type 1) an exam answer-sheet map. It then builds the adapter and starts
 * the timer on the UI thread. The answer sheets, the last-page submit bar and the dialogs all lead
 * to submitQuestion, whose 589913 reply opens the score screen and closes this one; none of these
 * may run before the paper has loaded.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.ralrivel.lib.entity.CommonzyEntity;
import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.Configs;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.function.study.fragment.AnswerSheetExamPopupWindow;
import net.ralrivel.pinaster.function.study.fragment.AnswerSheetPopupWindow;
import net.ralrivel.pinaster.function.study.fragment.CompositeQuestionFragment;
import net.ralrivel.pinaster.function.study.fragment.EssayQuestionFragment;
import net.ralrivel.pinaster.function.study.fragment.FontSizePopupWindow;
import net.ralrivel.pinaster.function.study.fragment.JudgeQuestionFragment;
import net.ralrivel.pinaster.function.study.fragment.TestJudgeActivity;
import net.ralrivel.pinaster.function.study.fragment.TestScoreActivity;
import net.ralrivel.pinaster.function.study.fragment.Utils.OtsUtils;
import net.ralrivel.pinaster.function.study.fragment.XclSingletonzy;
import net.ralrivel.pinaster.function.work.convert.OtsDataConvert;
import net.ralrivel.pinaster.function.work.fragment.ChoiceQuestionFragment;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;
import net.ralrivel.pinaster.function.work.result.OtsData;
import net.ralrivel.pinaster.function.work.result.OtsQuestionAnswer;
import net.ralrivel.pinaster.function.work.widget.SelectFontSizePopupActity;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * 作业答题
 */
public class WorkDoActivity extends MainframeActivity implements OnClickListener {
    private static final String TAG = "WorkDoActivity";
    public static final int REQUEST_ANSWER_SHEET = 1;
    /**
     * Request code for the font size picker; onActivityResult matches it to apply the size that
     * comes back.
     */
    public static final int REQUEST_FONT_SIZE = 2;
    public static final int REQUEST_LOGIN = 3;

    private RelativeLayout mHeaderParent;
    private LinearLayout mWorkDoBackBtn;
    private Chronometer mTimeChronometer;
    private TextView mFontSizeBtn;
    private TextView mTestJudgeBtn;
    private RelativeLayout mContentParent;
    private LinearLayout mNoDataParent;
    private TextView mQuestionType;
    private TextView mQuestionPage;
    private ImageButton mAnswerSheet;
    private ViewPager mViewPager;
    private QuestionPagerAdapter mQuestionPagerAdapter;
    private Button mSubmitBtn;
    private LinearLayout mSubmitBtnLin;
    /**
     * Zero-based index of the page on screen. onPageSelected sets it and loadData resets it to 0;
     * resetSubmitBtnVisible compares it with mTotalCount - 1.
     */
    private int mCurrentPage;
    /** 界面显示字体大小 */
    private float mCurrentFontSize = 16.0f;
    /**
     * Elapsed milliseconds on the timer when a tap paused it; the continue button uses it to
     * rebuild the chronometer base and then sets it back to 0.
     */
    private long mLastTime;
    /**
     * Resolved color int, concatenated as-is into the font tag of the page counter HTML.
     */
    private int mMainColor;
    private String mCourseVersionId;
    private String mExamId;
    private String mName;
    private LinearLayout mLlayName;
    private TextView mTvName;
    private ImageView mIvAnswerSheet;
    private FontSizePopupWindow mFontSizePopupWindow;

    /**
     * One slot per page, in the same order as mPaperQuestionList. The slots are first filled with
     * nulls and then set lazily by the adapter's getItem, so slot i always belongs to the entity
     * whose index is i.
     */
    private List<WorkDoBaseFragment> mFragments;
    /** 作业总共题数 */
    private int mTotalCount;
    private String mResourceId;
    private String mResourcePackageId;
    private boolean mNeedAssessment = false;
    /**
     * Read from the "testPaperType" extra with a default of 1. Value 1 selects exam mode: exam
     * answer sheet, name bar, loading dialog and the paper request. Value 0 together with an empty
     * package id only marks that an assessment is needed.
     */
    private int mTestPaperType = 1;
    /**
     * Number of questions counted by computePaperCurrentScore: every subquestion of a composite
     * plus every top-level selection or judgement question.
     */
    private int mALLTotalCount;
    private SubjectzyEnitiy mSubjectEntity;
    private AlertDialog submitAlertDialog;
    private String from; //跳转来源标志
    /**
     * Number of graded questions judged right by the last run of computePaperCurrentScore.
     */
    private int mRightTotalCount;
    /**
     * Top-level questions grouped by their question type int, with groups kept in the order the
     * types first appear.
     */
    private HashMap<Integer, List<PaperQuestionEntity>> mPaperQuestionMap;
    /**
     * Built by OtsUtils only when the paper type is 1. The exam answer sheet, getQuestionCount and
     * the score screen (as JSON) all read it.
     */
    private LinkedHashMap<String, List<PaperQuestionEntity>> mExamPaperQuestionMap;
    private String arrangementId; //排课计划ID
    /**
     * Flat page-ordered question list; it drives the adapter count, page titles, scoring and the
     * submitted answer JSON.
     */
    private ArrayList<PaperQuestionEntity> mPaperQuestionList;
    /**
     * Parsed reply of the paper request; its answer paper record id is also written into the
     * answer JSON on submit.
     */
    private OtsData mOtsData;
    private AnswerSheetPopupWindow mAnswerSheetPopupWindow;
    private AnswerSheetExamPopupWindow mAnswerSheetExamPopupWindow;
    private String studentTestActivityScoreId; //用户成绩ID
    private String answerPaperRecordId; //用户答卷ID


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initView, because initView shows mName; the inherited
        // header is hidden since the layout has its own.
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity_work_do, null);
        mLayoutHeaderRootView.setVisibility(View.GONE);
        setContentView(view);
        mResourceId = getIntent().getStringExtra("resourceId");
        mResourcePackageId = getIntent().getStringExtra("resourcePackageId");
        mCourseVersionId = getIntent().getStringExtra("courseVersionId");
        mExamId = getIntent().getStringExtra("examId");
        mName = getIntent().getStringExtra("name");
        arrangementId = getIntent().getStringExtra("arrangementId");
        from = getIntent().getStringExtra("from");
        mSubjectEntity = (SubjectzyEnitiy) getIntent().getSerializableExtra("subject");
        // The subject extra is required here because getOtsCourseName is called on it directly.
        // The title shown is the subject's course name, which replaces the "name" extra read
        // above.
        mName = mSubjectEntity.getOtsCourseName();
        mMainColor = this.getResources().getColor(R.color.main_color);
        initView();
        initData();
    }

    /**
     * Binds the header, pager and submit views, sets this activity as their click listener, and
     * switches the header between exam mode (type 1) and the other layout.
     */
    private void initView() {
        mHeaderParent = (RelativeLayout) findViewById(R.id.work_do_header_parent);
        mHeaderParent.setBackgroundResource(R.color.main_color);
        mWorkDoBackBtn = (LinearLayout) findViewById(R.id.work_do_back_btn);
        mWorkDoBackBtn.setOnClickListener(this);
        mTimeChronometer = (Chronometer) findViewById(R.id.work_do_time_chronometer);
        mTimeChronometer.setOnClickListener(this);
        mFontSizeBtn = (TextView) findViewById(R.id.work_do_font_size_btn);
        mFontSizeBtn.setOnClickListener(this);
        mTestJudgeBtn = (TextView) findViewById(R.id.work_do_test_judge_btn);
        mTestJudgeBtn.setOnClickListener(this);
        mLlayName = (LinearLayout) findViewById(R.id.work_do_question_name_llay);
        mTvName = (TextView) findViewById(R.id.work_do_question_name_tv);
        mContentParent = (RelativeLayout) findViewById(R.id.work_do_content_parent);
        mNoDataParent = (LinearLayout) findViewById(R.id.work_do_no_data_parent);
        mQuestionType = (TextView) findViewById(R.id.work_do_question_type);
        mQuestionPage = (TextView) findViewById(R.id.work_do_question_page);
        mAnswerSheet = (ImageButton) findViewById(R.id.work_do_answer_sheet);
        mAnswerSheet.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.work_do_viewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                // Pages exist only after the adapter is set in the 589912 branch, so
                // mPaperQuestionList is already filled whenever a page is selected.
                PaperQuestionEntity paperQuestionEntity = mPaperQuestionList.get(position);
                mQuestionType.setText(paperQuestionEntity.getQuestionTypeName());
                // Example: selecting position 2 of 10 questions shows "3/10", with the 3 in the
                // main color.
                mQuestionPage.setText(Html.fromHtml("<font color=\"" + mMainColor + "\">" + (position + 1) + "</font>/" + mTotalCount));
                resetSubmitBtnVisible();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mSubmitBtn = (Button) findViewById(R.id.work_do_submit_btn);
        mSubmitBtnLin = (LinearLayout) findViewById(R.id.work_do_submit_lin);
        mSubmitBtn.setOnClickListener(this);
        // mTestPaperType is read here rather than in onCreate, and initData runs after initView,
        // so initData sees the value from the intent.
        mTestPaperType = getIntent().getIntExtra("testPaperType", 1);
        // In exam mode the type-grouped answer sheet button and the judge button are hidden. The
        // exam answer sheet image is shown instead, and the subject name goes into the name bar.
        if(mTestPaperType == 1) {
            mAnswerSheet.setVisibility(View.GONE);
            mTestJudgeBtn.setVisibility(View.GONE);
            mIvAnswerSheet = (ImageView) findViewById(R.id.iv_answersheet);
            mIvAnswerSheet.setVisibility(View.VISIBLE);
            mIvAnswerSheet.setOnClickListener(this);
            mTvName.setText(mName);
        }
        mLlayName.setVisibility(mTestPaperType == 1 ? View.VISIBLE : View.GONE);
    }

    private void resetSubmitBtnVisible() {
        // The submit bar appears only on the last page. Example: with 10 questions it shows at
        // mCurrentPage 9. With no paper, mTotalCount is 0, the test compares against -1, and the
        // bar stays hidden.
        mSubmitBtnLin.setVisibility((mCurrentPage == mTotalCount - 1) ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // With an empty package id and paper type 0, no request is sent and mNeedAssessment is
        // set. Every other combination loads the paper. The restart button of the pause dialog
        // calls this again.
        if (StringUtil.isEmpty(mResourcePackageId) && mTestPaperType == 0) {
            // 资源包ID为空, 标记需要测评
            mNeedAssessment = true;
        } else {
            // 加载数据
            loadData();
        }
    }

    private void loadData() {
        // Starting again from the first page keeps mCurrentPage in line with the pager, which is
        // reset when a new adapter is set.
        mCurrentPage = 0;

        // 组装请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserManager.getInstance().getCurrentUser().getId());
        params.put("arrangementId", arrangementId);

        // The loading dialog is shown only for exam papers; the handler cancels it on every reply.
        if (!mNeedAssessment && mTestPaperType == 1) {
            LoadingProgressDialog.showLoadingProgressDialog(this);
        }

        if (mTestPaperType == 1) {
            // The reply comes back through handler with arg1 589912. arg2 is 0 on success with an
            // OtsData in obj; otherwise obj holds an error string.
            PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.OTS_EXAM, Configs.VERSION_1, params, handler, 589912, OtsData.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id below is tested on its own, and a view has one id, so at most one branch acts
        // per click.
        super.onClick(v);

        if (v.getId() == R.id.work_do_back_btn) {
            // Leaves without submitting or scoring anything.
            finish();
        }

        if (v.getId() == R.id.work_do_answer_sheet) {
            // The popup and its listeners are built on the first tap only and reused, keeping the
            // question map it was given at that time.
            if (mAnswerSheetPopupWindow == null) {
                mAnswerSheetPopupWindow = new AnswerSheetPopupWindow(this, mPaperQuestionMap);
                mAnswerSheetPopupWindow.setOnChildClickListener(new AnswerSheetPopupWindow.OnChildClickListener() {

                    @Override
                    public void onItemClick(int index) {
                        if (mViewPager != null) {
                            // index is a page index in the pager.
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                mAnswerSheetPopupWindow.setOnSubmitClickListener(new AnswerSheetPopupWindow.OnSubmitClickListener() {

                    @Override
                    public void onClick() {
                        // Submitting from this sheet goes straight to submitQuestion, with no
                        // check for unanswered questions.
                        mAnswerSheetPopupWindow.dismiss();
                        submitQuestion();
                    }
                });
            }

            mAnswerSheetPopupWindow.showPopupWindow(mHeaderParent);
        } else if(v.getId() == R.id.iv_answersheet) {
            if (mAnswerSheetExamPopupWindow == null) {
                mAnswerSheetExamPopupWindow = new AnswerSheetExamPopupWindow(this, mExamPaperQuestionMap);
                mAnswerSheetExamPopupWindow.setOnChildClickListener(new AnswerSheetExamPopupWindow.OnChildClickListener() {

                    @Override
                    public void onItemClick(int parentPosition, int index) {
                        if (mViewPager != null) {
                            // parentPosition -1 marks a top-level question, and index is its page.
                            // Otherwise parentPosition is the page of a composite question and
                            // index is a subpage inside it.
                            if (parentPosition == -1) {
                                mViewPager.setCurrentItem(index);
                            }else{
                                // 组合题: 先跳到父题, 再跳到子题
                                mViewPager.setCurrentItem(parentPosition);
                                // The cast assumes the page at parentPosition holds a composite
                                // question and that its fragment slot is already filled.
                                CompositeQuestionFragment fragment = (CompositeQuestionFragment)mFragments.get(parentPosition);
                                fragment.setViewPager(index);
                            }
                        }
                    }
                });
                mAnswerSheetExamPopupWindow.setOnSubmitClickListener(new AnswerSheetExamPopupWindow.OnSubmitClickListener() {

                    @Override
                    public void onClick() {
                        // getQuestionCount refreshes questionCount and answerCount from the exam
                        // map first. Example: 20 questions with 17 answered gives 20 > 17, so the
                        // confirm dialog appears instead of an immediate submit.
                        getQuestionCount();
                        if(questionCount>answerCount){
                            showAlertDialog();
                        }else{
                            submitQuestion();
                        }
                    }
                });
            }

            mAnswerSheetExamPopupWindow.showPopupWindow(mHeaderParent);
        }
        
        if (v.getId() == R.id.work_do_font_size_btn) {
            // 界面显示字体大小
            Intent it = new Intent(this, SelectFontSizePopupActity.class);
            startActivityForResult(it, REQUEST_FONT_SIZE);
        }

        //判卷
        if (v.getId() == R.id.work_do_test_judge_btn) {
            //记录时间
            String time = mTimeChronometer.getText().toString();
            //记录成绩
            computePaperCurrentScore();
            Intent intent = new Intent();
            intent.setClass(this, TestJudgeActivity.class);
            intent.putExtra("questionMap", mPaperQuestionMap);
            intent.putExtra("currentScore", mCurrentScore);
            intent.putExtra("totalCount", mTotalCount);
            intent.putExtra("rightTotalCount", mRightTotalCount);
            intent.putExtra("time", time);
            intent.putExtra("resourcePackageId", mResourcePackageId);
            intent.putExtra("otsData", mOtsData);
            intent.putExtra("courseVersionId", mCourseVersionId);
            intent.putExtra("examId", mExamId);
            startActivityForResult(intent, 1001);
        }

        if (v.getId() == R.id.work_do_time_chronometer) {
        	// Tapping the timer pauses it. Example: with a base of 1000 and an elapsed time of
        	// 61000, mLastTime becomes 60000 ms. checkQuestion then asks whether to continue or
        	// restart.
        	mTimeChronometer.stop();
        	mLastTime = SystemClock.elapsedRealtime() - mTimeChronometer.getBase();
            checkQuestion();
        }

        if (v.getId() == R.id.work_do_submit_btn) {
            // The on-page submit button, like the type-grouped sheet, submits without the
            // unanswered check.
            submitQuestion();
        }
    }

    /**
     * Written by getQuestionCount and read by both dialogs to show how many questions are still
     * open.
     */
    private int questionCount = 0;
    private int answerCount = 0;
    private int rightCount = 0;
    /**
     * Counts questions in the exam map. A question counts as answered if it is flagged right or if
     * any of its options is checked. Lists that are null or empty are skipped. Example: lists of 5
     * and 3 entries with two unanswered give questionCount 8 and answerCount 6.
     */
    private void getQuestionCount(){
        List<Entry<String, List<PaperQuestionEntity>>> dataList = new ArrayList<Map.Entry<String,List<PaperQuestionEntity>>>(mExamPaperQuestionMap.entrySet());
        Iterator<Entry<String, List<PaperQuestionEntity>>> iterator = dataList.iterator();
        int arrLen = 0;
        int rightNum=0;
        int noAnswerNum=0;
        while (iterator.hasNext()) {
          Entry<String, List<PaperQuestionEntity>> item = iterator.next();
          List<PaperQuestionEntity> mList = item.getValue();
          if (mList!=null && !mList.isEmpty()) {
              for (int i = 0; i < mList.size(); i++) {
                  PaperQuestionEntity sub_entity = mList.get(i);
                  // The right flag comes from the last computePaperCurrentScore run; before any
                  // scoring, only checked options decide.
                  if (mList.get(i).isRight()) {
                      rightNum++;
                  }else {
                      boolean isAnswer=false;
                      List<PaperOptionEntity> list = sub_entity.getOptions();
                      if (list!=null && !list.isEmpty()) {
                          for (int j = 0; j < list.size(); j++) {
                              if (sub_entity.getOptions().get(j).isChecked()) {
                                  isAnswer=true;
                                  break;
                              }
                          }
                      }
                      if(!isAnswer){
                          noAnswerNum++;
                      }
                  }
              }
              // The list size is added whether or not its questions were answered, so
              // questionCount is the total number of entries.
              arrLen += mList.size();
          }
        }
        questionCount=arrLen;
        // Stored as total minus unanswered, so a question counted right is never counted as
        // unanswered.
        answerCount = arrLen-noAnswerNum;
    }

    /**
     * 设置字体大小
     * 
     * @param textSize 字体大小
     */
    private void setTextSize(float textSize) {
        if (mFragments != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i) != null) {
                    mFragments.get(i).setTextSize(textSize);
                }
            }
        }
    }

    /**
     * 提交确认的dialog
     * 
     */
    private void showAlertDialog() {
        // The dialog and its two buttons are built only on the first call; later calls show the
        // existing instance.
        if (submitAlertDialog == null) {
            submitAlertDialog = new AlertDialog(this);
            submitAlertDialog.getText1().setText("试题还未做完,确定提交吗?");
            Button button1 = new Button(this);
            // Zero width with weight 1 gives both buttons equal halves of the row.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            params1.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            button1.setLayoutParams(params1);
            button1.setBackgroundResource(R.drawable.common_button_selector2);
            button1.setTextColor(this.getResources().getColor(R.color.text_common_color));
            button1.setTextSize(12);
            button1.setText(R.string.cancel);
            submitAlertDialog.addButton(button1);
            button1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitAlertDialog.dismiss();
                }
            });

            Button button2 = new Button(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            params2.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
            button2.setLayoutParams(params2);
            button2.setBackgroundResource(R.drawable.common_button_selector);
            button2.setTextColor(Color.WHITE);
            button2.setTextSize(12);
            button2.setText(R.string.confirm);
            submitAlertDialog.addButton(button2);
            button2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitAlertDialog.dismiss();
                    // Confirm closes the dialog and then submits even though questions are open.
                    submitQuestion();
                }
            });
        } else {
            submitAlertDialog.show();
        }
        // Set on every call so the counts are current. Example: questionCount 10 and answerCount 7
        // report 3 unanswered.
        submitAlertDialog.getText2().setText("共" + String.valueOf(questionCount) + "道题还有" + String.valueOf(questionCount - answerCount) + "道题未答");

    }

    /**
     * Dialog shown after the timer is paused. Restart reloads the paper through initData, and a
     * successful reload resets the timer to zero; continue resumes the timer from where it
     * stopped.
     */
    private void showDialog() {
        if (continueAlertDialog == null) {
            continueAlertDialog = new AlertDialog(this);
            Button button1 = new Button(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            params1.setMargins(AndroidUtils.dip2px(this, 15), 0, AndroidUtils.dip2px(this, 5), 0);
            button1.setLayoutParams(params1);
            button1.setBackgroundResource(R.drawable.common_button_selector1);
            button1.setTextColor(Color.GRAY);
            button1.setTextSize(15);
            button1.setText(getString(R.string.restart));
            continueAlertDialog.addButton(button1);
            button1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // initData sends a new paper request only in exam mode or when a package id is
                    // present; otherwise it just sets the assessment flag again.
                    initData();
                    continueAlertDialog.dismiss();
                }
            });

            Button button2 = new Button(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            params2.setMargins(AndroidUtils.dip2px(this, 5), 0, AndroidUtils.dip2px(this, 15), 0);
            button2.setLayoutParams(params2);
            button2.setBackgroundResource(R.drawable.common_button_selector);
            button2.setTextColor(Color.WHITE);
            button2.setTextSize(15);
            button2.setText(getString(R.string.continue_to_answer));
            continueAlertDialog.addButton(button2);
            button2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Moving the base back by the paused duration resumes the display where it
                	// stopped. Example: mLastTime 60000 and now 200000 give a base of 140000, so
                	// the timer shows 1:00 again.
                	mTimeChronometer.setBase(SystemClock.elapsedRealtime() - mLastTime);
                	mTimeChronometer.start();
                	mLastTime = 0;
                    continueAlertDialog.dismiss();
                }
            });
        } else {
            continueAlertDialog.show();
        }
        // Making the dialog non-cancelable forces a choice, since the timer stays stopped until
        // one of the buttons is used.
        continueAlertDialog.setCancelable(false);
        // Refreshed on each call because getQuestionCount has just updated the counts.
        continueAlertDialog.getText2().setText("共" + questionCount + "道题还有" + (questionCount - answerCount) + "道未答");
    }

    /**
     * Shows the loading dialog, then on a worker thread scores the paper and fills params, and
     * finally sends the request from the UI thread. The reply arrives in handler with arg1 589913.
     */
    private void submitQuestion() {
        LoadingProgressDialog.showLoadingProgressDialog(this);

        // 组装请求参数
        final Map<String, String> params = new HashMap<String, String>();
        appContext.executeThread(new Runnable() {

            @Override
            public void run() {
                // 计算当前的分数
                computePaperCurrentScore();

                //排课计划id
                params.put("arrangementId", arrangementId);
                //用户id
                params.put("userId", UserManager.getInstance().getCurrentUser().getId());
                //成绩
                params.put("finalScore", String.valueOf(mCurrentScore));
                //用户答卷ID
                params.put("answerPaperRecordId", answerPaperRecordId);
                //用户成绩ID
                params.put("studentTestActivityScoreId", studentTestActivityScoreId);
                //用户答案
                params.put("paperAnswerResult", getpaperAnswerResultJsonString());

                // The send is posted back to the UI thread, so it starts from there just like the
                // paper request in loadData.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PinasterHttpUtil.sendAsyncPostRequestzy(LessonUrls.OTS_RESULT, Configs.VERSION_1, params, handler, 589913, CommonzyEntity.class);
                    }
                });
            }
        });
    }

    /**
     * Refreshes the counts before the pause dialog reads them.
     */
    private void checkQuestion() {
        getQuestionCount();
        showDialog();
    }

    /**
     * Counts questions in the type-grouped map whose type is single, multiple or judgement and
     * that have at least one checked option; questions of other types never count.
     */
    private int getAnswerCount() {
        int answerCount = 0;
        Iterator<Integer> it = mPaperQuestionMap.keySet().iterator();
        while (it.hasNext()) {
            int questionType = it.next();
            List<PaperQuestionEntity> list = mPaperQuestionMap.get(questionType);
            for (PaperQuestionEntity paper : list) {
                if (questionType == QuestionTypeEnum.SingleSelection.getValue() || questionType == QuestionTypeEnum.MultiSelection.getValue() || questionType == QuestionTypeEnum.Judgement.getValue()) {
                    for (PaperOptionEntity optionEntity : paper.getOptions()) {
                        if (optionEntity.isChecked()) {
                            answerCount++;
                            break;
                        }
                    }
                }
            }
        }
        return answerCount;
    }

    private String getpaperAnswerResultJsonString() {
        // Builds JSON of the form {"answerPaperRecordId": ..., "questionAnswerList": [...]} with
        // the answers of the exam list.
        Map<String, Object> paperAnswerResultMap = new HashMap<String, Object>();
        paperAnswerResultMap.put("answerPaperRecordId", mOtsData.getAnswerPaperRecordId());
        paperAnswerResultMap.put("questionAnswerList", getExamQuestionAnswerList());
        return GsonUtils.toJson(paperAnswerResultMap);
    }

    /**
     * Builds one answer per selection or judgement question, walking the type-grouped map.
     * Unanswered questions are included, carrying only their question id with no content set.
     */
    private List<OtsQuestionAnswer> getQuestionAnswerList() {
        List<OtsQuestionAnswer> otsQuestionAnswerList = new ArrayList<OtsQuestionAnswer>();
        Iterator<Integer> iterator = mPaperQuestionMap.keySet().iterator();
        while (iterator.hasNext()) {
            int questionType = iterator.next();
            List<PaperQuestionEntity> questionList = mPaperQuestionMap.get(questionType);
            if (questionType == QuestionTypeEnum.SingleSelection.getValue() || questionType == QuestionTypeEnum.MultiSelection.getValue() || questionType == QuestionTypeEnum.Judgement.getValue()) {
                for (int i = 0; i < questionList.size(); i++) {
                    OtsQuestionAnswer otsQuestionAnswer = null;
                    PaperQuestionEntity paperQuestionEntity = questionList.get(i);
                    if (questionType == QuestionTypeEnum.MultiSelection.getValue()) {
                        otsQuestionAnswer = getMultiSelectionAnswer(paperQuestionEntity);
                        otsQuestionAnswer.setQuestionId(paperQuestionEntity.getQuestionId());
                    } else if (questionType == QuestionTypeEnum.SingleSelection.getValue()
                            || questionType == QuestionTypeEnum.Judgement.getValue()) {
                        otsQuestionAnswer = getSingleSelectionAnswer(paperQuestionEntity);
                        otsQuestionAnswer.setQuestionId(paperQuestionEntity.getQuestionId());
                    }
                    if (otsQuestionAnswer != null) {
                        otsQuestionAnswerList.add(otsQuestionAnswer);
                    }
                }

            }
        }
        return otsQuestionAnswerList;
    }
    
    /**
     * Walks the questions in page order and adds only answered ones; an answer whose content is
     * empty is dropped. Questions of types not handled here, such as essay, are never sent.
     */
    private List<OtsQuestionAnswer> getExamQuestionAnswerList() {
        List<OtsQuestionAnswer> otsQuestionAnswerList = new ArrayList<OtsQuestionAnswer>();
        OtsQuestionAnswer otsQuestionAnswer = null;
        for(PaperQuestionEntity entity : mPaperQuestionList){
            // A composite question is sent as a parent entry that holds only its answered
            // subquestions.
            if(entity.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
                boolean isAnswered = false;
                OtsQuestionAnswer otsQuestionAnswerParent = new OtsQuestionAnswer();
                otsQuestionAnswerParent.setQuestionId(entity.getQuestionId());
                List<PaperQuestionEntity> subquestionList = entity.getsubquestionList();
                List<OtsQuestionAnswer> otsSubQuestionAnswerList = new ArrayList<OtsQuestionAnswer>();
                for(int i=0; i<subquestionList.size(); i++) {
                    PaperQuestionEntity sub_entity = subquestionList.get(i);
                    OtsQuestionAnswer otsQuestionAnswerSub = null;
                    if (sub_entity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
                            || sub_entity.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                        otsQuestionAnswerSub = getSingleSelectionAnswer(sub_entity);
                    }  else if(sub_entity.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()) {
                        otsQuestionAnswerSub = getMultiSelectionAnswer(sub_entity);
                    }
                    // The sub id is set only on answers that are kept.
                    if(otsQuestionAnswerSub != null && !StringUtil.isEmpty(otsQuestionAnswerSub.getContent())) {
                        otsQuestionAnswerSub.setQuestionId(sub_entity.getQuestionId());
                        otsSubQuestionAnswerList.add(otsQuestionAnswerSub);
                        isAnswered = true;
                    }
                }
                // A composite with no answered subquestion is left out entirely.
                if(isAnswered) {
                    otsQuestionAnswerParent.setSubQuestionAnswerList(otsSubQuestionAnswerList);
                    otsQuestionAnswerList.add(otsQuestionAnswerParent);
                }
            }else if(entity.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()) {
                otsQuestionAnswer = getMultiSelectionAnswer(entity);
                if (otsQuestionAnswer!=null && !StringUtil.isEmpty(otsQuestionAnswer.getContent())) {
                    otsQuestionAnswer.setQuestionId(entity.getQuestionId());
                    otsQuestionAnswerList.add(otsQuestionAnswer);
                }
            } else if (entity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
                    || entity.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                otsQuestionAnswer = getSingleSelectionAnswer(entity);
                if (otsQuestionAnswer!=null && !StringUtil.isEmpty(otsQuestionAnswer.getContent())) {
                    otsQuestionAnswer.setQuestionId(entity.getQuestionId());
                    otsQuestionAnswerList.add(otsQuestionAnswer);
                }
            }
        } 
        return otsQuestionAnswerList;
    }

    /**
     * Collects the number of each checked option, as a string, in option order. Example: options 1
     * and 3 checked give content {"idList":["1","3"]}. With nothing checked, content stays unset,
     * which callers read as unanswered.
     */
    private OtsQuestionAnswer getMultiSelectionAnswer(PaperQuestionEntity entity) {
        OtsQuestionAnswer otsQuestionAnswer = new OtsQuestionAnswer();
        List<String> idList = new ArrayList<String>();
        for (int j = 0; j < entity.getOptions().size(); j++) {
            PaperOptionEntity optionEntity = entity.getOptions().get(j);
            if (optionEntity.isChecked()) {
                idList.add(String.valueOf(optionEntity.getNumber()));
            }
        }
        if (!idList.isEmpty()) {
            Map<String, List<String>> multiAnswerMap = new HashMap<String, List<String>>();
            multiAnswerMap.put("idList", idList);
            otsQuestionAnswer.setContent(GsonUtils.toJson(multiAnswerMap));
        }
        return otsQuestionAnswer;
    }

    /**
     * Keeps the number of the last checked option found. Example: option 2 checked gives content
     * {"id":"2"}. With nothing checked, answerStr stays empty and no content is set.
     */
    private OtsQuestionAnswer getSingleSelectionAnswer(PaperQuestionEntity entity) {
        OtsQuestionAnswer otsQuestionAnswer = new OtsQuestionAnswer();
        String answerStr = "";
        for (int j = 0; j < entity.getOptions().size(); j++) {
            PaperOptionEntity optionEntity = entity.getOptions().get(j);
            if (optionEntity.isChecked()) {
                answerStr = String.valueOf(optionEntity.getNumber());
            }
        }
        if (StringUtil.isNotEmpty(answerStr)) {
            Map<String, String> answerMap = new HashMap<String, String>();
            answerMap.put("id", answerStr);
            otsQuestionAnswer.setContent(GsonUtils.toJson(answerMap));
        }
        return otsQuestionAnswer;
    }

    /**
     * Pause dialog, built lazily by showDialog and reused after that.
     */
    private AlertDialog continueAlertDialog;

    /**
     * Every message first cancels the loading dialog. arg1 tells which request replied (589912
     * paper, 589913 submit), and arg2 0 means success.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingProgressDialog.cancelLoadingDialog();

            switch (msg.arg1) {
            case 589912:
                if (msg.arg2 == 0) {
                    mOtsData = (OtsData) msg.obj;
                    // With no data or no paper, the header controls are disabled and the empty
                    // view is shown; the submit bar stays hidden because mTotalCount is still 0.
                    if (mOtsData == null || mOtsData.getPaper() == null) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        mTimeChronometer.setClickable(false); //计时器不可点击
                        mFontSizeBtn.setClickable(false); //字号大小不可点击
                        mTestJudgeBtn.setClickable(false); //判卷不可点击
                        mContentParent.setVisibility(View.GONE);
                        mNoDataParent.setVisibility(View.VISIBLE);
                        resetSubmitBtnVisible();
                        return;
                    }

                    answerPaperRecordId = mOtsData.getAnswerPaperRecordId();
                    studentTestActivityScoreId = mOtsData.getStudentTestActivityScoreId();
                    
                    // Conversion runs off the UI thread. Its results are stored into the fields
                    // only inside runOnUiThread, so the UI thread never sees a half-built paper.
                    appContext.executeThread(new Runnable() {

                        @Override
                        public void run() {
                            final ArrayList<PaperQuestionEntity> paperQuestionList = (ArrayList<PaperQuestionEntity>) OtsDataConvert.otsDataConvert2List(mOtsData.getPaper());
                            final HashMap<Integer, List<PaperQuestionEntity>> paperQuestionMap = getSplitPaperQuestionEntityList(paperQuestionList);
                            // The exam map is built only for paper type 1; for other types
                            // mExamPaperQuestionMap is not assigned.
                            final LinkedHashMap<String, List<PaperQuestionEntity>> examPaperQuestionMap = mTestPaperType == 1 ? OtsUtils.getExamSplitPaperQuestionEntityList(paperQuestionList) : null;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LoadingProgressDialog.cancelLoadingDialog();
                                    mPaperQuestionList = paperQuestionList;
                                    mPaperQuestionMap = paperQuestionMap;
                                    if (mTestPaperType == 1) {
                                        mExamPaperQuestionMap = examPaperQuestionMap;
                                    }

                                    // 验证获取的数据
                                    if (mPaperQuestionList == null || mPaperQuestionList.isEmpty()) {
                                        // An existing adapter is told its data changed; getCount
                                        // now returns 0 for an empty list.
                                        if (mQuestionPagerAdapter != null) {
                                            mQuestionPagerAdapter.notifyDataSetChanged();
                                        }
                                        mTimeChronometer.setClickable(false); //计时器不可点击
                                        mFontSizeBtn.setClickable(false); //字号大小不可点击
                                        mTestJudgeBtn.setClickable(false); //判卷不可点击
                                        mContentParent.setVisibility(View.GONE);
                                        mNoDataParent.setVisibility(View.VISIBLE);
                                        return;
                                    }

                                    mTimeChronometer.setClickable(true); //计时器可点击
                                    mFontSizeBtn.setClickable(true); //字号大小可点击
                                    mTestJudgeBtn.setClickable(true); //判卷可点击
                                    mContentParent.setVisibility(View.VISIBLE);
                                    mNoDataParent.setVisibility(View.GONE);

                                    mTotalCount = mPaperQuestionList.size();
                                    mFragments = new ArrayList<WorkDoBaseFragment>(mTotalCount);
                                    // Each entity gets its page index, which the adapter's
                                    // listeners use to move to the next page. The slots are filled
                                    // with nulls so that getItem can index them before any
                                    // fragment exists.
                                    for (int i = 0; i < mTotalCount; i++) {
                                        PaperQuestionEntity entity = mPaperQuestionList.get(i);
                                        entity.setIndex(i);
                                        mFragments.add(null);
                                    }
                                    mQuestionPagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
                                    // A fresh adapter is set only once mPaperQuestionList and
                                    // mFragments are both filled, because getCount and getItem
                                    // read them.
                                    mViewPager.setAdapter(mQuestionPagerAdapter);
                                    // 设置标题
                                    mQuestionType.setText(mPaperQuestionList.get(0).getQuestionTypeName());
                                    mQuestionPage.setText(Html.fromHtml("<font color=\"" + mMainColor + "\">" + 1 + "</font>/" + mTotalCount));
                                    
                                    // The timer starts at zero when the paper is shown.
                                    mTimeChronometer.setBase(SystemClock.elapsedRealtime());
                                    mTimeChronometer.start();
                                    resetSubmitBtnVisible();
                                }
                            });
                        }
                    });
                } else {
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(PinasterApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            case 589913:
                if (msg.arg2 == 0) {
                    String result = (String) msg.obj;
                    // Success needs a non-null result. The score screen opens and this activity
                    // finishes, so Back does not return to the paper.
                    if(result!=null){
                        startSorceActivity();
                        finish();
                    }else {
                        Toast.makeText(PinasterApplication.getInstance(), "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errorMessage = (String) msg.obj;
                    Toast.makeText(PinasterApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Supplies one fragment per question and caches it in mFragments, so the pager gets back the
     * same instance along with its checked options. It also auto-advances pages when an option is
     * checked.
     */
    private class QuestionPagerAdapter extends FragmentStatePagerAdapter implements WorkDoBaseFragment.OnOptionCheckChangeListener {

        public QuestionPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {
            // Before a paper loads the list is null and the pager has no pages.
            return mPaperQuestionList == null ? 0 : mPaperQuestionList.size();
        }

        @Override
        public Fragment getItem(int position) {
            WorkDoBaseFragment fragment = mFragments.get(position);
            PaperQuestionEntity paperQuestionEntity = mPaperQuestionList.get(position);
            if (fragment == null) {
                // The fragment class depends on the question type. Only selection and judgement
                // fragments report option changes to this adapter; essay and composite fragments
                // do not.
                if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() || paperQuestionEntity.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()) {
                    // 选择题
                    fragment = ChoiceQuestionFragment.newInstance(paperQuestionEntity, mCurrentFontSize, false);
                    fragment.addOnOptionCheckChangeListener(this);
                } else if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                    // 判断题
                    fragment = JudgeQuestionFragment.newInstance(paperQuestionEntity, mCurrentFontSize);
                    fragment.addOnOptionCheckChangeListener(this);
                } else if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.EssayQuestion.getValue()) {
                    // 填空题
                    fragment = EssayQuestionFragment.newInstance(paperQuestionEntity, mCurrentFontSize);
                } else if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
                    //组合题
                    fragment = CompositeQuestionFragment.newInstance(paperQuestionEntity, mCurrentFontSize);
                    ((CompositeQuestionFragment)fragment).setOnPageChangeListener(new CompositeQuestionFragment.OnPageChangeListener() {
                        
                        @Override
                        public void OnPageOver(PaperQuestionEntity parentPaperQuestion, PaperQuestionEntity subPaperQuestion, int position) {
                            // When the last subpage of a composite is done, the pager moves to the
                            // next top-level page unless the composite is on the last page.
                            if (parentPaperQuestion.getIndex()<mFragments.size()-1) {
                                mViewPager.setCurrentItem(parentPaperQuestion.getIndex()+1);
                            }
                        }
                        
                        @Override
                        public void OnPageChange(PaperQuestionEntity parentPaperQuestion, PaperQuestionEntity subPaperQuestion, int position) {
                            
                        }
                    });
                }

                // Caching the new fragment means later getItem calls for this position return it
                // instead of making a new one.
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public void onOptionCheckChange(PaperQuestionEntity paperQuestionEntity, int optionPosition) {
            if (paperQuestionEntity.getIndex() < mFragments.size()) {
                if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() || paperQuestionEntity.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                    mViewPager.setCurrentItem(paperQuestionEntity.getIndex() + 1);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1001 comes from the judge screen: RESULT_OK closes this activity as well, and
        // result 1002 jumps to the page given in "index" (default 0).
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 1001 && resultCode == 1002) {
            int index = intent.getIntExtra("index", 0);
            if (mViewPager != null)
                mViewPager.setCurrentItem(index);
        }
        switch (requestCode) {
        case REQUEST_FONT_SIZE: { // 处理选择字体大小返回的结果
            switch (resultCode) {
            case SelectFontSizePopupActity.RESULT_SUCCESS: {
                // Falls back to 18.4 if the extra is missing. The size is stored in both fields so
                // that fragments created later start at it too.
                fontSize = intent.getFloatExtra("fontSize", 18.4f);
                mCurrentFontSize = fontSize;
                setTextSize(fontSize);
                break;
            }
            default:
                break;
            }
            break;
        }
        default:
            break;
        }
    }
    /** 答案的字号 */
    private float fontSize = 18.4f;

    //--------------------------------- 切分题目类型, 组装结果页面传递的数据 ---------------------------------
    private HashMap<Integer, List<PaperQuestionEntity>> getSplitPaperQuestionEntityList(List<PaperQuestionEntity> subjects) {
        HashMap<Integer, List<PaperQuestionEntity>> map = new LinkedHashMap<Integer, List<PaperQuestionEntity>>();
        if (subjects != null && subjects.size() > 0) {
            for (int i = 0; i < subjects.size(); i++) {
                PaperQuestionEntity sub = subjects.get(i);
                Integer key = sub.getQuestionType();
                if (map.containsKey(key)) {
                    List<PaperQuestionEntity> list = map.get(key);
                    list.add(sub);
                } else {
                    List<PaperQuestionEntity> list = new ArrayList<PaperQuestionEntity>();
                    list.add(sub);
                    map.put(key, list);
                }
            }
        }
        return map;
    }

    /** 当前分数 */
    private float mCurrentScore;

    /**
     * 计算当前的分数
     * 
     */
    private void computePaperCurrentScore() {
        mCurrentScore = 0.0f;
        mRightTotalCount = 0; //答对题数
        mALLTotalCount  = 0; //总题数
        int size = mPaperQuestionList.size();
        for(int i=0; i<size; i++) {
            PaperQuestionEntity entity = mPaperQuestionList.get(i);
            if(entity.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
                int subSize = entity.getsubquestionList().size();
                for(int j=0; j<subSize; j++) {
                    PaperQuestionEntity sub_entity = entity.getsubquestionList().get(j);
                    if(sub_entity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() 
                            || sub_entity.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue() 
                            || sub_entity.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
                        boolean isRight= OtsUtils.computeSelectionIsRight(sub_entity);
                        sub_entity.setIsRight(isRight);
                        if(isRight) {
                            mRightTotalCount++;
                            mCurrentScore += sub_entity.getScore();
                        }
                    } 
                    mALLTotalCount++;
                }
            } else if(entity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue() 
                    || entity.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue() 
                    || entity.getQuestionType() == QuestionTypeEnum.Judgement.getValue() ) {
                boolean isRight= OtsUtils.computeSelectionIsRight(entity);
                entity.setIsRight(isRight);
                if(isRight) {
                    mRightTotalCount++;
                    mCurrentScore += entity.getScore();
                }
                mALLTotalCount++;
            }
        }
    }

    private void startSorceActivity() {
        final Intent intent;
        // Type 0 passes the type-grouped map through a shared singleton. Other types pass the exam
        // map as JSON plus the flat list through another singleton, together with the name and the
        // elapsed time text.
        if(mTestPaperType == 0) {
            intent = new Intent(this, TestScoreActivity.class);
            XclSingletonzy.getInstance().put("questionMap", mPaperQuestionMap);
        } else {
            intent = new Intent(this, WorkDoScoreActivity.class);
            XclSingleton.getInstance().put("questionMap", GsonUtils.toJson(mExamPaperQuestionMap));
            XclSingleton.getInstance().put("paperQuestionList", mPaperQuestionList);
            intent.putExtra("name", mName);
            intent.putExtra("time", mTimeChronometer.getText().toString());
        }
        intent.putExtra("finalScore", mCurrentScore);
        intent.putExtra("arrangementId", arrangementId);
        intent.putExtra("from", from);
        intent.putExtra("subject", mSubjectEntity);
        intent.putExtra("isContainUserAnswer", true);
        // The cast drops the fraction: a score of 7.5 is sent as "7", while finalScore above keeps
        // the float.
        intent.putExtra("currentScore", String.valueOf((int)mCurrentScore));
        intent.putExtra("totalCount", mTotalCount);
        intent.putExtra("allTotalCount", mALLTotalCount);
        intent.putExtra("rightTotalCount", mRightTotalCount);
        startActivity(intent);
    }
}
