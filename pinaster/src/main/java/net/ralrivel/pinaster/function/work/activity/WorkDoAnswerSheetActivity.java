/*
 * Shows an answer sheet for a paper and returns the user's choice to the calling screen. It reads
 * a map of question lists keyed by question type from the shared "examMap" entry, sorts the types
 * in ascending order, and adds one labelled section with a grid of numbered buttons for each type.
 * A button is highlighted when its question has an answer. Tapping a button returns RESULT_SUCCESS
 * with that question's index. The commit button returns RESULT_COMMIT, and first asks for
 * confirmation when the intent's answerCount is below its questionCount.
 */
package net.ralrivel.pinaster.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.AndroidUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.AlertDialog;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.base.MainframeActivity;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperEntity;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.manager.UserManager;

/**
 * 答题卡
 *
 */
public class WorkDoAnswerSheetActivity extends MainframeActivity implements View.OnClickListener {
	
	/**
	 * 答卷结果-返回成功
	 */
	public static final int RESULT_SUCCESS = 100;
	
	/**
	 * 答卷结果-返回失败
	 */
	public static final int RESULT_FAILED = 200;
	
	/**
	 * 提交试卷
	 */
	public static final int RESULT_COMMIT = 300;
	
	/**
	 * Obtained in onCreate before initData runs, because initData uses it to append each type
	 * section into mDivSubjects.
	 */
	private LayoutInflater inflater;
	//标题栏左侧按钮
	private LinearLayout mLayoutHeaderLeftButton;
	/**
	 * Question lists keyed by question type value; initData reads it without a null check, so the
	 * "examMap" entry must be stored before this screen starts.
	 */
	private Map<Integer, List<PaperEntity>> mExamMap;
	private LinearLayout mDivSubjects;
	private Button mBtnCommit;
	
	/**
	 * Both counts come from intent extras and default to 0; they only decide whether the
	 * confirmation dialog appears and fill its text.
	 */
	private int answerCount = 0; // 已经作答题目数量
	private int rightCount = 0; // 正确数量
	private int questionCount = 0;
	private AlertDialog mAlertDialog;
	private int enterType;
	private int testType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData fills mDivSubjects, which initView
        // looks up after setContentView.
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        initView();
        initData();
    }
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		mLayoutHeaderLeftButton = (LinearLayout) View.inflate(this, R.layout.work_do_header_left_close_layout, null);
        setHeaderLeftButtonLayout(mLayoutHeaderLeftButton);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setHeaderTitle(getString(R.string.answer_sheet));
        setHeaderTitleColor(R.color.white);
        this.mLayoutHeaderRootView.setBackgroundColor(getResources().getColor(R.color.main_color));
        setContentView(R.layout.work_do_answer_sheet_activity);
        
        mDivSubjects = (LinearLayout) findViewById(R.id.work_do_answer_sheet_div_subjects);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_header_left_close_button:
				finish();
				break;
				
			case R.id.btn_commit:
				// For example, questionCount 10 and answerCount 7 opens the dialog reporting 3
				// unanswered; equal counts (including both 0) commit at once.
				if (questionCount > answerCount) {
					showAlertDialog();
				} else {
					commit();
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 提交
	 */
	private void commit() {
        // With a current user, the caller receives RESULT_COMMIT; without one, the same intent is
        // passed to the base startActivity(this, ...) and this screen stays open.
        if (UserManager.getInstance().getCurrentUser() != null) {
        	setResult(RESULT_COMMIT);
			finish();
		} else {
			startActivity(this, getIntent());
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mExamMap = (HashMap<Integer, List<PaperEntity>>)XclSingleton.getInstance().mMap.get("examMap");
    	answerCount = getIntent().getIntExtra("answerCount", 0);
		questionCount = getIntent().getIntExtra("questionCount", 0);
		
		// A HashMap has no defined iteration order, so the entries are copied into a list and
		// sorted by type value; this keeps the sections in ascending type order.
		List<Map.Entry<Integer, List<PaperEntity>>> typeEntries = new ArrayList<Map.Entry<Integer, List<PaperEntity>>>(mExamMap.entrySet());
    	//对泛型数组进行排序
    	Collections.sort(typeEntries, new Comparator<Map.Entry<Integer, List<PaperEntity>>>() {
    		public int compare(Map.Entry<Integer, List<PaperEntity>> o1, Map.Entry<Integer, List<PaperEntity>> o2) {
    			return o1.getKey()-o2.getKey();
    		}
    	});
    	for (int i = 0; i < typeEntries.size(); i++) {
    		int subjectType = typeEntries.get(i).getKey();
    		List<PaperEntity> list = typeEntries.get(i).getValue();
    		// Inflating with mDivSubjects as root attaches the new section and returns the root,
    		// so the section is fetched back as the last child.
    		inflater.inflate(R.layout.work_do_answer_sheet_item, mDivSubjects);
    		RelativeLayout div = (RelativeLayout)mDivSubjects.getChildAt(mDivSubjects.getChildCount() - 1);
    		TextView tvSubject = (TextView)div.findViewById(R.id.work_do_answer_sheet_item_tv_subjecttype);
    		tvSubject.setText(QuestionTypeEnum.parse(subjectType).getLabel());
    		
    		GridView gvSubjects = (GridView)div.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
    		
    		// Each section gets its own adapter over that type's list, so grid positions index
    		// into that list only.
    		WorkDoAnswerSheetAdapter adapter = new WorkDoAnswerSheetAdapter(WorkDoAnswerSheetActivity.this, list, subjectType);
    		gvSubjects.setAdapter(adapter);
    	}
	}
	
	/**
	 * Returns true as soon as one option is checked; an empty option list counts as unanswered.
	 */
	public boolean isAnswer(List<PaperOptionEntity> list) {
		boolean answered = false;
		// 判断是否选了答案
		for (PaperOptionEntity optionEntity : list) {
			if (optionEntity.isChecked()) {
				answered = true;
				break;
			}
		}
		return answered;
	}	
	
	/**
	 * Grid adapter for one question type: each cell is a button showing the question number,
	 * highlighted by answer state, and clicking it ends the activity with that question's index.
	 */
	private class WorkDoAnswerSheetAdapter extends BaseAdapter implements View.OnClickListener {

		private Context sContext;
		private List<PaperEntity> sList;
		private int sSubjectType;
		/*布局中按钮的默认字号(px)*/
		private float sDefaultTextSize;

		public WorkDoAnswerSheetAdapter(Context context, List<PaperEntity> list, int subjectType) {
			this.sContext = context;
			this.sList = list;
			this.sSubjectType = subjectType;
		}

		@Override
		public int getCount() {
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			return sList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(sContext).inflate(
						R.layout.work_do_answer_sheet_grid_item, null);
				// The default size is read from a freshly inflated button before any resizing, so
				// recycled cells can be reset to it later.
				sDefaultTextSize = ((Button) convertView.findViewById(R.id.work_do_answer_sheet_grid_item_btn)).getTextSize();
			}
			Button btn = (Button) convertView.findViewById(R.id.work_do_answer_sheet_grid_item_btn);
			String num = sList.get(position).getNumber();
			btn.setText(num);
			// Longer numbers shrink to fit: "7" or "42" keep the layout size, "100" uses 9sp and
			// "1000" uses 7sp; setTextSize(float) is in sp, while the reset uses raw pixels.
			if(num.length()==3){
				btn.setTextSize(9F);
			} else if(num.length()==4){
				btn.setTextSize(7F);
			} else {
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sDefaultTextSize);
			}
			// The position is stored on the button so onClick can find the matching entity in
			// sList.
			btn.setTag(position);
			
			// Choice questions count as answered when any option is checked; essay questions count
			// as answered when the short answer is non-empty; other types get no background or
			// colour change here.
			if (sSubjectType == QuestionTypeEnum.SingleSelection.getValue() || sSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
				if (isAnswer(sList.get(position).getOptions())) {
					btn.setBackgroundResource(R.drawable.work_do_option_selected);
					btn.setTextColor(getResources().getColor(R.color.main_color));
				} else {
					btn.setBackgroundResource(R.drawable.work_do_option_unselected);
					btn.setTextColor(getResources().getColor(R.color.common_text_color));
				}
			} else if (sSubjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
				PaperEntity sbEntity = sList.get(position);
				if (StringUtil.isNotEmpty(sbEntity.getUserShortAnswer())) {
					btn.setBackgroundResource(R.drawable.work_do_option_selected);
					btn.setTextColor(getResources().getColor(R.color.main_color));
				} else {
					btn.setBackgroundResource(R.drawable.work_do_option_unselected);
					btn.setTextColor(getResources().getColor(R.color.common_text_color));
				}
			}
			btn.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The entity's index is its position in the flat list that
			// WorkDoErrorAndAllParseActivity numbers, so the caller can move its pager straight to
			// it.
			PaperEntity entity = sList.get((Integer)v.getTag());
			int index = 0;
			if(entity != null){
				index = entity.getIndex();
			}
			Intent intent = new Intent();
			intent.putExtra("index", index);
			setResult(RESULT_SUCCESS, intent);
			finish();
		}

	}

	@Override
	protected void login() {
		super.login();
		finish();
	}
	
	/**
	 * Builds the dialog on the first call, with its texts fixed from the counts at that moment,
	 * and adds Cancel and Confirm buttons. Later calls reuse that dialog and call show. For
	 * example, 10 questions with 7 answered gives "共10道题还有3道题未答".
	 */
	private void showAlertDialog(){
    	if(mAlertDialog==null){
    		mAlertDialog = new AlertDialog(this);
    		mAlertDialog.getText1().setText("试题还未做完,确定提交吗?");
    		mAlertDialog.getText2().setText("共" + String.valueOf(questionCount) + "道题还有" + String.valueOf(questionCount - answerCount) + "道题未答");
    		Button btn = new Button(this);
    		// A zero width with weight 1 makes the two buttons share the row equally.
    		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
    		param.weight = 1;
    		param.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
    		btn.setLayoutParams(param);
    		btn.setBackgroundResource(R.drawable.common_button_selector2);
    		btn.setTextColor(getResources().getColor(R.color.text_common_color));
    		btn.setTextSize(12);
    		btn.setText(R.string.cancel);
    		mAlertDialog.addButton(btn);
    		btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});
    		
    		btn = new Button(this);
    		param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
    		param.weight = 1;
    		param.setMargins(AndroidUtils.dip2px(this, 10), 0, AndroidUtils.dip2px(this, 10), 0);
    		btn.setLayoutParams(param);
    		btn.setBackgroundResource(R.drawable.common_button_selector);
    		btn.setTextColor(Color.WHITE);
    		btn.setTextSize(12);
    		btn.setText(R.string.confirm);
    		mAlertDialog.addButton(btn);
    		// Confirm dismisses the dialog and then follows the normal commit path, including the
    		// login check.
    		btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
					commit();
				}
			});
    	} else {
    		mAlertDialog.show();
    	}
    }

}
