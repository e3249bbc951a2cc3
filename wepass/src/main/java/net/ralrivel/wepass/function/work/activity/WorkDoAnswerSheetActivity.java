/*
 * Shows an answer sheet with one section per question type. Each section is a grid of numbered
 * buttons whose colours mark questions as right, wrong, answered or unanswered. initData takes
 * everything from the launching intent, including a serialized map from type value to question
 * list, which it sorts by type before inflating the sections. Tapping a number returns
 * RESULT_SUCCESS with that question's zero-based position. The commit buttons return
 * RESULT_COMMIT, going through a confirmation dialog first when fewer questions are answered than
 * the paper holds. The commit mode chooses which button panel is visible and how the grid is
 * coloured.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.manager.UserManager;

/**
 * 答题卡
 */
public class WorkDoAnswerSheetActivity extends MainframeActivity implements View.OnClickListener {
	private LinearLayout mDivSubjects;
	private Button mBtnCommit;
	/**
	 * Read in initView with ByQuestion as the default, and used by getView. It is separate from
	 * pageCommitType, which defaults to 0.
	 */
	private int mPageCommitType;

	/** 成功 */
	public static final int RESULT_SUCCESS = 100;
	/** 失败 */
	public static final int RESULT_FAILED = 200;
	/** 提交 */
	public static final int RESULT_COMMIT = 300;

	private String paperId;
	private String subjectId;
	private String subjectName;
	private float score;
	private float finalScore;
	private String studentTestActivityScoreId;
	private int rightCounts;
	private int enterType;
	private String answerPaperRecordId;
	private int testType;
	private int pageCommitType;
	private String mPaperTitle;

	/**
	 * Built on the first call to showAlertDialog and kept for later calls.
	 */
	private CommenUseAlertDialog mAlertDialog;

	// 已答题目数
	private int answerCount = 0;
	// 正确题目数
	private int rightCount = 0;
	// 该份试卷总题数
	private int questionCount = 0;
	// 试题分类
	private Map<Integer, List<PaperQuestionEntity>> mExamMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run first, because initData inflates sections into mDivSubjects and the
		// adapters read mPageCommitType.
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		mBtnHeaderLeftDefaultButton.setOnClickListener(this);
		setHeaderTitle(getString(R.string.answer_sheet));
		setContentView(R.layout.work_do_answer_sheet_activity);
		mDivSubjects = (LinearLayout) findViewById(R.id.work_do_answer_sheet_div_subjects);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);

		Button mBtnAgain = (Button) findViewById(R.id.again);
		LinearLayout workDoAnswerChoose = (LinearLayout) findViewById(R.id.work_do_answer_choose);
		LinearLayout commitLy = (LinearLayout) findViewById(R.id.commit_ll);
		Button questionCommit = (Button) findViewById(R.id.question_commit);

		mBtnAgain.setOnClickListener(this);
		questionCommit.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
		// If the extra is missing, the screen behaves as the by-question mode.
		mPageCommitType = getIntent().getIntExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue());

		// The by-question mode shows the choice panel and relabels the commit button; every other
		// mode shows the separate commit panel instead.
		if (mPageCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
			workDoAnswerChoose.setVisibility(View.VISIBLE);
			commitLy.setVisibility(View.GONE);
			mBtnCommit.setText("提交");
		} else {
			workDoAnswerChoose.setVisibility(View.GONE);
			commitLy.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left_default_button:
			finish();
			break;
		case R.id.again:
			Intent intent = new Intent();
			intent.putExtra("again", true);
			commit(intent);
			break;
		case R.id.question_commit:
			// The confirmation is needed only while some questions are unanswered; for example, 20
			// questions with 18 answered opens the dialog, and 20 answered commits straight away.
			if (questionCount > answerCount) {
				showAlertDialog();
			} else {
				commit(null);
			}
			break;
		case R.id.btn_commit:
			if (questionCount > answerCount) {
				showAlertDialog();
			} else {
				commit(null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A result is returned only when a user is logged in. Otherwise the current intent is handed
	 * to the base class's startActivity overload and this screen is not finished.
	 */
	private void commit(Intent intent) {
		if (UserManager.getInstance().getCurrentUser() != null) {
			if (intent != null) {
				// The "again" extra from the retry button travels back with the commit result.
				setResult(RESULT_COMMIT, intent);
			} else {
				setResult(RESULT_COMMIT);
			}
			finish();
		} else {
			startActivity(this, getIntent());
		}
	}

	private void initData() {
		paperId = getIntent().getStringExtra("paperId");
		score = getIntent().getFloatExtra("score", 0);
		finalScore = getIntent().getFloatExtra("finalScore", 0);
		subjectId = getIntent().getStringExtra("subjectId");
		subjectName = getIntent().getStringExtra("subjectName");
		studentTestActivityScoreId = getIntent().getStringExtra("studentTestActivityScoreId");
		answerPaperRecordId = getIntent().getStringExtra("answerPaperRecordId");
		rightCounts = getIntent().getIntExtra("rightCount", 0);
		enterType = getIntent().getIntExtra("enterType", 0);
		testType = getIntent().getIntExtra("testType", 0);
		pageCommitType = getIntent().getIntExtra("pageCommitType", 0);
		@SuppressWarnings("unchecked")
		HashMap<Integer, List<PaperQuestionEntity>> questionMap = (HashMap<Integer, List<PaperQuestionEntity>>) getIntent().getSerializableExtra("examMap");
		mExamMap = questionMap;
		mPaperTitle = getIntent().getStringExtra("paperTitle");
		answerCount = getIntent().getIntExtra("answerCount", 0);
		questionCount = getIntent().getIntExtra("questionCount", 0);

		// The entries are copied into a list so they can be sorted, because a HashMap gives no
		// defined order. The examMap extra is required: without it mExamMap is null and this line
		// throws.
		List<Map.Entry<Integer, List<PaperQuestionEntity>>> typeEntries = new ArrayList<Map.Entry<Integer, List<PaperQuestionEntity>>>(mExamMap.entrySet());
		Collections.sort(typeEntries, new Comparator<Map.Entry<Integer, List<PaperQuestionEntity>>>() {
			@Override
			public int compare(Map.Entry<Integer, List<PaperQuestionEntity>> o1, Map.Entry<Integer, List<PaperQuestionEntity>> o2) {
				// Sorts ascending by type value; for example, keys 6, 1, 3 become sections in the
				// order 1, 3, 6.
				return (o1.getKey() - o2.getKey());
			}
		});
		for (int i = 0; i < typeEntries.size(); i++) {
			int subitemType = typeEntries.get(i).getKey();
			List<PaperQuestionEntity> questionList = typeEntries.get(i).getValue();
			
			// Inflating with mDivSubjects as root attaches the item to it, so the new section is
			// picked up as the last child.
			View.inflate(this, R.layout.work_do_answer_sheet_item, mDivSubjects);
			RelativeLayout itemDiv = (RelativeLayout) mDivSubjects.getChildAt(mDivSubjects.getChildCount() - 1);
			TextView subjectTypeTv = (TextView) itemDiv.findViewById(R.id.work_do_answer_sheet_item_tv_subjecttype);
			subjectTypeTv.setText(QuestionTypeEnum.parse(subitemType).getLabel());
			GridView answerSheetGridView = (GridView) itemDiv.findViewById(R.id.work_do_answer_sheet_item_gv_subjects);
			WorkDoAnswerSheetAdapter adapter = new WorkDoAnswerSheetAdapter(this, questionList, subitemType);
			answerSheetGridView.setAdapter(adapter);
		}
	}

	@Override
	protected void login() {
		super.login();
		finish();
	}

	private void showAlertDialog() {
		// The two button listeners are attached only when the dialog is first built; later calls
		// take the else branch and show the existing instance.
		if (mAlertDialog == null) {
			mAlertDialog = new CommenUseAlertDialog(this);
			mAlertDialog.setTitleTextView(R.string.do_work);
			mAlertDialog.setContentTextView(R.string.commit_tip);
			mAlertDialog.setTwoBtnText(R.string.cancel, R.string.confirm);
			mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
				}
			});
			mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog.dismiss();
					// Confirming commits even though some questions are still unanswered.
					commit(null);
				}
			});
		} else {
			mAlertDialog.show();
		}
	}

	/**
	 * Returns true as soon as one option is checked. An empty list gives false.
	 */
	public boolean isAnswer(List<PaperOptionEntity> options) {
		boolean isAnswer = false;
		for (PaperOptionEntity optionEntity : options) {
			if (optionEntity.isChecked()) {
				isAnswer = true;
				break;
			}
		}
		return isAnswer;
	}

	/**
	 * State codes: 0 is wrong, 1 is right, 2 is answered without a right or wrong mark, and 3 is
	 * unanswered. Any other value leaves the button unchanged.
	 */
	private void setState(int state, Button btn) {
		switch (state) {
		case 0:
			btn.setBackgroundResource(R.drawable.work_do_option_error);
			btn.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case 1:
			btn.setBackgroundResource(R.drawable.work_do_option_right);
			btn.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case 2:
			btn.setBackgroundResource(R.drawable.tip_num_shape);
			btn.setTextColor(Color.WHITE);
			break;
		case 3:
			btn.setBackgroundResource(R.drawable.work_do_option_unselected);
			btn.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
			break;
		default:
			break;
		}
	}

	/**
	 * There is one adapter per type section, and sSubjectType picks the colouring rules for its
	 * buttons.
	 */
	private class WorkDoAnswerSheetAdapter extends BaseAdapter implements View.OnClickListener {

		private List<PaperQuestionEntity> sList;
		private int sSubjectType;
		private Context sContext;

		public WorkDoAnswerSheetAdapter(Context context, List<PaperQuestionEntity> list, int subjectType) {
			sContext = context;
			sList = list;
			sSubjectType = subjectType;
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
			View view = convertView;
			if (view == null) {
				// Recycled views are reused; only a missing view is inflated.
				view = LayoutInflater.from(sContext).inflate(R.layout.work_do_answer_sheet_grid_item, null);
			}
			PaperQuestionEntity question = sList.get(position);
			Button btn = ((Button) view.findViewById(R.id.work_do_answer_sheet_grid_item_btn));
			btn.setText(String.valueOf(question.getIndex()));
			btn.setGravity(Gravity.CENTER);
			// The button label is the question index, while the tag is the question number minus
			// one; for example, number 5 gives tag 4, which onClick returns as "index".
			btn.setTag(Integer.valueOf(question.getNumber()) - 1);
			// Graded mode: types 1 and 2 can be right, wrong or unanswered, type 3 checks its
			// blanks, and type 6 is only answered or unanswered. Any other type gets no state from
			// this switch.
			if (mPageCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
				switch (sSubjectType) {
				case 1:
				case 2:
					if (question.isRight()) {
						setState(1, btn);
					} else {
						if (isAnswer(question.getOptions())) {
							setState(0, btn);
						} else {
							setState(3, btn);
						}
					}
					break;
				case 3:
					if (question.isRight()) {
						setState(1, btn);
						// A right blank-filling question is coloured at once and leaves the switch
						// early.
						break;
					}
					// 任一空已填写即视为已答
					boolean mIsBlankFillingQuestionAnswered = false;
					if (question.getUserBlankFillingAnswer() != null && question.getUserBlankFillingAnswer().size() > 0) {
						for (String answer : question.getUserBlankFillingAnswer().values()) {
							if (StringUtil.isNotEmpty(answer)) {
								mIsBlankFillingQuestionAnswered = true;
								break;
							}
						}
					}
					// A blank filled in an earlier attempt also counts as answered.
					mIsBlankFillingQuestionAnswered |= question.isPreBlankFillingDone();

					if (mIsBlankFillingQuestionAnswered) {
						// This point is reached only when isRight was false, so an answered
						// question ends with state 0.
						if (question.isRight()) {
							setState(1, btn);
						} else {
							setState(0, btn);
						}
					} else {
						setState(3, btn);
					}
					break;

				case 6:
	
					// The question counts as unanswered only if both the current and the earlier
					// short answer are empty; otherwise it gets state 2, never 0 or 1.
					if (StringUtil.isEmpty(question.getUserShortAnswer()) && TextUtils.isEmpty(question.getPreUserShortAnswer())) {
						setState(3, btn);
					} else {
						setState(2, btn);
					}
					break;
				default:
					break;
				}
			} else {
				// Without per-question grading there is no right or wrong colour, only answered
				// (2) or unanswered (3).
				if (sSubjectType == QuestionTypeEnum.SingleSelection.getValue() || sSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
					if (isAnswer(question.getOptions())) {
						setState(2, btn);
					} else {
						setState(3, btn);
					}
				} else if (sSubjectType == QuestionTypeEnum.EssayQuestion.getValue()) {
					if (StringUtil.isNotEmpty(question.getUserShortAnswer())) {
						setState(2, btn);
					} else {
						setState(3, btn);
					}
				} else if (sSubjectType == QuestionTypeEnum.BlankFilling.getValue()) {
					if (question.getUserBlankFillingAnswer() != null) {
						// 逐个检查填空答案，以最后一空的状态为准
						for (Integer key : question.getUserBlankFillingAnswer().keySet()) {
							String blankFillingAnswer = question.getUserBlankFillingAnswer().get(key);
							if (StringUtil.isNotEmpty(blankFillingAnswer)) {
								setState(2, btn);
							} else {
								setState(3, btn);
							}
						}
					} else {
						setState(3, btn);
					}
				}
			}
			// Every button shares this adapter as its click listener, and the tag tells them
			// apart.
			btn.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The caller receives the tapped question's zero-based position and this screen
			// closes.
			intent.putExtra("index", (Integer) v.getTag());
			setResult(RESULT_SUCCESS, intent);
			finish();
		}
	}
}
