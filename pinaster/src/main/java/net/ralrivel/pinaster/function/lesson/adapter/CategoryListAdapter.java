/*
 * Backs a list of category courses. getView binds each CategoryCourse to a recycled row showing
 * the course name, the prime price and a ¥-prefixed count price, and starts an asynchronous cover
 * load through LruAsyncImageLoader. Every bound row stores its position in its ViewHolder and uses
 * the adapter itself as click listener, so onClick maps a tap back to a list entry. onClick then
 * opens LessonChapterzyActivity with that course's id, name and both prices as extras. The
 * constructor keeps the caller's list by reference, so appendList and changes made through
 * getmList alter what is shown.
 */
package net.ralrivel.pinaster.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterzyActivity;
import net.ralrivel.pinaster.function.lesson.entity.CategoryCourse;
import net.ralrivel.pinaster.function.lesson.entity.Course;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

public class CategoryListAdapter extends BaseAdapter implements OnClickListener {
    private Context mContext;
    /**
     * Holds the caller's list object itself, not a copy, so entries added elsewhere appear after
     * the next notifyDataSetChanged.
     */
    private List<CategoryCourse> mList;
    protected volatile boolean isDestory;
    private String courseId;
    private String courseName;
    private Course course;
    private int countPrice;
    private int primePrice;

    public CategoryListAdapter(Context context, List<CategoryCourse> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Adds to the held list and ignores a null argument. It does not notify, so the caller must
     * call notifyDataSetChanged before the list view redraws.
     */
    public void appendList(List<CategoryCourse> list) {
        if (null != list) {
            mList.addAll(list);
        }
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. getView rewrites position
     * on every bind, so a click on a reused row resolves to the entry it currently shows.
     */
    static class ViewHolder {
        ImageView coverImg;
        TextView lessonName;
        TextView originalPrice;
        TextView presentPrice;
        TextView buyum;
        LinearLayout lessonLayout;
        int position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final CategoryCourse entity = mList.get(position);

        // A convertView without a tag was not built by this adapter, so it is handled like a
        // missing view and a fresh row is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            courseId = entity.getId();
            courseName = entity.getCourseName();
            countPrice = entity.getCountPrice();
            primePrice = entity.getPrimePrice();
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                R.layout.lesson_main_tab_list_item, null);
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
            convertView.setTag(holder);
        }

        // This binding runs for new and recycled rows alike, so each value shown must be set here
        // or a reused row keeps the previous course's text.
        holder.lessonName.setText(entity.getCourseName());
        holder.originalPrice.setText(String.valueOf(entity.getPrimePrice()));
        // The buyum field shows the count price with a ¥ prefix, so a count price of 30 reads ¥30.
        // The prime price goes into originalPrice with no prefix.
        holder.buyum.setText("¥" + String.valueOf(entity.getCountPrice()));

        String url = entity.getImagePath();
        final ImageView img = holder.coverImg;
        // A null or blank URL skips the load, and the image view keeps whatever it already shows.
        if (url != null) {
            try {
                if (url.trim().length() > 0) {
                    Drawable defaultDrwable = mContext.getResources().getDrawable(
                        R.mipmap.lesson_list_icon_zy);
                    // The mipmap drawable is cast to BitmapDrawable to serve as the loader's
                    // placeholder. Any exception in this block, including a failed cast, is only
                    // printed and does not stop the row from binding.
                    LruAsyncImageLoader.getInstance().loadBitmap(
                        url, img, (BitmapDrawable) defaultDrwable,
                        new LruAsyncImageLoader.Callback() {

                            @Override
                            public void imageLoaded(final Bitmap bitmap,
                                    String imageUrl, final ImageView imageView) {
                                // postDelayed queues the assignment on the view's UI thread,
                                // whichever thread calls back.
                                imageView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }, 1L);
                            }
                        });
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The position must be stored before the listener is attached, because onClick reads it
        // back from this holder.
        holder.position = position;
        holder.lessonLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Casts the clicked view's tag to ViewHolder and uses its stored position. getItem then
        // takes that entry from the current list.
        int position = ((ViewHolder) v.getTag()).position;
        CategoryCourse lessonCourse = getItem(position);
        Intent it = new Intent(mContext, LessonChapterzyActivity.class);
        it.putExtra("courseId", lessonCourse.getId());
        it.putExtra("courseName", lessonCourse.getCourseName());
        // Prices are sent as strings, so a prime price of 120 arrives as the extra "120".
        it.putExtra("primePrice", String.valueOf(lessonCourse.getPrimePrice()));
        it.putExtra("countPrice", String.valueOf(lessonCourse.getCountPrice()));
        mContext.startActivity(it);

    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 从List里取数据
     */
    @Override
    public CategoryCourse getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取id 根据position
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries are inserted
        // before it.
        return position;
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it also need a
     * notifyDataSetChanged call.
     */
    public List<CategoryCourse> getmList() {
        return mList;
    }

}
