/*
 * Shows the analysis of one question from a paper. newInstance packs the question, a font size and
 * a user-answer flag into arguments, and onCreateView reads them back and renders the HTML stem.
 * Types 1 and 2 go to setChoiceQuestion, which builds option rows, highlights the letters found in
 * the solution, and collects the letters the user checked. Any other type hides the option area.
 * setTextSize resizes the views later, so it depends on onCreateView having assigned them first.
 */
package net.ralrivel.pinaster.function.study.fragment;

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

public class ChoiceQuestionParseFragment extends WorkDoBaseFragment {

    private View mRootView;
    private LayoutInflater mInflater;
    //是否包含用户答案
    private boolean mIsContainUserAnswer = false;
    private int mMainColor;
    private TextView mWorkDoChoiceQuestion;
    private TextView mAnswerOption;
    private TextView mYourAnswerTitleOption;
    private TextView mRightAnswerOption;
    private TextView mYourAnswerOption;
    private TextView mAnswerContent;
    private LinearLayout divOptions;
    /**
     * Taken from the entity in onCreateView and used by the switch to pick the rendering path.
     */
    private Integer mQuestionType;

    private PaperQuestionEntity paperQuestionEntity;

    /**
     * Arguments are used so the values survive the fragment being recreated; onCreateView reads
     * them under the same three keys.
     */
    public static ChoiceQuestionParseFragment newInstance(PaperQuestionEntity paperQuestionEntity, boolean isContainUserAnswer, float fontSize) {
        ChoiceQuestionParseFragment f = new ChoiceQuestionParseFragment();

        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        args.putBoolean("isContainUserAnswer", isContainUserAnswer);
        f.setArguments(args);
        return f;
    }

    /**
     * Every view used here is assigned in onCreateView, so calling this earlier fails. Option rows
     * are matched by child id, while setChoiceQuestion reaches the same text by child position.
     */
    @Override
    public void setTextSize(float fontSize) {
        mWorkDoChoiceQuestion.setTextSize(fontSize);
        mAnswerOption.setTextSize(fontSize);
        mAnswerContent.setTextSize(fontSize);

        for (int i = 0; i < divOptions.getChildCount(); i++) {
            TextView tv = (TextView) divOptions.getChildAt(i).findViewById(R.id.work_do_parse_option_list_item_tv_text);
            tv.setTextSize(fontSize);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when there is no container to attach to.
        if (container == null) {
            return null;
        }
        // A view that was already built is returned as-is, so the arguments are read and rendered
        // only once per instance.
        if (mRootView != null) {
            return mRootView;
        }
        mMainColor = getResources().getColor(R.color.main_color);
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.work_choice_question_parse_fragment, null);
        mWorkDoChoiceQuestion = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_question);
        divOptions = (LinearLayout) mRootView.findViewById(R.id.work_choice_question_parse_fragment_options);
        mAnswerOption = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_answer_option);
        mRightAnswerOption = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_right_answer_option);
        mYourAnswerOption = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_your_answer_option);
        mYourAnswerTitleOption = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_your_answer_option_title);
        mAnswerContent = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_answer_content);

        paperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        mIsContainUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
        float fontSize = getArguments().getFloat("fontSize");
        mQuestionType = paperQuestionEntity.getQuestionType();

        URLImageParser urlImageParser = new URLImageParser(getActivity());
        urlImageParser.setView(mWorkDoChoiceQuestion);

        mWorkDoChoiceQuestion.setTextSize(fontSize);
        if (StringUtil.isEmpty(paperQuestionEntity.getName())) {
            mWorkDoChoiceQuestion.setVisibility(View.GONE);
        } else {
            // Drops paragraph tags so the stem renders without paragraph spacing; images in it are
            // loaded through the parser bound to this TextView.
            String str = paperQuestionEntity.getName().replace("<p>", "").replace("</p>", "").trim();
            mWorkDoChoiceQuestion.setText(Html.fromHtml("<html><head><body>" + str + "</body></head></html>", urlImageParser, null));
        }
        switch (mQuestionType) {
            case 1:
                setChoiceQuestion(fontSize);
            case 2:
                setChoiceQuestion(fontSize);
                break;
            default:
                setOtherQuestion();
                break;
        }
        return mRootView;
    }

    /**
     * 设置单选题多选题
     */
    private void setChoiceQuestion(float fontSize) {
        List<PaperOptionEntity> options = paperQuestionEntity.getOptions();
        int childCount = divOptions.getChildCount();
        int optionsSize = options.size();
        StringBuilder userChoiceOption = new StringBuilder();
        divOptions.setVisibility(View.VISIBLE);
        // Rows are rebuilt only when none exist or their count differs from the option count; for
        // example, 4 rows and 4 options reuse the rows.
        if (childCount == 0 || optionsSize != childCount) {
            divOptions.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                LinearLayout div = (LinearLayout) mInflater.inflate(
                        R.layout.work_do_choice_parse_option_list_item, null);
                divOptions.addView(div);
            }
        }

        int mMainTextColor = getResources().getColor(R.color.text_important_color);

        // The option count must not exceed Contants.CHOICE_OPTION_LETTER's length, because row i
        // takes letter i. With solution "AC" and the user checking only B, rows A and C are
        // highlighted and the user's answer becomes "B".
        for (int i = 0; i < optionsSize; i++) {
            LinearLayout div = (LinearLayout) divOptions.getChildAt(i);
            TextView tvOptionCheck = (TextView) div.getChildAt(0);
            TextView tvOptionText = (TextView) div.getChildAt(1);
            tvOptionCheck.setText(Contants.CHOICE_OPTION_LETTER[i]);
            //正确答案
            if (paperQuestionEntity.getSolution().contains(
                    Contants.CHOICE_OPTION_LETTER[i])) {
                tvOptionCheck.setSelected(true);
                tvOptionCheck.setBackgroundResource(R.drawable.work_do_option_right);
                tvOptionText.setTextColor(mMainTextColor);
            }
            //选中选项
            if (options.get(i).isChecked()) {
                // Letters are appended in option order, so the user's answer reads like the
                // solution string, e.g. "BD".
                userChoiceOption.append(Contants.CHOICE_OPTION_LETTER[i]);
            }

            tvOptionText.setTextSize(fontSize);
            tvOptionText.setText(Html.fromHtml("<html><head><body>" + options.get(i).getName() + "</body></head></html>"));
        }

        Spanned answerOption = null;

        String solutionStr = paperQuestionEntity.getSolution();
        // The flag only decides whether the user's answer line and its title are shown; the
        // correct answer is set either way.
        if (mIsContainUserAnswer) {
            String userSolutionStr = userChoiceOption.toString();
            // Shows a fixed label instead of an empty field when the user checked nothing.
            if (StringUtil.isEmpty(userSolutionStr)) {
                userSolutionStr = "未选择";
            }

            mRightAnswerOption.setText(solutionStr);
            mYourAnswerOption.setText(userSolutionStr);
            mYourAnswerOption.setVisibility(View.VISIBLE);
            mYourAnswerTitleOption.setVisibility(View.VISIBLE);

        } else {
            mRightAnswerOption.setText(solutionStr);
            mYourAnswerOption.setVisibility(View.GONE);
            mYourAnswerTitleOption.setVisibility(View.GONE);
        }

        // A separate parser bound to mAnswerContent, so images in the explanation refresh that
        // view and not the stem.
        URLImageParser imageParser = new URLImageParser(getActivity());
        imageParser.setView(mAnswerContent);

        mAnswerOption.setText(answerOption);
        // getParse must not be null, since it is trimmed before wrapping.
        mAnswerContent.setText(Html.fromHtml("<html><head><body>" + paperQuestionEntity.getParse().trim() + "</body></head></html>", imageParser, null));

    }

    /**
     * Clears rows as well as hiding them, so a later choice render starts from zero rows and
     * rebuilds.
     */
    private void setOtherQuestion() {
        divOptions.removeAllViews();
        divOptions.setVisibility(View.GONE);
    }


}
