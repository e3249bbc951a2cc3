/*
 * Binds a list of MyLessonData to course rows that show the name, a cover image loaded
 * asynchronously at ImageSizeEnum.Level4 size, and one of two specialty labels chosen by commodity
 * type. The list passed in is held by reference and grown in place by appendList, so getCount,
 * getItem and getmList all read the same list. Each bind records the row position in its
 * ViewHolder, and onClick uses that position to build a LessonCourse with the entry's id, name and
 * commodity type.
 */
package net.ralrivel.pinaster.function.study.fragment.adapter;

import android.content.Context;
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
import net.ralrivel.pinaster.function.lesson.entity.LessonCourse;
import net.ralrivel.pinaster.function.study.fragment.entity.MyLessonData;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

/**
 * <p>Title:MyLessonAdapter.java</p>
 * <p>Description:我的课程，我的课表下的我的课程的课程适配器</p>
 *
 */
public class MyLessonAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Shared with the caller and must be non-null, since getCount calls size() on it.
     */
    private List<MyLessonData> myLessonDatas = null;
    private Context mContext;

    public MyLessonAdapter(Context context, List<MyLessonData> list) {
        this.mContext = context;
        this.myLessonDatas = list;
    }

    /**
     * Appends in place and ignores a null argument; it does not call notifyDataSetChanged, so the
     * list redraws only once that is called.
     */
    public void appendList(List<MyLessonData> list) {
        if (list != null) {
            myLessonDatas.addAll(list);
        }
    }

    public int getCount() {
        return myLessonDatas.size();
    }

    public MyLessonData getItem(int position) {
        return myLessonDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live backing list, so changes made through it change what the adapter shows.
     */
    public List<MyLessonData> getmList() {
        return myLessonDatas;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MyLessonData entity = myLessonDatas.get(position);
        ViewHolder viewHolder = null;
        // Only a null convertView leads to inflation; any recycled view is cast straight to this
        // adapter's ViewHolder tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_study_mylesson_iem, null);
            viewHolder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.lesson_layout);
            viewHolder.lessonName = (TextView) convertView.findViewById(R.id.lesson_list_lesson_name);
            viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.lesson_main_tab_original_price);
            viewHolder.presentPrice = (TextView) convertView.findViewById(R.id.lesson_main_tab_present_price);
            viewHolder.buyum = (TextView) convertView.findViewById(R.id.lesson_main_tab_buyum);
            viewHolder.coverImg = (ImageView) convertView.findViewById(R.id.lesson_list_img_cover);
            viewHolder.singleSpecialty = (TextView) convertView.findViewById(R.id.lesson_single_specialty_type);
            viewHolder.allSpecialty = (TextView) convertView.findViewById(R.id.lesson_all_specialty_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.lessonName.setText(entity.getName());
        /** 接收商品封面图片地址 */
        String url = entity.getCoverPictureUrl();
        /** 商品封面图片处理 */
        ImageView img = viewHolder.coverImg;
        // A null, empty or whitespace-only URL skips the load and clears the image, so a recycled
        // row does not keep the previous entry's cover.
        if (url != null && url.trim().length() > 0) {
            LruAsyncImageLoader.getInstance().loadBitmap(
                    ImageSizeEnum.getUrl(url, ImageSizeEnum.Level4), img, new LruAsyncImageLoader.Callback() {

                        @Override
                        public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                            // The bitmap is applied from a runnable posted to the view with a 1 ms
                            // delay, so it is set on the view's UI thread queue.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);

                                }
                            }, 1);

                        }
                    });
        } else {
            img.setImageDrawable(null);
        }
        /** 专业或全部专业 */
        if (entity.getCommodityType() == 1) {
            // Commodity type 1 shows the all-specialty label; any other value, such as 0 or 2,
            // shows the single-specialty label.
            viewHolder.singleSpecialty.setVisibility(View.GONE);
            viewHolder.allSpecialty.setVisibility(View.VISIBLE);
        } else {
            viewHolder.singleSpecialty.setVisibility(View.VISIBLE);
            viewHolder.allSpecialty.setVisibility(View.GONE);
        }
        // Set on every bind so that after recycling the holder matches the row now shown.
        viewHolder.position = position;
        viewHolder.lessonLayout.setOnClickListener(this);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row; only position
     * changes between binds.
     */
    class ViewHolder {
        int position;
        LinearLayout lessonLayout;
        /**
         * 课程名称
         */
        TextView lessonName;
        /**
         * 原价
         */
        TextView originalPrice;
        /**
         * 现价
         */
        TextView presentPrice;
        /**
         * 已购买人数
         */
        TextView buyum;
        /**
         * 课程封面
         */
        ImageView coverImg;
        /**
         * 全部专业
         */
        TextView allSpecialty;

        /**
         * 单一专业
         */
        TextView singleSpecialty;
    }

    @Override
    public void onClick(View v) {
        // Takes the position from the ViewHolder in the clicked view's tag and looks the entry up
        // in the backing list.
        int position = ((ViewHolder) v.getTag()).position;
        MyLessonData myLessonData = getItem(position);
        LessonCourse lessonCourse = new LessonCourse();
        lessonCourse.setId(myLessonData.getId());
        lessonCourse.setName(myLessonData.getName());
        lessonCourse.setCommodityType(myLessonData.getCommodityType());
    }
}
