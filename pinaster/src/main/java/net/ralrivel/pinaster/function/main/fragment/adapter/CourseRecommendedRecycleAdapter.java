/*
 * Binds RecommendNetworkList items to RecyclerView rows that show a cover image and a name.
 * Tapping a row's header layout opens LessonChapterActivity with the item's id and name as
 * subjectId and subjectName. Each bind loads the cover asynchronously and stores the item as the
 * row view's tag. One shared click listener reads the item back from the tag of the clicked view.
 */
package net.ralrivel.pinaster.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.entity.RecommendNetworkList;
import net.ralrivel.pinaster.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

/**
 * 描述 :推荐课程recycleView适配器
 */

public class CourseRecommendedRecycleAdapter  extends  RecyclerView.Adapter<CourseRecommendedRecycleAdapter.ViewHolder>{

    /** 上下文 */
    private Context mContext;
    /** 数据源 */
    private List<RecommendNetworkList> mDataList;
    private LayoutInflater mInflater;
    /**
     * dataList must not be null, since getItemCount and binding use it directly; the list is kept
     * by reference, not copied here.
     */
    public CourseRecommendedRecycleAdapter(Context context, List<RecommendNetworkList> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row's root layout parameters are not taken from the
        // RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.home_fragment_course_recommended, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecommendNetworkList item = mDataList.get(position);

        ImageView img = holder.image;
        // A null or blank URL clears the image. Rows are recycled, so without this a row would
        // keep the previous item's picture.
        if (item.getCoverPictureUrl() != null && item.getCoverPictureUrl().trim().length() > 0) {

            LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(item.getCoverPictureUrl(), ImageSizeEnum.Level4), img, new LruAsyncImageLoader.Callback() {
                @Override
                public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {

                    // The bitmap is set through a post on the view, so it lands on the UI thread
                    // after the loader returns.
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
        //使用position记录当前position，如果需要响应事件就直接获取item中的内容
        holder.position = position;
        holder.courseName.setText(item.getName());
        // The bound item is stored as the tag of itemView; the listener below reads the tag of
        // whatever view it was attached to.
        holder.itemView.setTag(item);
        holder.headerLayout.setOnClickListener(listener);
    }

    //ViewHolder静态类
    public static class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView image;
        private TextView courseName;
        private LinearLayout headerLayout;
        //每项item对应的position
        private int position;
        public ViewHolder(View convertView) {
            super(convertView);
            image = (ImageView) convertView.findViewById(R.id.course_image);
            courseName = (TextView) convertView.findViewById(R.id.course_name);
            headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
        }
    }
    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * One listener serves every row. When the tag is null it shows a refresh toast instead of
     * opening the chapter screen.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendNetworkList recommendNetworkList = (RecommendNetworkList) v.getTag();
            if (recommendNetworkList == null) {
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
            } else {


                Intent intent = new Intent(mContext,LessonChapterActivity.class);
                intent.putExtra("subjectId",recommendNetworkList.getId());
                intent.putExtra("subjectName",recommendNetworkList.getName());
                mContext.startActivity(intent);
            }

        }
    };
}
