/*
 * Shows a composite question's analysis. It reuses the parent's material text and pager and
 * replaces only the fragment built for each sub-question.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.os.Bundle;

import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;

/**
 * 复合题解析: 材料和各小题的解析
 * @className CompositeQuestionParseFragment
 */
public class CompositeQuestionParseFragment extends CompositeQuestionFragment {

    public static CompositeQuestionParseFragment newInstance(PaperQuestionEntity paperQuestionEntity, boolean isContainUserAnswer, float fontSize) {
        CompositeQuestionParseFragment f = new CompositeQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        args.putBoolean("isContainUserAnswer", isContainUserAnswer);
        f.setArguments(args);
        return f;
    }

    @Override
    protected WorkDoBaseFragment newSubFragment(PaperQuestionEntity subQuestion) {
        // Read from the arguments on each call and defaults to false when absent. The same flag is
        // passed to every sub-fragment.
        boolean isContainUserAnswer = getArguments().getBoolean("isContainUserAnswer", false);
        // Judgement sub-questions get a judge parse fragment and all other types get a choice
        // parse fragment. Unlike the parent, this method does not call
        // addOnOptionCheckChangeListener.
        if (subQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
            return JudgeQuestionParseFragment.newInstance(subQuestion, isContainUserAnswer, mFontSize);
        }
        return ChoiceQuestionParseFragment.newInstance(subQuestion, isContainUserAnswer, mFontSize);
    }
}
