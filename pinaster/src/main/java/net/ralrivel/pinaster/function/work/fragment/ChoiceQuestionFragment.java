/*
 * Shows one single- or multiple-choice question and records the user's choices on the option
 * entities read from the fragment arguments. newInstance packs the question, font size and
 * sub-question flag into the arguments. onCreateView reads them, renders the stem and builds one
 * row per option. A tap on a row updates that option and the letter cells, then tells the
 * registered listener which option changed.
 */
package net.ralrivel.pinaster.function.work.fragment;

import android.os.Bundle;
import android.text.Html;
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
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;

/**
 * 选择题(单选/多选), 选中状态保存在试题的选项上
 */
public class ChoiceQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener {

    private View mRootView;
    private LayoutInflater mInflater;
    /** 题干 */
    private TextView mChoiceQuestion;
    /** 选项 */
    private LinearLayout divOptions;
    private PaperQuestionEntity mPaperQuestionEntity;
    /** 是否是复合题的小题, 小题的题干前显示序号 */
    private boolean mIsSubQuestion;
    private OnOptionCheckChangeListener mOnOptionCheckChangeListener;

    /**
     * The question travels as a Serializable argument. isSubQuestion makes onCreateView put the
     * question number before the stem.
     */
    public static ChoiceQuestionFragment newInstance(PaperQuestionEntity paperQuestionEntity, float fontSize, boolean isSubQuestion) {
        ChoiceQuestionFragment f = new ChoiceQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        args.putBoolean("isSubQuestion", isSubQuestion);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setTextSize(float fontSize) {
        mChoiceQuestion.setTextSize(fontSize);
        for (int i = 0; i < divOptions.getChildCount(); i++) {
            TextView tv = (TextView) divOptions.getChildAt(i).findViewById(R.id.work_do_option_list_item_tv_text);
            tv.setTextSize(fontSize);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built. A view kept from an earlier call is returned as
        // is, so the stem and rows are not rebuilt and keep their current state.
        if (container == null) {
            return null;
        } else if (mRootView != null) {
            return mRootView;
        }
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.work_choice_question_fragment, null);
        mChoiceQuestion = (TextView) mRootView.findViewById(R.id.work_do_choice_subject);
        divOptions = (LinearLayout) mRootView.findViewById(R.id.choice_options_list);
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        mIsSubQuestion = getArguments().getBoolean("isSubQuestion");
        float fontSize = getArguments().getFloat("fontSize");

        mChoiceQuestion.setTextSize(fontSize);
        if (StringUtil.isEmpty(mPaperQuestionEntity.getName())) {
            mChoiceQuestion.setVisibility(View.GONE);
        } else {
            // Paragraph tags are stripped so a number prefix stays on the same line. For example,
            // number 3 with stem "<p>Pick one</p>" becomes "3. Pick one".
            String str = mPaperQuestionEntity.getName().replace("<p>", "").replace("</p>", "").trim();
            if (mIsSubQuestion) {
                str = mPaperQuestionEntity.getNumber() + ". " + str;
            }
            // Images in the stem go through URLImageParser, while option text below is rendered
            // without an image getter.
            URLImageParser urlImageParser = new URLImageParser(getActivity());
            urlImageParser.setView(mChoiceQuestion);
            mChoiceQuestion.setText(Html.fromHtml("<html><head><body>" + str + "</body></head></html>", urlImageParser, null));
        }
        setChoiceOptions(fontSize);
        return mRootView;
    }

    /**
     * 填充选项, 每行的第0个子控件是选项字母, 第1个是选项内容
     */
    private void setChoiceOptions(float fontSize) {
        List<PaperOptionEntity> options = mPaperQuestionEntity.getOptions();
        // Old rows are cleared first, so a rebuild never duplicates options.
        divOptions.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            LinearLayout div = (LinearLayout) mInflater.inflate(R.layout.work_do_option_list_item, null);
            // Children are read by index, so the row layout must keep the letter cell first and
            // the text second.
            TextView tvOptionCheck = (TextView) div.getChildAt(0);
            TextView tvOptionText = (TextView) div.getChildAt(1);
            // Letters are taken by position. More options than CHOICE_OPTION_LETTER has entries
            // throws ArrayIndexOutOfBoundsException.
            tvOptionCheck.setText(Contants.CHOICE_OPTION_LETTER[i]);
            setOptionChecked(tvOptionCheck, options.get(i).isChecked());
            tvOptionText.setTextSize(fontSize);
            tvOptionText.setText(Html.fromHtml("<html><head><body>" + options.get(i).getName() + "</body></head></html>"));
            // The tag holds the option index that onClick reads back.
            div.setTag(i);
            div.setOnClickListener(this);
            divOptions.addView(div);
        }
    }

    private void setOptionChecked(TextView tvOptionCheck, boolean checked) {
        // Selected state and background change together, so the letter cell always shows the
        // option's state.
        tvOptionCheck.setSelected(checked);
        tvOptionCheck.setBackgroundResource(checked ? R.drawable.work_do_option_selected : R.drawable.work_do_option_unselected);
    }

    /**
     * 单选题先清除其他选项, 多选题只切换点中的选项
     */
    @Override
    public void onClick(View v) {
        // Rows line up with the option list by index, because setChoiceOptions adds one row per
        // option in order.
        int position = (Integer) v.getTag();
        List<PaperOptionEntity> options = mPaperQuestionEntity.getOptions();
        PaperOptionEntity option = options.get(position);
        boolean checked = !option.isChecked();
        // For single choice, every option is cleared and the tapped one is always set, so tapping
        // a chosen option keeps it chosen. Other types flip the tapped option: with A checked in a
        // multiple-choice question, tapping A unchecks it.
        if (mPaperQuestionEntity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()) {
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setChecked(false);
                setOptionChecked((TextView) ((LinearLayout) divOptions.getChildAt(i)).getChildAt(0), false);
            }
            checked = true;
        }
        option.setChecked(checked);
        setOptionChecked((TextView) ((LinearLayout) v).getChildAt(0), checked);
        // The listener runs after the entity and the view are updated.
        if (mOnOptionCheckChangeListener != null) {
            mOnOptionCheckChangeListener.onOptionCheckChange(mPaperQuestionEntity, position);
        }
    }

    @Override
    public void addOnOptionCheckChangeListener(OnOptionCheckChangeListener listener) {
        // The listener goes to the base class and is also kept here, because onClick calls this
        // copy.
        super.addOnOptionCheckChangeListener(listener);
        mOnOptionCheckChangeListener = listener;
    }
}
