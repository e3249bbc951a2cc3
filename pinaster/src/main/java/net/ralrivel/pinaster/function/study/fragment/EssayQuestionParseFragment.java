/*
 * Shows an essay question's stem and its parse text, both rendered from HTML, under a top area
 * whose height the user changes by dragging a handle. newInstance puts the question entity into
 * the argument bundle, and onCreateView reads it back, inflates the layout once and fills the text
 * views. onTouch then resizes the top area from the finger's raw screen position and keeps the
 * running height and last Y between events. setTextSize resizes only the stem and depends on
 * onCreateView having run first.
 */
package net.ralrivel.pinaster.function.study.fragment;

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

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.fragment.WorkDoBaseFragment;

/**
 * 论述题解析
 * @className EssayQuestionParseFragment
 */
public class EssayQuestionParseFragment extends WorkDoBaseFragment implements View.OnTouchListener{
    
    /**上下文*/
    private Activity mActivity;
    
    /**试题实体类*/
    private PaperQuestionEntity mPaperQuestionEntity;
    /**根部局*/
    private View mRootView;
    /**题干*/
    private TextView workDoShortAnswerSubject;
    /**解析*/
    private TextView mTvParse;
    /**我的答案*/
    private TextView mTvMySolution;
    /**解析答案*/
    private TextView mTvSolution;
    /**顶部布局（可拖动改变高度）*/
    private RelativeLayout mLayoutTop;
    /**触摸按钮*/
    private ImageView mIvTouch;
    
    /**
     * Stores the entity under "paperQuestionEntity", the key onCreateView reads back.
     */
    public static EssayQuestionParseFragment newInstance(PaperQuestionEntity paperQuestionEntity, float fontSize) {
        EssayQuestionParseFragment f = new EssayQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("paperQuestionEntity", paperQuestionEntity);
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
    
    /**
     * workDoShortAnswerSubject is only assigned in onCreateView, so this must not be called before
     * the view exists.
     */
    @Override
    public void setTextSize(float fontSize) {
        workDoShortAnswerSubject.setTextSize(fontSize);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to show; once inflated, the cached root is returned
        // so the dragged height and filled text survive a view re-request.
        if (container == null) {
            return null;
        }else if(mRootView != null){
            return mRootView;
        }
        
        mPaperQuestionEntity = (PaperQuestionEntity) getArguments()
                .getSerializable("paperQuestionEntity");
        
        mRootView = inflater.inflate(R.layout.work_do_essay_question_parse_fragment, null);
        
        workDoShortAnswerSubject = (TextView) mRootView.findViewById(R.id.work_do_short_answer_subject);
        mLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.layout_top);
        mIvTouch = (ImageView) mRootView.findViewById(R.id.iv_touch);
        // Registers this fragment as the handle's touch listener, so every press and drag on the
        // handle reaches onTouch.
        mIvTouch.setOnTouchListener(this);
        mTvParse = (TextView) mRootView.findViewById(R.id.work_choice_question_parse_fragment_answer_content);
        
        //Html解析
        //题干
        workDoShortAnswerSubject.setText(Html.fromHtml("<html><head><body>" + mPaperQuestionEntity.getName().trim() + "</body></head></html>"));
        //试题解析
        if(mPaperQuestionEntity.getParse() == null){
            // A null parse is shown as empty text, since concatenating null into the HTML shell
            // would display the word "null".
            mTvParse.setText("");
        }else{
            mTvParse.setText(Html.fromHtml("<html><head><body>" + mPaperQuestionEntity.getParse() + "</body></head></html>"));
        }
        return mRootView;
    }
    
    /**手指上一次移动到的位置*/
    int lastRowY = 0;
    /**顶部布局高度*/
    int mLayoutTopHeight = 0;
    /**
     * Drag-to-resize: each accepted move adds the finger's travel since the last accepted point to
     * the current top height.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Masking strips the pointer-index bits so the switch sees only the action type.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
          // Snapshots the real height and finger position at press time as the baseline for the
          // first move.
          mLayoutTopHeight = mLayoutTop.getHeight();
          lastRowY = (int) event.getRawY();
      break;
      case MotionEvent.ACTION_MOVE:

          // Raw screen Y is used because the handle moves with the resized layout, so a
          // view-relative Y would shift under the finger.
          int rowY = (int) event.getRawY();
          
          //按手指移动距离调整高度
          int newHeight = mLayoutTopHeight + (rowY - lastRowY);

          //不能小于触摸按钮高度也不能超出根布局高度
          if(newHeight > mIvTouch.getHeight() && newHeight < mRootView.getHeight()){
              // Example: height 300, lastRowY 500, finger at 540 gives 340; it is kept only if it
              // lies strictly between the handle height and the root height, and lastRowY becomes
              // 540.
              mLayoutTopHeight = newHeight;
              mLayoutTop.getLayoutParams().height = mLayoutTopHeight;
              // lastRowY advances only on an accepted move, so after a rejected move the next
              // delta is still measured from the last accepted point.
              lastRowY = rowY;
          }
          // The layout is requested on every move, including moves whose height was rejected.
          mRootView.requestLayout();
          
      break;
      default:
      break;
      }
      // Consuming every event keeps the handle receiving MOVE events after DOWN.
      return true;
    }
}
