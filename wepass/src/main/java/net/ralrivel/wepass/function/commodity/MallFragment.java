/*
 * Builds the mall screen: a banner carousel at the top, shortcut entries that open other screens,
 * and three sorted commodity lists in a pager below. onCreateView inflates the layout once and
 * caches it, then calls refreshData, which sends the banner request, and initTabView, which builds
 * the three CommodityFragment pages. The banner response returns through handleMessage, is matched
 * by request code and runs on the UI thread in headerAdList. headerAdList rebuilds the banner
 * views and indicator dots and starts a Timer whose ticks reach mAdPageScrollHandler to advance
 * the page. onAreaChange requests banners again only when the stored area id differs, and
 * onDestroy stops the timer and clears pending messages.
 */
package net.ralrivel.wepass.function.commodity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.live.view.NoScrollViewPager;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.IActivityHandleMessage;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.dictionary.LessonSelectDialogModeMenu;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.CommoditySearchActivity;
import net.ralrivel.wepass.function.commodity.activity.CouponCollectActivity;
import net.ralrivel.wepass.function.commodity.activity.SeckillOrLimitedListActivity;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.fragment.adapter.ViewPagerAdapter;
import net.ralrivel.wepass.function.study.fragment.constant.ConstantOfCorrelationStudy;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 功能：商城
 */
public class MallFragment extends MainBaseFragment implements IActivityHandleMessage, View.OnClickListener {

    /* 广告栏 */
    private RelativeLayout mAdViewPagerLayout; //广告栏容器
    /**
     * Kept from onCreateView so that headerAdList can inflate banner image views when the response
     * arrives later.
     */
    private LayoutInflater mInflater;
    /**
     * Shown instead of the banner pager while there are no banners; scheduleAdTimer hides it and
     * headerAdList shows it again for an empty list.
     */
    private ImageView mAdImagePlaceholder; // 广告栏图片占位符
    private ViewPager mAdViewPager;
    /**
     * Non-null only while auto-scroll runs; scheduleAdTimer treats null as "not started", so every
     * cancel path must reset it to null.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask;
    private LinearLayout mTipsLinearLayout;
    private ViewPagerAdapter advertisementAdapter;
    /**
     * Index of the dot currently highlighted; onPageSelected resets this dot to normal before it
     * highlights the new one.
     */
    private int oldAdvertisementPosition;

    //秒杀,限时,优惠

    private RelativeLayout seckill_rl;
    private RelativeLayout limited_rl;
    private RelativeLayout discount_rl;

    /**
     * Click ids of the three sort tabs, in the same order as TAB_SORT_ARRAY, mTextViewArray and
     * the pager pages, so index i means the same tab in all of them.
     */
    private int[] mRadioButtonIdArray = { R.id.mall_tab_hot, R.id.mall_tab_price, R.id.mall_tab_new };
    private List<CommodityFragment> mFragmentList = new ArrayList<CommodityFragment>();

    private static final int SORT_PRICE_DESC = 1;
    private static final int SORT_PRICE_ASC = 2;
    private static final int SORT_HOT = 3;
    private static final int SORT_NEW = 4;

    /**
     * Sort code handed to each CommodityFragment by page index: page 0 gets SORT_HOT (3), page 1
     * SORT_PRICE_DESC (1), page 2 SORT_NEW (4).
     */
    private static final int[] TAB_SORT_ARRAY = new int[] { SORT_HOT, SORT_PRICE_DESC, SORT_NEW };

    /**
     * Row i holds the selected arrow (column 0) and the unselected arrow (column 1) for tab i;
     * only the first two tabs have icons, so there are two rows.
     */
    private int[][] imageDrawableArray = new int[][] {
            { R.mipmap.arrow_down_blue, R.mipmap.arrow_down_gray },
            { R.mipmap.semi_arrow_down_blue, R.mipmap.semi_arrow_down_gray}
    };

    private View mRootView;
    private TextView[] mTextViewArray = null;
    private ImageView[] mTextIconArray = null;
    /**
     * Index of the selected tab; the page listener compares against it so that a tab chosen by
     * click is not loaded a second time.
     */
    private int mCurrentMenuID = 0;
    private NoScrollViewPager mMallFragmentContainer;
    /**
     * Area id sent with the banner request; onAreaChange replaces it with the id stored in
     * preferences.
     */
    private String mSelectAreaId = "ffa6b075-25d2-4829-b158-4605f62fdb3a";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment returns no view at all.
        if (container == null) {
            return null;
        }
        // The root view is built once and returned on later calls, so the listeners, the tab pages
        // and the banner request are not set up twice.
        if (mRootView != null) {
            return mRootView;
        } else {
            mInflater = inflater;
            mRootView = mInflater.inflate(R.layout.fragment_mall,container,false);
            mAdViewPager = (ViewPager) mRootView.findViewById(R.id.commodity_viewpager);
            mAdImagePlaceholder = (ImageView) mRootView.findViewById(R.id.image_guola);
            mAdViewPagerLayout = (RelativeLayout) mRootView.findViewById(R.id.advertisement_viewpager_container);

            mRootView.findViewById(R.id.mall_filter_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.mall_search_layout).setOnClickListener(this);
            mRootView.findViewById(R.id.mall_shoppingcart_layout).setOnClickListener(this);

            mRootView.findViewById(R.id.seckill_rl).setOnClickListener(this);
            mRootView.findViewById(R.id.limited_rl).setOnClickListener(this);
            mRootView.findViewById(R.id.discount_rl).setOnClickListener(this);

            // The banner request goes out before the tabs are built; its response needs mInflater
            // and the views found above, so these must be assigned before this call.
            refreshData();
            initTabView();
            return mRootView;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mAdPageScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && null != mAdViewPager && advertisementAdapter.viewList.size() > 0) {
                // Wraps around: with 3 banners, item 2 goes back to 0, and items 0 and 1 advance
                // by one.
                if (mAdViewPager.getCurrentItem() == advertisementAdapter.viewList.size() - 1) {
                    mAdViewPager.setCurrentItem(0);
                } else {
                    mAdViewPager.setCurrentItem(mAdViewPager.getCurrentItem() + 1);
                }
            }
        }
    };

    /**
     * 初始化切换条目的菜单View
     */
    private void initTabView() {
        RelativeLayout tabHotView = (RelativeLayout) mRootView.findViewById(R.id.mall_tab_hot);
        RelativeLayout tabPriceView = (RelativeLayout) mRootView.findViewById(R.id.mall_tab_price);
        TextView tabNewView = (TextView) mRootView.findViewById(R.id.mall_tab_new);
        TextView tabHotViewTitle = (TextView) mRootView.findViewById(R.id.mall_tab_hot_title);
        TextView tabPriceViewTitle = (TextView) mRootView.findViewById(R.id.mall_tab_price_title);
        ImageView tabHotViewIcon = (ImageView) mRootView.findViewById(R.id.mall_tab_hot_icon);
        ImageView tabPriceViewIcon = (ImageView) mRootView.findViewById(R.id.mall_tab_price_icon);


        tabHotView.setOnClickListener(this);
        tabPriceView.setOnClickListener(this);
        tabNewView.setOnClickListener(this);
        mTipsLinearLayout = (LinearLayout) mRootView.findViewById(R.id.activity_home_view_group);
        mTextViewArray = new TextView[] { tabHotViewTitle, tabPriceViewTitle, tabNewView };
        mTextIconArray = new ImageView[] { tabHotViewIcon, tabPriceViewIcon};

        // One page per sort code is created up front; the adapter's getItem hands out these same
        // instances rather than new ones.
        for (int i = 0; i < 3; i++) {
            mFragmentList.add(i, CommodityFragment.newInstance(String.valueOf(TAB_SORT_ARRAY[i])));
        }
        this.mMallFragmentContainer = (NoScrollViewPager) mRootView.findViewById(R.id.mall_frame_container);
        // With three pages and a limit of 3, every page stays attached, so switching tabs does not
        // tear down a list.
        mMallFragmentContainer.setOffscreenPageLimit(3);
        mMallFragmentContainer.setAdapter(new CommodityFragmentPagerAdapter(mActivity.getSupportFragmentManager()));
        mMallFragmentContainer.setCurrentItem(mCurrentMenuID);
        mMallFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onTabChange sets mCurrentMenuID before it moves the pager, so the selection it
                // causes is skipped here and the data is not loaded twice.
                if (position != mCurrentMenuID) {
                    onTabChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }


    /**
     * Stores the index first so that the page listener sees it as current, then moves the pager
     * and calls loadCommodityData(1) on that page's fragment.
     */
    public void onTabChange(int index) {
        mCurrentMenuID = index;
        mMallFragmentContainer.setCurrentItem(index);
        mFragmentList.get(index).loadCommodityData(1);
    }

    private class CommodityFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public CommodityFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment from mFragmentList; position is 0 to 2.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at three to match mFragmentList and TAB_SORT_ARRAY.
            return 3;
        }
    }

    @Override
    protected void onAreaChange() {
        super.onAreaChange();
        // Reads AREA_ID from the "common_info" preferences. If it equals the current id, nothing
        // is requested; otherwise the new id is kept and banners are fetched again for it.
        final String curAreaId = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE).getString("AREA_ID", "");
        if(curAreaId.equals(mSelectAreaId)) return;
        mSelectAreaId = curAreaId;
        initAdvertisement();
    }

    /**
     * 刷新页面数据
     */
    @Override
    public void refreshData() {
        initAdvertisement();
    }

    private void initAdvertisement(){
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("areaId", this.mSelectAreaId);
        // The response comes back asynchronously through MainActivity's handler to handleMessage,
        // tagged with request code 589840, and is parsed as a list of CommodityInfo.
        WepassHttpUtil.sendAsyncGetRequest("education.appBanner.commodityList", paramsMap, ((MainActivity)mActivity).getActivityHandler(this), 589840, new TypeToken<List<CommodityInfo>>() {});
    }

    private void scheduleAdTimer(){
        // Returns early if a timer already runs, so repeated banner refreshes keep one timer
        // instead of stacking several.
        if (null != mTimer) return;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mAdPageScrollHandler.sendEmptyMessage(1);
            }
        };
        // The first tick comes after 4 seconds and then one every 3 seconds; each tick posts
        // message 1 to mAdPageScrollHandler.
        mTimer.schedule(mTimerTask, 4000, 3000);
        mAdViewPagerLayout.setVisibility(View.VISIBLE);
        mAdImagePlaceholder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread; removeCallbacksAndMessages(null) then drops any tick already
        // queued, so the handler does not move the pager after destruction.
        if (null != mTimer) {
            mTimerTask.cancel();
            mTimerTask = null;
            mTimer.cancel();
            mTimer = null;
        }
        mAdPageScrollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg, Activity activity) {
        // Only the banner response is handled, matched by arg1 against the code used in
        // initAdvertisement; it is moved to the UI thread because it changes views.
        if (589840 == msg.arg1) {
            ActivityManager.getInstance().getCurrentActivity().runOnUiThread(() -> headerAdList(msg));
        }
    }

    private void headerAdList(Message msg){
        // arg2 carries the result status: a system error shows a dialog and stops here, 0 means
        // success, and obj then holds the parsed list.
        if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
            return;
        }
        if (msg.arg2 == 0) {
            if (msg.obj != null) {
                final List<CommodityInfo> adList = (List<CommodityInfo>) msg.obj;
                if (adList != null && adList.size() > 0) {
                    List<View> viewList = new LinkedList<View>();
                    Drawable bannerDefaultIcon = getActivity().getResources().getDrawable(R.mipmap.home_default_guola);
                    for (CommodityInfo ai : adList) {
                        // Each banner is inflated without a parent. Picasso loads the cover only
                        // when its URL is non-empty, fitted to the view, with the default banner
                        // image as placeholder and on error.
                        ImageView advertisementImageView = (ImageView) mInflater.inflate(R.layout.fragment_home_ad_image, null);
                        if (StringUtil.isNotEmpty(ai.getAppCoverPictureUrl()) && null != bannerDefaultIcon) {
                            Picasso.with(mActivity).load(ai.getAppCoverPictureUrl()).fit().placeholder(R.mipmap.home_default_guola).error(R.mipmap.home_default_guola).into(advertisementImageView);
                        }
                        // The CommodityInfo is stored as the view's tag, so the click listener
                        // opens the detail screen with that item's id and name.
                        advertisementImageView.setTag(ai);
                        advertisementImageView.setOnClickListener(v->{
                            CommodityInfo commodityInfo = (CommodityInfo) v.getTag();
                            Intent intent = new Intent(mActivity, CommodityDeatilInfoActivity.class);
                            intent.putExtra("id", commodityInfo.getId());
                            intent.putExtra("name", commodityInfo.getName());
                            mActivity.startActivity(intent);
                        });
                        viewList.add(advertisementImageView);
                    }

                    // One dot per banner, with the last dot highlighted.
                    final ImageView[] tips = new ImageView[adList.size()];
                    // The old dots are removed so that the dot count always matches the new banner
                    // list.
                    mTipsLinearLayout.removeAllViews();
                    // 将图片装载到数组中
                    for (int i = 0; i < tips.length; i++) {
                        ImageView imageView = new ImageView(mRootView.getContext());
                        // Each dot is a length_15 square with length_15 margins on both sides and
                        // a length_30 margin below.
                        int widthAndHeigth = (int) mActivity.getResources().getDimension(R.dimen.length_15);
                        int marginBottom = (int) mActivity.getResources().getDimension(R.dimen.length_30);
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(widthAndHeigth, widthAndHeigth);
                        lparams.setMargins(widthAndHeigth, 0, widthAndHeigth, marginBottom);
                        imageView.setLayoutParams(lparams);
                        tips[i] = imageView;
                        if (i == tips.length - 1) {
                            tips[i].setBackgroundResource(R.drawable.home_dot_focused);
                        } else {
                            tips[i].setBackgroundResource(R.drawable.home_dot_normal);
                        }
                        // Assigned on every pass but always ends as the last index, matching the
                        // focused last dot and the item selected after the loop.
                        oldAdvertisementPosition = tips.length - 1;
                        mTipsLinearLayout.addView(imageView);
                    }
                    // The page listener is attached only when the adapter is first created; later
                    // responses reuse the adapter and replace its views, so the pager keeps a
                    // single listener.
                    if(null == advertisementAdapter){
                        advertisementAdapter = new ViewPagerAdapter(mActivity, viewList);
                        mAdViewPager.setAdapter(advertisementAdapter);
                        mAdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }
                            @Override
                            public void onPageSelected(int position) {
                                mTipsLinearLayout.getChildAt(oldAdvertisementPosition).setBackgroundResource(R.drawable.home_dot_normal);
                                mTipsLinearLayout.getChildAt(position).setBackgroundResource(R.drawable.home_dot_focused);
                                oldAdvertisementPosition = position;
                            }
                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                    }else{
                        advertisementAdapter.resetViews(viewList);
                        advertisementAdapter.notifyDataSetChanged();
                    }
                    scheduleAdTimer();
                    // Starts on the last banner to match the focused last dot; with 4 banners the
                    // pager starts at item 3, and the next tick wraps to 0.
                    mAdViewPager.setCurrentItem(advertisementAdapter.viewList.size() - 1);
                } else {
                    // For an empty list the carousel is hidden, the placeholder is shown, and the
                    // timer is cancelled and set to null so a later non-empty response can start
                    // it again.
                    mAdViewPagerLayout.setVisibility(View.GONE);
                    mAdImagePlaceholder.setVisibility(View.VISIBLE);
                    if (null != mTimer) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The filter entry asks MainActivity to load lesson data in the specialty-level
            // commodity mode.
            case R.id.mall_filter_layout:
                ((MainActivity)mActivity).loadLessonData(LessonSelectDialogModeMenu.SpecialtyLevelCommMode);
                break;
            case R.id.mall_search_layout:
                Intent intent = new Intent(mActivity, CommoditySearchActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.seckill_rl:
                // Seckill and limited entries open the same list screen, told apart by the "come"
                // extra: 11 for seckill, 12 for limited.
                getActivity().startActivity(new Intent(getActivity(), SeckillOrLimitedListActivity.class).putExtra("come",11));
                break;
            case R.id.limited_rl:
                getActivity().startActivity(new Intent(getActivity(), SeckillOrLimitedListActivity.class).putExtra("come",12));
                break;
            case R.id.discount_rl:
                getActivity().startActivity(new Intent(getActivity(), CouponCollectActivity.class));
                break;
            case R.id.mall_shoppingcart_layout:
                intent = new Intent();
                // The cart is not started here; MainActivity receives the activity class name
                // through fragmentCallback and starts it.
                intent.putExtra("targetActivity", "net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity");
                ((MainActivity)mActivity).fragmentCallback(ConstantOfCorrelationStudy.REQUET_MAINACTIVITY_STARTACITIVITY_CODE, intent);
                break;
            default:
                // The clicked tab gets blue text and its selected arrow and triggers onTabChange;
                // the other tabs get the unselected style. mTextIconArray has two entries, so
                // iconView stays null for the third tab.
                for (int i = 0; i < mRadioButtonIdArray.length; i++) {
                    ImageView iconView = null;
                    if (i < mTextIconArray.length) {
                        iconView = mTextIconArray[i];
                    }
                    if (v.getId() == mRadioButtonIdArray[i]) {
                        mTextViewArray[i].setTextColor(getResources().getColor(R.color.common_blue));
                        if (iconView != null) {
                            mTextIconArray[i].setImageResource(imageDrawableArray[i][0]);
                        }
                        onTabChange(i);
                    } else {
                        mTextViewArray[i].setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
                        if (iconView != null) {
                            mTextIconArray[i].setImageResource(imageDrawableArray[i][1]);
                        }
                    }
                }
                break;
        }
    }
}
