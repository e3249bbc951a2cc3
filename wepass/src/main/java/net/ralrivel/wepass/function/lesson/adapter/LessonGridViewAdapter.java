/*
 * Binds a list of RecommendNetworkList items to grid cells, each showing a name, a Picasso-loaded
 * cover, an optional ranking badge and an optional video marker. The adapter itself is the click
 * listener for every cell's layout. getView stores the bound position in a ViewHolder, and onClick
 * reads a holder back from the clicked view's tag to find the item, then opens
 * LessonChapterActivity with it. appendList grows the same list that getCount and getItem read, so
 * the grid only shows new rows after notifyDataSetChanged is called.
 */
package net.ralrivel.wepass.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;

/**
 * 网络公开课列表GridView适配器
 */
public class LessonGridViewAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext;
	private List<RecommendNetworkList> mList;
	/**
	 * Measured once in the constructor and used as the target width when resizing every cover
	 * image.
	 */
	private int screenWidth;
	/**
	 * Chosen per adapter, not per item: 1 gives every badge the "new" image, and any other value
	 * gives the "hot" image.
	 */
	private int mOrderType;

	/**
	 * Adds in place to the list passed to the constructor, so the caller's list grows too. A null
	 * argument is ignored. Nothing is redrawn here; the caller must notify the adapter.
	 */
	public void appendList(List<RecommendNetworkList> list){
		if(list != null) {
			this.mList.addAll(list);
		}
	}

	public LessonGridViewAdapter(Context context, List<RecommendNetworkList> list, int orderType) {
		mContext = context;
		mList = list;
		mOrderType = orderType;
		screenWidth = ScreenUtils.getScreenWidth(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendNetworkList bean = mList.get(position);
		ViewHolder vh;
		// A recycled view is reused only if it carries a holder tag; a view without one is
		// inflated again.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.course_grid_view_item, null);
			vh.lessonLayout = (LinearLayout)convertView.findViewById(R.id.lesson_layout);
			vh.lessonName = (TextView)convertView.findViewById(R.id.course_name);
			vh.coverImg = (ImageView)convertView.findViewById(R.id.course_cover_image);
			vh.subjectTypeImage = (ImageView)convertView.findViewById(R.id.subject_type_image);
			vh.courseTypeVideo = (ImageView) convertView.findViewById(R.id.course_type_video);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.lessonName.setText(bean.getName());
		//使用Picasso加载图片资源
		if(bean.getCoverPictureUrl() != null && bean.getCoverPictureUrl().length() > 0) {
			// Covers are resized to the screen width by 458 pixels, and the default icon shows
			// both while loading and on error.
			Picasso.with(WepassApplication.getContext()).load(bean.getCoverPictureUrl())
					.placeholder(R.mipmap.lesson_list_icon).resize(screenWidth, 458).error(R.mipmap.lesson_list_icon).into(vh.coverImg);
		} else {
			// Cancels any load still pending on a recycled ImageView, so an earlier item's cover
			// cannot replace the default icon after it is set.
			Picasso.with(WepassApplication.getContext()).cancelRequest(vh.coverImg);
			vh.coverImg.setImageResource(R.mipmap.lesson_list_icon);
		}
		// The badge is shown only when sequence is below 3. For example, sequence 2 shows it and
		// sequence 3 hides it.
		if( bean.getSequence()<3){
			vh.subjectTypeImage.setVisibility(View.VISIBLE);
		}else{
			vh.subjectTypeImage.setVisibility(View.GONE);
		}
		// Type 1 shows the recorded-video marker. Other types hide it explicitly, so a recycled
		// cell does not keep an earlier item's marker.
		if(bean.getType() == 1) {	// 网络课程
			vh.courseTypeVideo.setImageResource(R.mipmap.recorded_video);
			vh.courseTypeVideo.setVisibility(View.VISIBLE);
		}else{
			vh.courseTypeVideo.setVisibility(View.GONE);
		}
		// The badge image is set even when the badge was hidden above.
		if(mOrderType == 1){
			// 最新推荐
			vh.subjectTypeImage.setImageResource(R.mipmap.subject_new);
		}else{
			// 最热推荐
			vh.subjectTypeImage.setImageResource(R.mipmap.subject_hot);
		}
		// Rewritten on every bind, so a recycled holder always points at the item it currently
		// shows.
		vh.position = position;

		vh.lessonLayout.setOnClickListener(this);
		return convertView;
	}
	static class ViewHolder {
		/**
		 * 用来放置一个公开课item 内容
		 */
		LinearLayout lessonLayout;
		/**课程名称*/
		TextView lessonName;
		/**课程封面背景图*/
		ImageView coverImg;
		/**课程排序*/
		ImageView subjectTypeImage;
		/**课程类型*/
		ImageView courseTypeVideo;

		/**
		 * Index into mList of the item this cell currently shows, read by onClick.
		 */
		int position;
	}

	@Override
	public void onClick(View v) {
		// The analytics event is sent before navigation, on every tap.
		MobclickAgent.onEvent(mContext, "networkclass_detailed_page");
		ViewHolder vh = (ViewHolder)v.getTag();
		RecommendNetworkList bean = getItem(vh.position);
		Intent intent = new Intent(mContext, LessonChapterActivity.class );
		// The whole item is passed under the key "recommendNetworkList".
		intent.putExtra("recommendNetworkList", bean);
		mContext.startActivity(intent);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RecommendNetworkList getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Returns the live list, so changes made through it affect what the adapter shows.
	 */
	public List<RecommendNetworkList> getmList() {
		return mList;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just list positions.
		return position;
	}
}
