/*
 * Shows the analysis page of a short-answer question. The question and the reference solution
 * appear as HTML in WebViews, and the user's answer and the explanation appear as rendered HTML
 * text. The entity arrives through the arguments set in newInstance and is read once in
 * onCreateView, which returns the cached root on later calls. The top area can be resized by
 * dragging the handle, in the same way as in ShortAnswerQuestionFragment.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 作业题目-简答题界面-答案解析
 */
public class ShortAnswerQuestionParseFragment extends WorkDoBaseFragment implements View.OnTouchListener{
	/** 页面元素 **/
	// 保持视图
	private View mRootView;
	private TextView mTvMySolution;
	private TextView mTvParse;
	private WebView mTvSolution;
	
	private WebView workDoShortAnswerSubject;
	private RelativeLayout mLayoutTop;
	private ImageView mIvTouch;
	//顶部layout的高度
	int mLayoutTopHeight = 0;
	//最后一次移动时的Y坐标
	int lastRowY = 0;
	
	private Activity mActivity;
	
	/** 数据 **/
	// 题目对象
	private PaperQuestionEntity mSubjectEntity;
	
	/**
	 * 重载设置字体大小方法
	 */
	@Override
	public void setTextSize(float textSize) {
	}
	
	
	/**
	 * 获得页面功能实例
	 */
	public static ShortAnswerQuestionParseFragment newInstance(PaperQuestionEntity entity) {
		ShortAnswerQuestionParseFragment fragment = new ShortAnswerQuestionParseFragment();
        Bundle args = new Bundle();
        args.putSerializable("subjectEntity", entity);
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
		this.mActivity = mActivity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(container == null){
			return null;
		}
		//视图已创建时直接复用
		if (null != mRootView) {
            return mRootView;
        }
		mSubjectEntity = (PaperQuestionEntity) getArguments().getSerializable("subjectEntity");
		//初始化视图
		mRootView = inflater.inflate(R.layout.work_do_short_answer_question_parse_fragment, null);
		workDoShortAnswerSubject = (WebView) mRootView
				.findViewById(R.id.work_do_short_answer_subject);
		mLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.layout_top);
		mIvTouch = (ImageView) mRootView.findViewById(R.id.iv_touch);
		mIvTouch.setOnTouchListener(this);
		
		mTvMySolution = (TextView) mRootView.findViewById(R.id.tv_my_solution);
		mTvSolution = (WebView) mRootView.findViewById(R.id.tv_solution);
		mTvParse = (TextView) mRootView.findViewById(R.id.tv_parse);

		//初始化页面元素并且赋值
		workDoShortAnswerSubject.loadDataWithBaseURL(null, mSubjectEntity.getName().trim(), "text/html", "utf-8", null);
		// The previous answer wins over the current one. With the previous answer empty and the
		// current one "abc", the last branch shows "abc"; with both empty, a fixed placeholder is
		// shown.
		if(StringUtil.isEmpty(mSubjectEntity.getUserShortAnswer()) && TextUtils.isEmpty(mSubjectEntity.getPreUserShortAnswer()))
		{
		    mTvMySolution.setText("未填写");
		}else if(!TextUtils.isEmpty(mSubjectEntity.getPreUserShortAnswer())){
		    // Wrapping the answer in a body lets Html.fromHtml render the stored markup as styled
		    // text in a TextView.
		    mTvMySolution.setText(Html.fromHtml("<html><head><body>"+ mSubjectEntity.getPreUserShortAnswer() +"</body></head></html>"));
		}
		else{
		    mTvMySolution.setText(Html.fromHtml("<html><head><body>"+ mSubjectEntity.getUserShortAnswer() +"</body></head></html>"));
		}
		
		// With an empty solution the WebView is left without content.
		if(!StringUtil.isEmpty(mSubjectEntity.getSolution()))
		{
		    mTvSolution.loadDataWithBaseURL(null, mSubjectEntity.getSolution(), "text/html", "utf-8", null);
		}
		
		// Only null is checked here; an empty string goes through fromHtml and shows as empty
		// text.
		if(mSubjectEntity.getParse() == null){
		    mTvParse.setText("");
		}else{
		    mTvParse.setText(Html.fromHtml("<html><head><body>"+ mSubjectEntity.getParse() +"</body></head></html>"));
		}
		
		return mRootView;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index, so multi-touch actions match their cases.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			mLayoutTopHeight = mLayoutTop.getHeight();
			// Screen-based Y stays stable while the handle itself moves.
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
			
			// The height grows by the finger's Y change since the last accepted move, for example
			// 300 + (540 - 500) = 340.
			int newHeight = mLayoutTopHeight + y - lastRowY;
			
			// An out-of-range height leaves both values unchanged, so the drag resumes from the
			// last accepted point.
			if(newHeight>mIvTouch.getHeight() && newHeight < mRootView.getHeight()){
				mLayoutTopHeight = newHeight;
				
				mLayoutTop.getLayoutParams().height = mLayoutTopHeight;
				lastRowY = y;
			}
			mRootView.requestLayout();
			break;
		}
		// Consuming the press keeps later move events coming to this handler.
		return true;
	}
}
