/*
 * Shows a composite question, with the material text above its sub-questions and a ViewPager
 * holding one child fragment per sub-question. newSubFragment builds sub-fragments lazily, the
 * first time the pager asks for a position, and caches them in mSubFragments; subclasses change
 * the page type by overriding it. Sub-fragments built here register this fragment as their option
 * listener. An answer then comes back through onOptionCheckChange, which moves to the next page
 * or, after the last page, calls OnPageOver. A setViewPager call made before the view exists is
 * held in mPendingItem and applied when onCreateView builds the pager.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.fragment.ChoiceQuestionFragment;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;

/**
 * 复合题: 上方是材料(题干), 下方按页显示各小题
 * @className CompositeQuestionFragment
 */
public class CompositeQuestionFragment extends WorkDoBaseFragment implements WorkDoBaseFragment.OnOptionCheckChangeListener {

    private View mRootView;
    /** 材料 */
    private TextView mCompositeQuestion;
    /** 小题 */
    private ViewPager mViewPager;
    protected PaperQuestionEntity mPaperQuestionEntity;
    protected float mFontSize;
    /**
     * Holds one slot per sub-question. Each slot is null until the pager first asks for that
     * position, so code walking this list must skip nulls.
     */
    private List<WorkDoBaseFragment> mSubFragments;
    /**
     * -1 means there is no pending jump. Any value of 0 or more is applied and reset to -1 in
     * onCreateView.
     */
    private int mPendingItem = -1;
    private OnPageChangeListener mOnPageChangeListener;

    public static CompositeQuestionFragment newInstance(PaperQuestionEntity paperQuestionEntity, float fontSize) {
        CompositeQuestionFragment f = new CompositeQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        f.setArguments(args);
        return f;
    }

    /**
     * 生成小题的fragment
     */
    protected WorkDoBaseFragment newSubFragment(PaperQuestionEntity subQuestion) {
        WorkDoBaseFragment fragment;
        // Judgement sub-questions get a JudgeQuestionFragment. Every other type falls back to
        // ChoiceQuestionFragment with true as its third argument.
        if (subQuestion.getQuestionType() == QuestionTypeEnum.Judgement.getValue()) {
            fragment = JudgeQuestionFragment.newInstance(subQuestion, mFontSize);
        } else {
            fragment = ChoiceQuestionFragment.newInstance(subQuestion, mFontSize, true);
        }
        // This registration is what lets onOptionCheckChange advance the pager after an answer.
        fragment.addOnOptionCheckChangeListener(this);
        return fragment;
    }

    @Override
    public void setTextSize(float fontSize) {
        // Must be called after onCreateView, because mCompositeQuestion and mSubFragments are only
        // set there. mFontSize is stored first so sub-fragments created later are built with the
        // new size.
        mFontSize = fontSize;
        mCompositeQuestion.setTextSize(fontSize);
        for (WorkDoBaseFragment fragment : mSubFragments) {
            // Skips slots not yet filled and fragments whose view has not been created.
            if (fragment != null && fragment.getView() != null) {
                fragment.setTextSize(fontSize);
            }
        }
    }

    /**
     * 跳到第index个小题
     */
    public void setViewPager(int index) {
        // Before onCreateView the pager does not exist, so the index is kept for later. For
        // example, setViewPager(2) stores 2, and onCreateView then calls setCurrentItem(2) and
        // resets the field to -1.
        if (mViewPager == null) {
            mPendingItem = index;
        } else {
            mViewPager.setCurrentItem(index);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is handed back as it is, so arguments are read and the pager is built
        // only once per fragment instance.
        if (container == null) {
            return null;
        } else if (mRootView != null) {
            return mRootView;
        }
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        mFontSize = getArguments().getFloat("fontSize");
        mRootView = inflater.inflate(R.layout.work_composite_question_fragment, null);
        mCompositeQuestion = (TextView) mRootView.findViewById(R.id.work_composite_question_fragment_question);
        mCompositeQuestion.setTextSize(mFontSize);
        mCompositeQuestion.setText(Html.fromHtml("<html><head><body>" + mPaperQuestionEntity.getName() + "</body></head></html>"));

        // The list is filled with nulls, one per sub-question, so getItem can test and set each
        // slot by position.
        final List<PaperQuestionEntity> subList = mPaperQuestionEntity.getsubquestionList();
        mSubFragments = new ArrayList<WorkDoBaseFragment>();
        for (int i = 0; i < subList.size(); i++) {
            mSubFragments.add(null);
        }
        mViewPager = (ViewPager) mRootView.findViewById(R.id.work_composite_question_fragment_viewPager);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return subList.size();
            }

            @Override
            public Fragment getItem(int position) {
                // The fragment is created on first request and the cached instance is returned
                // afterwards, so any listener registration in newSubFragment happens once per
                // position.
                if (mSubFragments.get(position) == null) {
                    mSubFragments.set(position, newSubFragment(subList.get(position)));
                }
                return mSubFragments.get(position);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null) {
                    // Passes the parent question, the sub-question on the selected page and that
                    // page's position.
                    mOnPageChangeListener.OnPageChange(mPaperQuestionEntity, subList.get(position), position);
                }
            }
        });
        // Applies a jump that was requested before the pager existed.
        if (mPendingItem >= 0) {
            mViewPager.setCurrentItem(mPendingItem);
            mPendingItem = -1;
        }
        return mRootView;
    }

    /**
     * 单选题或判断题作答后进入下一小题, 最后一个小题作答后通知监听器
     */
    @Override
    public void onOptionCheckChange(PaperQuestionEntity questionEntity, int position) {
        // Only single-selection and judgement answers advance the pager. Answers of any other type
        // return here.
        if (questionEntity.getQuestionType() != QuestionTypeEnum.SingleSelection.getValue()
                && questionEntity.getQuestionType() != QuestionTypeEnum.Judgement.getValue()) {
            return;
        }
        // The sub-question's own index is taken as its page position, so it must match its place
        // in the sub-question list. With 3 sub-questions, index 0 or 1 moves to index + 1, and
        // index 2 calls OnPageOver.
        int index = questionEntity.getIndex();
        if (index < mSubFragments.size() - 1) {
            mViewPager.setCurrentItem(index + 1);
        } else if (mOnPageChangeListener != null) {
            mOnPageChangeListener.OnPageOver(mPaperQuestionEntity, questionEntity, index);
        }
    }

    public interface OnPageChangeListener {
        /** 切换到另一个小题 */
        void OnPageChange(PaperQuestionEntity parentPaperQuestion, PaperQuestionEntity subPaperQuestion, int position);

        /** 最后一个小题已作答 */
        void OnPageOver(PaperQuestionEntity parentPaperQuestion, PaperQuestionEntity subPaperQuestion, int position);
    }
}
