package com.bokecc.live.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bokecc.live.R;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

/**
 * The chat of a recording as far as it has played: sender with the minute and second of the
 * recording, and the text with faces drawn.
 * The teacher's and assistant's head images are taken but not shown: the messages carry no
 * sender role to match them with.
 */
public class MyReplayChatListViewAdapter extends BaseAdapter {

	private final Context context;

	private final List<ReplayChatMsg> messages;

	public MyReplayChatListViewAdapter(Context context, List<ReplayChatMsg> messages, String teacherImageUrl,
			String assistantUrl)
	{
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public ReplayChatMsg getItem(int position)
	{
		return messages.get(position);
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
			convertView = View.inflate(context, R.layout.live_chat_item, null);
		}
		ReplayChatMsg message = messages.get(position);
		((TextView) convertView.findViewById(R.id.chat_name)).setText(
				message.getUserName() + String.format("  %02d:%02d", message.getTime() / 60, message.getTime() % 60));
		((TextView) convertView.findViewById(R.id.chat_content))
				.setText(MyGridViewAdapter.parseFace(context, message.getContent()));
		return convertView;
	}

}
