/*
 * Binds recommended courses to recycled grid cells showing a name, a cover image, a badge for the
 * first three cells, and an icon chosen by course type. The cover URL is passed through
 * ImageSizeEnum.getUrl with Level4 before LruAsyncImageLoader loads it. The callback then posts
 * the bitmap to the view's UI thread. Each cell stores its position in its ViewHolder and uses the
 * adapter as click listener, so onClick opens LessonChapterActivity with the tapped course's id
 * and name. The list is held by reference and can grow through appendList.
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
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.entity.RecommendNetworkList;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

public class LessonGridViewAdapter extends BaseAdapter implements OnClickListener {

    private Context mContext;
    private List<RecommendNetworkList> mList;
    protected volatile boolean isDestory;

    public LessonGridViewAdapter(Context context, List<RecommendNetworkList> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Caches a cell's child views. position is rewritten on every bind and read back by onClick.
     */
    static class ViewHolder {
        ImageView coverImg;
        ImageView subjectTypeImage;
        ImageView courseTypeVideo;
        TextView lessonName;
        LinearLayout lessonLayout;
        int position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        RecommendNetworkList entity = mList.get(position);

        // A convertView without a holder tag is treated as absent and a new cell is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.course_grid_view_item, null);
            holder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.lesson_layout);
            holder.lessonName = (TextView) convertView.findViewById(R.id.course_name);
            holder.coverImg = (ImageView) convertView.findViewById(R.id.course_cover_image);
            holder.subjectTypeImage = (ImageView) convertView.findViewById(R.id.subject_type_image);
            holder.courseTypeVideo = (ImageView) convertView.findViewById(R.id.course_type_video);

            convertView.setTag(holder);
        }

        holder.lessonName.setText(entity.getName());

        String url = entity.getCoverPictureUrl();
        final ImageView img = holder.coverImg;
        if (url != null) {
            try {
                if (url.trim().length() > 0) {
                    Drawable defaultDrwable = mContext.getResources().getDrawable(R.mipmap.lesson_list_icon);
                    // Requests the Level4 form of the cover URL, with the lesson_list_icon bitmap
                    // as placeholder. Any exception here, including a failed BitmapDrawable cast,
                    // is printed and the cell still binds.
                    LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(url, ImageSizeEnum.Level4), img, (BitmapDrawable) defaultDrwable, new LruAsyncImageLoader.Callback() {

                        @Override
                        public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                            // Queues the bitmap assignment on the view's UI thread, whichever
                            // thread invoked the callback.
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
        // Only positions 0, 1 and 2 show the badge. Both branches set visibility, because a
        // recycled cell may come from either range.
        if (position < 3) {
            holder.subjectTypeImage.setVisibility(View.VISIBLE);
        } else {
            holder.subjectTypeImage.setVisibility(View.GONE);
        }
        // Type 1 shows the recorded_video icon. Every other type, including 0 or unknown values,
        // shows live_video.
        if (entity.getType() == 1) {
            holder.courseTypeVideo.setImageResource(R.mipmap.recorded_video);
        } else {
            holder.courseTypeVideo.setImageResource(R.mipmap.live_video);
        }
        holder.position = position;
        // Must follow the position assignment, since onClick reads the holder's position back when
        // tapped.
        holder.lessonLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Casts the clicked view's tag to ViewHolder and fetches the entry at its stored position
        // from the current list.
        int position = ((ViewHolder) v.getTag()).position;
        RecommendNetworkList recommendNetworkList = getItem(position);
        Intent it = new Intent(mContext, LessonChapterActivity.class);
        it.putExtra("courseId", recommendNetworkList.getId());
        it.putExtra("courseName", recommendNetworkList.getName());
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
    public RecommendNetworkList getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取id 根据position
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted before others.
        return position;
    }

    /**
     * Returns the live backing list rather than a copy.
     */
    public List<RecommendNetworkList> getmList() {
        return mList;
    }

    /**
     * Adds entries to the held list and ignores null. It does not notify, so the caller must
     * refresh the view itself.
     */
    public void appendList(List<RecommendNetworkList> list) {
        if (null != list) {
            mList.addAll(list);
        }
    }

}
