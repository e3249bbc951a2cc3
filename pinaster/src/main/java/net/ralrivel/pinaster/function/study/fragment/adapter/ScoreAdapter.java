/*
 * Feeds an expandable list of exam results grouped by question type. Each map entry becomes one
 * group whose header shows the entry's key, and whose single child row holds a grid of that
 * group's questions. getGroup builds a fresh QuestionTypeEntity on every call by walking the list
 * to the requested position and counting right answers. getGroupView, getChild and getChildView
 * all go through getGroup rather than keeping a cached copy. The child grid gets a new
 * ScoreChildAdapter over the group's question list each time the child row is bound.
 */
package net.ralrivel.pinaster.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.GridViewForScrollView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.entity.QuestionTypeEntity;

public class ScoreAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds the grid found in a child row, so a recycled row can skip findViewById.
	 */
	class ChildViewHolder {
		GridViewForScrollView		mGridView;
	}

	/**
	 * Tag object for a group row; getGroupView fills groupName when it inflates the row and reads
	 * the holder back from the tag when the row is reused.
	 */
	class GroupViewHolder {
		TextView	groupName;
		TextView	topicTotal;
		TextView	trueNumber;
		TextView	truePrecent;
		ImageView	imageViewDown;
		ImageView	imageViewUp;
	}

	private Context													mContext;

	/**
	 * Groups in display order; the list index is the group position, and a null list gives zero
	 * groups.
	 */
	private List<Map.Entry<String, List<PaperQuestionEntity>>>		mExamPaperQuestionMapList;

	public ScoreAdapter(Context context, List<Map.Entry<String, List<PaperQuestionEntity>>> examPaperQuestionMapList) {
		this.mContext = context;
		this.mExamPaperQuestionMapList = examPaperQuestionMapList;
	}

	@Override
	public int getGroupCount() {
		return mExamPaperQuestionMapList == null ? 0 : mExamPaperQuestionMapList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each non-null entry has exactly one child row, the grid of all its questions, however
		// many questions it holds.
		Map.Entry<String, List<PaperQuestionEntity>> entry = mExamPaperQuestionMapList.get(groupPosition);
		return entry == null ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A new entity on every call, so each call from getGroupView, getChild and getChildView
		// repeats the count of right answers.
		QuestionTypeEntity questionTypeEntity = new QuestionTypeEntity();
		int index = 0;
		// Walks to the entry at groupPosition; if the position is past the end, the loop finishes
		// without setting anything on the entity.
		for (Map.Entry<String, List<PaperQuestionEntity>> entry : mExamPaperQuestionMapList) {

			if (index != groupPosition) {
				index++;
				continue;
			}

			String key = entry.getKey();
			questionTypeEntity.setName(key);
			List<PaperQuestionEntity> paperQuestionList = entry.getValue();
			if (paperQuestionList != null && !paperQuestionList.isEmpty()) {
				questionTypeEntity.setTotalNum(paperQuestionList.size());
				questionTypeEntity.setChildDataList(paperQuestionList);
				int countRight = 0;
				for (PaperQuestionEntity item : paperQuestionList) {
					if (item.isRight()) {
						countRight++;
					}
				}
				questionTypeEntity.setRightNum(countRight);
				int totalTmp = questionTypeEntity.getTotalNum();
				// Integer percent, multiplied before dividing so the result is not truncated to 0;
				// for example, 7 right of 9 gives 700 / 9 = 77. The non-empty check above keeps
				// totalTmp above zero.
				questionTypeEntity.setRightRate(countRight * 100 / totalTmp);
			} else {
				// A null or empty question list sets neither rightNum, rightRate nor
				// childDataList.
				questionTypeEntity.setTotalNum(0);
			}
			break;
		}

		return questionTypeEntity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		QuestionTypeEntity questionTypeEntity = (QuestionTypeEntity) getGroup(groupPosition);
		List<PaperQuestionEntity> paperQuestionEntities = questionTypeEntity.getChildDataList();
		return paperQuestionEntities == null ? null : (paperQuestionEntities.isEmpty() ? null
				: paperQuestionEntities.get(childPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions within the current list, so hasStableIds below reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

    /**
     * 得到父View.
     * @param groupPosition
     * 父的位置
     * @param isExpanded
     * 是否扩展
     * @param convertView
     * 处理的View
     * @param parent
     * 要添加到的父ViewGroup
     */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder mGroupHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_do_score_group_item, null);
			mGroupHolder = new GroupViewHolder();
			mGroupHolder.groupName = (TextView) convertView.findViewById(R.id.work_do_score_group_name);
			convertView.setTag(mGroupHolder);
		} else {
			mGroupHolder = (GroupViewHolder) convertView.getTag();
		}
		QuestionTypeEntity title = (QuestionTypeEntity) getGroup(groupPosition);
		mGroupHolder.groupName.setText(title.getName());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mChildHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.work_do_score_child_item, null);
			mChildHolder = new ChildViewHolder();
			mChildHolder.mGridView = (GridViewForScrollView) convertView.findViewById(R.id.gridview);
			convertView.setTag(mChildHolder);
		} else {
			mChildHolder = (ChildViewHolder) convertView.getTag();
		}
		QuestionTypeEntity questionTypeEntity = (QuestionTypeEntity) getGroup(groupPosition);
		List<PaperQuestionEntity> paperQuestionEntities = questionTypeEntity.getChildDataList();
		// Rebuilt on every bind, so a recycled child row shows the question list of the group it
		// is now bound to.
		ScoreChildAdapter mAdapter = new ScoreChildAdapter(mContext, paperQuestionEntities);
		mChildHolder.mGridView.setAdapter(mAdapter);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row only hosts the grid, so the expandable list never selects it.
		return false;
	}

}
