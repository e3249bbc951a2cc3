/*
 * Shows the in-progress cache lists as a network tab and a live tab in a NoScrollViewPager,
 * opening on the page named by the intent's "index" extra. The inner FragmentAdapter creates both
 * fragments and stores them in the activity's fields, which onClick then uses. A tab click moves
 * the pager, calls clickDeleteButton(false) and refreshes that fragment's header button. The
 * header's right button calls clickDeleteButton(true) on whichever page is current. Page changes
 * check the matching radio button, and public getters expose the header delete icon, the cancel
 * text and the current page number.
 */
package net.ralrivel.wepass.function.cache.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bokecc.live.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.cache.fragment.CachingLiveFragment;
import net.ralrivel.wepass.function.cache.fragment.CachingNetworkFragment;

public class CachingActivity extends MainframeActivity implements View.OnClickListener {
    private ImageView mIvDelete;
    private TextView mTvCancel;
    private RadioGroup rgTitle;
    private RadioButton rbNetwork;
    private RadioButton rbLive;
    private List<RadioButton> rbs = new ArrayList<RadioButton>();
    private NoScrollViewPager mPager;
    private FragmentAdapter fragmentAdapter;

    private CachingNetworkFragment networkFragment;
    private CachingLiveFragment liveFragment;
    /**
     * Page to open on, read from the intent with a default of 0 (network), so passing 1 opens the
     * live tab.
     */
    private int index;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView calls setContentView again, and that second layout replaces this one.
        setContentView(R.layout.activity_caching);
        index = getIntent().getIntExtra("index",0);
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setHeaderTitle(R.string.title_caching);
        View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
        mIvDelete = (ImageView)view.findViewById(R.id.iv_delete);
        mIvDelete.setImageResource(R.mipmap.delete_icon);
        mTvCancel =(TextView)view.findViewById(R.id.my_or_all_TextView);
        mTvCancel.setText(R.string.cancel);
        // Hidden at first, so the header's right button shows only the delete icon.
        mTvCancel.setVisibility(View.GONE);
        setHeaderRightButtonLayout(view);
        mLayoutHeaderRightButton.setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Every findViewById call below resolves against this layout.
        setContentView(R.layout.activity_cache_main);
        rgTitle = (RadioGroup) findViewById(R.id.rg_title);
        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {}
        });
        rbNetwork = (RadioButton) findViewById(R.id.rb_network);
        rbNetwork.setOnClickListener(this);
        rbLive = (RadioButton) findViewById(R.id.rb_live);
        rbLive.setOnClickListener(this);
        // The order must match the adapter's fragment order, because onPageSelected looks up a
        // button by page position.
        rbs.add(rbNetwork);
        rbs.add(rbLive);
        mPager = (NoScrollViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps page to tab: position 0 checks rbNetwork, position 1 checks rbLive.
                rbs.get(position).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(fragmentAdapter);
        // Called after setAdapter, because ViewPager ignores a current-item request while it has
        // no adapter; with index 1 the live page is shown first.
        mPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == mLayoutHeaderLeftButton.getId()){
            this.finish();
        }else if(v.getId() == rbNetwork.getId()){
            rbNetwork.setChecked(true);
            mPager.setCurrentItem(0);
            // Passes false when switching tabs, unlike the header's right button, which passes
            // true.
            networkFragment.clickDeleteButton(false);
            networkFragment.setHeaderRightButtonVisibility();
        }else if(v.getId() == rbLive.getId()){
            rbLive.setChecked(true);
            mPager.setCurrentItem(1);
            liveFragment.clickDeleteButton(false);
            liveFragment.setHeaderRightButtonVisibility();
        }else if(v.getId() == mLayoutHeaderRightButton.getId()){
            //获取mPager.getCurrentItem()的值，判断调用的fragment
            if(mPager.getCurrentItem()==0){
                networkFragment.clickDeleteButton(true);
            }else{
                liveFragment.clickDeleteButton(true);
            }
        }
    }

    public class FragmentAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;
        private List<Fragment> fragments = new ArrayList<Fragment>();
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
            // These assignments are the only place the activity's fragment fields get set, so
            // onClick must not run before initView.
            networkFragment = new CachingNetworkFragment();
            liveFragment = new CachingLiveFragment();
            fragments.add(networkFragment);
            fragments.add(liveFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

    }

    /**
     * 获取标题后面的按钮
     */
    public FrameLayout getActivityRightButton(){
        return mLayoutHeaderRightButton;
    }
    /**
     * 获取删除按钮
     */
    public ImageView getmIvDelete(){
        return mIvDelete;
    }

    /**
     * 获取取消按钮
     */
    public TextView getmTvCancel(){
        return mTvCancel;
    }

    /**
     * 返回当前Pager对应的数字
     */
    public int getPagerCurrentNum(){
        // Pager position: 0 is the network page and 1 is the live page.
        return mPager.getCurrentItem();
    }
}
