/*
 * Binds the courses of a user's sub-package to rows showing course name, chapters learned and
 * total chapters. getView reuses rows through a ViewHolder kept as the row's tag, stores the
 * position as an Integer tag on the row layout and makes the adapter its click listener. onClick
 * reads that Integer back, looks up the course and opens LessonChapterActivity with the course id
 * and name as extras. The caller's list is used by reference, grown by appendList and exposed by
 * getmList.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.function.lesson.entity.MyCourseDetail;

/**
 * 子套餐课程列表的Adapter
 */
public class SubMyPackageCourseListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context mContext;

	/**
	 * Held by reference, so appendList and getmList change and expose the caller's own list.
	 */
	private List<MyCourseDetail> mList;
	private int mposition;
	protected volatile boolean isDestory = false;

	public SubMyPackageCourseListAdapter(Context context,
			List<MyCourseDetail> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * A null list is ignored; no notifyDataSetChanged is called, so the caller must refresh the
	 * view.
	 */
	public void appendList(List<MyCourseDetail> list) {
		if (list != null)
			mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MyCourseDetail getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the course id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 填充数据,一定是代表对应的某一个item的数据类型

		MyCourseDetail entity = mList.get(position);

		ViewHolder holder = null;

		// 如果view向屏幕之外滚动，convertView这个时候就为null
		if (convertView == null || convertView.getTag() == null) {
			// Also reached when a recycled view has no tag, so the cast below only ever meets a
			// ViewHolder.
			holder = new ViewHolder();
			// 1、获取convertView
			convertView = View.inflate(mContext,
					R.layout.sub_package_course_list_item, null);

			// 2、实例化View
			holder.lessonLayout = (RelativeLayout) convertView
					.findViewById(R.id.sub_package_list_layout);
			holder.lessonName = (TextView) convertView
					.findViewById(R.id.sub_package_list_layout_lesson_name);
			holder.learnChapter = (TextView) convertView
					.findViewById(R.id.lesson_learnChapter);
			holder.totalChapter = (TextView) convertView
					.findViewById(R.id.lesson_totalChapter);

			// 3、在convertView做标记
			convertView.setTag(holder);
		} else {// 有视图复用了
			// 取出convertView中的标记
			holder = (ViewHolder) convertView.getTag();
		}
		// 4、填充数据
		holder.lessonName.setText(entity.getCourseName());
		// For example, 3 chapters learned of 12 shows "3" and "12" in separate views.
		holder.learnChapter.setText(String.valueOf(entity.getLearnChapter()));
		holder.totalChapter.setText(String.valueOf(entity.getTotalChapter()));
		/** 标记位置信息 */
		holder.position = position;
		// This Integer tag, not the ViewHolder, is what onClick reads; it is rewritten on every
		// bind so a recycled row points to its new item.
		holder.lessonLayout.setTag(position);
		// 给layout添加点击事件
		holder.lessonLayout.setOnClickListener(this);

		// 5、返回view
		return convertView;
	}

	static class ViewHolder {
		/** 整个Item布局 */
		RelativeLayout lessonLayout;

		/** 已学课时 */
		TextView learnChapter;

		/** 课程总课时 */
		TextView totalChapter;

		/** 课程名称 */
		TextView lessonName;

		/** 所在位置 */
		int position;
	}

	@Override
	public void onClick(View v) {

		// Unboxes the position stored on the row layout in getView.
		int position = (Integer) v.getTag();
		MyCourseDetail lessonCourse = getItem(position);

		// The chapter screen gets the course id and name under "courseId" and "courseName".
		Intent it = new Intent(mContext, LessonChapterActivity.class);
		it.putExtra("courseId", lessonCourse.getId());
		it.putExtra("courseName", lessonCourse.getCourseName());
		mContext.startActivity(it);
	}

	public List<MyCourseDetail> getmList() {
		// Returns the live list, not a copy.
		return mList;
	}
}
