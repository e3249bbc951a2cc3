/*
 * Shows a true/false question for answering: a stem rendered from HTML with an image parser, then
 * one inflated row per option. The selection is stored in each PaperOptionEntity's checked flag.
 * The rows are drawn from those flags, and a click clears every flag before checking the tapped
 * option, so at most one option is selected. Each change is reported to the listener registered
 * through addOnOptionCheckChangeListener, with the entity and the option index. setTextSize and
 * the click handling rely on the views created in onCreateView.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.widget.URLImageParser;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;

/**
 * 判断题
 * @className JudgeQuestionFragment
 */
public class JudgeQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener {
    
    /**上下文*/
    private Activity activity;
    
    /**根部局*/
    private View mRootView;
    
    /**判断题*/
    private TextView mJudgeQuestion;
    
    /**判断选项*/
    private LinearLayout divOptions;
    
    /**试题实体类*/
    private PaperQuestionEntity mPaperQuestionEntity;
    
    /**
     * Kept from onCreateView so setJudgeQuestion can inflate option rows with it.
     */
    private LayoutInflater mInflater;
    
    /** 选中发生变化的监听器 */
    private OnOptionCheckChangeListener mOnOptionCheckChangeListener;

    /**
     * Stores both the entity and the initial font size, and onCreateView reads both.
     */
    public static JudgeQuestionFragment newInstance(PaperQuestionEntity paperQuestionEntity, float fontSize) {
    	JudgeQuestionFragment f = new JudgeQuestionFragment();

        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        f.setArguments(args);
        return f;
    }
    
    /**
     * Resizes the stem and the text of each option row found by id; the rows must already exist.
     */
    @Override
    public void setTextSize(float fontSize) {
        mJudgeQuestion.setTextSize(fontSize);
        for(int i = 0; i < divOptions.getChildCount(); i++){
            TextView tv = (TextView) divOptions.getChildAt(i).findViewById(R.id.work_do_judge_option_list_item_tv_text);
            tv.setTextSize(fontSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is returned on later calls, so the rows and their selection state are
        // not rebuilt.
        if (container == null) {
            return null;
        }else if(mRootView != null){
            return mRootView;
        }
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.work_judge_question_fragment, null);
        
        mJudgeQuestion = (TextView) mRootView.findViewById(R.id.judge_question);
        divOptions = (LinearLayout) mRootView.findViewById(R.id.judge_options_list);
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        float fontSize = getArguments().getFloat("fontSize");

        //Html解析
        //是否有图片
        URLImageParser urlImageParser = new URLImageParser(getActivity());
        urlImageParser.setView(mJudgeQuestion);
        //大小
        mJudgeQuestion.setTextSize(fontSize);
        mJudgeQuestion.setText(Html.fromHtml("<html><head><body>" + mPaperQuestionEntity.getName().trim() + "</body></head></html>", urlImageParser, null));
        // Fills the options only after the stem is set, with the same font size.
        setJudgeQuestion(fontSize);
        return mRootView;
    }
    
    /**
     * 设置判断选项数据
     */
    private void setJudgeQuestion(float fontSize){
        List<PaperOptionEntity> options = mPaperQuestionEntity.getOptions();
        //当前已有的选项个数
        int childCount = divOptions.getChildCount();
        //实际应该显示的选项个数
        int optionsSize = options.size();
        divOptions.setVisibility(View.VISIBLE);
        
        // Rows are rebuilt only when none exist or the count differs from the option list;
        // otherwise existing rows are reused and only refilled. Example: two options and zero
        // children inflate two rows.
        if(childCount == 0 || optionsSize != childCount){
            divOptions.removeAllViews();
            for(int i = 0; i < options.size(); i ++){
                LinearLayout div = (LinearLayout) mInflater.inflate(
                        R.layout.work_do_judge_option_list_item, null);
                divOptions.addView(div);
            }               
        }
        
        // Each row must keep the check marker as child 0 and the text as child 1.
        for(int i = 0; i < optionsSize; i ++){
            LinearLayout div = (LinearLayout)divOptions.getChildAt(i);
            TextView tvOptionCheck = (TextView)div.getChildAt(0);
            TextView tvOptionText = (TextView)div.getChildAt(1);
            //设置选中与否的
            if(options.get(i).isChecked()){
                // The marker's selected state mirrors the entity flag, so a previously made choice
                // reappears.
                tvOptionCheck.setSelected(true);
            }else{
                tvOptionCheck.setSelected(false);
            }
            //大小
            tvOptionText.setTextSize(fontSize);
            tvOptionText.setText(Html.fromHtml("<html><head><body>" +options.get(i).getName()+"</body></head></html>"));
            div.setOnClickListener(this);
            // The tag holds the option index, which onClick uses to find the matching entity.
            div.setTag(i);
        }
    }
    
    /**
     * 点击某个选项进行选中
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The tag was set in setJudgeQuestion, so position matches both the child index and the
        // option index.
        int position = (Integer) v.getTag();
        LinearLayout parentView = (LinearLayout)v.getParent();
        LinearLayout selectView = (LinearLayout)v;
        PaperOptionEntity selectOptionEntity = mPaperQuestionEntity.getOptions().get(position);
        List<PaperOptionEntity> options = mPaperQuestionEntity.getOptions();
        //恢复上一个选中状态
        for(int i = 0; i < options.size(); i ++){
            LinearLayout div = (LinearLayout)parentView.getChildAt(i);
            TextView tvOptionCheck = (TextView)div.getChildAt(0);
            tvOptionCheck.setSelected(false);
            options.get(i).setChecked(false);
        }
        // The loop has just cleared this option, so the toggle always sets it checked; tapping the
        // already selected row leaves it selected.
        selectOptionEntity.setChecked(!selectOptionEntity.isChecked());
        TextView tvOptionCheck = (TextView)selectView.getChildAt(0);
        if(selectOptionEntity.isChecked()){
            tvOptionCheck.setSelected(true);
        }else{
            tvOptionCheck.setSelected(false);
        }
        //选项发生改变时,通知监听器
        if(mOnOptionCheckChangeListener != null){
            // Passes the whole entity and the tapped index so the listener can read the new
            // checked flags.
            mOnOptionCheckChangeListener.onOptionCheckChange(mPaperQuestionEntity, position);
        }
    }
    
    /**
     * Registers with the base class and also keeps the reference locally; onClick notifies only
     * the most recently added listener.
     */
    @Override
    public void addOnOptionCheckChangeListener(OnOptionCheckChangeListener onOptionCheckChangeListener) {
        super.addOnOptionCheckChangeListener(onOptionCheckChangeListener);
        mOnOptionCheckChangeListener = onOptionCheckChangeListener;
    }
}
