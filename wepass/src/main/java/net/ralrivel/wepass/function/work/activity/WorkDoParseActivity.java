/*
 * Shows the solution to one question. initData reads the question type, the question entity and
 * the paper title from the intent, and initView then builds the screen from them, so the two must
 * run in that order. For single and multiple choice questions, each option is drawn as a lettered
 * row, and letters found in the solution string are highlighted as correct. Other question types
 * show only the stem. A fixed footer layout closes the list, and tapping the title opens
 * PaperTitleDialog with the full paper title.
 */
package net.ralrivel.wepass.function.work.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 作业做题解析
 */
public class WorkDoParseActivity extends MainframeActivity implements View.OnClickListener {
    private TextView mTvSubject;

    private LinearLayout mDivOptions;

    private TextView exampleParseTitleTv;
    // 题目实体
    private PaperQuestionEntity entity;

    // 题目类型
    private int mSubjectType;
    private String mPaperTitle;
    private LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // initData runs before initView because initView sets the title from mPaperTitle and
        // genSubject reads entity and mSubjectType.
        initData();
        initView();

    }

    private void initView() {
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle(getString(R.string.subject_parse));
        setContentView(R.layout.work_do_parse);
        mDivOptions = (LinearLayout) findViewById(R.id.work_parse_div_options);
        mTvSubject = (TextView) findViewById(R.id.work_parse_tv_subject);
        exampleParseTitleTv = (TextView)findViewById(R.id.example_parse_title_tv);
        exampleParseTitleTv.setOnClickListener(this);
        exampleParseTitleTv.setText(mPaperTitle);
        genSubject();
    }

    private void initData() {
        mSubjectType = getIntent().getExtras().getInt("subjectType");
        entity = (PaperQuestionEntity) getIntent().getExtras().getSerializable("entity");
        mPaperTitle = getIntent().getStringExtra("paperTitle");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnHeaderLeftDefaultButton.getId()) {
            finish();
        }else if (v.getId() == exampleParseTitleTv.getId()){
            PaperTitleDialog.Builder dialogBuild = new PaperTitleDialog.Builder(WorkDoParseActivity.this);
            dialogBuild.setPaperTitleName(mPaperTitle);
            PaperTitleDialog paperTitleDialog = dialogBuild.create();
            paperTitleDialog.setCanceledOnTouchOutside(true);
            paperTitleDialog.show();
        }
    }

    private void genSubject() {
        // 存用户答案的临时变量
        StringBuilder sb = new StringBuilder();
        // The question stem is HTML and is rendered with Html.fromHtml.
        mTvSubject.setText(Html.fromHtml(entity.getName(), null, null));

        if (mSubjectType == QuestionTypeEnum.SingleSelection.getValue()
                || mSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
            
            for (int i = 0; i < entity.getOptions().size(); i++) {
                final PaperOptionEntity option = entity.getOptions().get(i);
                LinearLayout optionView = (LinearLayout) mInflater.inflate(R.layout.work_do_option_list_item, null);
                TextView tvOption = (TextView) optionView.findViewById(R.id.work_do_option_list_item_tv_check);
                // Option i is labelled with the letter at position i of OPTIONLETTER, and that
                // same letter is looked up in the solution below.
                tvOption.setText(WepassConstant.OPTIONLETTER[i]);
                TextView tvOptionName = (TextView) optionView.findViewById(R.id.work_do_option_list_item_tv_text);
                tvOptionName.setText(Html.fromHtml(option.getName(), null, null));
                // 把选项添加到父视图中
                mDivOptions.addView(optionView);
                // Collects the letters the user checked, comma-separated, e.g. checked B and D
                // give "B,D," before the trailing comma is removed.
                if(option.isChecked()){
                    sb.append(WepassConstant.OPTIONLETTER[i]);
                    sb.append(",");
                }
                
                // Correctness is a substring test of the option letter against the solution text,
                // e.g. a solution of "A,C" highlights options A and C.
                if (entity.getSolution().contains(WepassConstant.OPTIONLETTER[i])) {
                    tvOption.setBackgroundResource(R.drawable.work_do_option_right);
                    tvOption.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    tvOption.setBackgroundResource(R.drawable.work_do_option_unselected);
                    tvOption.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                }
            }
            
            if (sb.length() > 0) {
                // Removes the trailing comma, so "B,D," becomes "B,D".
                sb.deleteCharAt(sb.length() - 1);
            }

        }

        // The footer is added after any option rows, so it always ends the list, whatever the
        // question type.
        LinearLayout parseOver = (LinearLayout) getLayoutInflater().inflate(R.layout.work_do_parse_over, null);
        mDivOptions.addView(parseOver);
    }

    private void parseIsOk() {
    }

}
