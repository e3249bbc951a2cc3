/*
 * Runs a timed question-paper session: getOtsExamData fetches the paper, converts it into
 * examTotalList and shows one question per ViewPager page, creating each fragment lazily on first
 * display. The same question objects are grouped by type in mExamMap, which answer counting,
 * scoring and the answer-sheet and score screens all read. In by-question commit mode, leaving a
 * page packages that page's answer into an OtsSubmit and hands it to AppContext, while commit
 * computes the score and opens the score screen. mOtsData stays null until the load succeeds, and
 * commit and the answer sheet do nothing until then. A full-screen gesture cover is laid over the
 * window until the user taps it once.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Configs;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.entity.po.IdContentEntity;
import net.ralrivel.wepass.entity.po.OtsPaperAnswerResult;
import net.ralrivel.wepass.entity.po.OtsQuestionAnswer;
import net.ralrivel.wepass.entity.po.OtsSubmit;
import net.ralrivel.wepass.function.work.convert.OtsDataConvert;
import net.ralrivel.wepass.function.work.fragment.BlankFillingFragment;
import net.ralrivel.wepass.function.work.fragment.ChoiceQuestionFragment;
import net.ralrivel.wepass.function.work.fragment.ShortAnswerQuestionFragment;
import net.ralrivel.wepass.function.work.fragment.WorkDoBaseFragment;
import net.ralrivel.wepass.function.work.result.OtsData;
import net.ralrivel.wepass.function.work.result.OtsPaper;
import net.ralrivel.wepass.function.work.result.OtsSubmitResult;
import net.ralrivel.wepass.function.work.utils.OtsUtils;
import net.ralrivel.wepass.function.work.widget.SelectFontSizePopupActity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 功能: 按科目做题Activity
 *
 */
public class WorkDoActivity extends MainframeActivity {
    /**
     * Questions in paper order. A position here is also the ViewPager position and the mFragments
     * slot for that question. The list is replaced when the paper loads.
     */
    private List<PaperQuestionEntity> examTotalList = new ArrayList<PaperQuestionEntity>();
    /**
     * The same question objects as examTotalList, grouped by subject type. It is rebuilt by
     * getSplitPaperEntityList after load and sent to the next screens as a Serializable extra.
     */
    private Map<Integer, List<PaperQuestionEntity>> mExamMap = new HashMap<Integer, List<PaperQuestionEntity>>();
    private TextView mTvSubject;
    private TextView mTvPage;
    private ViewPager mViewPager;
    private Button mBtnCommit;
    private SubjectPagerAdapter subjectPagerAdapter;
    /**
     * One slot per question. Each slot is null until SubjectPagerAdapter.getItem creates that
     * page's fragment.
     */
    private List<WorkDoBaseFragment> mFragments;
    /**
     * Set from examTotalList.size() after load and 0 before it. It drives the "n/N" label, the
     * last-page toast and the pause dialog's unanswered count.
     */
    private int questionCount;
    /**
     * score and finalScore are recomputed by computePaperScore before every hand-off. finalScore
     * is always a copy of score.
     */
    private float score = 0;
    private float finalScore = 0;
    /**
     * Default text size. After load it is replaced by the stored "work_do_text_size" preference,
     * and later by the value returned from the font-size picker.
     */
    private float fontSize = 19;
    /**
     * answerCount is refreshed by getAnswerCount. rightCount is refreshed by computePaperScore.
     */
    private int answerCount = 0;
    private int rightCount = 0;
    private String mPaperTitle;
    private String subjectId;
    private String subjectName;
    private String paperId;
    private int testType;
    /**
     * Read from the "pageCommitType" extra, default 0. When it equals
     * PageCommitTypeEnum.ByQuestion, answers are packaged per question as pages are left.
     */
    private int paperCommitType;
    private int enterType;
    /**
     * Index of the question that was on screen before the latest page change. onPageSelected
     * updates it only after commitOneQuestion has read it.
     */
    private int mCurrentPage;
    private LinearLayout mLayoutHeaderRightButton;//header布局右边按钮
    private LinearLayout middleLayout;
    private Chronometer timeChronometer;
    private ImageView timeIv;
    private ImageView answerSheetIv;
    private TextView fontSizeTv;
    private WindowManager windowManager;
    private ImageView templateImg;// 引导封面
    /**
     * The cover's decoded image. It is recycled when the cover is tapped away.
     */
    private Bitmap mBitmap;

    /**
     * Replaced by a new one-element list each time a single-question submit is built, so it holds
     * only the last answer built. It stays null if none was ever built.
     */
    private List<OtsQuestionAnswer> answerList;
    public static final int REQUEST_ANSWER_SHEET = 1;// 答题卡界面
    public static final int REQUEST_FONT_SIZE = 2;// 字体设置
    private RelativeLayout workDoBtnCommitLinLay;
    /**
     * Paper data from the last successful load, including the record ids every submit carries. It
     * stays null on failure or before the response arrives.
     */
    private OtsData mOtsData;
    private CommenUseAlertDialog mAlertDialog;


    /**
     * Wiring order: views first, then the intent extras and the paper request. The cover shows
     * while "ENTER_EXAM_TYPE" is True or was never saved, and tapping it saves False, so it
     * appears once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the keyboard opens for essay or
        // blank-filling input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initData();
        if (preference.getInt("ENTER_EXAM_TYPE", BooleanEnum.True.getValue()) == BooleanEnum.True.getValue()) {
            initCover();
        }
    }

    /**
     * Builds the header: the chronometer in the middle (tap to pause), answer-sheet and font-size
     * buttons on the right, and the content layout with the commit button and pager.
     */
    private void initView() {

        mLayoutHeaderLeftButton.setOnClickListener(this);
        middleLayout = (LinearLayout) View.inflate(WorkDoActivity.this, R.layout.work_do_chronometer, null);
        middleLayout.setOnClickListener(this);
        timeIv = (ImageView) middleLayout.findViewById(R.id.time_iv);
        timeChronometer = (Chronometer) middleLayout.findViewById(R.id.time_chronometer);
        setHeaderMiddleLayout(middleLayout);
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(WorkDoActivity.this, R.layout.work_do_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        answerSheetIv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.answer_sheet_iv);
        answerSheetIv.setOnClickListener(this);
        fontSizeTv = (TextView) mLayoutHeaderRightButton.findViewById(R.id.font_size_tv);
        fontSizeTv.setOnClickListener(this);

        this.setContentView(R.layout.work_do);

        mTvSubject = (TextView) findViewById(R.id.work_do_tv_subject);
        mTvPage = (TextView) findViewById(R.id.work_do_tv_page);
        mBtnCommit = (Button) findViewById(R.id.work_do_btn_commit);
        mBtnCommit.setOnClickListener(this);
        workDoBtnCommitLinLay = (RelativeLayout) findViewById(R.id.work_do_btn_commit_lin_lay);
        mViewPager = (ViewPager) findViewById(R.id.work_do_vp_container);
        // Drives the last-page toast and, on every page change, the label update and by-question
        // packaging of the page being left.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set when a drag starts on the last page; the toast shows only if the pager stays there.
            private boolean mDragFromLast;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Records whether the drag began on the last page. With 10 questions, only a
                    // drag that starts at index 9 can produce the toast.
                    mDragFromLast = mViewPager.getCurrentItem() == questionCount - 1;
                } else if (state == ViewPager.SCROLL_STATE_IDLE && mDragFromLast && mViewPager.getCurrentItem() == questionCount - 1) {
                    mDragFromLast = false;
                    Toast.makeText(WorkDoActivity.this, WorkDoActivity.this.getResources().getString(R.string.no_more_question), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PaperQuestionEntity examTotalEntity = examTotalList.get(position);
                mTvSubject.setText(QuestionTypeEnum.parse(examTotalEntity.getSubjectType()).getLabel());
                int currentPage = position + 1;
                // Builds the "current/total" label with colored parts. Position 2 of 10 gives
                // "3/10", with 3 in red.
                String s = "<font color=\"#DB3030\">" + currentPage + "</font>" + "<font color=\"#CCCCCC\">" + "/" + "</font>" + "<font color=\"#333333\">" + questionCount + "</font>";
                String currentPageText = String.valueOf(currentPage);
                SpannableString msp = new SpannableString(Html.fromHtml(s));
                // Enlarges every digit of the current number, e.g. both characters of "12",
                // because the span length comes from the number's string.
                msp.setSpan(new RelativeSizeSpan(1.5f), 0, currentPageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvPage.setText(msp);
                // Must run before mCurrentPage changes, so commitOneQuestion packages the question
                // being left, not the one just selected.
                commitOneQuestion();
                mCurrentPage = position;
            }
        });
    }

    /**
     * Copies the intent extras into fields and starts the paper request. Branch and leaf names and
     * the commit type are also saved to the app preference, and the pause dialog's restart reads
     * the commit type back from there.
     */
    private void initData() {
        Intent intent = this.getIntent();
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");
        paperId = intent.getStringExtra("paperId");
        testType = intent.getIntExtra("testType", TestTypeEnum.ExerciseTest.getValue());
        mPaperTitle = intent.getStringExtra("paperName");
        String branchName = intent.getStringExtra("branchName");
        String leafName = intent.getStringExtra("leafName");
        AppContext.getInstance().getPreference().save("branchName", branchName);
        AppContext.getInstance().getPreference().save("leafName",leafName);
        enterType = intent.getIntExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
        paperCommitType = intent.getIntExtra("pageCommitType",0);
        AppContext.getInstance().getPreference().save("pageCommitType",paperCommitType);
        getOtsExamData(UserManager.getInstance().getCurrentUserId(), subjectId, paperId, String.valueOf(testType));

    }

    private void turnPage(){

    }

    /**
     * The cover is attached to the WindowManager, not the activity layout, so it has to be removed
     * explicitly. The parent check keeps removeView from running on a cover that was already
     * tapped away.
     */
    @Override
    protected void onDestroy() {
        if (templateImg != null && templateImg.getParent() != null) {
            windowManager.removeView(templateImg);
        }
        super.onDestroy();
    }


    /**
     * Adds a full-screen gesture image from assets straight to the window. The image is sized to
     * the screen and uses RGBA_8888 so the PNG is drawn with its transparency.
     */
    private void initCover() {
        InputStream is = null;
        windowManager = this.getWindowManager();
        templateImg = new ImageView(this);
        templateImg.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        templateImg.setScaleType(ImageView.ScaleType.FIT_XY);
        AssetManager assetManager = getResources().getAssets();
        try {
            is = assetManager.open("work/common_gesture" + ".png");
            mBitmap = BitmapFactory.decodeStream(is);
            templateImg.setImageBitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = ScreenUtils.getScreenWidth(this);
        wmParams.height = ScreenUtils.getScreenHeight(this);
        windowManager.addView(templateImg, wmParams);
        templateImg.setOnClickListener(new View.OnClickListener() {

            // Saves False so later launches skip the cover, detaches it, and frees the bitmap.
            @Override
            public void onClick(View v) {
                preference.save("ENTER_EXAM_TYPE", BooleanEnum.False.getValue());
                windowManager.removeView(templateImg);
                mBitmap.recycle();
            }
        });
    }

    /**
     * After the base class's login handling, this activity closes.
     */
    @Override
    protected void login() {
        super.login();
        this.finish();
    }

    /**
     * Dispatches header and commit clicks by view id. Back dismisses the pause dialog if one
     * exists before finishing, and tapping the timer stops it and opens that dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == this.mLayoutHeaderLeftButton.getId()) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            this.finish();
        }  else if (v.getId() == this.mBtnCommit.getId()) {
            commit();
        } else if (v.getId() == answerSheetIv.getId()) {//跳转到答题卡
            redirectToAnswerSheet();
        } else if (v.getId() == fontSizeTv.getId()) {
            Intent intent = new Intent(this, SelectFontSizePopupActity.class);
            intent.putExtra("fontSize", fontSize);
            startActivityForResult(intent, REQUEST_FONT_SIZE);
        } else if (v.getId() == middleLayout.getId()) {//暂停
            timeChronometer.stop();
            showAlertDialog();
        }
    }

    /**
     * Does nothing until the paper has loaded: mOtsData supplies the record ids. Score and answer
     * count are recomputed first so the sheet shows current values.
     */
    private void redirectToAnswerSheet() {
        if (mOtsData == null) {
            return;
        }
        // Score and answer count are recomputed here so the answer sheet shows current values.
        computePaperScore();
        answerCount = getAnswerCount();
        Intent intent = new Intent(this, WorkDoAnswerSheetActivity.class);
        intent.putExtra("paperId", paperId);
        intent.putExtra("score", score);
        intent.putExtra("finalScore", finalScore);
        intent.putExtra("answerCount", answerCount);
        intent.putExtra("rightCount", rightCount);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("paperTitle", mPaperTitle);
        // The grouped map is sent with the extras, not examTotalList.
        intent.putExtra("examMap", (java.io.Serializable) mExamMap);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("enterType", enterType);
        intent.putExtra("testType", testType);
        intent.putExtra("pageCommitType", paperCommitType);
        intent.putExtra("studentTestActivityScoreId",mOtsData.getStudentTestActivityScoreId());
        intent.putExtra("answerPaperRecordId",mOtsData.getAnswerPaperRecordId());
        intent.putExtra("targetActivity", "net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity");
        startActivityForResult(intent,REQUEST_ANSWER_SHEET);
    }

    /**
     * 提交答案
     */
    private void commit() {
        if (mOtsData == null) {
            return;
        }
        //按当前页提交
        if(paperCommitType == PageCommitTypeEnum.ByQuestion.getValue()){
            commitOneQuestion();
        }
        computePaperScore();
        answerCount = getAnswerCount();
        Intent intent = new Intent(this, WorkDoScoreActivity.class);
        intent.putExtra("paperId", paperId);
        intent.putExtra("score", score);
        intent.putExtra("finalScore", finalScore);
        intent.putExtra("answerCount", answerCount);
        intent.putExtra("rightCount", rightCount);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("paperTitle", mPaperTitle);
        intent.putExtra("examMap", (java.io.Serializable) mExamMap);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("testType", testType);
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("enterType", enterType);
        intent.putExtra("studentTestActivityScoreId",mOtsData.getStudentTestActivityScoreId());
        intent.putExtra("answerPaperRecordId",mOtsData.getAnswerPaperRecordId());
        intent.putExtra("pageCommitType",paperCommitType);
        intent.putExtra("targetActivity", "net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity");
        // answerList carries the most recently built single answer. This may be from an earlier
        // page, or null if none was built.
        if(paperCommitType == PageCommitTypeEnum.ByQuestion.getValue()){
            intent.putExtra("answerList", (Serializable) this.answerList);
        }
        // finish follows, so Back from the score screen does not return to the answered paper.
        startActivity(this, intent);
        finish();
    }

    /**
     * 答题卡提交
     * 1.按当前页提交时
     * 2.按整套卷子提交
     */
    private void commitReDo(){
        if(paperCommitType != PageCommitTypeEnum.ByQuestion.getValue()){
            return;
        }
        PaperQuestionEntity paperQuestion = examTotalList.get(mCurrentPage);
        OtsQuestionAnswer otsQuestionAnswer = null;
        if (paperQuestion.getSubjectType() == QuestionTypeEnum.SingleSelection
                .getValue()) {
            // There is no break, so every checked option overwrites the answer. The last checked
            // option in list order is the one sent.
            for (PaperOptionEntity option : paperQuestion.getOptions()) {
                if (!option.isChecked()) {
                    continue;
                }
                otsQuestionAnswer = new OtsQuestionAnswer();
                otsQuestionAnswer.setQuestionId(paperQuestion.getId());
                Map<String, Object> questionAnswerMap = new HashMap<String, Object>(
                        2);
                questionAnswerMap.put("id", option.getNumber());
                otsQuestionAnswer.setContent(GsonUtils
                        .toJson(questionAnswerMap));
            }
        } else if (paperQuestion.getSubjectType() == QuestionTypeEnum.MultiSelection
                .getValue()) {
            List<String> idList = new ArrayList<String>();
            // The answer is rebuilt on each pass around the same idList, so after the loop it
            // lists every checked number. An empty option list leaves it null. Options with none
            // checked give an empty idList.
            for (PaperOptionEntity option : paperQuestion.getOptions()) {
                if (option.isChecked()) {
                    idList.add(option.getNumber());
                }
                otsQuestionAnswer = new OtsQuestionAnswer();
                otsQuestionAnswer.setQuestionId(paperQuestion.getId());
                Map<String, Object> questionAnswerMap = new HashMap<String, Object>(
                        2);
                questionAnswerMap.put("idList", idList);
                otsQuestionAnswer.setContent(GsonUtils
                        .toJson(questionAnswerMap));
            }
        } else if (paperQuestion.getSubjectType() == QuestionTypeEnum.EssayQuestion
                .getValue()) {
            // Essay answers are always built, even when the text is empty or null.
            otsQuestionAnswer = new OtsQuestionAnswer();
            otsQuestionAnswer.setQuestionId(paperQuestion.getId());
            Map<String, Object> questionAnswerMap = new HashMap<String, Object>(2);
            questionAnswerMap.put("content", paperQuestion.getUserShortAnswer());
            otsQuestionAnswer.setContent(GsonUtils.toJson(questionAnswerMap));
        } else if (paperQuestion.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {
            Map<String, Object> questionAnswerMap = new HashMap<String, Object>(2);
            HashMap<Integer, String> hashMap = paperQuestion.getUserBlankFillingAnswer();
            List<IdContentEntity> pairList = new ArrayList<IdContentEntity>();
            // Empty blanks are included here. The answer is built whenever the map exists, and
            // only a null map leaves it null.
            if (hashMap != null) {
                Iterator<Integer> it = hashMap.keySet().iterator();
                while (it.hasNext()) {
                    Integer index = it.next();
                    pairList.add(new IdContentEntity(index.toString(), hashMap.get(index)));
                }
                otsQuestionAnswer = new OtsQuestionAnswer();
                otsQuestionAnswer.setQuestionId(paperQuestion.getId());
                questionAnswerMap.put("pairList", pairList);
                otsQuestionAnswer.setContent(GsonUtils.toJson(questionAnswerMap));
            }
        }

        // Nothing is sent when no answer could be built, e.g. a blank-filling question with no
        // answer map; the paper still restarts.
        if (otsQuestionAnswer != null) {
            OtsSubmit otsSubmit = new OtsSubmit();
            otsSubmit.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());
            otsSubmit.setArrangementId(mOtsData.getArrangementId());
            otsSubmit.setQuestionId(paperQuestion.getId());
            otsSubmit.setStudentTestActivityScoreId(mOtsData.getStudentTestActivityScoreId());
            otsSubmit.setTestUserId(UserManager.getInstance().getCurrentUserId());
            otsSubmit.setPaperId(mOtsData.getArrangementId());
            OtsPaperAnswerResult otsPaperAnswerResult = new OtsPaperAnswerResult();
            otsPaperAnswerResult.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());
            answerList = new ArrayList<OtsQuestionAnswer>();
            answerList.add(otsQuestionAnswer);
            otsPaperAnswerResult.setQuestionAnswerList(answerList);
            otsSubmit.setPaperAnswerResult(otsPaperAnswerResult);
            // commitCurrentPage restarts the paper after the post, whether it succeeds or fails.
            commitCurrentPage(otsSubmit);
        } else {
            reDo(1);
        }
    }

    /**
     * 单个处理每一题的提交
     */
    private void commitOneQuestion() {
        if(paperCommitType != PageCommitTypeEnum.ByQuestion.getValue()){
            return;
        }
        PaperQuestionEntity paperQuestion = examTotalList.get(mCurrentPage);
        OtsQuestionAnswer otsQuestionAnswer = null;
        if (paperQuestion.getSubjectType() == QuestionTypeEnum.SingleSelection
                .getValue()) {
            // Sends the first checked option whose number differs from getPreAnswerId. If the
            // loaded answer was B and B is still checked, nothing is built. If the user moved to
            // C, {"id": C} is built.
            for (PaperOptionEntity option : paperQuestion.getOptions()) {
                if (option.isChecked()) {
                    // A checked option equal to the loaded answer is skipped with continue, not
                    // break, so the scan keeps looking for another checked option.
                    if (option.getNumber().equals(paperQuestion.getPreAnswerId())) {
                        continue;
                    } else {
                        otsQuestionAnswer = new OtsQuestionAnswer();
                        otsQuestionAnswer.setQuestionId(paperQuestion.getId());
                        Map<String, Object> questionAnswerMap = new HashMap<String, Object>(
                                2);
                        questionAnswerMap.put("id", option.getNumber());
                        otsQuestionAnswer.setContent(GsonUtils
                                .toJson(questionAnswerMap));
                    }
                    break;
                }
            }
        } else if (paperQuestion.getSubjectType() == QuestionTypeEnum.MultiSelection
                .getValue()) {
            List<String> idList = new ArrayList<String>();
            boolean changed = false;
            for (PaperOptionEntity option : paperQuestion.getOptions()) {
                if (option.isChecked()) {
                    idList.add(option.getNumber());
                }
                // Marks a change when any option's checked state differs from whether the loaded
                // list holds its number. If the loaded answer was {1,3} and 1, 2 and 3 are now
                // checked, option 2 sets changed and all three are sent. Unchecking everything
                // sends an empty list.
                if (option.isChecked() != paperQuestion.getPreIdList().contains(option.getNumber())) {
                    changed = true;
                }
            }
            if (changed) {
                otsQuestionAnswer = new OtsQuestionAnswer();
                otsQuestionAnswer.setQuestionId(paperQuestion.getId());
                Map<String, Object> questionAnswerMap = new HashMap<String, Object>(
                        2);
                questionAnswerMap.put("idList", idList);
                otsQuestionAnswer.setContent(GsonUtils
                        .toJson(questionAnswerMap));
            }
        } else if (paperQuestion.getSubjectType() == QuestionTypeEnum.EssayQuestion
                .getValue()) {
            // Essay text is resent on every leave while it is non-empty, because there is no
            // comparison with a loaded answer.
            if (!TextUtils.isEmpty(paperQuestion.getUserShortAnswer())) {
                otsQuestionAnswer = new OtsQuestionAnswer();
                otsQuestionAnswer.setQuestionId(paperQuestion.getId());
                Map<String, Object> questionAnswerMap = new HashMap<String, Object>(
                        2);
                questionAnswerMap.put("content",
                        paperQuestion.getUserShortAnswer());
                otsQuestionAnswer.setContent(GsonUtils
                        .toJson(questionAnswerMap));
            }
        } else if (paperQuestion.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {
            Map<String, Object> questionAnswerMap = new HashMap<String, Object>(2);
            HashMap<Integer, String> hashMap = paperQuestion.getUserBlankFillingAnswer();
            List<IdContentEntity> pairList = new ArrayList<IdContentEntity>();
            if (hashMap != null) {
                Iterator<Integer> it = hashMap.keySet().iterator();
                while (it.hasNext()) {
                    Integer index = it.next();
                    // Empty blanks are dropped. With answers {0:"x", 1:""} the pairList holds only
                    // id "0". The answer is still built when every blank is empty, as long as the
                    // map exists.
                    if (TextUtils.isEmpty(hashMap.get(index))) {
                        continue;
                    } else {
                        pairList.add(new IdContentEntity(index.toString(), hashMap.get(index)));
                    }
                }
                otsQuestionAnswer = new OtsQuestionAnswer();
                otsQuestionAnswer.setQuestionId(paperQuestion.getId());
                questionAnswerMap.put("pairList", pairList);
                otsQuestionAnswer.setContent(GsonUtils.toJson(questionAnswerMap));
            }
        }

        // Wraps the answer with the loaded record ids. Both arrangementId and paperId are filled
        // from mOtsData.getArrangementId().
        if (otsQuestionAnswer != null) {
            OtsSubmit otsSubmit = new OtsSubmit();
            otsSubmit.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());
            otsSubmit.setArrangementId(mOtsData.getArrangementId());
            otsSubmit.setQuestionId(paperQuestion.getId());
            otsSubmit.setStudentTestActivityScoreId(mOtsData.getStudentTestActivityScoreId());
            otsSubmit.setTestUserId(UserManager.getInstance().getCurrentUserId());
            otsSubmit.setPaperId(mOtsData.getArrangementId());
            OtsPaperAnswerResult otsPaperAnswerResult = new OtsPaperAnswerResult();
            otsPaperAnswerResult.setAnswerPaperRecordId(mOtsData.getAnswerPaperRecordId());
            answerList = new ArrayList<OtsQuestionAnswer>();
            answerList.add(otsQuestionAnswer);
            otsPaperAnswerResult.setQuestionAnswerList(answerList);
            otsSubmit.setPaperAnswerResult(otsPaperAnswerResult);
            //将每一道题加入单题提交
            AppContext.getInstance().addSingleQuestionCommit(otsSubmit);
        }
    }

    /**
     * Closes this screen and starts a new one on the same subject, paper, test type and title with
     * the given commit type. Extras not passed here, such as enterType and subjectName, fall back
     * to initData's defaults or null.
     */
    private void reDo(int pageCommitType){
        finish();
        Intent intent = new Intent(this, WorkDoActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("testType", testType);
        intent.putExtra("paperName", mPaperTitle);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("pageCommitType",pageCommitType);
        startActivity(intent);
    }

    /**
     * Posts one page's answer, with the answer result serialized to JSON, to
     * "education.ots.submitPaper" behind a loading dialog. Both callbacks cancel the dialog and
     * restart the paper, so the restart happens whatever the outcome.
     */
    private void commitCurrentPage(OtsSubmit otsSubmit) {
       final Map<String, String> params = new HashMap<String, String>();
        params.put("testUserId", otsSubmit.getTestUserId());
        params.put("answerPaperRecordId", otsSubmit.getAnswerPaperRecordId());
        params.put("studentTestActivityScoreId", otsSubmit.getStudentTestActivityScoreId());
        params.put("paperId", otsSubmit.getPaperId());
        params.put("paperAnswerResult", GsonUtils.toJson(otsSubmit.getPaperAnswerResult()));
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil
                .sendAsyncPostRequest("education.ots.submitPaper", params,
                        new HttpResponseCallback() {

                            @Override
                            public void onSuccess(String requestUrl,
                                                  Map<String, String> requestParams,
                                                  HttpMessage message, Object data) {
                                LoadingProgressDialog.cancelLoadingDialog();
                                Log.i("kmz", "onSuccess: 提交当前页面" + message.code);
                                reDo(1);
                            }

                            @Override
                            public void onFailure(String requestUrl,
                                                  HttpMessage message) {
                                LoadingProgressDialog.cancelLoadingDialog();
                                Log.i("kmz", "testOts_exam -- onFailure:" + message.code);
                                reDo(1);
                            }
                        },OtsSubmitResult.class);
    }

    /**
     * Handles answer-sheet and font-size results. Other request codes and result codes fall
     * through and do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ANSWER_SHEET:// 跳转到答题卡
                switch (resultCode) {
                    case WorkDoAnswerSheetActivity.RESULT_SUCCESS://继续答题
                        // Jumping to the returned index (default 0) triggers onPageSelected if the
                        // page changes. In by-question mode that packages the page being left.
                        mViewPager.setCurrentItem(data.getIntExtra("index", 0));
                        break;

                    case 200://练习重做
                        break;

                    case WorkDoAnswerSheetActivity.RESULT_COMMIT://提交试卷
                        // When the sheet returns data, only the current page is submitted and the
                        // paper restarts. Without data, the whole paper is committed to the score
                        // screen.
                        if(data!=null){
                            commitReDo();
                        }else{
                            commit();
                        }
                        break;
                }
                break;
            case REQUEST_FONT_SIZE:
                if (resultCode == SelectFontSizePopupActity.RESULT_SUCCESS) {
                    // Falls back to 19 if the picker omits the value. Fragments created later pick
                    // up the field through getItem.
                    fontSize = data.getFloatExtra("fontSize", 19);
                    setFontSize(fontSize);
                }
                break;
        }
    }

    /**
     * Resizes text only in fragments that already exist, because null slots are pages not yet
     * created. Before load, mFragments is null and nothing happens.
     */
    private void setFontSize(float fontSize) {
        if (mFragments == null) {
            return;
        }
        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i) != null) {
                mFragments.get(i).setTextSize(fontSize);
            }
        }
    }

    /**
     * Builds the pause dialog once and reuses it. Restart relaunches with the commit type saved by
     * initData (default 0). Continue resumes the timer. The dialog cannot be dismissed any other
     * way.
     */
    private void showAlertDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextView(R.string.rest_for_a_while__come_back_to_continue);
            mAlertDialog.setTwoBtnText(R.string.restart,
                    R.string.continue_to_answer);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reDo(AppContext.getInstance().getPreference().getInt("pageCommitType", 0));
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebases the stopped chronometer so it resumes from the displayed time,
                    // leaving out the pause. Paused at "02:30", the new base is now minus 150000
                    // ms.
                    timeChronometer.setBase(convertStrTimeToLong(timeChronometer.getText().toString()));
                    timeChronometer.start();
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
        mAlertDialog.setCancelable(false);
        // Shows the total and unanswered counts. With 10 questions and 7 answered it reads
        // "共10道题还有3道未答".
        mAlertDialog.setContentTextView("共" + questionCount + "道题还有" + (questionCount - getAnswerCount()) + "道未答");
    }

    /**
     * Requests the paper and, on success, builds the list, the fragment slots, the pager, the
     * first-page label, the grouped map and the font size, then starts the timer from zero.
     */
    public void getOtsExamData(String userId, final String subjectId, String paperId, String testType) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("testUserId", userId);
        params.put("userId", userId);
        params.put("subjectId", subjectId);
        params.put("paperId", paperId);
        params.put("testType", testType);
        params.put("v", Configs.VERSION_V2);
        RequestParamsUtil.fillUserId(params);


        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest(Urls.OTS_EXAM, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String requestUrl, Map<String, String> requestParams, HttpMessage message, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                // The base class handles system error codes, and the method stops there.
                if (isSysErrorAndShowDialog(message.code)) {
                    return;
                }
                mOtsData = (OtsData) data;
                // A missing paper or an empty question list shows the no-data layout, and the
                // pager stays empty.
                if(mOtsData == null
                        || mOtsData.getPaper() == null
                        || mOtsData.getPaper().getPsOutputDto()==null
                        || mOtsData.getPaper().getPsOutputDto().size()<=0){
                    showNoDataLayout(getResources().getDrawable(R.mipmap.test_null),
                            Html.fromHtml("此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>官方QQ群：123456789</font>"));

                    return;
                }
                OtsPaper otsPaper = mOtsData.getPaper();
                // The conversion takes the commit type into account, so it is read from initData
                // beforehand.
                examTotalList = OtsDataConvert.otsDataConvert2List(otsPaper, paperCommitType);

                questionCount = examTotalList.size();
                // Fills one null slot per question. getItem stores fragments with List.set, which
                // throws on an index beyond the list size.
                mFragments = new ArrayList<WorkDoBaseFragment>(questionCount);
                WorkDoBaseFragment fragment;
                for (int i = 0; i < questionCount; i++) {
                    PaperQuestionEntity paperQuestion = examTotalList.get(i);
                    fragment = null;
                    mFragments.add(fragment);
                }
                subjectPagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager());// 适配数据
                mViewPager.setAdapter(subjectPagerAdapter);
                // The first page gets its subject label and "1/N" page label here, because
                // onPageSelected is not involved in showing the adapter's initial page.
                mTvSubject.setText(QuestionTypeEnum.parse(examTotalList.get(0).getSubjectType()).getLabel());
                String s = "<font color=\"#DB3030\">1</font>/" + questionCount;
                SpannableString msp = new SpannableString(Html.fromHtml(s));
                // Enlarges only the single character "1".
                msp.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvPage.setText(msp);
                mExamMap = getSplitPaperEntityList(examTotalList);
                float tempFontSize = preference.getFloat("work_do_text_size", fontSize);
                fontSize = tempFontSize;
                setFontSize(tempFontSize);
                timeChronometer.setBase(SystemClock.elapsedRealtime());
                timeChronometer.start();
            }

            @Override
            public void onFailure(String requestUrl, HttpMessage message) {
                // Only the loading dialog is closed. mOtsData stays null, so commit and the answer
                // sheet remain inactive.
                LoadingProgressDialog.cancelLoadingDialog();
                Log.i("WorkDo", "testOts_exam -- onFailure:" + message.code + message.message);
            }
        }, OtsData.class);
    }

    // 获取完成几道题
    private int getAnswerCount() {
        int answerCount = 0;
        for (Integer subjectType : mExamMap.keySet()) {
            List<PaperQuestionEntity> questionList = mExamMap.get(subjectType);
            for (PaperQuestionEntity paperQuestion : questionList) {
                // 处理选择题
                if (subjectType == QuestionTypeEnum.SingleSelection.getValue()
                        || subjectType == QuestionTypeEnum.MultiSelection.getValue()) {
                    for (PaperOptionEntity paperOption : paperQuestion.getOptions()) {
                        if (paperOption.isChecked()) {
                            answerCount++;
                            break;
                        }
                    }
                } else if (subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {// 简答题
                    if (StringUtil.isNotEmpty(paperQuestion.getUserShortAnswer())) {
                        answerCount++;
                    }
                } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                    // A blank-filling question counts if its current map has entries, even if the
                    // strings are empty. If the map is empty or null, it counts only when
                    // getPreUserBlankFillingAnswer is non-null.
                    if (paperQuestion.getUserBlankFillingAnswer() == null || paperQuestion.getUserBlankFillingAnswer().size() == 0) {
                        if (paperQuestion.getPreUserBlankFillingAnswer() != null) {
                            answerCount++;
                        }
                    } else {
                        answerCount++;
                    }
                }
            }

        }
        return answerCount;
    }

    // 计算分数
    private void computePaperScore() {
        score = 0;
        rightCount = 0;
        for (Integer subjectType : mExamMap.keySet()) {
            List<PaperQuestionEntity> questionList = mExamMap.get(subjectType);
            if (subjectType == QuestionTypeEnum.SingleSelection.getValue() || subjectType == QuestionTypeEnum.MultiSelection.getValue()) {
                for (int i = 0; i < questionList.size(); i++) {
                    PaperQuestionEntity paperQuestion = questionList.get(i);
                    boolean isRight = true;
                    for (int j = 0; j < paperQuestion.getOptions().size(); j++) {
                        PaperOptionEntity paperOption = paperQuestion.getOptions().get(j);
                        // Option j is matched to OPTIONLETTER[j] by a substring test on the
                        // solution. With solution "AC" and four options, the question is right
                        // only if A and C are checked and B and D are not.
                        if (paperQuestion.getSolution().contains(WepassConstant.OPTIONLETTER[j])) {
                            if (!paperOption.isChecked()) {
                                isRight = false;
                            }
                        } else {
                            if (paperOption.isChecked()) {
                                isRight = false;
                            }
                        }
                    }
                    paperQuestion.setRight(isRight);
                    if (isRight) {
                        score += paperQuestion.getScore();
                        rightCount++;
                    }
                }
            } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                for (int i = 0; i < questionList.size(); i++) {
                    PaperQuestionEntity paperQuestion = questionList.get(i);
                    // Blank-filling correctness is decided entirely by
                    // OtsUtils.computeBlankFillingIsRight.
                    boolean isRight = OtsUtils.computeBlankFillingIsRight(paperQuestion);
                    paperQuestion.setRight(isRight);
                    if (isRight) {
                        score += paperQuestion.getScore();
                        rightCount++;
                    }
                }
            }

        }
        finalScore = score;
    }

    // 试卷清空数据
    private void clearAnswerExam() {
        for (Integer subjectType : mExamMap.keySet()) {
            List<PaperQuestionEntity> questionList = mExamMap.get(subjectType);
            for (PaperQuestionEntity paperQuestion : questionList) {
                if (subjectType == QuestionTypeEnum.SingleSelection.getValue() || subjectType == QuestionTypeEnum.MultiSelection.getValue()) {
                    for (PaperOptionEntity paperOption : paperQuestion.getOptions()) {
                        if (paperOption.isChecked()) {
                            paperOption.setChecked(false);
                        }

                    }
                } else if (subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
                    if (StringUtil.isNotEmpty(paperQuestion.getUserShortAnswer())) {
                        paperQuestion.setUserShortAnswer(null);
                    }
                }
            }
        }
        subjectPagerAdapter.notifyDataSetChanged();
    }

    /**
     * 对数据进行重组
     *
     * @param list
     * @return
     */
    private Map<Integer, List<PaperQuestionEntity>> getSplitPaperEntityList(List<PaperQuestionEntity> list) {
        // Groups questions by subject type in a LinkedHashMap so groups keep the order in which
        // each type first appears. A null or empty list gives an empty map.
        List<PaperQuestionEntity> sList;
        PaperQuestionEntity paperQuestion;
        Map<Integer, List<PaperQuestionEntity>> imap = new LinkedHashMap<Integer, List<PaperQuestionEntity>>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                paperQuestion = list.get(i);
                Integer subjectType = paperQuestion.getSubjectType();
                if (imap.containsKey(subjectType)) {
                    sList = imap.get(subjectType);
                    sList.add(paperQuestion);
                } else {
                    sList = new ArrayList<PaperQuestionEntity>();
                    sList.add(paperQuestion);
                    imap.put(subjectType, sList);
                }
                // Numbers each question from 1 within its type group. Types [single, single,
                // essay, single] get indices 1, 2, 1, 3.
                paperQuestion.setIndex(sList.size());
            }
        }
        return imap;
    }

    /**
     * Supplies the question fragments from the mFragments cache and creates each one on its first
     * request.
     */
    private class SubjectPagerAdapter extends FragmentStatePagerAdapter {
        public SubjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return examTotalList == null ? 0 : examTotalList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A cached fragment is returned as is. Otherwise one is made by question type at the
            // current fontSize and stored in its slot.
            WorkDoBaseFragment fragment = mFragments.get(position);
            PaperQuestionEntity questionEntity = examTotalList.get(position);
            if (fragment == null) {
                if (questionEntity.getSubjectType() == QuestionTypeEnum.SingleSelection.getValue() || questionEntity.getSubjectType() == QuestionTypeEnum.MultiSelection.getValue()) {// 选择题
                    fragment = ChoiceQuestionFragment.newInstance(questionEntity, fontSize);
                } else if (questionEntity.getSubjectType() == QuestionTypeEnum.BlankFilling.getValue()) {
                    fragment = BlankFillingFragment.newInstance(questionEntity, fontSize);
                } else if (questionEntity.getSubjectType() == QuestionTypeEnum.EssayQuestion.getValue()) {// 简答题
                    fragment = ShortAnswerQuestionFragment.newInstance(questionEntity, fontSize);
                }
                mFragments.set(position, fragment);
            }
            return fragment;
        }
    }

    /**
     * 将00:00或00:00:00式的时间字符串转换为计时器的基准时间（毫秒）
     *
     * @param strTime
     * @return
     */
    protected long convertStrTimeToLong(String strTime) {
        String[] timeArry = strTime.split(":");
        long longTime = 0;
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArry[1]) * 1000 * 60 + Integer.parseInt(timeArry[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }
}
