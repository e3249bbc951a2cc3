/*
 * Adapter for the recommended question list; each row shows a cover picture, the question name and
 * its type framed as "-- type --". Rows reuse convertView through a ViewHolder kept in the view's
 * tag. The list is held by reference, and setDataList only swaps it, so the caller must call
 * notifyDataSetChanged afterwards, as the question fragment does. setSelectIndex trims the list
 * from the end and then refreshes.
 */
package net.ralrivel.pinaster.function.main.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ralrivel.lib.widget.HorizontalListViewBaseAdapter;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.dictionary.ImageSizeEnum;
import net.ralrivel.pinaster.entity.RecommendQuestionList;
import net.ralrivel.pinaster.function.lesson.entity.LessonCourse;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;

public class QuestionRecommendedAdapter extends HorizontalListViewBaseAdapter {

    /** 上下文 */
    private Context mContext;

    /** 数据源 */
    private List<RecommendQuestionList> mDataList;

    private LayoutInflater mInflater;

    /**
     * 构造方法
     * @param context 上下文
     * @param dataList 数据源
     * */
    public QuestionRecommendedAdapter(Context context, List<RecommendQuestionList> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // dataList must not be null here; unlike getItem, this does not check for it.
        return mDataList.size();
    }

    @Override
    public RecommendQuestionList getItem(int position) {
        // Returns null for a null list or for a position at or past its end, instead of throwing.
        return mDataList != null && mDataList.size() > position ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id.
        return position;
    }

    /**
     * 方法描述:设置数据源
     *
     * @param dataList 数据源
     */
    public void setDataList(List<RecommendQuestionList> dataList) {
        // Does not notify observers, so call notifyDataSetChanged afterwards to redraw.
        this.mDataList = dataList;
    }

    /**
     * 方法描述:获取数据源
     *
     * @return List<RecommendQuestionList>
     */
    public List<RecommendQuestionList> getDataList() {
        return this.mDataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its children only for a new row; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_question_item, null);
            //问题图片
            holder.image = (ImageView) convertView.findViewById(R.id.question_image);
            //问题名称
            holder.questionName = (TextView) convertView.findViewById(R.id.question_name);
            //问题类型
            holder.questionSubName = (TextView) convertView.findViewById(R.id.question_sub_name);
            //背景
            holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.question_relaytive_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bind the data efficiently with the holder.
        RecommendQuestionList item = getItem(position);
        ImageView img = holder.image;
        // A null or blank cover URL clears the image, so a recycled row does not keep an earlier
        // picture.
        if (item.getCoverPictureUrl() != null && item.getCoverPictureUrl().trim().length() > 0) {
            LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(item.getCoverPictureUrl(), ImageSizeEnum.Level4), img, new LruAsyncImageLoader.Callback() {
                @Override
                public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                    // Posting to the view puts the bitmap update on the UI thread.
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
        holder.questionName.setText(item.getName());
        holder.questionSubName.setText("-- " + item.getQuestionType() + " --");
        //点击的图片点击事件
        holder.headerLayout.setOnClickListener(listener);
        // Saves the position so the click listener can look the item up again through getItem.
        holder.position = position;
        return convertView;
    }
    @Override
    public void setSelectIndex(int index) {
        // Removes items from the end until index is reached, keeping positions 0..index. With five
        // items and index 2, items 4 and 3 are removed and three remain. index must lie between -1
        // (which clears everything) and size - 1.
        for (int i = mDataList.size() - 1; i != index; i--) {
            mDataList.remove(i);
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        private ImageView image;

        private TextView questionName;

        private TextView questionSubName;

        private RelativeLayout headerLayout;

        //每项item对应的position
        private int position;

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder comes from the clicked view's tag. getItem turns an out-of-range position
            // into null, which shows the refresh toast.
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.position;
            RecommendQuestionList recommendQuestionList = getItem(position);
            if (recommendQuestionList == null) {
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
            } else {

                LessonCourse lesson = new LessonCourse();
                lesson.setId(recommendQuestionList.getId());
                lesson.setName(recommendQuestionList.getName());
            }

        }
    };
}
