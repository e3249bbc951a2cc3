/*
 * Feeds a grid of question-number buttons, one per PaperQuestionEntity, where each button shows
 * the question's number and is selected when isRight is true. getView reuses convertView when one
 * is given, and it sets both the text and the selected state on every call so a recycled cell
 * never keeps an earlier question's state.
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
import net.ralrivel.pinaster.entity.PaperQuestionEntity;

/**
 * 成绩页答题卡中一个题型的题号网格, 答对的题号显示为选中
 */
public class ScoreChildAdapter extends BaseAdapter {
	private Context						mContext;
	private List<PaperQuestionEntity>	mPaperQuestionList;

	public ScoreChildAdapter(Context context, List<PaperQuestionEntity> paperQuestionList) {
		mContext = context;
		mPaperQuestionList = paperQuestionList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView, which index the list directly, are
		// not called for it.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.test_score_gridview_item, null);
		}
		Button checkBtn = (Button) convertView.findViewById(R.id.test_score_gridview_item_check_btn);
		PaperQuestionEntity paperQuestionEntity = mPaperQuestionList.get(position);
		checkBtn.setText(paperQuestionEntity.getNumber());
		checkBtn.setSelected(paperQuestionEntity.isRight());
		return convertView;
	}
}
