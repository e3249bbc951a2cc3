/*
 * Shows a list of questions as a grid of numbered buttons with no click handling. A button is
 * marked selected when its answer was right, for single-choice, multiple-choice and judgement
 * questions.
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

public class TestScoreAdapter extends BaseAdapter {
	private Context					sContext		= null;
	private List<PaperQuestionEntity>	mPaperQuestionList	= null;
	private int						mQuestionType;
	
	class ViewHolder {
		Button	checkBtn;
	}

	public TestScoreAdapter(Context context, List<PaperQuestionEntity> paperQuestionList, int questionType) {
		sContext = context;
		mPaperQuestionList = paperQuestionList;
		mQuestionType = questionType;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; getItem and getView index the list directly, so they
		// need it non-null and the position in range.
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
		// Reuses a recycled view only when it carries a holder tag, which the assignment in the
		// condition reads; otherwise a new item is inflated.
		if (convertView == null || (viewHolder = (ViewHolder) convertView.getTag()) == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(sContext).inflate(R.layout.test_score_gridview_item, null);
			viewHolder.checkBtn = (Button) convertView.findViewById(R.id.test_score_gridview_item_check_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.checkBtn.setText(paperQuestionEntity.getNumber());
		//根据分类，设置显示的样式。
		if (mQuestionType == QuestionTypeEnum.SingleSelection.getValue() || mQuestionType == QuestionTypeEnum.MultiSelection.getValue() || mQuestionType == QuestionTypeEnum.Judgement.getValue()) {
			viewHolder.checkBtn.setSelected(paperQuestionEntity.isRight());
		}

		return convertView;
	}

}
