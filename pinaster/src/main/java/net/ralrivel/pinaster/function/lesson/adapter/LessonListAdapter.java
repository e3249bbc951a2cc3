/*
 * Binds LessonCourse entries to recycled list rows showing a name, a rounded original price, a
 * ¥-prefixed buy count and a cover image. Before an asynchronous load replaces the cover, getView
 * resets it to the default icon. The cover URL goes through ImageSizeEnum.getUrl with Level4 and
 * the bitmap is posted to the UI thread. A tap resolves the row's stored position to its course.
 * It then opens SingleFragmentActivity with LessonStructureFragment's class and the whole
 * LessonCourse as extras.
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

import net.ralrivel.lib.utils.DigitalUtils;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.function.lesson.activity.SingleFragmentActivity;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourse;
import net.ralrivel.pinaster.function.lesson.fragment.LessonStructureFragment;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

public class LessonListAdapter extends BaseAdapter implements OnClickListener {

    private Context mContext;
    private List<LessonCourse> mList;
    protected volatile boolean isDestory;

    public LessonListAdapter(Context context, List<LessonCourse> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Caches a row's child views. position is refreshed on each bind so onClick finds the entry
     * the row currently shows.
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
        LessonCourse entity = mList.get(position);

        // A convertView without a holder tag is treated as absent, and a new row is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lesson_main_tab_list_item, null);
            holder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.lesson_layout);
            holder.lessonName = (TextView) convertView.findViewById(R.id.lesson_list_lesson_name);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.lesson_main_tab_original_price);
            holder.presentPrice = (TextView) convertView.findViewById(R.id.lesson_main_tab_present_price);
            holder.buyum = (TextView) convertView.findViewById(R.id.lesson_main_tab_buyum);
            holder.coverImg = (ImageView) convertView.findViewById(R.id.lesson_list_img_cover);
            convertView.setTag(holder);
        }

        holder.lessonName.setText(entity.getName());
        // The original price is formatted by DigitalUtils.getRoundStr with 0 as its second
        // argument.
        holder.originalPrice.setText(DigitalUtils.getRoundStr(entity.getOriginalPrice(), 0));
        // The buyum field shows the buy count after a ¥ sign, so a count of 12 reads ¥12.
        holder.buyum.setText("¥" + String.valueOf(entity.getBuyNum()));

        String url = entity.getCoverPictureUrl();
        final ImageView img = holder.coverImg;
        // Resets the cover first so a recycled row shows the default icon, not the previous
        // course's cover, while the new image loads or when the URL is null or blank.
        img.setImageResource(R.mipmap.lesson_list_icon);
        if (url != null) {
            try {
                if (url.trim().length() > 0) {
                    Drawable defaultDrwable = mContext.getResources().getDrawable(R.mipmap.lesson_list_icon);
                    // Requests the Level4 form of the URL with the same icon as placeholder. Any
                    // exception in this block, including a failed BitmapDrawable cast, is printed
                    // and binding continues.
                    LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(url, ImageSizeEnum.Level4), img, (BitmapDrawable) defaultDrwable, new LruAsyncImageLoader.Callback() {

                        @Override
                        public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                            // The bitmap is set through postDelayed so it runs on the view's UI
                            // thread.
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
        holder.position = position;
        // Must follow the position assignment, because onClick reads the position back from the
        // holder.
        holder.lessonLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = ((ViewHolder) v.getTag()).position;
        LessonCourse lessonCourse = getItem(position);
        // The target activity receives the fragment class to show and the whole course object. For
        // these putExtra calls to compile, LessonCourse must be Serializable or Parcelable.
        Intent it = new Intent(mContext, SingleFragmentActivity.class);
        it.putExtra("fragment", LessonStructureFragment.class);
        it.putExtra("LessonCourse", lessonCourse);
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
    public LessonCourse getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取id 根据position
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<LessonCourse> getmList() {
        return mList;
    }

    /**
     * Adds entries to the held list and ignores null. It does not notify, so the caller must
     * redraw the view.
     */
    public void appendList(List<LessonCourse> list) {
        if (null != list) {
            mList.addAll(list);
        }
    }

}
