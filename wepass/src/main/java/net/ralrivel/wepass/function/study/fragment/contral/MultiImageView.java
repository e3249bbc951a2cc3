/*
 * Builds a vertical grid of square thumbnails from a list of image URLs. setList rebuilds the rows
 * each time it is called. Each thumbnail shows a default image until ImageLoader loads its URL. A
 * click reports the thumbnail's index to the one registered listener, if any.
 */
package net.ralrivel.wepass.function.study.fragment.contral;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 九宫格图片：每行三张缩略图，点击某张时告诉监听者它的序号
 */
public class MultiImageView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int COLUMNS = 3;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * All earlier rows are removed first, so each call replaces the grid, and an empty list leaves
     * it empty.
     */
    public void setList(List<String> imageUrls) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.multi_image_size);
        LinearLayout row = null;
        for (int i = 0; i < imageUrls.size(); i++) {
            // A new row starts at each multiple of three. Seven URLs give rows of 3, 3 and 1.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            // The anonymous listener can only capture a final local, so each thumbnail keeps its
            // own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.mipmap.default_image);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, 0, 8, 8);
            row.addView(imageView, params);
            ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so one set after setList still
                    // takes effect.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
