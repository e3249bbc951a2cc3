/*
 * Shows the sub-packages of a package structure, each row holding a title and a nested ListView of
 * that sub-package's courses. For each bind getView creates a new PackageDetailListAdapter for the
 * courses and sizes the inner ListView with setListViewHeightBasedOnChildren, which gives it room
 * for every course at a fixed row height plus dividers. The caller's list is used by reference,
 * grown by appendList and exposed by getmList.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.entity.SubPackage;
import net.ralrivel.pinaster.function.lesson.entity.SubPackageCourse;

/**
 * 套餐结构的子套餐列表的Adapter
 */
public class SubPackageDetailListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Held by reference, shared with the caller.
     */
    private List<SubPackage> mList;

    public SubPackageDetailListAdapter(Context context, List<SubPackage> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * A null list is ignored; the caller must call notifyDataSetChanged to show added
     * sub-packages.
     */
    public void appendList(List<SubPackage> list) {
        if (list != null){
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SubPackage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SubPackage entity = mList.get(position);

        ViewHolder holder = null;

        // 如果view向屏幕之外滚动，convertView这个时候就为null
        if (convertView == null || convertView.getTag() == null) {
            // Also reached when a recycled view has no tag, so the cast in the else branch only
            // meets a ViewHolder.
            holder = new ViewHolder();
            // 1、获取convertView
            convertView = View.inflate(mContext,
                R.layout.sub_package_main_tab_list_item, null);

            // 2、实例化View
            holder.lessonName = (TextView) convertView
                .findViewById(R.id.sub_package_lesson_list_lesson_name);
            holder.lessonListView = (ListView) convertView
                .findViewById(R.id.sub_listview_package_detail);
            // 3、在convertView做标记
            convertView.setTag(holder);
        } else {// 有视图复用了
            // 取出convertView中的标记
            holder = (ViewHolder) convertView.getTag();
        }

        // 4、填充数据
        PackageDetailListAdapter lessonListAdapterNew = new PackageDetailListAdapter(mContext,
        	entity.getCourseList());
        
        // Height and a new inner adapter are set on every bind, so a recycled row never keeps the
        // previous sub-package's courses or size.
        setListViewHeightBasedOnChildren(holder.lessonListView, entity
				.getCourseList());

        holder.lessonListView.setAdapter(lessonListAdapterNew);
        // The title comes from the sub-package's category name.
        holder.lessonName.setText(entity.getSubCategoryName());

        // 标记位置信息
        holder.position = position;

        // 5、返回view
        return convertView;
    }

    static class ViewHolder {

        /** 课程名称 */
        TextView lessonName;

        /** 课程列表 */
        ListView lessonListView;

        /** 所在位置 */
        int position;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SubPackage> getmList() {
        return mList;
    }
    
    /**
     * 设置ListView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView, List<SubPackageCourse> commodityCourseList) {
        // A null or empty course list collapses the ListView to zero height, so a recycled row does
        // not keep the height set for its previous item.
        if (commodityCourseList == null || commodityCourseList.size() == 0) {
            // Relies on the layout params the ListView got from its inflated layout.
            ViewGroup.LayoutParams emptyParams = listView.getLayoutParams();
            emptyParams.height = 0;
            listView.setLayoutParams(emptyParams);
            return;
        }

        // 获取子项数目
        int itemCount = commodityCourseList.size();

        // 获取每项高度
        int questionItemHeight = (int) mContext.getResources().getDimension(R.dimen.setting_length_150);
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // For example, 3 courses at 150 px with 2 px dividers gives 3 * 150 + 2 * (3 - 1) = 454
        // px; one course has no divider.
        params.height = itemCount * questionItemHeight + (listView.getDividerHeight() * (itemCount - 1));
        // Setting the params again makes the new height take effect on the next layout pass.
        listView.setLayoutParams(params);

    }
}
