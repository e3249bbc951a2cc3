/*
 * Lists recommended question entries, each with a name and an asynchronously loaded cover image at
 * ImageSizeEnum.Level4 size, and opens LessonChapterActivity for a tapped entry with its id and
 * name as the courseId and courseName extras. getView keeps child views and the row position in a
 * tagged ViewHolder. onClick reads the position back from the clicked view's tag to find the
 * entry.
 */
package net.ralrivel.pinaster.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.entity.RecommendQuestionList;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

public class RecommendQuestionAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	/**
	 * Held by reference and must be non-null, since getCount calls size() on it.
	 */
	private List<RecommendQuestionList> recommendQuestionListList;

	public RecommendQuestionAdapter(List<RecommendQuestionList> RecommendQuestionListList, Context mContext) {
		this.mContext = mContext;
		this.recommendQuestionListList = RecommendQuestionListList;
	}

	@Override
	public int getCount() {
		return recommendQuestionListList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RecommendQuestionList getItem(int position) {
		return recommendQuestionListList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		RecommendQuestionList entity =  getItem(position);
		ViewHolder mViewHolder = null;
		// A view without a tag is inflated anew instead of cast, so only views that carry a holder
		// are reused.
		if (null == convertView || convertView.getTag() == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(this.mContext, R.layout.fragment_recommend_question_item, null);
			// 二级专业键值对象
			mViewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
			// 二级专业的图标
			mViewHolder.subjectIcon = (ImageView) convertView.findViewById(R.id.recommend_item_img);
			// 二级专业的名称
			mViewHolder.subjectName = (TextView) convertView.findViewById(R.id.recommend_item_name);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//记录二级专业列表当前Item的位置
		mViewHolder.position = position;
		//给二级专业的名称赋值
		mViewHolder.subjectName.setText(entity.getName());
		//给二级专业的logo赋值
		ImageView img = mViewHolder.subjectIcon;
	
			// With a non-blank URL, a recycled row keeps its previous bitmap until the loader's
			// callback replaces it; with a null, empty or whitespace-only URL the image is cleared
			// instead.
			if (entity.getCoverPictureUrl() != null && entity.getCoverPictureUrl().trim().length() > 0) {
			LruAsyncImageLoader.getInstance().loadBitmap(
					ImageSizeEnum.getUrl(entity.getCoverPictureUrl(),ImageSizeEnum.Level4),
					img, new LruAsyncImageLoader.Callback() {

				@Override
				public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
					// The 1 ms postDelayed sets the bitmap through the view's UI thread queue.
					imageView.postDelayed(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					}, 1);
				}
			});
		} else {
			img.setImageBitmap(null);
		}
			
		//将当前的 一级专业的Item添加监听
		mViewHolder.headerLayout.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Position comes from the ViewHolder expected in the clicked view's tag, not from the
		// view's place in the list.
		int position = ((ViewHolder) v.getTag()).position;
		RecommendQuestionList recommendQuestion = getItem(position);
		Intent it = new Intent(mContext, LessonChapterActivity.class);
		// The entry's id and name are sent under the same courseId and courseName keys the chapter
		// activity is started with.
		it.putExtra("courseId", recommendQuestion.getId());
		it.putExtra("courseName", recommendQuestion.getName());
		mContext.startActivity(it);
	}
	
	/*******************************************************************
     *                     二级专业的封装类
     ******************************************************************/
	class ViewHolder {
		//二级专业的键值对
		LinearLayout headerLayout;
		//二级专业的Item位置
		int position;
		//二级专业的Icon图标
		ImageView subjectIcon;
		//二级专业的名称
		TextView subjectName;
	}
	
}
