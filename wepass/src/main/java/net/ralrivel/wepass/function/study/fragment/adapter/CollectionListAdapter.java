/*
 * Shows saved lessons as list rows and opens a lesson screen when a row's header is tapped.
 * getView reuses rows through a ViewHolder kept in the row tag. It fills in the name, a formatted
 * save time, a cover loaded asynchronously over a placeholder, and a badge for type 1. onClick
 * copies the tapped item into a RecommendNetworkList and starts LessonChapterActivity with it.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.CollectionList;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.network.LruAsyncImageLoader;

public class CollectionListAdapter extends BaseAdapter implements
				View.OnClickListener {

	private Context mContext;
	/**
	 * Caller-owned list; appendList adds to it in place, and getCount, getItem and onClick all
	 * index into it.
	 */
	private List<CollectionList> recommendCommodityList;

	public CollectionListAdapter(Context mContext, List<CollectionList> recommendCommodityList) {
		this.mContext = mContext;
		this.recommendCommodityList = recommendCommodityList;
	}

	/**
	 * Null input is ignored. This does not call notifyDataSetChanged, so the caller must refresh
	 * the list view after appending.
	 */
	public void appendList(List<CollectionList> appendNetworkLessonList) {
		if (appendNetworkLessonList != null) {
			recommendCommodityList.addAll(appendNetworkLessonList);
		}
	}

	@Override
	public int getCount() {
		return recommendCommodityList.size();
	}

	@Override
	public CollectionList getItem(int position) {
		return recommendCommodityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CollectionList recommendCommodity = getItem(position);

		ViewHolder holder;
		// A recycled view that has no tag is treated like a missing one and inflated again,
		// because the holder is required below.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.fragment_study_collection_list_item, null);
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
			holder.subjectIcon = (ImageView) convertView.findViewById(R.id.network_lesson_ImageView);
			holder.subjectName = (TextView) convertView.findViewById(R.id.network_lesson_name_TextView);
			holder.subjectType = (ImageView) convertView.findViewById(R.id.subject_type);
			holder.collectionTime=(TextView)convertView.findViewById(R.id.collection_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.position = position;
		
		holder.subjectName.setText(recommendCommodity.getName());

		String collectionTimeString = recommendCommodity.getTimestampCreate();
		// The string is parsed as epoch milliseconds, and a non-numeric value makes parseLong
		// throw NumberFormatException, which is not caught here. For example, "60000" is one
		// minute past the epoch, printed as yyyy-MM-dd HH:mm in the device time zone.
		Date collectionDate = new Date(Long.parseLong(collectionTimeString));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 初始化Formatter的转换格式。
		String formatTime = sdf.format(collectionDate);
		
		holder.collectionTime.setText("收藏于 "+formatTime);
		final ImageView subjectImageView = holder.subjectIcon;
		// The placeholder is set first so a recycled row never keeps the previous item's cover
		// while the new one loads. It also stays when the URL is null or blank, or loading fails.
		subjectImageView.setImageResource(R.mipmap.lesson_list_icon);
		String imgUrl = recommendCommodity.getCoverPictureUrl();
		if (imgUrl != null) {

			try {
				if (imgUrl.trim().length() > 0) {
					LruAsyncImageLoader.getInstance().loadBitmap(imgUrl,
									subjectImageView,
									((BitmapDrawable) mContext
													.getResources().getDrawable(
																	R.mipmap.lesson_list_icon)),
									new LruAsyncImageLoader.Callback() {

										@Override
										public void imageLoaded(
														final Bitmap bitmap, String imageUrl,
														final ImageView imageView) {
											// Posting through the view runs setImageBitmap on the
											// UI thread after the 1 ms delay.
											imageView.postDelayed(new Runnable() {
												public void run() {
													imageView.setImageBitmap(bitmap);
												}
											}, 1);

										}
									});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Only type 1 shows the recorded-video badge; any other type hides it with GONE so it
		// takes no space.
		if (recommendCommodity.getType() == 1) {
			holder.subjectType.setVisibility(View.VISIBLE);
			holder.subjectType.setImageResource(R.mipmap.recorded_video);
		} else {
			holder.subjectType.setVisibility(View.GONE);
		}
		holder.headerLayout.setOnClickListener(this);
		return convertView;
	}

	class ViewHolder {

		TextView collectionTime;
		ImageView subjectIcon;
		ImageView subjectType;
		TextView subjectName;
		LinearLayout headerLayout;
		int position;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContext, "my_collection_list");
		// The row is found from the position in a ViewHolder taken from the clicked view's tag, so
		// it reflects that holder's most recent bind.
		ViewHolder holder = (ViewHolder) v.getTag();
		int position = holder.position;
		CollectionList recommendCommodity = getItem(position);
		Intent intent = new Intent(mContext, LessonChapterActivity.class);
		// Only id, name, cover URL, type and question type are copied; the lesson screen receives
		// them under the extra key recommendNetworkList.
		RecommendNetworkList networkLesson = new RecommendNetworkList();
		networkLesson.setId(recommendCommodity.getId());
		networkLesson.setName(recommendCommodity.getName());
		networkLesson.setCoverPictureUrl(recommendCommodity.getCoverPictureUrl());
		networkLesson.setType(recommendCommodity.getType());
		networkLesson.setQuestionType(recommendCommodity.getQuestionType());
		intent.putExtra("recommendNetworkList", networkLesson);
		mContext.startActivity(intent);
	}
}
