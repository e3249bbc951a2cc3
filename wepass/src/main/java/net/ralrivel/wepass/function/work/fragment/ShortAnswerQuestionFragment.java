/*
 * Shows one short-answer question for answering. The question HTML goes into a WebView, and the
 * typed answer is written back into the question entity on every edit. newInstance packs the
 * entity and font size into the arguments. onCreateView reads them, builds the view once and
 * returns the same root on later calls. When a previous answer exists, the answer box is filled
 * with it and locked. A drag handle resizes the top area: a press records the start height and raw
 * Y, and each move adds the Y change within bounds.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 作业题目-简答题界面-答题
 */
public class ShortAnswerQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener,View.OnTouchListener{
	/** 页面元素 **/
	// 保持视图
	private View mRootView;
	public WebView workDoShortAnswerSubject;
	public EditText workDoShortAnswerContent;
	
	private Activity activity;
	
	/** 数据 **/
	// 题目实体
	private PaperQuestionEntity subjectEntity;
	
	private RelativeLayout mLayoutTop;
	private ImageView mIvTouch;
	//顶部layout的高度
	int mLayoutTopHeight = 0;
	//最后一次移动时的Y坐标
	int lastRowY = 0;
	/**
	 * 重载设置字体大小方法
	 */
	@Override
	public void setTextSize(float textSize) {
	}
	

	/**
	 * 获得页面功能实例
	 */
	public static ShortAnswerQuestionFragment newInstance(PaperQuestionEntity entity,float fontSize) {
        ShortAnswerQuestionFragment fragment = new ShortAnswerQuestionFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView.
        args.putSerializable("subjectEntity", entity);
        args.putFloat("fontSize", fontSize);
        fragment.setArguments(args);
        
        return fragment;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		this.activity = mActivity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container no view is built, and the view fields stay null.
		if(container == null){
			return null;
		}
		//视图已创建时直接复用
		if (null != mRootView) {
            // Reusing the cached root keeps the typed text and the resized top area, and the
            // arguments are not read again.
            return mRootView;
        }
		//初始化视图
		mRootView = inflater.inflate(R.layout.work_do_short_answer_question_fragment, null);
		workDoShortAnswerSubject = (WebView) mRootView
				.findViewById(R.id.work_do_short_answer_subject);
		workDoShortAnswerContent = (EditText) mRootView
				.findViewById(R.id.work_do_short_answer_content);
		
		workDoShortAnswerContent.addTextChangedListener(watcher);
        //获得参数
		subjectEntity = (PaperQuestionEntity) getArguments().getSerializable("subjectEntity");
		float fontSize = getArguments().getFloat("fontSize");
		//初始化页面元素并且赋值
		workDoShortAnswerSubject.loadDataWithBaseURL(null, subjectEntity.getName().trim(), "text/html", "utf-8", null);
		
		mLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.layout_top);
		
		mIvTouch = (ImageView) mRootView.findViewById(R.id.iv_touch);
		mIvTouch.setOnTouchListener(this);
		
		if(subjectEntity != null && !TextUtils.isEmpty(subjectEntity.getPreUserShortAnswer())){
            workDoShortAnswerContent.setEnabled(false);
			// The watcher is already attached, so this setText runs afterTextChanged, which copies
			// the previous answer into the entity's user answer.
			workDoShortAnswerContent.setText(subjectEntity.getPreUserShortAnswer());
		}
        
		return mRootView;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		}
	}
	
	
	/**
	 * 监听内容的变化
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			System.out.println("-1-onTextChanged-->"+workDoShortAnswerContent.getText().toString()+"<--");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			System.out.println("-2-beforeTextChanged-->"+workDoShortAnswerContent.getText().toString()+"<--");
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("-3-afterTextChanged-->"+workDoShortAnswerContent.getText().toString()+"<--");
			// Stores the whole current text, not only the change, so after each edit the entity
			// holds what the box shows.
			subjectEntity.setUserShortAnswer(workDoShortAnswerContent.getText().toString());
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index bits, so multi-touch events match the
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP cases.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			mLayoutTopHeight = mLayoutTop.getHeight();
			// Raw Y is in screen coordinates, so it does not shift as the handle moves with the
			// resized layout.
			lastRowY = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			break;

		case MotionEvent.ACTION_POINTER_UP:
			break;

		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getRawY();
			
			// Example: a start height of 300, a last Y of 500 and the finger now at 540 give 300 +
			// 540 - 500 = 340.
			int newHeight = mLayoutTopHeight + y - lastRowY;
			
			// A height not above the handle's height or not below the root's height is rejected.
			// Neither value then changes, so the next move is measured from the last accepted
			// point.
			if(newHeight>mIvTouch.getHeight() && newHeight < mRootView.getHeight()){
				mLayoutTopHeight = newHeight;
				
				mLayoutTop.getLayoutParams().height = mLayoutTopHeight;
				lastRowY = y;
			}
			// Needed for the new layout params height to take effect.
			mRootView.requestLayout();
			break;
		}
		// Returning true consumes the press, so later move events reach this handler.
		return true;
	}
}
