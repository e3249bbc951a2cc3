/*
 * Shows an answer sheet for the review screen, with one section per question type in ascending
 * type-code order. Each section holds a label and a grid of numbered buttons. Each button is
 * coloured by whether the question was answered and, for choice and blank-filling questions,
 * whether it was right. Tapping a button returns that question's zero-based page index as the
 * "index" extra with RESULT_SUCCESS and closes the sheet. The reviewing activity then moves its
 * pager to that index.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

public class WorkDoErrorAndAllParseAnswerSheetActivity extends MainframeActivity implements View.OnClickListener {
    private LinearLayout mDivSubjects;
    
    /**
     * Either "all" or "error" decides which question number becomes the button's target page.
     */
    private String parseType;

    /** 现在考卷map */
    private Map<Integer, List<PaperQuestionEntity>> mExamMap;
    
    /**
     * 结果RESULT_SUCCESS
     */
    public static final int RESULT_SUCCESS = 100;
    
    /**
     * 结果RESULT_FAILED
     */
    public static final int RESULT_FAILED = 200;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }
    
    private void initView(){
        mBtnHeaderLeftDefaultButton.setOnClickListener(this);
        setHeaderTitle(getString(R.string.answer_sheet));
        setContentView(R.layout.work_do_error_and_all_parse_answer_sheet_activity);
        mDivSubjects = (LinearLayout) findViewById(R.id.work_do_error_and_all_parse_answer_sheet_div_subjects);
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == mBtnHeaderLeftDefaultButton.getId()){
            finish();
        }
        
    }
    
    @SuppressWarnings("unchecked")
    private void initData(){
        // Unlike the review activity, every type key in the map gets a section here, with no
        // filtering to supported types.
        mExamMap = (HashMap<Integer, List<PaperQuestionEntity>>)getIntent().getSerializableExtra("examMap");
        parseType = getIntent().getStringExtra("Type");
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
        for (int j = 0; j < paperList.size(); j++) {
            Integer typeId = paperList.get(j).getKey();
            List<PaperQuestionEntity> questionList = paperList.get(j).getValue();
            // View.inflate with a root attaches the new item to mDivSubjects, so the section just
            // added is fetched back as the last child.
            View.inflate(this, R.layout.work_do_answer_sheet_item, mDivSubjects);
            RelativeLayout item = (RelativeLayout) mDivSubjects.getChildAt(mDivSubjects.getChildCount() - 1) ;
            TextView tvSubjectType = (TextView) item.findViewById(R.id.work_do_answer_sheet_item_tv_subjecttype);
            tvSubjectType.setText(QuestionTypeEnum.parse(typeId).getLabel());
            GridView gvSubjects = (GridView) item.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
            // Each section's grid gets its own adapter bound to that type's question list and type
            // code.
            gvSubjects.setAdapter(new WorkDoErrorAndAllParseAnswerSheetAdapter(this, questionList, typeId));
        }
    }
    
    /**
     * Adapter for one type section, turning each question into a button whose background shows its
     * answer state and whose tag holds its target page.
     */
    private class WorkDoErrorAndAllParseAnswerSheetAdapter extends BaseAdapter implements View.OnClickListener {
        // 相应题型的问题集合
        private List<PaperQuestionEntity> sList;
        // 题型
        private int sSubjectType;
        private Context sContext;

        @Override
        public int getCount() {
            return sList.size();
        }

        @Override
        public Object getItem(int index) {
            return sList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        public WorkDoErrorAndAllParseAnswerSheetAdapter(Context sContext, List<PaperQuestionEntity> sList, int sSubjectType) {
            this.sContext = sContext;
            this.sList = sList;
            this.sSubjectType = sSubjectType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the GridView supplies one and inflates a new one
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(sContext).inflate(R.layout.work_do_answer_sheet_grid_item, null);
            }
            PaperQuestionEntity que = sList.get(position);
            Button btn = (Button) convertView.findViewById(R.id.work_do_answer_sheet_grid_item_btn);
            // The label is the question's index, while the tag set below is its position in the
            // review pager.
            btn.setText(String.valueOf(que.getIndex()));
            Log.d("parseType","parseType"+parseType);
            if("all".equals(parseType)){
                // Converts the 1-based number to a pager position, e.g. number 5 becomes page 4;
                // "error" mode uses the number the question has among the wrong questions.
                btn.setTag(Integer.valueOf(que.getNumber()) - 1);
            }else if("error".equals(parseType)){
                btn.setTag(Integer.valueOf(que.getErrorNumber()) - 1);
            }
          
            List<PaperOptionEntity> options = que.getOptions();
            // 未选择任何选项时先显示为未做答状态
            if (!isAnswer(options)) {
                // Sets the unanswered look first as a default, which the type branches below may
                // override.
                btn.setBackgroundResource(R.drawable.work_do_option_unselected);
                btn.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
            }
            //如果是单选题和多选题
            if (sSubjectType == QuestionTypeEnum.SingleSelection.getValue()
                    || sSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
                // Choice questions count as answered when any option is checked, and then show a
                // right or wrong background with white text.
                if (isAnswer(options)) {
                    // 如果是正确答案
                    if (que.isRight()) {
                        btn.setBackgroundResource(R.drawable.work_do_option_right);
                    } else {
                        // 错误答案
                        btn.setBackgroundResource(R.drawable.work_do_option_error);
                    }

                    btn.setTextColor(Color.WHITE);
                } else {
                    // 选择题如果没有做答，显示为未做答状态
                    btn.setBackgroundResource(R.drawable.work_do_option_unselected);
                    btn.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
                }
            } else if (sSubjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
                // 简答题做了题
                setSelected(StringUtil.isNotEmpty(que.getUserShortAnswer()), btn);
            } else if (sSubjectType == QuestionTypeEnum.BlankFilling.getValue()) {
                // A blank-filling question counts as done when at least one blank has a non-empty
                // answer, e.g. {1:"", 2:"x"} is done.
                HashMap<Integer, String> originAnswers = que.getUserBlankFillingAnswer();
                boolean isNotEmptyOrigin = (originAnswers != null && originAnswers.size() > 0);
                if (isNotEmptyOrigin) {
                    Collection<String> values = originAnswers.values();
                    Iterator<String> it = values.iterator();
                    // 填空题至少有一个空填写了答案才算做过题
                    isNotEmptyOrigin = false;
                    while (it.hasNext()) {
                        if (StringUtil.isNotEmpty(it.next())) {
                            isNotEmptyOrigin = true;
                            break;
                        }
                    }
                }

                // The earlier done flag from the entity also counts, so the question can show as
                // done even when no blank in the map is filled.
                isNotEmptyOrigin = (isNotEmptyOrigin | que.isPreBlankFillingDone());
                // 填空题
                if (isNotEmptyOrigin) {
                    if (que.isRight()) {
                        btn.setBackgroundResource(R.drawable.work_do_option_right);
                    } else {
                        btn.setBackgroundResource(R.drawable.work_do_option_error);
                    }

                    btn.setTextColor(Color.WHITE);
                } else {
                    Log.i("ljn","getView: workDoanswer.........");
                    setSelected(false, btn);
                }
            }

            // The adapter itself handles clicks, reading the target page from the tag set above.
            btn.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            // Returns the tagged page position to the caller and closes the sheet, so only one
            // jump happens per visit.
            i.putExtra("index", (Integer)v.getTag());
            WorkDoErrorAndAllParseAnswerSheetActivity.this.setResult(RESULT_SUCCESS,i);
            WorkDoErrorAndAllParseAnswerSheetActivity.this.finish();
        }
    }
    
    /**
     * 判断是否有选项被选中（主要用于答题卡状态刷新）
     * @param options 选项列表
     * @return 是否做题
     */
    public boolean isAnswer(List<PaperOptionEntity> options) {
        // Returns true as soon as one option is checked; an empty option list yields false.
        for (PaperOptionEntity optionEntity : options) {
            if (optionEntity.isChecked()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 设置答题卡按钮的做答/未做答样式
     * @param selected 是否做题
     * @param btn 答题卡按钮
     */
    private void setSelected(boolean selected, Button btn) {
        // Done questions get the selected background with white text, and the rest get the
        // unselected background with dark text.
        if (selected) {
            btn.setBackgroundResource(R.drawable.work_do_option_selected);
            btn.setTextColor(Color.WHITE);
        } else {
            btn.setBackgroundResource(R.drawable.work_do_option_unselected);
            btn.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
        }
    }
}
