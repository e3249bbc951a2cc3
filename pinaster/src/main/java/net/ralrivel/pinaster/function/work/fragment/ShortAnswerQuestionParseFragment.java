/*
 * Shows a short-answer question after it has been answered, with the question, the user's own
 * answer, the model answer and its explanation, all read from the PaperEntity in the arguments.
 * The view is built once in onCreateView, and the analysis layout is hidden each time it is built.
 * The same drag handle as the answering screen resizes the question area.
 */
package net.ralrivel.pinaster.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperEntity;

/**
 *
 * 简答题解析fragment
 */
public class ShortAnswerQuestionParseFragment extends WorkDoBaseFragment implements View.OnTouchListener{
    private Activity mActivity;
    private PaperEntity mSubjectEntity;
    private TextView workDoShortAnswerSubject;// 题目
    private TextView mTvMySolution;// 我的答案
    private TextView mTvSolution;// 标准答案
    private TextView mTvParse;// 答案解析

    private View mRootView;

    private RelativeLayout mLayoutTop;

    private ImageView mIvTouch;

    int mLayoutTopHeight = 0;

    int lastRowY = 0;

    /**
     * Only the entity is passed, with no font size, so the question keeps the layout's size until
     * setTextSize is called.
     */
    public static ShortAnswerQuestionParseFragment newInstance(PaperEntity subjectEntity) {
        ShortAnswerQuestionParseFragment f = new ShortAnswerQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("subjectEntity", subjectEntity);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public void setTextSize(float fontSize) {
        // Works only after onCreateView has set the TextView.
        workDoShortAnswerSubject.setTextSize(fontSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == container) {
            return null;
        }
        // Reusing the built view keeps its content without parsing the entity again.
        if (mRootView != null)
            return mRootView;
        // The entity is read before inflating. Its name must be non-null, because it is trimmed
        // below.
        mSubjectEntity = (PaperEntity) getArguments().getSerializable("subjectEntity");
        mRootView = inflater.inflate(R.layout.work_do_short_answer_question_parse_fragment, null);
        workDoShortAnswerSubject = (TextView) mRootView.findViewById(R.id.work_do_short_answer_subject);
        mLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.layout_top);
        mIvTouch = (ImageView) mRootView.findViewById(R.id.iv_touch);
        mIvTouch.setOnTouchListener(this);
        mTvMySolution = (TextView) mRootView.findViewById(R.id.tv_my_solution);
        mTvSolution = (TextView) mRootView.findViewById(R.id.tv_solution);
        mTvParse = (TextView) mRootView.findViewById(R.id.tv_parse);
        // The analysis layout is hidden whenever this view is built.
        mRootView.findViewById(R.id.analysis_layout).setVisibility(View.GONE);
        workDoShortAnswerSubject.setText(Html.fromHtml("<html><head><body>" + mSubjectEntity.getName().trim()
                + "</body></head></html>"));
        // A null or empty answer shows a fixed placeholder telling the user nothing was answered.
        if (StringUtil.isEmpty(mSubjectEntity.getUserShortAnswer())) {
            mTvMySolution.setText("还木有答题");
        } else {
            // The answer is plain text typed by the user, so it is shown as typed.
            mTvMySolution.setText(mSubjectEntity.getUserShortAnswer());
        }
        // StringUtil.isEmpty treats null and empty alike and clears the text. A non-empty solution
        // is rendered as HTML.
        if (StringUtil.isEmpty(mSubjectEntity.getSolution())) {
            mTvSolution.setText("");
        } else {
            mTvSolution.setText((Html.fromHtml("<html><head><body>" + mSubjectEntity.getSolution()
                    + "</body></head></html>")));
        }
        // Only null is checked here, unlike the solution above, so any non-null parse text, even
        // an empty one, goes through Html.fromHtml.
        if (mSubjectEntity.getParse() == null) {
            mTvParse.setText("");
        } else {
            mTvParse.setText((Html.fromHtml("<html><head><body>" + mSubjectEntity.getParse()
                    + "</body></head></html>")));
        }
        return mRootView;
    }

    /**
     * Drag-to-resize, the same as on the answering screen. For example, height 400 with DOWN at Y
     * 600 and MOVE to Y 560 gives 360, which is applied only if it stays above the handle's height
     * and below the root's height.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLayoutTopHeight = mLayoutTop.getHeight();
                lastRowY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                int newHeight = mLayoutTopHeight + (y - lastRowY);
                // A rejected height leaves lastRowY unchanged, so the drag resumes from the last
                // accepted point.
                if (newHeight > mIvTouch.getHeight() && newHeight < mRootView.getHeight()) {
                    mLayoutTopHeight = newHeight;
                    mLayoutTop.getLayoutParams().height = mLayoutTopHeight;
                    lastRowY = y;
                }
                mRootView.requestLayout();
                break;

            default:
                break;
        }
        // Returning true consumes every event so the handle keeps receiving MOVE events.
        return true;
    }
}
