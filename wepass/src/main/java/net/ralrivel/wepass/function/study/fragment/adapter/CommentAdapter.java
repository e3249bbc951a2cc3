/*
 * Renders each reply of a comment thread as one styled, tappable line and lets the current user
 * delete their own replies. getView builds a SpannableStringBuilder from the author name, an
 * optional reply target, the reply text and a relative time, colouring each piece. It then covers
 * the line with a TextViewSpan, whose tap stores the reply in the edit text's tag and opens the
 * soft keyboard. When the logged-in user wrote the reply, a delete icon is appended that shows a
 * loading dialog and passes the reply id to the delete listener.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.Utils.CommonUtils;
import net.ralrivel.wepass.function.study.fragment.contral.CircleMovementMethod;
import net.ralrivel.wepass.function.study.fragment.entity.ReplyFeedbackItem;
import net.ralrivel.wepass.function.study.fragment.listener.DeleteFeedbackItemListener;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.utils.ClickSpan;
import net.ralrivel.wepass.utils.VerticalImageSpan;

public class CommentAdapter extends BaseAdapter {
	private List<ReplyFeedbackItem> mSubReplyList;
	private Context context;
	private DeleteFeedbackItemListener mDeletelistener;
	private EditText mReplyEditText;

	public void setmReplyEditText(EditText mReplyEditText) {
		this.mReplyEditText = mReplyEditText;
	}

	public void setmDeletelistener(DeleteFeedbackItemListener mDeletelistener) {
		this.mDeletelistener = mDeletelistener;
	}

	public CommentAdapter(Context context, List<ReplyFeedbackItem> list) {
		this.context = context;
		this.mSubReplyList = list;
	}

	/**
	 * Adds only replies not already present by equals, so a repeated page adds no duplicate rows;
	 * each check scans the whole list. Null input is ignored and then no refresh happens.
	 */
	public void appendList(List<ReplyFeedbackItem> list) {
		if (list != null) {
			for (ReplyFeedbackItem replyFeedbackItem : list) {
				if (!mSubReplyList.contains(replyFeedbackItem)) {
					mSubReplyList.add(replyFeedbackItem);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mSubReplyList.size();
	}

	@Override
	public ReplyFeedbackItem getItem(int position) {
		return mSubReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ReplyFeedbackItem replyFeedbackItem = getItem(position);
		ViewHolder viewHolder = null;
		if (null != convertView && null != convertView.getTag()) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.comment_TextView);

			viewHolder.circleMovementMethod = new CircleMovementMethod(R.color.name_selector_color,
					R.color.name_selector_color);
			convertView.setTag(viewHolder);
		}
		String userName = replyFeedbackItem.getStudentNickName();
		// A reply with an empty student id is shown under the guest name 游客, whatever its
		// nickname.
		if (StringUtil.isEmpty(replyFeedbackItem.getStudentId())) {
			userName = "游客";
		}

		SpannableStringBuilder spanStrbuilder = new SpannableStringBuilder();
		String replyContent = "";
		String replyUserName = "";
		// Level 1 gives "name: text". Deeper levels give "name回复parent:text", or "name: text" when
		// the author replies to themselves. Example: Tom answering Ann gives "Tom回复Ann:hello"; Tom
		// answering Tom gives "Tom: hello".
		if (replyFeedbackItem.getLevel() == 1) {
			userName = userName + ": ";
		} else {
			String studentId = replyFeedbackItem.getStudentId();
			String parentStudentId = replyFeedbackItem.getParentStudentId();
			if (StringUtil.isNotEmpty(studentId) && StringUtil.isNotEmpty(parentStudentId) && studentId.equals(parentStudentId)) {
				replyContent = "";
				replyUserName = ": ";
			} else {
				replyContent = "回复";
				replyUserName = replyFeedbackItem.getParentStudentNickName() + ":";
			}
			// An empty parent id fails the self-reply check above, so the line reads "name回复游客:".
			if (StringUtil.isEmpty(replyFeedbackItem.getParentStudentId())) {
				replyUserName = "游客:";
			}
		}
		int commonColor = context.getResources().getColor(R.color.commenter_name_color);
		int backColor = context.getResources().getColor(R.color.live_lesson_color);
		// Start of the reply-target colour span; it stays 0 when the user name is empty, so that
		// span then begins at the start of the text.
		int namePos = 0;
		if (StringUtil.isNotEmpty(userName)) {
			spanStrbuilder.append(userName);
			ForegroundColorSpan userNameColorSpan = new ForegroundColorSpan(commonColor);
			spanStrbuilder.setSpan(userNameColorSpan, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStrbuilder.append(replyContent);
			ForegroundColorSpan replyContentColorSpan = new ForegroundColorSpan(backColor);
			spanStrbuilder.setSpan(replyContentColorSpan, userName.length(), spanStrbuilder.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			namePos = spanStrbuilder.length();
		}
		spanStrbuilder.append(replyUserName);
		ForegroundColorSpan replyUserNameColorSpan = new ForegroundColorSpan(commonColor);
		spanStrbuilder.setSpan(replyUserNameColorSpan, namePos, spanStrbuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		int replyContentPos = spanStrbuilder.length();
		spanStrbuilder.append(replyFeedbackItem.getReplyContent());
		ForegroundColorSpan replyContentColorSpan = new ForegroundColorSpan(backColor);
		spanStrbuilder.setSpan(replyContentColorSpan, replyContentPos, spanStrbuilder.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// 处理回复时间显示
		String replyDate = "";
		int replyDatePos = spanStrbuilder.length();
		Date replyTime = replyFeedbackItem.getCreateTime();
		// Elapsed time is measured against the server clock from DateUtils, not the device clock.
		// The branches cover every value. Under 60,000 ms, including negative gaps, gives 刚刚.
		// 150,000 ms gives 150000/60000 = 2, so 2分钟前; 7,200,000 ms gives 2小时前; 90,000,000 ms gives
		// 1天前. From 30 days on, the date itself is formatted. A null create time throws here.
		long elapsedTime = DateUtils.getRemoteServerTimeMillis() - replyTime.getTime();

		if (elapsedTime < 60 * 1000) {
			replyDate = "刚刚";
		} else if (elapsedTime >= 60 * 1000 && elapsedTime < 60 * 60 * 1000) {
			long minutes = elapsedTime / (60 * 1000);
			replyDate = minutes + "分钟前";
		} else if (elapsedTime >= 60 * 60 * 1000 && elapsedTime < 24 * 60 * 60 * 1000) {
			long hour = elapsedTime / (60 * 60 * 1000);
			replyDate = hour + "小时前";
		} else if (elapsedTime >= 24 * 60 * 60 * 1000) {
			long days = elapsedTime / (24 * 60 * 60 * 1000);// 时间差
			if (days < 30) {
				replyDate = days + "天前";
			} else {
				replyDate = DateUtils.formatDate(replyTime, DateUtils.CHINESE_YYMMDD);
			}
		} else {
			replyDate = DateUtils.formatDate(replyTime, DateUtils.CHINESE_YYMMDD);
		}
		replyDate = "  " + replyDate + "  ";
		spanStrbuilder.append(replyDate);
		int fontsize = 30;
		ForegroundColorSpan spanColor = new ForegroundColorSpan(context.getResources().getColor(R.color.common_text_color_999));
		spanStrbuilder.setSpan(spanColor, replyDatePos, spanStrbuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The time is drawn at an absolute 30 pixels, independent of the view's own text size.
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontsize);
		spanStrbuilder.setSpan(span, replyDatePos, spanStrbuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 使文字可点击
		int strPos = spanStrbuilder.length();
		TextViewSpan clickableSpan = new TextViewSpan();
		clickableSpan.position = position;
		// The tap-to-reply span covers only what has been appended so far, so the delete marker
		// added later lies outside it and gets its own handler.
		spanStrbuilder.setSpan(clickableSpan, 0, strPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.contentTextView.setText(spanStrbuilder);
		CircleMovementMethod mCircleMovementMethod = viewHolder.circleMovementMethod;
		viewHolder.contentTextView.setMovementMethod(mCircleMovementMethod);

		// 添加Delete标识
		String userId = UserManager.getInstance().getCurrentUserId();
		String commentUserId = replyFeedbackItem.getStudentId();
		// The delete marker is shown only when the current user id and the reply's student id are
		// both non-empty and equal.
		if (StringUtil.isNotEmpty(userId) && StringUtil.isNotEmpty(commentUserId) && userId.equals(commentUserId)) {
			int deletePos = spanStrbuilder.length();
			spanStrbuilder.append("delete");
			ClickSpan clickSpan = new ClickSpan();

			// The row position travels in the TextView's tag so the listener below can look up the
			// item when the icon is tapped.
			viewHolder.contentTextView.setTag(position);
			// 设置监听
			clickSpan.setOnClickSpanListener(new ClickSpan.OnClickSpanListener() {
				@Override
				public void onClick(View view) {
					int position = (Integer) view.getTag();
					ReplyFeedbackItem replyFeedbackItem = getItem(position);
					// With no listener set, the tap does nothing; otherwise a loading dialog is
					// shown before deletion is requested by reply id.
					if (null != mDeletelistener) {
						LoadingProgressDialog.showLoadingProgressDialog(context);
						mDeletelistener.deleteFeedbackItem(replyFeedbackItem.getId());
					}
				}
			});
			spanStrbuilder.setSpan(clickSpan, deletePos, deletePos + "delete".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The placeholder text "delete" is drawn as the icon because the image span covers the
			// same range, and the click span on that range makes the icon tappable.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.delete_comment);
			BitmapDrawable deleteIcon = new BitmapDrawable(bitmap);
			// 设置图片大小
			deleteIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			VerticalImageSpan imageSpan = new VerticalImageSpan(deleteIcon);
			spanStrbuilder.setSpan(imageSpan, deletePos, deletePos + "delete".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The text is set again so the view shows the line with the delete icon appended.
			viewHolder.contentTextView.setText(spanStrbuilder);
			viewHolder.contentTextView.setHighlightColor(Color.TRANSPARENT);

		}
		return convertView;
	}

	class ViewHolder {
		TextView contentTextView;
		CircleMovementMethod circleMovementMethod;
	}

	/**
	 * 文字可点击，点击后回复该条评论
	 */
	class TextViewSpan extends ClickableSpan {
		int position;

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false); // 文字没有下划线
		}

		@Override
		public void onClick(View view) {
			// Stores the tapped reply as the edit text's tag and opens the keyboard on it.
			// setmReplyEditText must have been called first, or this throws NullPointerException.
			ReplyFeedbackItem replyFeedbackItem = getItem(position);

			mReplyEditText.setTag(replyFeedbackItem);

			CommonUtils.showSoftInput(mReplyEditText.getContext(), mReplyEditText);

		}
	}
}
