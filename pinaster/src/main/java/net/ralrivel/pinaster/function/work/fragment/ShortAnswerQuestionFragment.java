/*
 * Shows one short-answer question with an edit box and writes each change of the answer back into
 * the PaperEntity passed through newInstance. The question text and font size come from the
 * fragment arguments, and setTextSize changes the size later. A drag handle resizes the question
 * area by following the finger's vertical movement.
 */
package net.ralrivel.pinaster.function.work.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperEntity;

/**
 *
 * 简答题fragment
 */
public class ShortAnswerQuestionFragment extends WorkDoBaseFragment implements View.OnClickListener,View.OnTouchListener{
	private Activity activity;
	private PaperEntity subjectEntity;
	public EditText workDoShortAnswerContent;
	public TextView workDoShortAnswerSubject;
	
	private View mRootView;
	
	private RelativeLayout mLayoutTop;
	
	private ImageView mIvTouch;
	
	int mLayoutTopHeight = 0;
	
	int lastRowY = 0;
	
	/**
	 * Packs the entity and font size into the arguments, which onCreateView reads. The entity
	 * travels as a Serializable.
	 */
	public static ShortAnswerQuestionFragment newInstance(PaperEntity subjectEntity,float fontSize){
		ShortAnswerQuestionFragment f = new ShortAnswerQuestionFragment();
		Bundle args = new Bundle();
	    args.putSerializable("subjectEntity", subjectEntity);
	    args.putFloat("fontSize", fontSize);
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
		
		this.activity = activity;
	}

	@Override
	public void setTextSize(float fontSize) {
		// Works only after onCreateView; before that the TextView is null.
		workDoShortAnswerSubject.setTextSize(fontSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == container) {
			return null;
		}
		
		// Returning the same root view keeps the typed text and avoids adding the watcher a second
		// time.
		if(mRootView != null)return mRootView;
        mRootView = inflater.inflate(R.layout.work_do_short_answer_question_fragment, null);
        workDoShortAnswerSubject = (TextView) mRootView.findViewById(R.id.work_do_short_answer_subject);
        workDoShortAnswerContent = (EditText) mRootView.findViewById(R.id.work_do_short_answer_content);
        workDoShortAnswerContent.addTextChangedListener(watcher);
        
        subjectEntity = (PaperEntity) getArguments().getSerializable("subjectEntity");
        float fontSize = getArguments().getFloat("fontSize");
        workDoShortAnswerSubject.setTextSize(fontSize);
   	 	// The question name is rendered as HTML, so markup in it shows as formatting. getName must
   	 	// be non-null because it is trimmed.
   	 	workDoShortAnswerSubject.setText(Html.fromHtml("<html><head><body>"+ subjectEntity.getName().trim()+"</body></head></html>"));

   	 	mLayoutTop = (RelativeLayout) mRootView.findViewById(R.id.layout_top);
   	 	mIvTouch = (ImageView) mRootView.findViewById(R.id.iv_touch);
		mIvTouch.setOnTouchListener(this);
        return mRootView;
	}
	
	/**
	 * Only afterTextChanged stores the answer, so after every edit the entity holds the full
	 * current text of the box.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			System.out.println("-1-onTextChanged-->"+workDoShortAnswerContent.getText().toString()+"<--");

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-beforeTextChanged-->"+workDoShortAnswerContent.getText().toString()+"<--");
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("-3-afterTextChanged-->"+workDoShortAnswerContent.getText().toString()+"<--");
			subjectEntity.setUserShortAnswer(workDoShortAnswerContent.getText().toString());
		}
	};


	/**
	 * Drag-to-resize on the handle: DOWN records the top layout's height and the finger's screen
	 * Y, and each MOVE adds the finger's travel to that height. For example, height 300 with DOWN
	 * at Y 500 and MOVE to Y 540 gives 340.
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
			// Only heights strictly between the handle's height and the root's height are applied.
			// A move out of range leaves both the height and lastRowY unchanged, so the drag
			// continues from the last accepted point.
			if(newHeight > mIvTouch.getHeight()&&newHeight<mRootView.getHeight()){
				mLayoutTopHeight = newHeight;
				mLayoutTop.getLayoutParams().height = mLayoutTopHeight;
				lastRowY = y;
			}
			mRootView.requestLayout();
			break;

		default:
			break;
		}
		// Consuming every event keeps the MOVE events coming to this handle.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
}
