/*
 * Shows a finished paper question in review mode: its stem, its options with the correct ones
 * highlighted, the letters the user picked, and then the solution and analysis text. newInstance
 * packs the PaperEntity into the arguments bundle. onCreateView reads it back, inflates the layout
 * once and calls genSubject, which builds every child view. onAttach must have stored the activity
 * before genSubject runs, since the closing summary block is inflated through it. Clicks do
 * nothing, so the view is read-only.
 */
package net.ralrivel.pinaster.function.work.fragment;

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

import java.util.List;

import net.ralrivel.lib.PinasterConstant;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperEntity;
import net.ralrivel.pinaster.entity.PaperOptionEntity;

public class WorkDoChoiceParseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach; genSubject uses it to inflate the summary block.
	 */
	private Activity activity;
	/**
	 * Question type code taken from the entity and compared with QuestionTypeEnum values to choose
	 * how the options and the summary are built.
	 */
	private int mSubjectType;
	/* 选项区域 */
	private LinearLayout mDivOptions;
	/* 子题 */
	private TextView mTvSubject;
	/* 标识被附属的根View */
	private View mRootView;
	/* Fragment专用类 通过它创建View */
	private LayoutInflater mInflater;
	private AppContext appContext;
	/**
	 * Question shown by this fragment, restored from the arguments in onCreateView.
	 */
	private PaperEntity entity;

	/**
	 * 公开的静态方法，用于通过工厂方法创建Fragment
	 */
	public static WorkDoChoiceParseFragment newInstance(PaperEntity subjectEntity) {
		WorkDoChoiceParseFragment f = new WorkDoChoiceParseFragment();
		Bundle args = new Bundle();
		// Stored under the same key that onCreateView reads, so the entity is also available when
		// the framework recreates the fragment.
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
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to show, so no view is built.
		if (container == null) {
			return null;
		}
		if (mRootView != null) {
			// 防止多次创建View
			return mRootView;
		}
		mInflater = inflater;
		if (appContext == null) {
			appContext = AppContext.getInstance();
		}
		mRootView = inflater.inflate(
				R.layout.work_do_choice_question_parse_fragment, null);

		// 初始化自控件
		mDivOptions = (LinearLayout) mRootView
				.findViewById(R.id.work_parse_div_options);
		mTvSubject = (TextView) mRootView
				.findViewById(R.id.work_parse_tv_subject);

		// 从arguments中取出PaperEntity对象
		entity = (PaperEntity) getArguments().getSerializable(
				"subjectEntity");
		// Read after the entity is restored; genSubject branches on this value, so it must be set
		// before that call.
		mSubjectType = entity.getSubjectType();
		// 生成题型
		genSubject();
		return mRootView;
	}

	@Override
	public void onClick(View view) {

	}

	private void genSubject() {
		// Collects the letters of the options the user checked, in option order; it stays empty if
		// none was checked.
		StringBuilder sbDoSelected = new StringBuilder();
		// The stem is wrapped in HTML and parsed with the app's image getter, so inline img tags
		// can be resolved.
		mTvSubject.setText(Html.fromHtml("<html><head><body>" + entity.getName()
				+ "</body></head></html>", appContext.getImgGetter(), null));

		// 选择题和多选题生成选项 begin
		if (mSubjectType == QuestionTypeEnum.SingleSelection.getValue()
				|| mSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
			for (int i = 0; i < entity.getOptions().size(); i++) {
				PaperOptionEntity optionEntity = entity.getOptions().get(i);

				// 加载选项布局 begin
				LinearLayout div = (LinearLayout) mInflater.inflate(
						R.layout.work_do_option_list_item, null);
				TextView tvOptionCheck = (TextView) div
						.findViewById(R.id.work_do_option_list_item_tv_check);
				// The letter is chosen by option index, so OPTIONLETTER needs at least as many
				// entries as the question has options.
				tvOptionCheck.setText(PinasterConstant.OPTIONLETTER[i]);

				TextView tvOptionText = (TextView) div
						.findViewById(R.id.work_do_option_list_item_tv_text);
				tvOptionText.setText(Html.fromHtml("<html><head><body>"
						+ optionEntity.getName()
						+ "</body></head></html>", appContext.getImgGetter(),
						null));
				mDivOptions.addView(div);
				// 加载选项布局 end
				if (optionEntity.isChecked()) {

					// For example, if options 0 and 2 are checked, the entries at OPTIONLETTER
					// indices 0 and 2 are appended in that order.
					sbDoSelected.append(PinasterConstant.OPTIONLETTER[i]);
				}
				// 对header进行回显
				if (mSubjectType == QuestionTypeEnum.SingleSelection.getValue()) {

					// Highlighting marks the correct answer, not the user's pick: a single-choice
					// option gets the right style only when its number equals answerId.
					if (optionEntity.getNumber().equals(entity.getAnswerId())) {
						tvOptionCheck
								.setBackgroundResource(R.drawable.work_do_option_right);
						tvOptionCheck.setTextColor(Color.WHITE);
					} else {
						tvOptionCheck
								.setBackgroundResource(R.drawable.work_do_option_unselected);
						tvOptionCheck.setTextColor(getResources().getColor(
								R.color.common_text_color));
					}
				} else {

					// Multiple choice gives the right style to every option whose number appears
					// in the answer id list, so several options can be highlighted.
					List<String> idList = entity.getIdList();
					if (idList.contains(optionEntity.getNumber())) {
						tvOptionCheck
								.setBackgroundResource(R.drawable.work_do_option_right);
						tvOptionCheck.setTextColor(Color.WHITE);
					} else {
						tvOptionCheck
								.setBackgroundResource(R.drawable.work_do_option_unselected);
						tvOptionCheck.setTextColor(getResources().getColor(
								R.color.common_text_color));
					}

				}
			}
		}
		// 选择题和多选题生成选项 end
		// 生成完毕标识 begin
		LinearLayout div = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.work_do_parse_over, null);
		// Row showing the user's picked letters; only choice questions display it. The whole block
		// is added to the options container after the loop, so it renders beneath the options.
		LinearLayout divDoSelect = (LinearLayout) div
				.findViewById(R.id.work_do_parse_over_div_do_selected);
		TextView tvDoSelected = (TextView) div
				.findViewById(R.id.work_parse_tv_do_selected);
		if (mSubjectType == QuestionTypeEnum.SingleSelection.getValue()
				|| mSubjectType == QuestionTypeEnum.MultiSelection.getValue()) {
			divDoSelect.setVisibility(View.VISIBLE);
            // An empty selection is shown as the text meaning "not selected" instead of a blank.
            tvDoSelected.setText(sbDoSelected.toString()
                    .equals("") ? "未选择" : sbDoSelected.toString());

		} else {
			// Other question types hide the selection row but still get the solution and analysis
			// below.
			divDoSelect.setVisibility(View.GONE);
		}
		// 生成完毕标识 end

		// 加载解析生成解析 begin
		TextView tvSolution = (TextView) div
				.findViewById(R.id.work_parse_tv_solutions);
		// Solution and analysis use the same HTML wrapping and image getter as the stem and
		// options.
		tvSolution.setText(Html.fromHtml("<html><head><body>"
				+ entity.getSolution()
				+ "</body></head></html>", appContext.getImgGetter(), null));
		TextView tvParse = (TextView) div.findViewById(R.id.work_parse_tv_parse);
		tvParse.setText(Html.fromHtml("<html><head><body>" + entity.getParse()
				+ "</body></head></html>", appContext.getImgGetter(), null));
		// 加载解析生成解析 end

		// 添加控件
		mDivOptions.addView(div);
	}

}
