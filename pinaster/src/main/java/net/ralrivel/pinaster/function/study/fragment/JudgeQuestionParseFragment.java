/*
 * Shows the answer view of a true/false question. It renders the stem, marks each option whose
 * letter occurs in the solution string, and writes an answer line and the parse text. The letters
 * of the options the user checked are collected in option order. When isContainUserAnswer is set,
 * the answer line shows them next to the solution, in green if the entity is marked right and in
 * red otherwise. setTextSize expects the views from onCreateView.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.URLImageParser;
import net.ralrivel.pinaster.Contants;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;

/**
 * 判断题解析
 * @className JudgeQuestionParseFragment
 */
public class JudgeQuestionParseFragment extends WorkDoBaseFragment{

    /**根部局*/
    private View mRootView;

    /**判断题*/
    private TextView mWorkDoParseJudgeQuestion;

    /**判断选项*/
    private LinearLayout mDivOptions;
    
    /**答案选项*/
    private TextView mAnswerOption;
    
    /**解析内容*/
    private TextView mAnswerContent;
    
    private PaperQuestionEntity paperQuestionEntity;
    
    /**
     * Kept from onCreateView so setJudgeQuestion can inflate option rows with it.
     */
    private LayoutInflater mInflater;
    /**是否含有我的回答*/
    private boolean mIsContainUserAnswer = false;

    /**
     * Packs the entity, the font size and whether to show the user's own answer into the
     * arguments.
     */
    public static JudgeQuestionParseFragment newInstance(PaperQuestionEntity paperQuestionEntity, boolean isContainUserAnswer, float fontSize) {
    	JudgeQuestionParseFragment f = new JudgeQuestionParseFragment();

        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        args.putBoolean("isContainUserAnswer", isContainUserAnswer);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setTextSize(float fontSize) {
        // Resizes the stem, the answer line, the parse and each option row's text.
        mWorkDoParseJudgeQuestion.setTextSize(fontSize);
        mAnswerOption.setTextSize(fontSize);
        mAnswerContent.setTextSize(fontSize);
        for(int i = 0; i < mDivOptions.getChildCount(); i++){
            TextView tv = (TextView) mDivOptions.getChildAt(i).findViewById(R.id.work_do_parse_judge_option_list_item_tv_text);
            tv.setTextSize(fontSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is returned on later calls, so the content is built only once.
        if (container == null) {
            return null;
        }else if(mRootView != null){
            return mRootView;
        }
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.work_judge_question_parse_fragment, null);

        mWorkDoParseJudgeQuestion = (TextView) mRootView.findViewById(R.id.work_judge_question_parse_fragment_question);
        mDivOptions = (LinearLayout) mRootView.findViewById(R.id.work_judge_question_parse_fragment_options);
        mAnswerOption = (TextView)mRootView.findViewById(R.id.work_judge_question_parse_fragment_answer_option);
        mAnswerContent = (TextView)mRootView.findViewById(R.id.work_judge_question_parse_fragment_answer_content);
        paperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        // Defaults to false, showing only the correct answer.
        mIsContainUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
        float fontSize = getArguments().getFloat("fontSize");

        //是否有图片
        URLImageParser urlImageParser = new URLImageParser(getActivity());
        urlImageParser.setView(mWorkDoParseJudgeQuestion);
        //大小
        mWorkDoParseJudgeQuestion.setTextSize(fontSize);
        mWorkDoParseJudgeQuestion.setText(Html.fromHtml("<html><head><body>" + paperQuestionEntity.getName().trim() + "</body></head></html>", urlImageParser, null));
        setJudgeQuestion(fontSize);

        return mRootView;
    }
    
    /**
     * 设置判断选项数据
     */
    private void setJudgeQuestion(float fontSize){
        List<PaperOptionEntity> options = paperQuestionEntity.getOptions();
        //当前已有的选项个数
        int childCount = mDivOptions.getChildCount();
        //实际应该显示的选项个数
        int optionsSize = options.size();
        // Collects the letters of the options the user checked, in option order.
        StringBuilder userChoiceOption = new StringBuilder();//当前用户选项
        mDivOptions.setVisibility(View.VISIBLE);
        
        // Rows are rebuilt only when none exist or their count differs from the option list.
        if(childCount == 0 || optionsSize != childCount){
            mDivOptions.removeAllViews();
            for(int i = 0; i < options.size(); i ++){
                LinearLayout div = (LinearLayout) mInflater.inflate(
                        R.layout.work_do_judge_parse_option_list_item, null);
                mDivOptions.addView(div);
            }               
        }
        
        for(int i = 0; i < optionsSize; i ++){
            LinearLayout div = (LinearLayout)mDivOptions.getChildAt(i);
            TextView tvOptionCheck = (TextView)div.getChildAt(0);
            TextView tvOptionText = (TextView)div.getChildAt(1);
            //如果该选项是答案,则改变样式
            if(paperQuestionEntity.getSolution().contains(Contants.JUDGE_OPTION_LETTER[i])){
                tvOptionCheck.setSelected(true);
                tvOptionCheck.setBackgroundResource(R.drawable.work_do_parse_right_option_bg);
                tvOptionText.setTextColor(Color.parseColor("#6492F2"));
            }
            if(options.get(i).isChecked()){
                // Index i maps to the same letter used for the solution check, so both strings use
                // one lettering.
                userChoiceOption.append(Contants.JUDGE_OPTION_LETTER[i]);
            }
            //大小
            tvOptionText.setTextSize(fontSize);
            tvOptionText.setText(Html.fromHtml("<html><head><body>" +options.get(i).getName()+"</body></head></html>"));
        }
        //答案选项
        Spanned answerOption = null;
        // The solution is always wrapped in green.
        String solutionStr = "<font color=\"#80C269\">"+paperQuestionEntity.getSolution()+"</font>";
        if(mIsContainUserAnswer){
            String userSolutionStr = userChoiceOption.toString();
            // An empty selection is shown as "未选择" instead of a blank.
            if(StringUtil.isEmpty(userSolutionStr)){
                userSolutionStr = "未选择";
            }
            // The color comes from the entity's isRight flag, not from comparing the letters here.
            if(paperQuestionEntity.isRight()){
                userSolutionStr = "<font color=\"#80C269\">"+userSolutionStr+"</font>";
            }else{
                userSolutionStr = "<font color=\"#EB6877\">"+userSolutionStr+"</font>";
            }
            // The resource string receives the solution first and the user's answer second, then
            // the combined HTML is parsed.
            answerOption = Html.fromHtml(String.format(getString(R.string.study_work_contain_user_answer_option), solutionStr, userSolutionStr));
        }
        else{
            // Without the user's answer, the format gets only the solution.
            answerOption = Html.fromHtml(String.format(getString(R.string.study_work_answer_option), solutionStr));
        }
        
        //解析
        URLImageParser imageParser = new URLImageParser(getActivity());
        // The parse text gets its own image parser bound to its own view.
        imageParser.setView(mAnswerContent);
        mAnswerOption.setText(answerOption);
        mAnswerContent.setText(Html.fromHtml("<html><head><body>" + paperQuestionEntity.getParse().trim() + "</body></head></html>", imageParser, null));
    } 
}
