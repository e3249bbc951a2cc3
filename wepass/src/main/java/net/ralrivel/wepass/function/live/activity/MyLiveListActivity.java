/*
 * Shows the current user's live courses in a two-page ViewPager: one list ordered by start time,
 * the other by purchase time. reloadData sends two asynchronous POST requests. Each request's
 * Handler callback either fills its own ListView or switches the screen to the no-data or
 * no-network layout. Both callbacks toggle the same data and no-data containers, so whichever
 * response arrives last decides which of the two is visible. currTabIndex is shared by tab clicks,
 * page swipes and onTabChanged, and lightCurrentTab reads it to colour the two tab headers.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.adapter.LiveLessonListAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Registered as an indicator listener through its interface, but onTabChanged only records the
 * index and neither moves the pager nor recolours the tabs.
 */
public class MyLiveListActivity extends MainframeActivity implements TabIndicatorView.OnIndicateChangeListener{
    
    public static final String TAG = "net.ralrivel.wepass";
    
    private ListView listViewLiveTime = null;
    private ListView listViewPurchasingTime = null;
    
    private TextView purchasingTimeTextView;
    private ImageView purchasingTimeIcon;
    private TextView liveTimeTextView;
    private ImageView liveTimeIcon;
    
    private ViewPager viewPager;
    
    /**
     * 0 selects the live-time page and 1 the purchase-time page, matching the order the views are
     * added to the pager list.
     */
    private int currTabIndex = 0;
    
    /**
     * Serves a fixed list of pre-inflated pages, using each page View itself as the page key,
     * which is why isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {        
        
        private List<View> viewList = new ArrayList<View>();
        
        public MyPagerAdapter(List<View> viewList) {
            super();
            // Keeps the caller's list reference, replacing the empty list created by the field
            // initializer.
            this.viewList = viewList;
        }
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        /**
         * The view is only detached from the pager and stays in viewList, so instantiateItem later
         * re-adds the same instance along with its ListView and adapter.
         */
        @Override 
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }
        
        @Override 
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position));
            return viewList.get(position);
        }
        
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Must run before any findViewById below, otherwise those lookups would find nothing.
        setContentView(R.layout.activity_my_live_list);
        
        mTvHeaderTitle.setText(R.string.my_live_course);
        
        
        //header right button。
        View headerRightButton = View.inflate(this, R.layout.activity_my_live_header_right_button_layout, null);
        setHeaderRightButtonLayout(headerRightButton);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        
        LinearLayout tabLiveTime = (LinearLayout) findViewById(R.id.tab_live_time);
        LinearLayout tabPurchaseTime = (LinearLayout) findViewById(R.id.tab_purchase_time);
        
        tabLiveTime.setOnClickListener(this);
        tabPurchaseTime.setOnClickListener(this);
        
        viewPager = (ViewPager) findViewById(R.id.live_viewpager);
        
        // Both pages inflate the same layout, so each contains a list with the same id; the lists
        // are therefore looked up on their own page view further down.
        View liveTimeView = View.inflate(this, R.layout.activity_my_live_list_view, null);
        View purchasingTimeView = View.inflate(this, R.layout.activity_my_live_list_view, null);
        
        List<View> list = new ArrayList<View>();
        list.add(liveTimeView);
        list.add(purchasingTimeView);
        
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(list);
        
        viewPager.setAdapter(pagerAdapter);
        // Swiping between pages keeps currTabIndex and the tab highlight in step with the visible
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                currTabIndex = position;
                lightCurrentTab();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        listViewLiveTime = (ListView) liveTimeView.findViewById(R.id.list_view);
        listViewPurchasingTime = (ListView) purchasingTimeView.findViewById(R.id.list_view);
        
        purchasingTimeTextView = (TextView) findViewById(R.id.purchasing_time_text_view);
        purchasingTimeIcon = (ImageView) findViewById(R.id.purchasing_time_icon);
        liveTimeTextView = (TextView) findViewById(R.id.live_time_text_view);
        liveTimeIcon = (ImageView) findViewById(R.id.live_time_icon);
        
        // 添加无数据页面的点击事件。
        findViewById(R.id.goto_choose_course).setOnClickListener(this);
        
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_calendar).setOnClickListener(this);
        
        // Called last because the load callbacks and lightCurrentTab use the list and tab views
        // fetched above.
        reloadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_header_left_default_Layout:
            finish();
            break;
        case R.id.tab_live_time:
            currTabIndex = 0;
            // When the page actually changes, onPageSelected also sets the index and repaints; the
            // direct calls here also cover tapping the tab that is already selected.
            viewPager.setCurrentItem(0);
            lightCurrentTab();
            break;
        case R.id.tab_purchase_time:
            currTabIndex = 1;
            viewPager.setCurrentItem(1);
            lightCurrentTab();
            break;
        case R.id.goto_choose_course:
            // 进入直播选课界面。
            CacheDataManager.getInstance().setTempCallbackMsg("LIVE_TAB");
            this.finish();
            break;
        case R.id.iv_search:
            Intent searchIntent = new Intent(MyLiveListActivity.this, MyLiveSearchActivity.class);
            // With CLEAR_TOP, if a search activity already exists in the task, the activities
            // above it are cleared instead of a new instance being stacked on top.
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(searchIntent);
            break;
        case R.id.iv_calendar:
            startActivity(new Intent(MyLiveListActivity.this, MyLiveTimetableActivity.class));
            break;
        }
    }
    
    /**
     * Any index other than 0 is painted as the purchase-time tab selected.
     */
    private void lightCurrentTab() {
        if (currTabIndex == 0) {
            liveTimeTextView.setTextColor(getResources().getColor(R.color.main_color));
            liveTimeIcon.setImageResource(R.mipmap.triangle_blue_down);
            
            purchasingTimeTextView.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            purchasingTimeIcon.setImageResource(R.mipmap.triangle_gray_up);
        } else {
            liveTimeTextView.setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            liveTimeIcon.setImageResource(R.mipmap.triangle_gray_up);
            
            purchasingTimeTextView.setTextColor(getResources().getColor(R.color.main_color));
            purchasingTimeIcon.setImageResource(R.mipmap.triangle_blue_down);
        }
    }

    /**
     * 指示器切换时触发
     * @param index 切换到的索引位置
     */
    @Override
    public void onTabChanged(int index) {
        currTabIndex = index;
    }
    
    /**
     * 公开课-开课时间tab
     */
    private void loadLiveTab() {
        
        // Starts from the common request parameters and adds the current user's id as studentId.
        Map<String, String> mapParamLiveTime = RequestParamsUtil.getParamsMapper();
        mapParamLiveTime.put("studentId", UserManager.getInstance().getCurrentUserId());
        
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_FINDMYLIVEALLBYPLAYTIME, mapParamLiveTime, 
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // System errors are reported by the base class's dialog, and the callback
                        // stops there without touching the layouts.
                        if (isSysErrorAndShowDialog(msg.arg2)) return;
                        
                        // An arg2 of -1 means the connection failed; tapping the no-network layout
                        // calls reloadData, which re-requests both tabs rather than only this one.
                        if (msg.arg2 == -1) {
                            // 连接失败。显示无网络布局。
                            showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 重新加载数据Data。
                                    reloadData();
                                }
                            });
                        } else {
                            // 加载课程列表数据。
                            if (msg.obj != null && msg.arg2 == 0) {
                                // The unchecked cast depends on the TypeToken passed as the last
                                // argument to the request, which tells the HTTP helper to parse
                                // the response as a list of LiveEntity.
                                List<LiveEntity> liveList = (List<LiveEntity>) msg.obj;
                                if (liveList != null && liveList.size() > 0) {
                                    // Writes a date label into each entity in place before the
                                    // adapter is built, and returns the row to scroll to.
                                    int selectPosition = groupLiveDisplay(liveList);
                                    
                                    // The only difference from the purchase-time tab's config is
                                    // the third flag, which is true here.
                                    LiveAdapterConfig config = new LiveAdapterConfig(false, false, true);
                                    LiveLessonListAdapter adapter = new LiveLessonListAdapter(MyLiveListActivity.this, liveList, config, "mylivelistactivity");
                                    listViewLiveTime.setAdapter(adapter);
                                    // A result of 0 is already the top row and -1 means no
                                    // upcoming lesson, so the list is scrolled only for positive
                                    // positions.
                                    if (selectPosition > 0) {
                                        listViewLiveTime.setSelection(selectPosition);
                                        adapter.notifyDataSetInvalidated();
                                    }
                                    showDataLayout(true);
                                } else {
                                    // 空页面显示
                                    showDataLayout(false);
                                }
                            } else {
                                // 空页面显示
                                showDataLayout(false);
                            }
                        }
                    }
                }, 0, new TypeToken<List<LiveEntity>>(){});
    }
    
    /**
     * 公开课-购课时间tab
     */
    private void loadPurchasingTab() {
        Map<String, String> mapParamPurchasing = RequestParamsUtil.getParamsMapper();
        mapParamPurchasing.put("studentId", UserManager.getInstance().getCurrentUserId());
        
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_FINDMYLIVEALLBYBUYTIME, mapParamPurchasing, 
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (isSysErrorAndShowDialog(msg.arg2)) return;
                        
                        if (msg.arg2 == -1) {
                            // 连接失败。显示无网络布局。
                            showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 重新加载数据Data。
                                    reloadData();
                                }
                            });
                        } else {
                            // The data layout is shown before the list is checked, so an empty
                            // list briefly shows it and then hides it again below.
                            if (msg.obj != null && msg.arg2 == 0) {
                                // 展示数据的布局。
                                showDataLayout(true);
                                // 加载课程列表数据。
                                List<LiveEntity> liveList = (List<LiveEntity>) msg.obj;
                                if (liveList != null && liveList.size() > 0) {
                                    // Built with all three config flags false, unlike the
                                    // live-time tab.
                                    LiveAdapterConfig config = new LiveAdapterConfig(false, false, false);
                                    LiveLessonListAdapter adapter = new LiveLessonListAdapter(MyLiveListActivity.this, liveList, config, "mylivelistactivity");
                                    listViewPurchasingTime.setAdapter(adapter);
                                } else {
                                    // 空页面显示
                                    showDataLayout(false);
                                }
                            } else {
                                // 空页面显示
                                showDataLayout(false);
                            }
                        }
                    }
                }, 0, new TypeToken<List<LiveEntity>>(){});
    }
    
    /**
     * 设置日期标签，返回最后一个今天或以后开课的位置，没有则返回-1
     */
    private int groupLiveDisplay(List<LiveEntity> liveList) {
        if (liveList == null || liveList.size() == 0) return 0;
        
        Date now = new Date();
        // Labels every lesson starting on the same calendar day as now with "今天", and every other
        // lesson with its start date in the default format.
        for (int i = 0; i < liveList.size(); i++) {
            LiveEntity bean = liveList.get(i);
            String dateLabel = "";
            if (DateUtils.isSameDay(now, bean.getStartTime())) {
                dateLabel = "今天";
            } else {
                dateLabel = DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, bean.getStartTime());
            }
            // If the formatter returns an empty string, the entity's existing label is left as it
            // is.
            if (!"".equals(dateLabel)) {
                bean.setLiveDateLabel(dateLabel);
            }
        }
        
        int selectedGroup = -1;
        // Scans from the end, so it returns the highest index whose start is today or later. For
        // example, with starts [tomorrow, today, yesterday], i=2 fails and i=1 matches, giving 1.
        for (int i = liveList.size() - 1; i >= 0; i--) {
            LiveEntity bean = liveList.get(i);
            // The same-day test also matches a lesson that started earlier today, which compareTo
            // alone would treat as past.
            if (DateUtils.isSameDay(now, bean.getStartTime()) || now.compareTo(bean.getStartTime()) < 0) {
                selectedGroup = i;
               break;
            } 
        }
        return selectedGroup;
    }
    
    /**
     * The search and calendar icons are hidden together with the data layout, so they are
     * available only while a list is shown.
     */
    private void showDataLayout(boolean isShow) {
        if (isShow) {
            findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_layout).setVisibility(View.GONE);
            
            findViewById(R.id.iv_search).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_calendar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.data_layout).setVisibility(View.GONE);
            findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
            
            findViewById(R.id.iv_search).setVisibility(View.GONE);
            findViewById(R.id.iv_calendar).setVisibility(View.GONE);
        }
    }
    

    /**
     * The two requests run concurrently and their responses may arrive in either order.
     * lightCurrentTab runs at once and does not wait for either response.
     */
    public void reloadData() {
        loadLiveTab();
        loadPurchasingTab();
        lightCurrentTab();
    }
}
