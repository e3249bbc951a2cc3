/*
 * Shows two cache lists, a network tab and a live tab, as pages of a NoScrollViewPager whose
 * fragments are built by the inner FragmentAdapter. A radio-button click moves the pager and
 * resets the chosen fragment, and a page change checks the matching radio button, so position 0 is
 * network and position 1 is live in both the rbs list and the adapter. The header's right button
 * holds an inflated delete icon and a hidden cancel text, and tapping it forwards to the current
 * page's fragment. Public getters expose those header views and the current page number.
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
import net.ralrivel.wepass.function.cache.fragment.CacheLiveFragment;
import net.ralrivel.wepass.function.cache.fragment.CacheNetworkFragment;

public class CacheMainActivity extends MainframeActivity implements View.OnClickListener 
{
	private ImageView mIvDelete;
	private TextView mTvCancel;

	private RadioGroup rgTitle;
	private RadioButton rbNetwork;
	private RadioButton rbLive;
	/**
	 * Indexed by pager position in onPageSelected, so the buttons must be added in the same order
	 * as the adapter's fragments.
	 */
	private List<RadioButton> rbs = new ArrayList<RadioButton>();

	private NoScrollViewPager mPager;
	private FragmentAdapter fragmentAdapter;
	
	/**
	 * Assigned only inside the FragmentAdapter constructor. onClick dereferences them, so clicks
	 * work only after initView has created the adapter.
	 */
	private CacheNetworkFragment networkFragment;
	private CacheLiveFragment liveFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.title_cache);
		mLayoutHeaderLeftButton.setOnClickListener(this);
		View view = View.inflate(this, R.layout.common_header_right_button_layout, null);
		mIvDelete = (ImageView)view.findViewById(R.id.iv_delete);
		mIvDelete.setImageResource(R.mipmap.delete_icon);
		mTvCancel =(TextView)view.findViewById(R.id.my_or_all_TextView);
		mTvCancel.setText(R.string.cancel);
		// Starts hidden, so only the delete icon shows in the header's right button.
		mTvCancel.setVisibility(View.GONE);
		mLayoutHeaderRightButton.setOnClickListener(this);
		setHeaderRightButtonLayout(view);
		initView();
	}
	
	private void initView(){
		// The content view is set here, after the header has been set up in onCreate, and every
		// view looked up below comes from this layout.
		setContentView(R.layout.activity_cache_main);
		rgTitle = (RadioGroup) findViewById(R.id.rg_title);
		rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
			}
		});
		rbNetwork = (RadioButton) findViewById(R.id.rb_network);
		rbNetwork.setOnClickListener(this);
		rbLive = (RadioButton) findViewById(R.id.rb_live);
		rbLive.setOnClickListener(this);
		rbs.add(rbNetwork);
		rbs.add(rbLive);
		mPager = (NoScrollViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab selection in step with the page; for example, position 1 checks
				// rbLive.
				rbs.get(position).setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(fragmentAdapter);
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first, then the branches below compare the clicked view's id.
		super.onClick(v);
		if(v.getId() == mLayoutHeaderLeftButton.getId()){
			this.finish();
		}else if(v.getId() == rbNetwork.getId()){
			rbNetwork.setChecked(true);
			mPager.setCurrentItem(0);
			// Switching tabs passes false, while the header's right button passes true for the
			// current page.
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
	
	/**
	 * Keeps the two fragments in a fixed list, network first. Its constructor also writes them
	 * into the activity's fields, which is why onClick depends on the adapter having been created.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter{

		private FragmentManager fm;
		private List<Fragment> fragments = new ArrayList<Fragment>();
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
    		this.fm = fm;
    		networkFragment = new CacheNetworkFragment();
    		liveFragment = new CacheLiveFragment();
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
		return mPager.getCurrentItem();
		
	}
}
