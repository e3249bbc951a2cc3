/*
 * Builds one full-screen ImageView for each entry of GUIDE_PAGES and pages through them, keeping a
 * row of dots in step. The current page's dot is disabled and the others are enabled, and
 * currentIndex records which dot is disabled. onPageSelected shows funcLayout, which holds the two
 * entry buttons, on the last page and hides it on the others. Each entry button starts an activity
 * for a result. onActivityResult acts on the result code alone: it stores a preference and opens
 * MainActivity on tab 0. The Back key is swallowed so it does not leave this screen.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.study.fragment.activity.LearningObjectivesActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;

/**
 * First-run guide: swipeable pages with a dot indicator, and on the last page the way in, by
 * logging in or by setting learning goals as a visitor. Either way completed (30031 from login,
 * 30081 from the goals) marks the guide as seen and opens the main screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The array length sets the number of pages and dots and which page counts as last;
     * guidePointLayout must have at least that many ImageView children, since getChildAt returns
     * null past its end.
     */
    private static final int[] GUIDE_PAGES = {R.mipmap.guide_page1, R.mipmap.guide_page2, R.mipmap.guide_page3};

    private ViewPager viewPager;
    private ImageView[] points;
    /**
     * Starts at 0, matching the pager's first page, so the first dot begins disabled.
     */
    private int currentIndex;
    private LinearLayout funcLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        funcLayout = (LinearLayout) findViewById(R.id.func_layout);
        findViewById(R.id.enter_we_pass_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is matched in onActivityResult by result code, not by this request
                // code.
                startActivityForResult(new Intent(GuideActivity.this, LoginActivity.class), ConstantOfCorrelationStudy.REQUET_LOGIN_CODE);
            }
        });
        findViewById(R.id.have_fun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this, LearningObjectivesActivity.class);
                intent.putExtra("isFromGuideActivity", true);
                startActivityForResult(intent, ConstantOfCorrelationStudy.REQUET_LISTENOBJECTIVES_CODE);
            }
        });
        // Built once and final so the adapter below reuses the same ImageViews for the life of the
        // activity.
        final List<View> views = new ArrayList<View>();
        for (int page : GUIDE_PAGES) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(page);
            views.add(iv);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached; it stays in views and is added again when the pager
                // needs that page.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(this);
        LinearLayout guidePointLayout = (LinearLayout) findViewById(R.id.guidePointLayout);
        points = new ImageView[GUIDE_PAGES.length];
        for (int i = 0; i < GUIDE_PAGES.length; i++) {
            points[i] = (ImageView) guidePointLayout.getChildAt(i);
            // All dots start enabled and clickable, each tagged with its page index for onClick;
            // the current one is disabled after the loop.
            points[i].setEnabled(true);
            points[i].setOnClickListener(this);
            points[i].setTag(i);
        }
        points[currentIndex].setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login (30031) or goals (30081) completed: the guide is not shown again.
        if (resultCode == ConstantOfCorrelationStudy.RESULT_LISTENOBJECTIVES_CODE || resultCode == ConstantOfCorrelationStudy.RESULT_LOGIN_CODE) {
            // Reached only for the two accepted result codes; any other result code leaves the
            // guide on screen.
            appContext.getPreference().save("ENTER_WE_PASS_TYPE", BooleanEnum.False.getValue());
            // tabIndex 0 opens MainActivity on its first tab, and finish removes the guide from
            // the back stack.
            startActivity(new Intent(this, MainActivity.class).putExtra("tabIndex", 0));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the activity's default Back handling, so
            // Back does not close the guide.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
        // With three pages, only position 2 shows the entry buttons; positions 0 and 1 hide them.
        funcLayout.setVisibility(position == GUIDE_PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Moving the pager also fires onPageSelected, which calls setCurDot; whichever call runs
        // second returns at the equality check.
        viewPager.setCurrentItem(position);
        setCurDot(position);
    }

    private void setCurDot(int position) {
        // Out-of-range positions and the current page are ignored, so a repeated call changes
        // nothing.
        if (position < 0 || position >= GUIDE_PAGES.length || currentIndex == position) {
            return;
        }
        points[position].setEnabled(false);
        // The old dot is re-enabled before currentIndex is overwritten; reversing these steps
        // would lose the old index and leave two dots disabled.
        points[currentIndex].setEnabled(true);
        currentIndex = position;
    }
}
