/*
 * Lays out a question-and-answer thread as one list. Row 0 shows the question held in the
 * FeedbackItem, row 1 is a divider with the reply count, and each row from 2 on shows the reply at
 * index position - 2. A reply row can nest its sub-replies, sorted by time, through a
 * CommentAdapter in a NoScrollerListView. The reply EditText and delete listener given to this
 * adapter are passed on to that inner adapter when the row is bound. Avatars load asynchronously
 * and are applied only if the ImageView's tag still equals the loaded URL, which keeps recycled
 * rows from showing another user's picture.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.activity.ImagePagerActivity;
import net.ralrivel.wepass.function.study.fragment.contral.CircleReplyCommentContral;
import net.ralrivel.wepass.function.study.fragment.contral.MultiImageView;
import net.ralrivel.wepass.function.study.fragment.entity.FeedbackItem;
import net.ralrivel.wepass.function.study.fragment.entity.ReplyFeedbackItem;
import net.ralrivel.wepass.function.study.fragment.listener.DeleteFeedbackItemListener;
import net.ralrivel.wepass.function.study.fragment.widget.NoScrollerListView;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.LruAsyncImageLoader;

/**
 * 答疑回复适配器
 * 
 */
public class ReplyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds top-level replies only; each reply carries its own sub-reply list, which getView sorts
	 * and shows nested.
	 */
	private List<ReplyFeedbackItem> mReplyList; // 回复列表(包含二级回复)
	private FeedbackItem mFeedbackEntity; // 问题entity
	private DeleteFeedbackItemListener mDeletelistener;
	/**
	 * Not used in this adapter itself; it is forwarded to each row's CommentAdapter when that row
	 * has sub-replies.
	 */
	private EditText mReplyEditText;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private OnItemClickListener itemClickListener;

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setmDeletelistener(DeleteFeedbackItemListener mDeletelistener) {
		this.mDeletelistener = mDeletelistener;
	}

	public void setmCircleReplyCommentContral(CircleReplyCommentContral mCircleReplyCommentContral) {
		this.mCircleReplyCommentContral = mCircleReplyCommentContral;
	}

	private CircleReplyCommentContral mCircleReplyCommentContral;// 回复评论控制器

	public void setmReplyEditText(EditText mReplyEditText) {
		this.mReplyEditText = mReplyEditText;
	}

	public ReplyAdapter(Context context, FeedbackItem feedbackEntity,
			List<ReplyFeedbackItem> replyList) {
		this.context = context;
		this.mReplyList = replyList;
		this.mFeedbackEntity = feedbackEntity;
	}

	/**
	 * Skips items already present according to equals via contains, so a page that overlaps
	 * earlier data adds no duplicates; each check scans the whole list.
	 */
	public void appendList(List<ReplyFeedbackItem> appendData) {
		if (appendData == null) {
			return;
		}
		for(ReplyFeedbackItem item: appendData){
			if (!mReplyList.contains(item)) {
				mReplyList.add(item); // 加载更多使用
			}
		}
		
		
	}

	@Override
	public int getCount() {
		// With 3 replies the count is 5: header, divider, then reply rows 2 to 4. With no replies,
		// or a null list, only the header row is shown.
		if (mReplyList != null && !mReplyList.isEmpty()) {
			// 回复列表不为空时，0为问题显示项，1为分割线
			return mReplyList.size() + 2;
		}
		return 1;
	}

	@Override
	public ReplyFeedbackItem getItem(int position) {
		// Indexes the reply list directly, not the row index, so getView asks for position - 2.
		return mReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (position) {
		case 0: {
			 // The header and divider are inflated fresh on each call and never reuse convertView.
			 convertView = LayoutInflater.from(context).inflate(
			 R.layout.include_feedback_detail_header_ui,
			 parent, false);
			RoundedImageView headIconImageView = (RoundedImageView) convertView
					.findViewById(R.id.headicon_ImageView);
			TextView nicknameTextView = (TextView) convertView
					.findViewById(R.id.nickname_TextView);
			TextView timeTextView = (TextView) convertView
					.findViewById(R.id.time_TextView);
			TextView feedbackQuestionTextView = (TextView) convertView
					.findViewById(R.id.question_TextView); // 问题内容
			TextView studentRoleTextView = (TextView) convertView
					.findViewById(R.id.studentRole_TextView); // 学生角色
			MultiImageView multiImagView = (MultiImageView) convertView
					.findViewById(R.id.multiImagView);
			studentRoleTextView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.feed_item));
			studentRoleTextView.setText(R.string.questioner);

			// 地址列表Json
			String questionImageJson = mFeedbackEntity.getImageJson();
			String nickname = mFeedbackEntity.getStudentNickname();
			Date createTime = mFeedbackEntity.getCreateTime();
			String feedbackContent = mFeedbackEntity.getContent();
			final String studentHeadImage = mFeedbackEntity
					.getStudentHeadImage();
			// An empty student id marks a guest, who gets the guest label and default avatar; no
			// network load is started.
			if (StringUtil.isEmpty(mFeedbackEntity.getStudentId())) {
				// 游客
				nicknameTextView.setText(R.string.tourist);// 游客
				headIconImageView
						.setImageResource(R.mipmap.default_avatar_not_logged_in);
			} else {
				// 登录用户
				nicknameTextView.setText(nickname);
				headIconImageView
						.setImageResource(R.mipmap.default_avatar_already_logged_in);
				// The URL is stored as the tag so the callback below can check the ImageView still
				// expects this image before setting it.
				headIconImageView.setTag(studentHeadImage);
				LruAsyncImageLoader.getInstance().loadBitmap(studentHeadImage, headIconImageView, new LruAsyncImageLoader.Callback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String url,
							ImageView imageView) {
						String tagUrl = (String) imageView.getTag();
						if (!StringUtil.isEmpty(url)) {
							 if (url.equals(tagUrl)) {
								imageView.setImageBitmap(bitmap);
							}	
						}
					}
				});
			}
			timeTextView.setText(DateUtils.formatDate(createTime,
					DateUtils.CHINESE_YYMMDD));
			feedbackQuestionTextView.setText(feedbackContent);

			// 问题图片列表
			if (StringUtil.isNotEmpty(questionImageJson)) {
				// The image field is a comma-separated list of URLs, e.g. "a.jpg,b.jpg" yields two
				// thumbnails.
				String[] arr = questionImageJson.split(",");
				final List<String> mImageList = new ArrayList<String>(
						Arrays.asList(arr));
				// The size check matters because a string of only commas splits into an empty
				// array.
				if (mImageList != null && mImageList.size() > 0) {
					multiImagView.setVisibility(View.VISIBLE);
					multiImagView.setList(mImageList);
					multiImagView
							.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									// 打开查看大图Activity
									ImagePagerActivity.imageSize = new ImageSize(
											view.getWidth(), view.getHeight());
									ImagePagerActivity.startImagePagerActivity(
											context, mImageList, position);
								}
							});
				}
			}
			break;
		}
		case 1: {
			// 分割线
			convertView = LayoutInflater.from(context).inflate(
					R.layout.include_feedback_detail_divider_ui, parent, false);
			convertView.findViewById(R.id.divider1);
			convertView.findViewById(R.id.divider2);
			LinearLayout replyCountLayout = (LinearLayout) convertView
					.findViewById(R.id.reply_count_Layout);
			TextView replyNumTextView = (TextView) convertView
					.findViewById(R.id.reply_num_TextView);
			// Shows the number of top-level replies only, e.g. "(3)"; sub-replies are not counted.
			replyNumTextView.setText("(" + mReplyList.size() + ")");
			break;
		}
		default: {
			// 回复项
			final ReplyFeedbackItem subReplyItem = getItem(position - 2);
			ViewHolder holder;
			// Header and divider roots carry no tag, so only a recycled reply row passes this
			// check and is reused.
			if (null != convertView && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_reply, parent, false);
				holder = new ViewHolder();

				holder.headIconImageView = (RoundedImageView) convertView
						.findViewById(R.id.headicon_ImageView);
				holder.deleteCommentImageView = (ImageView) convertView
						.findViewById(R.id.delete_comment_ImageView);
				holder.nicknameTextView = (TextView) convertView
						.findViewById(R.id.nickname_TextView);
				holder.studentRoleTextView = (TextView) convertView
						.findViewById(R.id.studentRole_TextView);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.time_TextView);
				holder.commentNumTextView = (TextView) convertView
						.findViewById(R.id.comment_num_TextView);
				holder.feedbackQuestionTextView = (TextView) convertView
						.findViewById(R.id.feedback_question_TextView);
				holder.digCommentBody = (LinearLayout) convertView
						.findViewById(R.id.digCommentBody);
				holder.commentListView = (NoScrollerListView) convertView
						.findViewById(R.id.comment_ListView);
				convertView.setTag(holder);
			}

			// Role 1 marks the asker and gets the asker badge. Other values use the second
			// background, with the student role 0, 1 or 2 choosing the label.
			if (subReplyItem.getQuestionRole() == 1) {
				// 提问者
				holder.studentRoleTextView.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.feed_item));
				holder.studentRoleTextView.setText(R.string.questioner);
			} else {

				holder.studentRoleTextView.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.feed_item2));
				if (subReplyItem.getStudentRole() == 0) {
					holder.studentRoleTextView.setText(R.string.student);
				} else if (subReplyItem.getStudentRole() == 1) {
					holder.studentRoleTextView.setText(R.string.customer_service);
				} else if (subReplyItem.getStudentRole() == 2) {
					holder.studentRoleTextView.setText(R.string.tourist);
				}
			}

			
			if (StringUtil.isNotEmpty(subReplyItem.getStudentId())) {
				// 登录用户
				holder.nicknameTextView.setText(subReplyItem.getStudentNickName());
				final String studentHeadImageUrl = subReplyItem.getStudentHeadImage();
				holder.headIconImageView.setTag(studentHeadImageUrl);
				holder.headIconImageView
						.setImageResource(R.mipmap.default_avatar_already_logged_in);
				LruAsyncImageLoader.getInstance().loadBitmap(studentHeadImageUrl, holder.headIconImageView, new LruAsyncImageLoader.Callback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String url,
							ImageView imageView) {
						String tagUrl = (String) imageView.getTag();
						if (!StringUtil.isEmpty(url)) {
							 if (url.equals(tagUrl)) {
								imageView.setImageBitmap(bitmap);
							}	
						}
					}
				});
				
				
			} else {
				holder.nicknameTextView.setText(R.string.tourist);
				// Clearing the tag makes any avatar load still pending from this view's previous
				// user fail the URL match.
				holder.headIconImageView.setTag(null);
				holder.headIconImageView
						.setImageResource(R.mipmap.default_avatar_not_logged_in);
			}
			holder.feedbackQuestionTextView
					.setText(subReplyItem.getReplyContent());
			holder.commentNumTextView.setText(String.valueOf(subReplyItem
					.getReplyNum()));

			// 时间描述
			Date replyCreateTime = subReplyItem.getCreateTime();
			// Elapsed milliseconds from the reply's creation to the server's current time;
			// changeTimePoint turns it into the text shown.
			long September  = DateUtils.getRemoteServerTimeMillis() - replyCreateTime.getTime();
			DateUtils.changeTimePoint(September, holder.timeTextView, replyCreateTime);

			// 当前登录用户id
			String currentUserId = UserManager.getInstance().getCurrentUserId();
			// 回复用户id
			String replyStudentId = subReplyItem.getStudentId();
			// The delete icon appears only when both ids are non-empty and equal, so guests never
			// see it.
			if (StringUtil.isNotEmpty(currentUserId)
					&& StringUtil.isNotEmpty(replyStudentId)
					&& currentUserId.equals(replyStudentId)) {
				// 当前登录用户在自己的回复中显示删除按钮
				holder.deleteCommentImageView.setVisibility(View.VISIBLE);
				// The reply id rides on the view's tag so the click handler reads whichever reply
				// the recycled row shows at click time.
				holder.deleteCommentImageView.setTag(subReplyItem.getId());
				holder.deleteCommentImageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String replyId = (String) v.getTag();
								// The loading dialog appears only if a delete listener is set;
								// otherwise the click does nothing.
								if (mDeletelistener != null) {
									LoadingProgressDialog
											.showLoadingProgressDialog(context);
									mDeletelistener
											.deleteFeedbackItem(replyId);
								}
							}
						});

			} else {
				holder.deleteCommentImageView.setVisibility(View.GONE);
			}

			// 设置二级回复列表视图
			if (null != subReplyItem.getSubReplyList()
					&& !subReplyItem.getSubReplyList().isEmpty()) {
				// Sorts the item's own sub-reply list in place, oldest first, on every bind.
				Collections.sort(subReplyItem.getSubReplyList(),
						new Comparator<ReplyFeedbackItem>() {
							@Override
							public int compare(ReplyFeedbackItem lhs,
									ReplyFeedbackItem rhs) {
								return lhs.getCreateTime().compareTo(
										rhs.getCreateTime());
							}
						});
				holder.commentListView.setVisibility(View.VISIBLE);
				// A new CommentAdapter is built on each bind, and it receives the EditText and
				// delete listener as they are at that moment.
				holder.commentAdapter = new CommentAdapter(context,
						subReplyItem.getSubReplyList());
				holder.digCommentBody.setVisibility(View.VISIBLE);
				holder.commentAdapter.setmReplyEditText(mReplyEditText);
				holder.commentAdapter.setmDeletelistener(mDeletelistener);
				holder.commentListView.setAdapter(holder.commentAdapter);
			} else {
				holder.commentListView.setVisibility(View.GONE);
				holder.digCommentBody.setVisibility(View.GONE);
			}

			convertView.findViewById(R.id.reply_Layout).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reports the reply index, not the row index; row 2 is reported as 0.
							if (itemClickListener != null && position >= 2) {
								itemClickListener.onItemClick(position - 2);
							}
						}
					});

			break;
		}
		}
		return convertView;
	}

	/**
	 * Only reply rows use this holder; header and divider rows are rebuilt each time.
	 */
	class ViewHolder {
		CommentAdapter commentAdapter;
		RoundedImageView headIconImageView; // 头像
		ImageView deleteCommentImageView; // 删除图标
		TextView nicknameTextView; // 昵称
		TextView studentRoleTextView; // 学生角色
		TextView timeTextView; // 时间
		TextView commentNumTextView; // 评论数量
		TextView feedbackQuestionTextView;// 问题
		LinearLayout digCommentBody;
		NoScrollerListView commentListView;

	}


}
