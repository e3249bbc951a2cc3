/*
 * Backs the feedback form's image grid. Each picked image path becomes a square cell one fifth of
 * the screen width wide. While fewer than eight images are present, one extra cell at the end
 * shows an add icon. Images are loaded through Universal Image Loader after ImageSchemeUtils wraps
 * the path, and are decoded at a fixed length_150 target size.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.sanjay.selectorphotolibrary.utils.ImageSchemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 反馈添加图片GridView的适配器
 */
public class MyFeedBackImagesAdapter extends BaseAdapter {

   private Context context;
   private List<String> pathList;
   private AbsListView.LayoutParams mItemLayoutParams;
   private int mItemSize;
   private ImageSize targetSize ;

    public MyFeedBackImagesAdapter(Context context,List<String> pathList) {
        this.context = context;
        this.pathList = pathList;
        // The length_150 square decode target keeps loaded bitmaps small whatever the cell size.
        targetSize = new ImageSize((int) context.getResources().getDimension(R.dimen.length_150),(int) context.getResources().getDimension(R.dimen.length_150));

        // The context must be an Activity, because it is cast to read the display width. For
        // example, a screen 1080 pixels wide gives 216-pixel cells.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        mItemSize = metric.widthPixels / 5;
        mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void appendList(List<String> dataUrlList) {
        // A null list is ignored. No limit is applied here, but the grid only offers the add cell
        // while there are fewer than eight paths.
        if(dataUrlList==null)return;
        pathList.addAll(dataUrlList);
    }

    @Override
    public int getCount() {
        // While there are fewer than eight paths, one slot beyond them holds the add cell. For
        // example, 3 paths give 4 cells and 8 paths give 8 cells.
        int count = pathList.size();
        if(count<8){
            count += 1;
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       ViewHolder holder = new ViewHolder();
        // A fresh view is inflated per call, so the size check below always sees the params that
        // inflation produced.
        convertView = LayoutInflater.from(context).inflate(R.layout.feedback_img_item, parent, false);
        holder.sFeedbackImageView = (ImageView) convertView.findViewById(R.id.feedback_ImageView);
        convertView.setTag(holder);

        // The add cell is at index pathList.size(), the last counted slot, and keeps its inflated
        // size.
        if (position == pathList.size() && pathList.size()<8) {
            holder.sFeedbackImageView.setImageResource(R.mipmap.fx_icon_tag_add);
        }else{
            // Image cells are switched to the square params whenever their height differs from the
            // cell size.
            if (((AbsListView.LayoutParams)convertView.getLayoutParams()).height != mItemSize) {
                //使用布局参数
                convertView.setLayoutParams(mItemLayoutParams);
            }

            if(mItemSize>0){
                ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(pathList.get(position)), holder.sFeedbackImageView, targetSize);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView sFeedbackImageView;
    }
}
