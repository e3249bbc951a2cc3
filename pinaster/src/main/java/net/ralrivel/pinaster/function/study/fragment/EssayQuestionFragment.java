/*
 * Shows an essay question's stem with an edit box for the answer. Any answer already stored in the
 * argument's PaperQuestionEntity is shown first, and every later edit writes the full text back
 * into that entity.
 */
package net.ralrivel.pinaster.function.study.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;

/**
 * 论述题: 题干和用户的作答, 作答保存在试题的userShortAnswer上
 * @className EssayQuestionFragment
 */
public class EssayQuestionFragment extends WorkDoBaseFragment {

    /**根部局*/
    private View mRootView;
    /**题干*/
    private TextView workDoShortAnswerSubject;
    /**作答*/
    private EditText workDoShortAnswerContent;
    /**试题实体类*/
    private PaperQuestionEntity mPaperQuestionEntity;

    public static EssayQuestionFragment newInstance(PaperQuestionEntity paperQuestionEntity, float fontSize) {
        EssayQuestionFragment f = new EssayQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
        args.putFloat("fontSize", fontSize);
        f.setArguments(args);
        return f;
    }

    /**
     * Only the stem is resized, not the answer box. The method must run after onCreateView, which
     * sets the TextView.
     */
    @Override
    public void setTextSize(float fontSize) {
        workDoShortAnswerSubject.setTextSize(fontSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is no view. A cached root view is reused, so the entity is read
        // and the watcher added only once.
        if (container == null) {
            return null;
        } else if (mRootView != null) {
            return mRootView;
        }
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments().getSerializable("paperQuestionEntity");
        mRootView = inflater.inflate(R.layout.work_do_short_answer_question_fragment, null);
        workDoShortAnswerSubject = (TextView) mRootView.findViewById(R.id.work_do_short_answer_subject);
        workDoShortAnswerContent = (EditText) mRootView.findViewById(R.id.work_do_short_answer_content);
        workDoShortAnswerSubject.setTextSize(getArguments().getFloat("fontSize"));
        // The name is trimmed before it is wrapped in HTML, so surrounding whitespace does not
        // show.
        workDoShortAnswerSubject.setText(Html.fromHtml("<html><head><body>" + mPaperQuestionEntity.getName().trim() + "</body></head></html>"));
        // The stored answer is filled in before the watcher is attached, so filling it does not
        // trigger a write back.
        if (mPaperQuestionEntity.getUserShortAnswer() != null) {
            workDoShortAnswerContent.setText(mPaperQuestionEntity.getUserShortAnswer());
        }
        workDoShortAnswerContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit. Clearing the box stores an empty string, not null.
                mPaperQuestionEntity.setUserShortAnswer(s.toString());
            }
        });
        return mRootView;
    }
}
