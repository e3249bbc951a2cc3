/*
 * Abstract base for question-answering fragments: subclasses must implement text resizing, may
 * override the empty listener registration, and report option picks through the nested callback.
 */
package net.ralrivel.pinaster.function.work.fragment;

import android.support.v4.app.Fragment;

import net.ralrivel.pinaster.entity.PaperQuestionEntity;

public abstract class WorkDoBaseFragment extends Fragment {
    public void addOnOptionCheckChangeListener(OnOptionCheckChangeListener listener) {
    }

    public abstract void setTextSize(float reSize);

    public interface OnOptionCheckChangeListener {
        /**
         * @param questionEntity 题目对象
         * @param position       选项索引
         */
        void onOptionCheckChange(PaperQuestionEntity questionEntity, int position);
    }

}
