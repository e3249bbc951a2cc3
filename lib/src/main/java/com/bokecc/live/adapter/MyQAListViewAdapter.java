/*
 * Shows the ranks list with one row per MyRank. Each row reuses a recycled view when one is given
 * and fills its three text fields from the rank at that position.
 */
package com.bokecc.live.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bokecc.live.R;
import com.bokecc.live.pojo.MyRank;

/**
 * The ranking of the room's quiz: rank, name and score of each student listed.
 */
public class MyQAListViewAdapter extends BaseAdapter {

	private final Context context;

	private final List<MyRank> ranks;

	public MyQAListViewAdapter(Context context, List<MyRank> ranks)
	{
		this.context = context;
		this.ranks = ranks;
	}

	@Override
	public int getCount()
	{
		// The list is read as it is passed in, so changes to it appear only after
		// notifyDataSetChanged.
		return ranks.size();
	}

	@Override
	public MyRank getItem(int position)
	{
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.qa_rank_item, null);
		}
		// The getters return strings, so setText shows them as text; an int there would be looked
		// up as a resource id.
		MyRank rank = ranks.get(position);
		((TextView) convertView.findViewById(R.id.qa_rank)).setText(rank.getRank());
		((TextView) convertView.findViewById(R.id.qa_name)).setText(rank.getUserName());
		((TextView) convertView.findViewById(R.id.qa_score)).setText(rank.getScore());
		return convertView;
	}

}
