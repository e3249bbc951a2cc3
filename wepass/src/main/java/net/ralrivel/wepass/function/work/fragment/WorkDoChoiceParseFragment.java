/*
 * Shows the analysis of a single-choice or multi-choice question. The page has the question, one
 * lettered row per option with the correct options highlighted, and a footer with the letters the
 * user checked, the solution and the explanation. newInstance stores the entity in the arguments.
 * onCreateView reads it, caches its type and calls genSubject once, returning the cached root on
 * later calls. For other question types no option rows are made and the checked-letters row is
 * hidden, which leaves only the question, solution and explanation.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.utils.URLImageParser;

/**
 * 作业题目-选择题界面-答案解析
 */
public class WorkDoChoiceParseFragment extends Fragment implements View.OnClickListener {

	/** 页面元素 **/
	// 保持视图
	private View mRootView;
	private LinearLayout mDivOptions;

	private TextView mTvSubject;
	/**
	 * Set in onCreateView so that genSubject can inflate the option rows.
	 */
	private LayoutInflater mInflater;

	private Activity activity;

	/** 数据 **/
	// 题目对象
	private PaperQuestionEntity entity;
	// 题目类型
	private int mSubjectType;
	// 应用程序上下文
	private AppContext appContext;

	/**
	 * 获得页面功能实例
	 */
	public static WorkDoChoiceParseFragment newInstance(
			PaperQuestionEntity entity) {
		WorkDoChoiceParseFragment fragment = new WorkDoChoiceParseFragment();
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		if (null != mRootView) {
			return mRootView;
		}
		// Option rows use this inflater, while the footer uses the attached activity's inflater,
		// which onAttach sets before this runs.
		mInflater = inflater;
		// 初始化上下文对象
		if (appContext == null) {
			appContext = AppContext.getInstance();
		}
		// 初始化视图
		mRootView = inflater.inflate(R.layout.work_do_choice_question_parse_fragment,null);
		mDivOptions = (LinearLayout) mRootView.findViewById(R.id.work_parse_div_options);
		mTvSubject = (TextView) mRootView.findViewById(R.id.work_parse_tv_subject);
		// 获得参数
		entity = (PaperQuestionEntity) getArguments().getSerializable("subjectEntity");
		mSubjectType = entity.getSubjectType();
		// 生成题型
		genSubject();
		return mRootView;
	}

	/**
	 * 生成常规题型
	 */
	private void genSubject() {
		// Collects the letters of checked options in option order. For example, checked options at
		// indices 0 and 2 give the letters at those two indices, joined.
		StringBuilder idListStr = new StringBuilder();
		// 画题目
		mTvSubject.setText(Html.fromHtml(entity.getName(), new URLImageParser(
				mTvSubject), null));
		// 如果是选择题型
		if (mSubjectType == QuestionTypeEnum.SingleSelection.getValue()
				|| mSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
			// Letters are picked by index, so there must be no more options than there are entries
			// in OPTIONLETTER.
			for (int i = 0; i < entity.getOptions().size(); i++) {
				PaperOptionEntity option = entity.getOptions().get(i);
				LinearLayout ll = (LinearLayout) mInflater.inflate(
						R.layout.work_do_option_list_item, null);
				TextView tvCheck = (TextView) ll
						.findViewById(R.id.work_do_option_list_item_tv_check);
				tvCheck.setText(WepassConstant.OPTIONLETTER[i]);
				TextView tvOption = (TextView) ll
						.findViewById(R.id.work_do_option_list_item_tv_text);
				// Images in the option markup are handled by a URLImageParser tied to this row's
				// text view.
				tvOption.setText(Html.fromHtml(option.getName(),
						new URLImageParser(tvOption), null));
				mDivOptions.addView(ll);

				// Records what the user checked, whether or not it is correct; the highlighting
				// below reflects only correctness.
				if (option.isChecked()) {
					idListStr.append(WepassConstant.OPTIONLETTER[i]);
				}

				// 单选
				if (mSubjectType == QuestionTypeEnum.SingleSelection.getValue()) {
					// 如果是正确答案
					if (option.getNumber().equals(entity.getAnswerId())) {
						// Single choice: only the option whose number equals answerId gets the
						// right-answer style.
						tvCheck.setBackgroundResource(R.drawable.work_do_option_right);
						tvCheck.setTextColor(Color.WHITE);
					} else {
						tvCheck.setBackgroundResource(R.drawable.work_do_option_unselected);
						tvCheck.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
					}
				} else {
					// 多选
					// 如果是正确答案
					if (entity.getIdList().contains(option.getNumber())) {
						// Multi choice: every option whose number is in idList is marked correct.
						tvCheck.setBackgroundResource(R.drawable.work_do_option_right);
						tvCheck.setTextColor(Color.WHITE);
					} else {
						tvCheck.setBackgroundResource(R.drawable.work_do_option_unselected);
						tvCheck.setTextColor(getResources().getColor(R.color.common_text_color_black_dark));
					}
				}

			}
		}
		// 加载结尾页
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.work_do_parse_over, null);
		// 如果是选择题，显示我的选择项
		LinearLayout layout_do_selected = (LinearLayout) layout .findViewById(R.id.work_do_parse_over_div_do_selected);
		TextView tv_do_selected = (TextView) layout .findViewById(R.id.work_parse_tv_do_selected);
		if (mSubjectType != QuestionTypeEnum.SingleSelection.getValue() && mSubjectType != QuestionTypeEnum.MultiSelection
						.getValue()) {
			layout_do_selected.setVisibility(View.GONE);
		} else {
			layout_do_selected.setVisibility(View.VISIBLE);
			// An empty string means nothing was checked, so a fixed placeholder is shown instead.
			tv_do_selected.setText(idListStr.toString().equals("") ? "未选择"
					: idListStr.toString());
		}
		((TextView) layout.findViewById(R.id.work_parse_tv_solutions))
				.setText(Html.fromHtml(entity.getSolution() == null ? "" : entity.getSolution(), null, null));
		((TextView) layout.findViewById(R.id.work_parse_tv_parse))
				.setText(Html.fromHtml(entity.getParse() == null ? "" : entity.getParse(), null, null));
		// Added after the option rows, so the footer sits last in the same container.
		mDivOptions.addView(layout);
	}

	@Override
	public void onClick(View view) {
	}
}
