/*
 * Supplies a grid of buttons, one per question, each labelled with the question's number; tapping
 * a button passes that question to the registered OnItemClickListener. The adapter itself is every
 * button's click handler and finds the question from the position stored in the button's tag. For
 * single-choice, multiple-choice and judgement types, the button's selected state shows whether
 * the answer was right.
 */
package net.ralrivel.pinaster.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;

public class TestJudgeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context					sContext		= null;
	private List<PaperQuestionEntity>	mPaperQuestionList	= null;
	private int						mQuestionType;

	private OnItemClickListener		mOnItemClickListener;

	class ViewHolder {
		Button	checkBtn;
	}

	public TestJudgeAdapter(Context context, List<PaperQuestionEntity> paperQuestionList, int questionType) {
		sContext = context;
		mPaperQuestionList = paperQuestionList;
		mQuestionType = questionType;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return mPaperQuestionList == null ? 0 : mPaperQuestionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaperQuestionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		PaperQuestionEntity paperQuestionEntity = mPaperQuestionList.get(position);
		// A recycled view is reused only if it carries a holder tag, which the assignment inside
		// the condition reads. A view without one is replaced by a freshly inflated item.
		if (convertView == null || (viewHolder = (ViewHolder) convertView.getTag()) == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(sContext).inflate(R.layout.test_judge_gridview_item, null);
			viewHolder.checkBtn = (Button) convertView.findViewById(R.id.test_judge_gridview_item_check_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.checkBtn.setText(paperQuestionEntity.getNumber());
		viewHolder.checkBtn.setOnClickListener(this);
		// onClick reads the position back from this tag, so it is set on every bind, recycled
		// buttons included.
		viewHolder.checkBtn.setTag(position);

		// 根据分类，设置显示的样式。
		if (mQuestionType == QuestionTypeEnum.SingleSelection.getValue() || mQuestionType == QuestionTypeEnum.MultiSelection.getValue() || mQuestionType == QuestionTypeEnum.Judgement.getValue()) {
			viewHolder.checkBtn.setSelected(paperQuestionEntity.isRight());
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_judge_gridview_item_check_btn:
			// Unboxes the Integer tag set in getView; a tap with no listener registered does
			// nothing.
			int position = (int) v.getTag();
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mPaperQuestionList.get(position));
			}
			break;
		}

	}

	public interface OnItemClickListener {
		public void onItemClick(PaperQuestionEntity paperQuestionEntity);
	}
}
