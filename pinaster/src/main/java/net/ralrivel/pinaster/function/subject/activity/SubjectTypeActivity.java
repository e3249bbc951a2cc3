/*
 * Shows the practice menu for one subject: it loads the subject's activity list from the server by
 * course code, then routes each button tap to the matching practice or chapter screen. onCreate
 * reads the subject and course code from the launching intent, wires the five buttons and the
 * header back button to onClick, and starts refreshData before setting the content view.
 * refreshData's handler stores the reply in data, which onClick reads. Until a usable reply
 * arrives, any tap but back only shows a toast. Each practice button searches the activity list
 * for an activity type, checks for a logged-in user, and launches the next screen with an
 * arrangement id or, for chapters, the whole reply.
 */
package net.ralrivel.pinaster.function.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.entity.OtsCourseTypeDetailEnitiy;
import net.ralrivel.pinaster.entity.OtsCourseTypeEnitiy;
import net.ralrivel.pinaster.entity.SubjectzyEnitiy;
import net.ralrivel.pinaster.manager.UserManager;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;

/**
 * @description 科目类别选择页面。
 */
public class SubjectTypeActivity extends MainframeActivity implements View.OnClickListener {
    /**
     * Subject passed in under the "subject" extra; its course name fills the title, and it is put
     * on every intent that onClick builds.
     */
    private SubjectzyEnitiy mSubjectEntity;
    private TextView textQuestionTitle;//科目标题
    private ImageView examImage, chapterImage;//真题模拟。章节统计
    private TextView textSingleBtn, textMultiBtn, textIndefiniteBtn;//单选。多选，不定向训练
    /**
     * Server reply set by refreshData's handler; it stays null until a success reply with a
     * non-null body arrives, and onClick treats null as a subject with no questions.
     */
    private OtsCourseTypeEnitiy data;
    /**
     * Course code from the launching intent; it is sent as the request parameter and forwarded on
     * the not-logged-in path.
     */
    private String otsCourseCode;
    /**
     * Inflated without a parent so the views can be looked up before setContentView; onClick also
     * uses it to post the delayed redirect for users who are not logged in.
     */
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = View.inflate(this, R.layout.subject_type, null);

        // Both extras are read with getSerializableExtra; the course code is then cast to String.
        mSubjectEntity = (SubjectzyEnitiy) getIntent().getSerializableExtra("subject");
        otsCourseCode = (String) getIntent().getSerializableExtra("otsCourseCode");
        //科目标题
        textQuestionTitle = (TextView) mRootView
                .findViewById(R.id.question_title);
        textQuestionTitle.setText(mSubjectEntity.getOtsCourseName());

        //单选
        textSingleBtn = (TextView) mRootView
                .findViewById(R.id.subject_type_text_single);
        textSingleBtn.setOnClickListener(this);
        //多选
        textMultiBtn = (TextView) mRootView
                .findViewById(R.id.subject_type_text_multi);

        textMultiBtn.setOnClickListener(this);
        //不定向
        textIndefiniteBtn = (TextView) mRootView
                .findViewById(R.id.subject_type_text_indefinite);
        textIndefiniteBtn.setOnClickListener(this);
        //章节统计
        chapterImage = (ImageView) mRootView
                .findViewById(R.id.subject_type_img_chapter);
        chapterImage.setOnClickListener(this);
        //真题模拟
        examImage = (ImageView) mRootView
                .findViewById(R.id.subject_type_img_exam);
        examImage.setOnClickListener(this);

        //设置标题
        mLayoutHeaderRootView.setVisibility(View.VISIBLE);
        mTvHeaderTitle.setText(R.string.do_work);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        //请求服务接口
        refreshData();
        setContentView(mRootView);
    }

    // 获取总的类别
    private void refreshData() {
        // Shows a loading dialog that the handler cancels first on every reply, whatever the
        // outcome, so it cannot stay open after a failure.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("otsCourseCode", otsCourseCode);
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_EXAM_FIND_DETAIL_BY_COURSE_CODE, params,
                new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // arg2 carries the outcome: -1 shows the no-network layout, and a tap on
                        // it calls refreshData again as a retry; any other non-zero value shows
                        // the empty view; 0 means success and msg.obj holds the parsed body.
                        if (msg.arg2 == -1) {
                            View noNetworkLayout = showNoNetworkLayout();
                            noNetworkLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshData();
                                }
                            });
                            return;
                        } else if (msg.arg2 != 0) {
                            showNoData();

                        } else {
                            // A success reply with a null body is also shown as empty; data then
                            // stays null, so every button except back keeps showing the
                            // no-question toast.
                            data = (OtsCourseTypeEnitiy) msg.obj;
                            if (data == null) {
                                showNoData();
                            }
                        }
                    }
                }, 0, new TypeToken<OtsCourseTypeEnitiy>() {
                }
        );
    }

    /**
     * 设置内容为空显示图片
     */
    private void showNoData() {
        // Shows the nodata picture with a tip string passed through Html.fromHtml, so markup in
        // that string resource is rendered rather than shown as text.
        showNoDataLayout(getResources().getDrawable(R.mipmap.nodata), Html.fromHtml(getResources().getString(R.string.dialog_profession_level_tip)));
    }

    @Override
    public void onClick(View v) {
        // One intent is built per tap and every launching branch below starts from it, already
        // carrying the subject.
        Intent intent = new Intent();
        intent.putExtra("subject", mSubjectEntity);
        //data 有可能拿不到数据
        if (data == null) {
            if (v.getId() == R.id.layout_header_left_button) {
                finish();
                return;
            }
            Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.layout_header_left_button:
                SubjectTypeActivity.this.finish();
                break;
            //单选
            case R.id.subject_type_text_single:
                // The loop scans the whole list without breaking, so the last item of activity
                // type "6" wins; for types "6", "10", "6" the third item is chosen. singleDetail
                // starts as an empty object, so it is never null after the loop.
                Boolean singleFound = false;
                OtsCourseTypeDetailEnitiy singleDetail = new OtsCourseTypeDetailEnitiy();
                List<OtsCourseTypeDetailEnitiy> singleList = data.getExamActivityList();
                // A reply without an activity list counts as no questions for this button.
                if (singleList == null) {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (OtsCourseTypeDetailEnitiy item : singleList) {
                    if (item.getOtsActivityType().equals("6")) {
                        singleFound = true;
                        singleDetail = item;
                    }
                }
                if (singleFound) {
                    // With no logged-in user a tip toast shows, and 2000 ms later the intent is
                    // started with "from" and "otsCourseCode" extras but with no "targetActivity"
                    // or "arrangementId" extra.
                    if (UserManager.getInstance().getCurrentUser() == null) {
                        Toast.makeText(this, R.string.work_no_login_tip, Toast.LENGTH_SHORT).show();
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra("from",
                                        "SubjectTypeActivity");
                                intent.putExtra("otsCourseCode", otsCourseCode);
                                startActivity(SubjectTypeActivity.this, intent);
                            }
                        }, 2000);
                    } else {
                        // Needs a non-empty single-choice arrangement id on the matched item; it
                        // is passed as "arrangementId", with the work screen's class name as
                        // "targetActivity".
                        if (singleDetail.getOtsActivityArrangementsDanXuanId() != null && !singleDetail.getOtsActivityArrangementsDanXuanId().equals("")) {
                            intent.putExtra("arrangementId", singleDetail.getOtsActivityArrangementsDanXuanId());
                            intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.work.activity.WorkDoActivity");
                            startActivity(this, intent);
                        } else {
                            Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                        }
                    }
                    //做作业
                } else {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            //多选
            case R.id.subject_type_text_multi:
                // Same search as the single-choice branch, again on activity type "6"; only the
                // arrangement id read further down differs.
                Boolean multiFound = false;
                OtsCourseTypeDetailEnitiy multiDetail = new OtsCourseTypeDetailEnitiy();
                List<OtsCourseTypeDetailEnitiy> multiList = data.getExamActivityList();
                if (multiList == null) {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (OtsCourseTypeDetailEnitiy item : multiList) {
                    if (item.getOtsActivityType().equals("6")) {
                        multiFound = true;
                        multiDetail = item;
                    }
                }
                if (multiFound) {
                    if (UserManager.getInstance().getCurrentUser() == null) {
                        Toast.makeText(this, R.string.work_no_login_tip, Toast.LENGTH_SHORT).show();
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra("from",
                                        "SubjectTypeActivity");
                                intent.putExtra("otsCourseCode", otsCourseCode);
                                startActivity(SubjectTypeActivity.this, intent);
                            }
                        }, 2000);
                    } else {
                        // Reads the multiple-choice arrangement id of the matched item; an empty
                        // or null id ends in the no-question toast instead of launching.
                        if (multiDetail.getOtsActivityArrangementsDuoXuanId() != null && !multiDetail.getOtsActivityArrangementsDuoXuanId().equals("")) {
                            intent.putExtra("arrangementId", multiDetail.getOtsActivityArrangementsDuoXuanId());
                            intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.work.activity.WorkDoActivity");
                            startActivity(this, intent);
                        } else {
                            Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                        }
                    }
                    //做作业
                } else {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                }
                break;
            //不定向
            case R.id.subject_type_text_indefinite:
                // Same search again on activity type "6"; this branch reads
                // getOtsActivityArrangementsBudingXiangId from the matched item.
                Boolean indefiniteFound = false;
                OtsCourseTypeDetailEnitiy indefiniteDetail = new OtsCourseTypeDetailEnitiy();
                List<OtsCourseTypeDetailEnitiy> indefiniteList = data.getExamActivityList();
                if (indefiniteList == null) {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (OtsCourseTypeDetailEnitiy item : indefiniteList) {
                    if (item.getOtsActivityType().equals("6")) {
                        indefiniteFound = true;
                        indefiniteDetail = item;
                    }
                }
                if (indefiniteFound) {
                    if (UserManager.getInstance().getCurrentUser() == null) {
                        Toast.makeText(this, R.string.work_no_login_tip, Toast.LENGTH_SHORT).show();
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra("from", "SubjectTypeActivity");
                                intent.putExtra("otsCourseCode", otsCourseCode);
                                startActivity(SubjectTypeActivity.this, intent);
                            }
                        }, 2000);
                    } else {
                        // The BudingXiang arrangement id must be non-empty to open the work
                        // screen, otherwise the no-question toast shows.
                        if (indefiniteDetail.getOtsActivityArrangementsBudingXiangId() != null && !indefiniteDetail.getOtsActivityArrangementsBudingXiangId().equals("")) {
                            intent.putExtra("arrangementId", indefiniteDetail.getOtsActivityArrangementsBudingXiangId());
                            intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.work.activity.WorkDoActivity");
                            startActivity(this, intent);
                        } else {
                            Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                        }
                    }
                    //做作业
                } else {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            //章节统计
            case R.id.subject_type_img_chapter:
                // Only checks that some item has activity type "12"; no item is kept, because this
                // branch forwards the whole reply instead of one arrangement id.
                Boolean chapterFound = false;
                List<OtsCourseTypeDetailEnitiy> chapterList = data.getExamActivityList();
                if (chapterList == null) {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (OtsCourseTypeDetailEnitiy item : chapterList) {
                    if (item.getOtsActivityType().equals("12")) {
                        chapterFound = true;
                    }
                }
                if (chapterFound) {
                    if (UserManager.getInstance().getCurrentUser() == null) {
                        Toast.makeText(this, R.string.work_no_login_tip, Toast.LENGTH_SHORT).show();
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra("from", "SubjectTypeActivity");
                                intent.putExtra("otsCourseCode", otsCourseCode);
                                startActivity(SubjectTypeActivity.this, intent);
                            }
                        }, 2000);
                    } else {
                        // Needs the subject and a non-empty course code taken from the reply, not
                        // the one from the intent; that code, the reply as "examData" and type
                        // "12" go to the chapter list screen named in "targetActivity".
                        if (mSubjectEntity != null && data != null && data.getOtsCourseCode() != null && !data.getOtsCourseCode().equals("")) {
                            intent.putExtra("subject", mSubjectEntity);
                            intent.putExtra("examData", data);
                            intent.putExtra("otsCourseCode", data.getOtsCourseCode());
                            intent.putExtra("otsActivityType", "12");
                            intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.subject.activity.ChapterListActivity");
                            startActivity(this, intent);
                        } else {
                            Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            //真题模拟
            case R.id.subject_type_img_exam:
                // Looks for activity type "10"; as in the other branches the last match wins, and
                // its general arrangement id is used.
                Boolean examFound = false;
                OtsCourseTypeDetailEnitiy examDetail = new OtsCourseTypeDetailEnitiy();
                List<OtsCourseTypeDetailEnitiy> examList = data.getExamActivityList();
                if (examList == null) {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (OtsCourseTypeDetailEnitiy item : examList) {
                    if (item.getOtsActivityType().equals("10")) {
                        examFound = true;
                        examDetail = item;
                    }
                }
                if (examFound) {
                    if (UserManager.getInstance().getCurrentUser() == null) {
                        Toast.makeText(this, R.string.work_no_login_tip, Toast.LENGTH_SHORT).show();
                        mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra("from", "SubjectTypeActivity");
                                intent.putExtra("otsCourseCode", otsCourseCode);
                                startActivity(SubjectTypeActivity.this, intent);
                            }
                        }, 2000);
                    } else {
                        // The exam branch launches the same work screen as the single-choice
                        // branch, differing only in which arrangement id it sends.
                        if (examDetail.getOtsActivityArrangementsId() != null && !examDetail.getOtsActivityArrangementsId().equals("")) {
                            intent.putExtra("arrangementId", examDetail.getOtsActivityArrangementsId());
                            intent.putExtra("targetActivity", "net.ralrivel.pinaster.function.work.activity.WorkDoActivity");
                            startActivity(this, intent);
                        } else {
                            Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    //做作业
                } else {
                    Toast.makeText(this, R.string.subject_has_no_question, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            // Any other id falls through here and the intent built above is dropped without being
            // started.
            default:
                break;
        }
    }
}
