package com.bokecc.live.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bokecc.live.R;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

/**
 * The chat of a live room: sender and text of each message, faces drawn; the viewer's own
 * messages have their name in another colour.
 * The teacher's and assistant's head images are taken but not shown: the messages carry no
 * sender role to match them with.
 */
public class MyChatListViewAdapter extends BaseAdapter {

	private final Context context;

	private final Viewer viewer;

	private final List<ChatMessage> messages;

	public MyChatListViewAdapter(Context context, Viewer viewer, List<ChatMessage> messages, String teacherImageUrl,
			String assistantUrl)
	{
		this.context = context;
		this.viewer = viewer;
		this.messages = messages;
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public ChatMessage getItem(int position)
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
		ChatMessage message = messages.get(position);
		boolean own = viewer != null && viewer.getId() != null && viewer.getId().equals(message.getUserId());
		TextView name = (TextView) convertView.findViewById(R.id.chat_name);
		name.setText(message.getUserName());
		name.setTextColor(context.getResources().getColor(own ? R.color.chat_own_name : R.color.chat_name));
		((TextView) convertView.findViewById(R.id.chat_content))
				.setText(MyGridViewAdapter.parseFace(context, message.getMessage()));
		return convertView;
	}

}
