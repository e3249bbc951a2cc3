/*
 * Shows the image URLs passed in the intent as full-screen swipeable pages, opening at the given
 * position and closing when any image is tapped. startImagePagerActivity packs the list and start
 * index into the intent, and onCreate reads them back. The adapter builds one ImageView per page,
 * and a page-change listener keeps a "current/total" indicator in step with the pager.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 查看大图：左右翻看反馈里的图片，点击图片关闭
 */
public class ImagePagerActivity extends Activity {

    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    /** 点开的缩略图尺寸，打开前由调用方设置 */
    public static ImageSize imageSize;

    private List<String> imgUrls;
    private TextView indicatorTextView;

    /**
     * The list is copied into an ArrayList because putStringArrayListExtra accepts only that type.
     * The position is passed as given and is not checked against the list size.
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // Without a position extra the pager starts at the first image.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        indicatorTextView = (TextView) findViewById(R.id.image_pager_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a key matches
                // its view only by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder shows until ImageLoader replaces it with the loaded image.
                imageView.setImageResource(R.mipmap.default_image);
                ImageLoader.getInstance().displayImage(imgUrls.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view must be added to the container before it is returned, or the ViewPager
                // has nothing to show for that page.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        viewPager.setCurrentItem(position);
        // The indicator is set directly because setCurrentItem raises no onPageSelected when the
        // pager is already on that page, such as position 0.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Position is zero-based, so page 0 of 5 images reads "1/5".
        indicatorTextView.setText((position + 1) + "/" + imgUrls.size());
    }
}
