/*
 * Adapter for recommended lessons in the study plan; each row shows a cover picture and the lesson
 * name. Tapping the row's layout opens LessonChapterActivity with the item's id and name as
 * subjectId and subjectName. Rows reuse convertView through a ViewHolder stored in its tag, and
 * images load asynchronously and are set through a post on the view. The list is held by
 * reference, so setDataList must be followed by notifyDataSetChanged.
 */
package net.ralrivel.pinaster.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.widget.HorizontalListViewBaseAdapter;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.entity.RecommendNetworkList;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

/**
 * 描述 : 学习计划中推荐课程适配器
 */

public class StudyLessonRecommendAdapter extends HorizontalListViewBaseAdapter {

    /** 上下文 */
    private Context mContext;

    /** 数据源 */
    private List<RecommendNetworkList> mDataList;

    private LayoutInflater mInflater;

    /**
     * 构造方法
     * @param context 上下文
     * @param dataList 数据源
     * */
    public StudyLessonRecommendAdapter(Context context, List<RecommendNetworkList> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // dataList must not be null here.
        return mDataList.size();
    }

    @Override
    public RecommendNetworkList getItem(int position) {
        // Null for a missing list or an out-of-range position.
        return mDataList != null && mDataList.size() > position ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 方法描述:设置数据源
     *
     * @param dataList 数据源
     */
    public void setDataList(List<RecommendNetworkList> dataList) {
        this.mDataList = dataList;
    }

    /**
     * 方法描述:获取数据源
     *
     * @return List<RecommendNetworkList>
     */
    public List<RecommendNetworkList> getDataList() {
        return this.mDataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched; recycled rows reuse their holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.study_lesson_item, null);
            //课程图片
            holder.image = (ImageView) convertView.findViewById(R.id.lesson_image);
            //课程名称
            holder.lessonName = (TextView) convertView.findViewById(R.id.lesson_name);
            //背景
            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.lesson_linear_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bind the data efficiently with the holder.
        RecommendNetworkList item = getItem(position);
        ImageView img = holder.image;
        // A null or blank URL clears the image, so a recycled row does not show an earlier
        // lesson's cover.
        if (item.getCoverPictureUrl() != null && item.getCoverPictureUrl().trim().length() > 0) {
            LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(item.getCoverPictureUrl(), ImageSizeEnum.Level4), img, new LruAsyncImageLoader.Callback() {
                @Override
                public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                    // Posting moves the bitmap update onto the UI thread.
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    }, 1);

                }
            });

        } else {
            img.setImageBitmap(null);
        }
        holder.lessonName.setText(item.getName());
        //点击的图片点击事件
        holder.headerLayout.setOnClickListener(listener);
        // Stored for the click listener, which maps it back to an item.
        holder.position = position;
        return convertView;
    }
    @Override
    public void setSelectIndex(int index) {
        // Keeps items 0..index by removing from the end: six items and index 1 leave two. index
        // must be between -1 and size - 1.
        for (int i = mDataList.size() - 1; i != index; i--) {
            mDataList.remove(i);
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        private ImageView image;

        private TextView lessonName;

        private LinearLayout headerLayout;

        //每项item对应的position
        private int position;

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;

            // The result is used without a null check, so the position must still lie within the
            // list when the row is tapped.
            RecommendNetworkList recommendNetworkList = getItem(position);
            Intent intent = new Intent(mContext,LessonChapterActivity.class);
            intent.putExtra("subjectId",recommendNetworkList.getId());
            intent.putExtra("subjectName",recommendNetworkList.getName());
            mContext.startActivity(intent);
        }
    };
}
