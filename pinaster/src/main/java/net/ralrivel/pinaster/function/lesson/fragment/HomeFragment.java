/*
 * Builds the lesson home screen: an auto-rotating advertisement banner at the top, a header whose
 * background fades in as the page scrolls, and two tabs of course lists that load page by page.
 * The banner is filled by one asynchronous request; once it succeeds, a Timer posts to mHandler
 * every three seconds to advance the ViewPager, and a replaced scroller controls the switch speed.
 * Each tab has its own page counters, adapter, pull-to-refresh view and no-data layout, and is
 * filled by its own request whose Handler callback creates or appends to the adapter. reloadData
 * resets both adapters and requests page 1 of both tabs. showContentView only installs the content
 * once both first pages have loaded.
 */
package net.ralrivel.pinaster.function.lesson.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.lib.widget.HomeScrollView;
import net.ralrivel.lib.widget.MenuGridView;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.lib.widget.tabindicator.ViewPagerIndicatorView;
import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.Urls;
import net.ralrivel.pinaster.base.BaseFragment;
import net.ralrivel.pinaster.common.LessonUrls;
import net.ralrivel.pinaster.common.entity.Page;
import net.ralrivel.pinaster.entity.Advertisement;
import net.ralrivel.pinaster.function.lesson.adapter.CategoryListAdapter;
import net.ralrivel.pinaster.function.lesson.adapter.PackageListAdapter;
import net.ralrivel.pinaster.function.lesson.entity.Category;
import net.ralrivel.pinaster.function.lesson.entity.CategoryCourse;
import net.ralrivel.pinaster.function.lesson.entity.PackageCourse;
import net.ralrivel.pinaster.function.main.activity.MainActivity;
import net.ralrivel.pinaster.function.main.fragment.adapter.ViewPagerAdapter;
import net.ralrivel.pinaster.manager.ActivityManager;
import net.ralrivel.pinaster.manager.CacheDataManager;
import net.ralrivel.pinaster.network.LruAsyncImageLoader;
import net.ralrivel.pinaster.network.http.PinasterHttpUtil;
import net.ralrivel.pinaster.utils.FixedSpeedScroller;

/**
 * Acts as its own listener for four things: filter clicks, list footer pulls (paging), tab
 * switches (tracking the visible tab) and scroll changes (fading the header).
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, TabIndicatorView.OnIndicateChangeListener, HomeScrollView.OnScrollListener {

    public static final String TAG = "net.ralrivel.pinaster";

    /**
     * Host activity stored in onAttach; used as the banner adapter's context and cast to
     * MainActivity in onClick.
     */
    private Activity activity;
    private View mRootView;
    private ViewPager advertisementViewPager;
    private ViewPagerAdapter advertisementAdapter;
    private MenuGridView professionGridView;
    private RelativeLayout lessonSearchLayout;

    private HomeScrollView homeScrollView;

    private ViewPagerIndicatorView mViewPagerIndicatorView;
    private View packageTab;
    private View categoryTab;
    private PullToRefreshView packagePullRefView;
    private PullToRefreshView categoryPullRefView;

    /**
     * Hold only the latest page returned by the server; the adapters hold the accumulated rows.
     */
    private List<PackageCourse> searchPackageRes = null;
    private List<CategoryCourse> searchCategoryRes = null;


    private PackageListAdapter packageListAdapter;
    private CategoryListAdapter categoryListAdapter;

    private ListView listViewPackage = null;
    private ListView listViewCategory = null;

    /**
     * 0 means the package tab and 1 the category tab; written by onTabChanged and read by
     * onFooterRefresh.
     */
    private int currTabIndex = 0;

    /**
     * Both tabs start at page 1 of 1, and these counters change only when a successful response's
     * Page is copied in; paging continues while pageNo < totalPage.
     */
    private int pageNoPackage = 1;
    private int totalPagePackage = 1;
    private int pageNoCategory = 1;
    private int totalPageCategory = 1;

    private LinearLayout packageNodataLayout;
    private LinearLayout categoryNodataLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container no view is built and no request is sent, so every view field stays
        // null.
        if (null == container) {
            return null;
        }

        // The view from the base class is what gets returned; mRootView is inflated on its own and
        // handed over through setContentView below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRootView = View.inflate(mActivity, R.layout.home_fragment_lesson, null);
        FrameLayout filterFrameLayout = (FrameLayout) mRootView.findViewById(R.id.fragment_lesson_filter_layout);
        filterFrameLayout.setOnClickListener(this);

        homeScrollView = (HomeScrollView) mRootView.findViewById(R.id.home_content_scroll);
        homeScrollView.setOnScrollListener(this);
        advertisementViewPager = (ViewPager) mRootView.findViewById(R.id.home_advertisement_viewpager);
        professionGridView = (MenuGridView) mRootView.findViewById(R.id.home_profession_grid_view);
        // The placeholder image retries the banner request when tapped; it is hidden once a
        // non-empty ad list arrives.
        mRootView.findViewById(R.id.image_zhiya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAdvertisement();
            }
        });
        initAdvertisement();
        lessonSearchLayout = (RelativeLayout) mRootView.findViewById(R.id.lesson_search_layout);

        packageTab = View.inflate(ActivityManager.getInstance().getCurrentActivity(), R.layout.package_main_tab, null);
        categoryTab = View.inflate(ActivityManager.getInstance().getCurrentActivity(), R.layout.category_main_tab, null);

        mViewPagerIndicatorView = (ViewPagerIndicatorView) mRootView.findViewById(R.id.indicator_view);
        // LinkedHashMap keeps insertion order, so the package tab comes first and the category tab
        // second, matching the 0/1 indexes that onFooterRefresh checks.
        Map<String, View> map = new LinkedHashMap<String, View>();

        map.put("套餐", packageTab);
        map.put("单科", categoryTab);

        mViewPagerIndicatorView.setupLayout(map);
        mViewPagerIndicatorView.setIndicateChangeListener(this);

        packagePullRefView = (PullToRefreshView) packageTab.findViewById(R.id.lesson_activity_search_pullRefreshView);
        packagePullRefView.setOnFooterRefreshListener(this);

        packageNodataLayout = (LinearLayout) packageTab.findViewById(R.id.nodata_layout);
        // The package tab shows its no-data layout until a response replaces it; the category
        // tab's no-data layout keeps whatever visibility the layout file gives it.
        packageNodataLayout.setVisibility(View.VISIBLE);

        listViewPackage = (ListView) packageTab.findViewById(R.id.listview);

        categoryPullRefView = (PullToRefreshView) categoryTab.findViewById(R.id.lesson_activity_search_pullRefreshView);
        categoryPullRefView.setOnFooterRefreshListener(this);

        categoryNodataLayout = (LinearLayout) categoryTab.findViewById(R.id.nodata_layout);


        listViewCategory = (ListView) categoryTab.findViewById(R.id.listview);

        setContentView(mRootView);
        // Data is requested only after every list, pull view and no-data layout is bound, because
        // the response handlers write to all of them.
        reloadData();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_lesson_filter_layout: {
                // Assumes the host is MainActivity; any other host makes this cast throw
                // ClassCastException. Clicks on other views fall to the default branch and do
                // nothing.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.loadLessonData();
                break;
            }
            default: {

                break;
            }
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // The fade range is the banner height minus the header height. Example: banner 400 px and
        // header 100 px give alphaHold 300, so scrollY 150 yields 150 * 0.9 * 255 / 300 = 114
        // after truncation.
        int advertisementHeight = advertisementViewPager.getHeight();
        int titleHeight = mRootView.findViewById(R.id.home_fragment_header_zy).getHeight();
        
        int alphaHold = advertisementHeight - titleHeight;
        //这里做了下判断,当滑动的距离小于banner图的高度时,设置颜色及透明度,大于时一律为统一颜色及透明度
        Log.i("scrollY========scrollY",String.valueOf(scrollY));
        int alpha = 90;
        // Inside the range alpha grows linearly from 0 up to about 229 (0.9 of 255). Any scrollY
        // outside it, negative or past alphaHold, falls back to the fixed alpha 90.
        if (scrollY >= 0 && scrollY <= (advertisementHeight - titleHeight)) {
            alpha = (int) (scrollY * 0.9 * 255.0 / alphaHold);
        }
        // The header view is looked up again on every scroll event, and the alpha is set on its
        // background drawable, not on the view.
        mRootView.findViewById(R.id.home_fragment_header_zy).getBackground().setAlpha(alpha);
        Log.i("scrollY=========alpha",String.valueOf(alpha));

    }

    /**
     * Posts an empty parameter map to the ad-list URL. The reply arrives on the main thread, where
     * Gson has turned it into a List<Advertisement> through adToken. A non-empty list builds one
     * page per ad, a row of indicator dots, and the autoplay timer.
     */
    private void initAdvertisement() {
        TypeToken<List<Advertisement>> adToken = new TypeToken<List<Advertisement>>() {
        };
        Map<String, String> params = new HashMap<>();

        PinasterHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_ADVERTISEMENTLIST, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only arg2 == 0 with a non-null payload counts as success; anything else, or an
                // empty list, leaves the placeholder image showing.
                if (msg.arg2 == 0 && msg.obj != null) {
                    @SuppressWarnings("unchecked")
                    final List<Advertisement> advertisementList = (List<Advertisement>) msg.obj;
                    if (advertisementList != null && advertisementList.size() > 0) {
                        mRootView.findViewById(R.id.advertisement_viewpager_container_zy).setVisibility(View.VISIBLE);
                        mRootView.findViewById(R.id.image_zhiya).setVisibility(View.GONE);
                        advertisementAdapter = new ViewPagerAdapter(activity);
                        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Every page shares the same MATCH_PARENT x WRAP_CONTENT params and is
                        // added straight to the adapter's viewList, so the page index equals the
                        // ad's index in the list.
                        for (final Advertisement advertisement : advertisementList) {
                            final ImageView adImageView = new ImageView(ActivityManager.getInstance().getCurrentActivity());
                            // After a 100 ms delay each page first shows the bundled logo
                            // centered, becomes clickable to open the ad's actionPath, and then
                            // starts loading the real image.
                            adImageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adImageView.setImageResource(R.mipmap.ad_logo_zy);
                                    adImageView.setScaleType(ImageView.ScaleType.CENTER);
                                    adImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            jumpToLessonLink(advertisement.getActionPath());
                                        }
                                    });
                                    // When the bitmap arrives the scale type switches to FIT_XY,
                                    // so the logo stays centered while the loaded banner is
                                    // stretched to fill the page.
                                    LruAsyncImageLoader.getInstance().loadBitmap(advertisement.getImgPath(), adImageView, null, new LruAsyncImageLoader.Callback() {
                                        @Override
                                        public void imageLoaded(Bitmap imageBitmap, String imageUrl, ImageView imageView) {
                                            adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        }
                                    });
                                }
                            }, 100);
                            adImageView.setLayoutParams(adParams);
                            advertisementAdapter.viewList.add(adImageView);
                        }
                        advertisementViewPager.setAdapter(advertisementAdapter);
                        // Only onPageSelected does work: it moves the focused dot from the old
                        // position to the new one and reapplies the scroll duration. tips and
                        // mScroller are assigned further down but before any page change can fire.
                        advertisementViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                            }

                            @Override
                            public void onPageSelected(int position) {
                                tips[oldAdvertisementPosition].setBackgroundResource(R.drawable.home_dot_normal);
                                tips[position].setBackgroundResource(R.drawable.home_dot_focused);
                                oldAdvertisementPosition = position;
                                mScroller.setmDuration(mMyDuration);
                            }

                        });
                        // Swap the ViewPager's internal scroller to control the page switch speed
                        try {
                            Field mField;
                            // The private field is found by name on the ViewPager class; if the
                            // lookup or assignment throws, the stack trace is printed and the
                            // pager keeps its own scroller.
                            mField = ViewPager.class
                                    .getDeclaredField("mScroller");
                            mField.setAccessible(true);

                            mScroller = new FixedSpeedScroller(
                                    advertisementViewPager.getContext(),
                                    new AccelerateInterpolator());
                            mField.set(advertisementViewPager, mScroller);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // One 14x14 dot per ad. The last dot starts focused because scheduleTimer
                        // first jumps the pager to the last page.
                        tips = new ImageView[advertisementList.size()];
                        LinearLayout linearLayout = (LinearLayout) mRootView.findViewById(R.id.activity_home_view_group_zy);
                        for (int i = 0; i < tips.length; i++) {
                            ImageView imageView = new ImageView(mRootView.getContext());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
                            layoutParams.setMargins(15, 0, 15, 30);
                            imageView.setLayoutParams(layoutParams);
                            tips[i] = imageView;
                            if (i == tips.length - 1) {

                                tips[i].setBackgroundResource(R.drawable.home_dot_focused);
                            } else {

                                tips[i].setBackgroundResource(R.drawable.home_dot_normal);
                            }
                            // Reassigned on every pass, but its final value is always the last
                            // index, matching the dot marked focused above.
                            oldAdvertisementPosition = tips.length - 1;
                            linearLayout.addView(imageView);
                        }
                        // Called last because the timer's first tick, which fires at once, needs
                        // the adapter and mScroller to be set.
                        scheduleTimer();
                    }
                }
            }
        }, 589825, adToken);
    }

    /**
     * Shared by onPageSelected and mHandler, which both reset its duration on each page change.
     */
    private FixedSpeedScroller mScroller;
    private TimerTask mTimerTask;
    /**
     * Page-switch animation length in milliseconds, passed to the scroller on every switch.
     */
    private int mMyDuration = 500;

    /**
     * Hands the ad's link to any app that can view it through ACTION_VIEW; the URL is passed to
     * Uri.parse as given.
     */
    private void jumpToLessonLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Dot views indexed by page position; oldAdvertisementPosition is the index of the dot
     * currently shown as focused.
     */
    private ImageView[] tips;
    private int oldAdvertisementPosition;
    private Timer mTimer = null;

    /**
     * Starts on the last page so the first timer tick wraps to page 0. The TimerTask runs on the
     * Timer's own thread, so it only posts message 1 and leaves the page change to mHandler.
     */
    private void scheduleTimer() {
        advertisementViewPager.setCurrentItem(advertisementAdapter.viewList.size() - 1);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // Zero initial delay and a 3000 ms period: the first switch happens at once, then one
        // every three seconds.
        mTimer.schedule(mTimerTask, 0, 3000);
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (advertisementViewPager != null) {
                        int currentItem = advertisementViewPager.getCurrentItem();
                        // Wraps from the last page back to the first. Example with 3 ads: page 2
                        // goes to 0 and page 0 goes to 1.
                        if (currentItem == advertisementAdapter.viewList.size() - 1) {
                            advertisementViewPager.setCurrentItem(0);
                        } else {
                            advertisementViewPager.setCurrentItem(advertisementViewPager.getCurrentItem() + 1);
                        }
                        mScroller.setmDuration(mMyDuration);
                    }
                    break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        if (currTabIndex == 0) {
            packagePullRefView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageNoPackage < totalPagePackage) {
                        // The next page is requested, and the page number changes only to the
                        // page the server reports.
                        loadPackageTabData(pageNoPackage + 1);
                    }
                    // The footer spinner is stopped right after the request is sent, without
                    // waiting for its response.
                    packagePullRefView.onFooterRefreshComplete();
                }
            }, 1000);
        } else if (currTabIndex == 1) {
            categoryPullRefView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageNoCategory < totalPageCategory) {
                        loadCategoryTabData(pageNoCategory + 1);
                    }
                    categoryPullRefView.onFooterRefreshComplete();
                }
            }, 1000);
        }
    }

    @Override
    public void onTabChanged(int currIndex) {
        // Only records the index; switching tabs loads nothing.
        currTabIndex = currIndex;

    }

    /**
     * Requests one page of package courses, 10 rows per page. Network failure shows a retry
     * screen; success either starts a new adapter or appends to the existing one; any other
     * outcome shows the no-data layout.
     */
    private void loadPackageTabData(int pageNoPackage) {
        Map<String, String> filterConditionMapper = prepareFilterMapper();
        // The parameter shadows the field of the same name, so the field is not updated here.
        filterConditionMapper.put("pageNo", String.valueOf(pageNoPackage));
        filterConditionMapper.put("pageSize", String.valueOf(10));
        // categoryId always carries the profession id, even when it is "0" and the professionId
        // filter was left out.
        filterConditionMapper.put("categoryId", CacheDataManager.getInstance().getProfessionId());
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_PACKAGE_BYCATEGORYID,
                filterConditionMapper, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LoadingProgressDialog.cancelLoadingDialog();
                        // arg2 == -1 marks a network failure; tapping the no-network view reruns
                        // reloadData, reloading both tabs from page 1.
                        if (msg.arg2 == -1) {
                            View view = showNoNetworkLayout();
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reloadData();
                                }
                            });

                        } else if (msg.obj != null && msg.arg2 == 0) {
                            packagePullRefView.setVisibility(View.VISIBLE);
                            packageNodataLayout.setVisibility(View.GONE);
                            // Fully qualified to avoid a clash with java.lang.Package.
                            net.ralrivel.pinaster.function.lesson.entity.Package tmpPackate = (net.ralrivel.pinaster.function.lesson.entity.Package) msg.obj;
                            searchPackageRes = tmpPackate.getCoursePackageList();
                            if (searchPackageRes != null && !searchPackageRes.isEmpty()) {

                                List<PackageCourse> lessonCourseList = searchPackageRes;
                                // A null adapter means this is the first page since reloadData, so
                                // a new adapter is set; later pages are appended to it and the
                                // list is refreshed.
                                if (packageListAdapter == null) {
                                    packageListAdapter = new PackageListAdapter(ActivityManager.getInstance()
                                            .getCurrentActivity(), lessonCourseList);
                                    listViewPackage.setAdapter(packageListAdapter);
                                } else {
                                    packageListAdapter.appendList(searchPackageRes);
                                    packageListAdapter.notifyDataSetChanged();
                                }
                                Page page = tmpPackate.getPage();
                                // The fields are overwritten before showContentView runs, so its
                                // page-1 check sees this response's page.
                                HomeFragment.this.pageNoPackage = page.getPageNo();
                                HomeFragment.this.totalPagePackage = page.getTotalPage();
                            } else {
                                //此处写控制空数据view显示的补码
                                packagePullRefView.setVisibility(View.GONE);
                                packageNodataLayout.setVisibility(View.VISIBLE);
                            }

                            // On the package tab every successful response reaches
                            // showContentView, even one with an empty list.
                            showContentView();
                        } else {
                            // Any reply other than a network failure or success, such as a
                            // non-zero arg2 or a null payload, hides the list and shows the
                            // no-data layout.
                            packagePullRefView.setVisibility(View.GONE);
                            packageNodataLayout.setVisibility(View.VISIBLE);
                        }

                    }

                }, 0,
                new TypeToken<net.ralrivel.pinaster.function.lesson.entity.Package>() {
                });


    }

    /**
     * Same flow as loadPackageTabData with the course-list URL and a Category payload. Here the
     * list is made visible and showContentView is called only when the page holds rows.
     */
    private void loadCategoryTabData(int pageNoCategory) {
        Map<String, String> filterConditionMapper = prepareFilterMapper();
        filterConditionMapper.put("pageNo", String.valueOf(pageNoCategory));
        filterConditionMapper.put("pageSize", String.valueOf(10));
        filterConditionMapper.put("categoryId", CacheDataManager.getInstance().getProfessionId());
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        PinasterHttpUtil.sendAsyncPostRequest(LessonUrls.ELEARNING_COURSE_FIND_COURSE_BYCATEGORYID,
                filterConditionMapper, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Like the package tab, this handler dismisses the loading dialog on
                        // every response.
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (msg.arg2 == -1) {
                            View view = showNoNetworkLayout();
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reloadData();
                                }
                            });

                        } else if (msg.obj != null && msg.arg2 == 0) {
                            Category tmpCategory = (Category) msg.obj;
                            searchCategoryRes = tmpCategory.getCourseList();
                            if (searchCategoryRes != null && !searchCategoryRes.isEmpty()) {
                                categoryPullRefView.setVisibility(View.VISIBLE);
                                categoryNodataLayout.setVisibility(View.GONE);
                                List<CategoryCourse> lessonCourseList = searchCategoryRes;
                                if (categoryListAdapter == null) {
                                    categoryListAdapter = new CategoryListAdapter(ActivityManager.getInstance().getCurrentActivity(), lessonCourseList);
                                    listViewCategory.setAdapter(categoryListAdapter);
                                } else {
                                    categoryListAdapter.appendList(searchCategoryRes);
                                    categoryListAdapter.notifyDataSetChanged();
                                }
                                Page page = tmpCategory.getPage();
                                HomeFragment.this.pageNoCategory = page.getPageNo();
                                HomeFragment.this.totalPageCategory = page.getTotalPage();
                                showContentView();
                            } else {
                                //此处写控制空数据view显示的补码
                                categoryPullRefView.setVisibility(View.GONE);
                                categoryNodataLayout.setVisibility(View.VISIBLE);

                            }
                        } else {
                            categoryPullRefView.setVisibility(View.GONE);
                            categoryNodataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }, 0,
                new TypeToken<Category>() {
                });

    }

    /**
     * Runs only once both adapters exist and both tabs report page 1, so the second of the two
     * first-page responses installs the content. Example: after reloadData, a package reply finds
     * categoryListAdapter null and does nothing; the following category reply passes the check.
     */
    private void showContentView() {
        if (categoryListAdapter != null && pageNoPackage == 1 && packageListAdapter != null && pageNoCategory == 1) {
            setContentView(mRootView);
        }
    }

    /**
     * onFooterRefresh treats 0 as the package tab and 1 as the category tab.
     */
    public int getCurrTabIndex(){
        return currTabIndex;
    }

    public ListView getListViewPackage(){
        return listViewPackage;
    }

    public ListView getListViewCategory() {
        return listViewCategory;
    }

    /**
     * Clearing both adapters makes the next responses build fresh lists instead of appending to
     * the old rows. Both requests go out at once and may return in either order.
     */
    public void reloadData(){
        packageListAdapter = null;
        categoryListAdapter = null;
        loadPackageTabData(1);
        loadCategoryTabData(1);
    }

    /**
     * A new map on each call, so callers can add paging keys freely. professionId is sent only
     * when it is non-null and not "0".
     */
    private Map<String, String> prepareFilterMapper(){
        Map<String, String> dataFilterMapper = new HashMap<String, String>();
        String professionId = CacheDataManager.getInstance().getProfessionId();
        if(professionId != null && !professionId.equals("0")){
            dataFilterMapper.put("professionId", professionId);
        }
        return dataFilterMapper;
    }

}
