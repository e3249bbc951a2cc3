/*
 * Drives an ExpandableListView of the user's packages and courses. Each group entry's seq chooses
 * its look. A value of 1 renders a package with a cover image and an up or down arrow that follows
 * the expanded state. A value of 0 renders a single course with a right arrow that opens
 * LessonChapterzyActivity. A group's children are its sub-categories, each shown as a title above
 * a nested ListView of courses backed by SubMyPackageCourseListAdapter and sized so all course
 * rows fit.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivity;
import net.ralrivel.pinaster.function.lesson.entity.MyCourseDetail;
import net.ralrivel.pinaster.function.lesson.entity.MyPackageCourse;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

public class MyPackageCourseListAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    
    private List<MyPackageCourse> mList;
    
    protected volatile boolean isDestory;
    
    public MyPackageCourseListAdapter(Context context, List<MyPackageCourse> list) {
        mContext = context;
        this.mList = list;
    }

    /**
     * Appends in place to the constructor's list. A null argument is ignored, and the caller must
     * call notifyDataSetChanged.
     */
    public void appendList(List<MyPackageCourse> list) {
            
        if (list != null) {
            mList.addAll(list);
        }
    }

    public MyPackageCourse getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public List<MyPackageCourse> getmList() {
        return mList;
    }

    @Override
    public int getGroupCount() {
        // Returns 0 when the list is null, so an adapter built with null shows no groups.
        return mList != null ? mList.size() : 0;  
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose sub-category list is null reports zero children.
        return mList.get(groupPosition).getSubCategoryList() != null ? mList.get(groupPosition).getSubCategoryList().size() : 0;  
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no sub-category list instead of throwing.
        return mList.get(groupPosition).getSubCategoryList() != null ? mList.get(groupPosition).getSubCategoryList().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final MyPackageCourse entity = mList.get(groupPosition);
        ParentViewHolder holder = null;
        if (convertView != null&&convertView.getTag() != null) {
            holder = (ParentViewHolder) convertView.getTag();
        } else {
            holder = new ParentViewHolder();
            convertView = View.inflate(mContext, R.layout.my_package_tab_list_item, null);
            holder.upArrawIcon = (ImageView)convertView.findViewById(R.id.up_arraw);
            holder.downArrawIcon = (ImageView)convertView.findViewById(R.id.down_arraw);
            holder.rightArrawIcon = (ImageView)convertView.findViewById(R.id.iv_tip);
            holder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.my_package_lesson_layout);
            holder.lessonName = (TextView) convertView.findViewById(R.id.lesson_list_lesson_name);
            holder.coverImg = (ImageView) convertView.findViewById(R.id.lesson_list_img_cover);
        }
        
        // For seq values other than 1 and 0, no field of the row is updated.
        if(entity.getSeq() == 1){
            // isExpanded comes from the list view, so the visible arrow flips each time the group
            // is expanded or collapsed.
            if(isExpanded){
                holder.upArrawIcon.setVisibility(View.VISIBLE);
                holder.downArrawIcon.setVisibility(View.GONE);
            } else {
                holder.upArrawIcon.setVisibility(View.GONE);
                holder.downArrawIcon.setVisibility(View.VISIBLE);
            }
            holder.coverImg.setVisibility(View.VISIBLE);
            holder.rightArrawIcon.setVisibility(View.GONE);
            holder.lessonName.setText(entity.getCourseOrPackageName());
            String url = entity.getPackageImage();
            // A null or blank url keeps the cover image as it is and starts no load.
            if(url != null){
                try {
                    if (url.trim().length() > 0) {
                        // The mipmap cover is cast to BitmapDrawable. A ClassCastException here is
                        // caught below and only printed.
                        LruAsyncImageLoader.getInstance().loadBitmap(url, holder.coverImg, (BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.lesson_list_icon_zy),  new LruAsyncImageLoader.Callback() {
                            @Override
                            public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                                // Sets the loaded bitmap on the returned view through postDelayed
                                // with a 1 ms delay.
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }, 1L);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(entity.getSeq() == 0){
            
            holder.coverImg.setVisibility(View.GONE);
            holder.upArrawIcon.setVisibility(View.GONE);
            holder.downArrawIcon.setVisibility(View.GONE);
           
            holder.rightArrawIcon.setVisibility(View.VISIBLE);
            holder.coverImg.setVisibility(View.GONE);
            holder.lessonName.setText(entity.getCourseOrPackageName());
            // Only seq 0 rows get a click listener in this method.
            holder.lessonLayout.setOnClickListener(new View.OnClickListener() { 
                public void onClick(View v) { 
                    Intent it = new Intent(mContext, LessonChapterzyActivity.class);
                    // The price extras are sent as empty strings.
                    it.putExtra("courseId", entity.getCourseOrPacakgeId());
                    it.putExtra("courseName", entity.getCourseOrPackageName());
                    it.putExtra("primePrice", "");
                    it.putExtra("countPrice", "");
                    mContext.startActivity(it);
                } 
            }); 
        }
        
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder = null;
        if (convertView != null&&((ChildViewHolder) convertView.getTag()) != null) {
            childHolder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.my_package_course, null);
            childHolder = new ChildViewHolder();
            childHolder.tvTitle = (TextView)convertView.findViewById(R.id.my_package_course_text);
            childHolder.listPackage = (ListView)convertView.findViewById(R.id.my_package_course_list);
        }
        List<MyCourseDetail> myCourseDetailList=null;
        // When the group has no sub-category list, the title is hidden and the nested list is left
        // unchanged.
        if(mList.get(groupPosition).getSubCategoryList() == null){
            childHolder.tvTitle.setVisibility(View.GONE);
        }else{
            myCourseDetailList = mList.get(groupPosition).getSubCategoryList().get(childPosition).getCourseList();
            childHolder.tvTitle.setVisibility(View.VISIBLE);
            childHolder.tvTitle.setText(mList.get(groupPosition).getSubCategoryList().get(childPosition).getSubCategoryName());
            // A new nested adapter is created on every bind of the child row.
            SubMyPackageCourseListAdapter subMyPackageCourseListAdapter = new SubMyPackageCourseListAdapter(mContext, myCourseDetailList);
            childHolder.listPackage.setAdapter(subMyPackageCourseListAdapter); 
            // Runs after setAdapter and resizes the nested list so every course row is visible at
            // once.
            setListViewHeightBasedOnChildren(childHolder.listPackage,myCourseDetailList);
        }
        
        return convertView;
    }
    
    /**
     * Computes the height from a fixed per-row dimension instead of measuring rows, so every
     * course row counts as the height of R.dimen.setting_length_200. For example, with that
     * dimension at 100 px, a 2 px divider and 3 courses, the height is 100*3 + 2*2 = 304 px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView,List<MyCourseDetail> commodityCourseList) {  
        // A null or empty list returns early, and the list keeps the height it already had.
        if (commodityCourseList == null || commodityCourseList.size() == 0) {
            return;  
        }
  
        int itemCount = commodityCourseList.size();        
    
        
        // getDimension returns a float in pixels, and the cast drops the fraction.
        int questionItemHeight=(int)mContext.getResources().getDimension(R.dimen.setting_length_200);
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = questionItemHeight * itemCount + (listView.getDividerHeight() * (itemCount - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
   }  
  
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports as selectable.
        return true;
    }

    static class ParentViewHolder {
        LinearLayout lessonLayout;
        TextView lessonName;
        ImageView upArrawIcon;
        ImageView downArrawIcon;
        ImageView rightArrawIcon;
        RelativeLayout relativeLayout;
        ImageView coverImg;
        int position;
    }
    
    static class ChildViewHolder {
        TextView tvTitle;
        ListView listPackage;
    }
}
