/*
 * Binds a list of package courses to list rows, each showing the package name, its prime price, a
 * "¥"-prefixed total price and a cover image fetched by URL. getView inflates a row or reuses one,
 * keeps its child views in a ViewHolder stored as the row's tag, fills them, records the position
 * and sends clicks on the row layout to onClick. onClick reads a ViewHolder from the clicked
 * view's tag, looks up the course at its position and opens SingleFragmentActivity with the
 * fragment class and the course as extras. The caller's list is used by reference, grown by
 * appendList and exposed by getmList.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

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

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.activity.SingleFragmentActivity;
import net.ralrivel.pinaster.function.lesson.entity.PackageCourse;
import net.ralrivel.pinaster.function.lesson.fragment.PackageStructureFragment;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

/**
 * 套餐的Adapter
 */
public class PackageListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, read drawables and start the package structure screen.
     */
    private Context mContext;

    /**
     * Held by reference, not copied, so the caller and this adapter see the same list.
     */
    private List<PackageCourse> mList;

    public PackageListAdapter(Context context, List<PackageCourse> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * A null list is ignored; the adapter does not call notifyDataSetChanged here, so the caller
     * must do that for new rows to appear.
     */
    public void appendList(List<PackageCourse> list) {
        if (list != null){
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PackageCourse getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes if items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PackageCourse entity = mList.get(position);

        ViewHolder holder = null;

        // 如果view向屏幕之外滚动，convertView这个时候就为null
        if (convertView == null || convertView.getTag() == null) {
            // Also reached when a recycled view carries no tag, so the cast in the else branch
            // only ever sees a view this adapter tagged.
            holder = new ViewHolder();
            // 1、获取convertView
            convertView = View.inflate(mContext,
                R.layout.lesson_main_tab_list_item, null);
            // 2、实例化View
            holder.lessonLayout = (LinearLayout) convertView
                .findViewById(R.id.lesson_layout);
            holder.lessonName = (TextView) convertView
                .findViewById(R.id.lesson_list_lesson_name);
            holder.originalPrice = (TextView) convertView
                .findViewById(R.id.lesson_main_tab_original_price);
            holder.presentPrice = (TextView) convertView
                .findViewById(R.id.lesson_main_tab_present_price);

            holder.buyum = (TextView) convertView
                .findViewById(R.id.lesson_main_tab_buyum);

            holder.coverImg = (ImageView) convertView
                .findViewById(R.id.lesson_list_img_cover);

            // 3、在convertView做标记
            convertView.setTag(holder);
        } else {// 有视图复用了
            // 取出convertView中的标记
            holder = (ViewHolder) convertView.getTag();
        }

        // 4、填充数据
        holder.lessonName.setText(entity.getPackageName());
        // Shown without a currency sign, unlike the total price on the next line.
        holder.originalPrice.setText(String.valueOf(entity.getPrimePrice()));
        // For example, a count price of 199 is shown as "¥199".
        holder.buyum.setText("¥" + String.valueOf(entity.getCountPrice()));
        String url = entity.getImageUri();

        final ImageView img = holder.coverImg;
        try {
            // A null or blank URL skips loading entirely and shows the default icon, so a
            // recycled row does not keep the previous row's cover.
            if ((url != null) && (url.trim().length() > 0)) {
                // One shared loader instance serves every row.
                LruAsyncImageLoader asyncLoader = LruAsyncImageLoader.getInstance();

                // The fallback drawable is passed to the loader together with the URL and target
                // view.
                BitmapDrawable defaultBitmap = (BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.lesson_list_icon_zy);

                asyncLoader.loadBitmap(url, img, defaultBitmap, new LruAsyncImageLoader.Callback() {
            		@Override
            		public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
            			// Posting through the view puts setImageBitmap on the UI thread's queue,
            			// after a 1 ms delay.
            			imageView.postDelayed(new Runnable() {
            				public void run() {
            					imageView.setImageBitmap(bitmap);
            				}
            			}, 1);
            		}
	        
            	});
            } else {
                img.setImageResource(R.mipmap.lesson_list_icon_zy);
            }
        } catch (Exception e) {
            // Any exception from the image step is only printed, and the row is still returned
            // with its text already filled.
            e.printStackTrace();
        }

        // 标记位置信息
        holder.position = position;

        // 给layout添加点击事件
        holder.lessonLayout.setOnClickListener(this);

        // 5、返回view
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, plus the position last bound to it.
     */
    static class ViewHolder {
        /** 课程Logo */
        ImageView coverImg;

        /** 整个Item布局 */
        LinearLayout lessonLayout;

        /** 课程名称 */
        TextView lessonName;

        /** 课程原始价格 */
        TextView originalPrice;

        /** 课程现在价格 */
        TextView presentPrice;
        /** 套餐总价 */
        TextView buyum;
        /** 所在位置 */
        int position;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag is cast to ViewHolder; its position selects the course.
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.position;
        PackageCourse lessonCourse = getItem(position);

        // 跳转到套餐结构页面
        Intent intent = new Intent(mContext, SingleFragmentActivity.class);

        // The fragment class goes in as a Serializable extra; the receiving activity reads it
        // together with the course under "LessonCourse".
        intent.putExtra("fragment", PackageStructureFragment.class);

        intent.putExtra("LessonCourse", lessonCourse);

        mContext.startActivity(intent);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PackageCourse> getmList() {
        return mList;
    }

}
