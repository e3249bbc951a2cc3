/*
 * Binds a list of RecommendNetworkList items to list rows and opens a detail screen when a row's
 * header is tapped. The int type passed to the constructor applies to the whole list. It picks the
 * badge that getView draws. In onClick it picks the target activity and the analytics event, and
 * the from string narrows that event further. getView writes the row position into the ViewHolder
 * so that the single click listener, this adapter, can map a tap back to its item. The backing
 * list is held by reference, so setDataList and appendList show on screen only after the caller
 * calls notifyDataSetChanged.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;

public class RecommendNetworkAdapter extends BaseAdapter implements View.OnClickListener {

	private List<RecommendNetworkList> recommendNetworkLists;

	private Context context;
	/**
	 * Same for every row: 1 draws the recorded-video badge, 3 draws either the live badge or the
	 * sign-up count, and any other value hides both. In onClick, 1, 2 and 3 each open a different
	 * activity, and other values open nothing.
	 */
	private int type;
	/**
	 * Compared in onClick against three fixed strings to choose the analytics event; any other
	 * value sends no event but still navigates.
	 */
	private String from;
	private boolean isLiveShowIcon = false;
	/**
	 * Only the five-argument constructor sets this, so the four-argument one always inflates
	 * my_recommend_item.
	 */
	private boolean isFromLessonActivity = false;
	
	public RecommendNetworkAdapter(Context context,
			List<RecommendNetworkList> recommendNetworkLists, int type, String from) {
		this.context = context;
		this.recommendNetworkLists = recommendNetworkLists;
		this.type = type;
		this.from = from;
		
	}
	public RecommendNetworkAdapter(Context context,
			List<RecommendNetworkList> recommendNetworkLists, int type, String from, boolean isFromLessonActivity) {
		this.context = context;
		this.recommendNetworkLists = recommendNetworkLists;
		this.type = type;
		this.from = from;
		this.isFromLessonActivity = isFromLessonActivity;
	}
	/**
	 * 列表项是否显示直播标识图标，true显示
	 * @param isLiveShowIcon 
	 */
	public void setLiveShowIcon(boolean isLiveShowIcon) {
		this.isLiveShowIcon = isLiveShowIcon;
	}
	
	/**
	 * Only swaps the reference; getCount and getItem read the new list from the next layout pass.
	 */
	public void setDataList(List<RecommendNetworkList> recommendNetworkLists) {
		this.recommendNetworkLists = recommendNetworkLists;
	}
	
	@Override
	public int getCount() {
		return recommendNetworkLists.size();
	}

	@Override
	public RecommendNetworkList getItem(int position) {
		// Out-of-range or null-list lookups yield null rather than throwing.
		if (recommendNetworkLists != null && recommendNetworkLists.size() > position) {
			return recommendNetworkLists.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 加载更多
	 * @param appendData
	 */
	public void appendList(List<RecommendNetworkList> appendData) {
		if (appendData == null) {
			return;
		}
		// Adds into the same list object the caller handed in, so the caller's list grows too.
		recommendNetworkLists.addAll(appendData); //加载更多使用
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		RecommendNetworkList item = getItem(position);
		// A recycled row keeps the layout it was inflated with; that stays consistent because
		// isFromLessonActivity never changes after construction.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
			
		}else {
			holder = new ViewHolder();
			if(isFromLessonActivity){
				convertView = View.inflate(context, R.layout.recommend_network_item, null);
			}else{
				convertView = View.inflate(context, R.layout.my_recommend_item, null);
			}
			
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
			holder.subjectIcon = (ImageView) convertView.findViewById(R.id.network_lesson_ImageView);
			holder.subjectName = (TextView) convertView.findViewById(R.id.network_lesson_name_TextView);
			holder.subjectType = (ImageView) convertView.findViewById(R.id.subject_type);
			holder.liveSignLayout = (RelativeLayout) convertView.findViewById(R.id.live_sign_layout);
			holder.enrolledStudentCount = (TextView) convertView.findViewById(R.id.enrolled_student_count);
			convertView.setTag(holder);
		}

		// Rewritten on every bind so a recycled row's holder always points at the item it
		// currently shows, which onClick depends on.
		holder.position = position;
		
		// getOpen() == 1 prefixes the name with an orange HTML label; any other value shows the
		// plain name.
		if(1 == item.getOpen()){
			holder.subjectName.setText(Html.fromHtml("<font color='#ffa21c'>[公开课]</font>" + item.getName()));
		} else {
			holder.subjectName.setText(item.getName());
		}
		

		if (item.getCoverPictureUrl() != null
				&& item.getCoverPictureUrl().length() > 0) {
			// The image is scaled to 216x216 and shows lesson_list_icon while loading and on
			// failure.
			Picasso.with(WepassApplication.getContext())
					.load(item.getCoverPictureUrl())
					.resize(216, 216)
					.placeholder(R.mipmap.lesson_list_icon)
					.error(R.mipmap.lesson_list_icon)
					.into(holder.subjectIcon);
		} else {
			// Cancelling first stops a load still pending for the row's previous item from later
			// overwriting the default icon.
			Picasso.with(WepassApplication.getContext()).cancelRequest(holder.subjectIcon);
			holder.subjectIcon.setImageResource(R.mipmap.lesson_list_icon);
		}
		
		//判断类型
		if(type == 1){
			holder.subjectType.setVisibility(View.VISIBLE);
			holder.liveSignLayout.setVisibility(View.GONE);
			holder.subjectType.setImageResource(R.mipmap.recorded_video);
		}else if(type == 3){
			// With the icon flag off, the row shows the sign-up layout instead, e.g. getUserNum()
			// of 58 renders as "58人报名".
			if (isLiveShowIcon) {
				holder.subjectType.setVisibility(View.VISIBLE);
				holder.liveSignLayout.setVisibility(View.GONE);
				holder.subjectType.setImageResource(R.mipmap.live_video);
			} else {
				holder.subjectType.setVisibility(View.GONE);
				holder.liveSignLayout.setVisibility(View.VISIBLE);
				holder.enrolledStudentCount.setText(String.format("%1$s人报名", item.getUserNum()));
			}
		}else{
			holder.subjectType.setVisibility(View.GONE);
			holder.liveSignLayout.setVisibility(View.GONE);
		}

		// One listener serves all rows; the item is resolved in onClick, not captured here.
		holder.headerLayout.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view's tag to be the ViewHolder and reads the position stored in it
		// at bind time.
		ViewHolder holder = (ViewHolder) v.getTag();
		RecommendNetworkList subject = getItem(holder.position);
		if (type == 1) { //录播课

			if(from.equals("homefragment")){
				MobclickAgent.onEvent(context, "home_recommend_networkclass_page");
			}else if(from.equals("studymainfragment")){
				MobclickAgent.onEvent(context, "my_recommend_networkclass");
			}else if(from.equals("studymainfragment_button")){
				MobclickAgent.onEvent(context, "my_recommend_networkclass_page");
			}
			
			Intent intent = new Intent(context, LessonChapterActivity.class);
			intent.putExtra("recommendNetworkList", subject);
			context.startActivity(intent);
		} else if (type == 2) {  //试题库
			if(from.equals("homefragment")){
				MobclickAgent.onEvent(context, "home_recommend_testquestions_page");
			}else if(from.equals("studymainfragment")){
				MobclickAgent.onEvent(context, "my_recommend_testquestions");
			}else if(from.equals("studymainfragment_button")){
				MobclickAgent.onEvent(context, "my_recommend_testquestions_page");
			}
			
			// The test-detail screen takes a SubjectEnitiy built from the item's id, name and
			// cover URL, plus an empty commodityId and the HomeTest flow value.
			SubjectEnitiy subjectItem = new SubjectEnitiy();
			subjectItem.setId(subject.getId());
			subjectItem.setName(subject.getName());
			subjectItem.setCoverPictureUrl(subject.getCoverPictureUrl());
			Intent intent = new Intent(context, MyTestDetailActivity.class);
			intent.putExtra("subject", subjectItem);
			intent.putExtra("commodityId", "");
			intent.putExtra("subjectId", subject.getId());
			intent.putExtra("testPaperFlow", TestPaperActionFlowEnum.HomeTest.getValue());

			context.startActivity(intent);
		} else if (type==3) {  //直播
			if(from.equals("homefragment")){
				MobclickAgent.onEvent(context, "home_live_recommend_page");
			}else if(from.equals("studymainfragment")){
				MobclickAgent.onEvent(context, "my_live_recommend");
			}else if(from.equals("studymainfragment_button")){
				MobclickAgent.onEvent(context, "my_live_recommend_page");
			}
			// The live-detail screen receives a LiveEntity carrying only the item's id, name and
			// timetable id.
			Intent intent = new Intent(context, LiveLessonDetailActivity.class);
			LiveEntity liveEntity = new LiveEntity();
			liveEntity.setLiveId(subject.getId());
			liveEntity.setLiveName(subject.getName());
			liveEntity.setTimeTableId(subject.getTimeTableId());
			intent.putExtra("liveEntity", liveEntity);
			
			context.startActivity(intent);
		}

	}



	class ViewHolder {
		LinearLayout headerLayout;
		ImageView subjectIcon;
		ImageView subjectType;
		TextView subjectName;
		RelativeLayout liveSignLayout;
		TextView enrolledStudentCount;
		int position;

	}

}
