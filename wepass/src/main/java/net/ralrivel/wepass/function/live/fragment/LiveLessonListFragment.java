/*
 * Shows a week calendar of live lessons and the lessons for the chosen date. onCreateView stores
 * today as the chosen date and reads openType from the arguments set by newInstance. initData
 * inflates the root view once and calls initCalendar, which requests the calendar range and lesson
 * dates and binds them to WeekCalendarView. Picking a date stores it in mCurrentDate and calls
 * initLiveList, which skips past dates and otherwise requests that day's lessons, then fills the
 * ListView or shows an empty state. openType picks the row of URL_ARRAY for both requests, and a
 * network failure offers a retry view that repeats the same request.
 */
package net.ralrivel.wepass.function.live.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.calendar.ICalendarChangService;
import net.ralrivel.lib.widget.calendar.WeekCalendarView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.LiveCalendar;
import net.ralrivel.wepass.function.lesson.entity.LiveAdapterConfig;
import net.ralrivel.wepass.function.live.adapter.LiveLessonListAdapter;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * @ClassName: LiveLessonListFragment
 * @Description: 直播课列表
 */
public class LiveLessonListFragment extends MainBaseFragment {
    // Data
    private String mCurrentDate;                                    // 当前选择日期
    /**
     * The default is replaced in onCreateView by the "openType" argument; Bundle.getInt yields 0
     * when the key is absent.
     */
    private int openType = BooleanEnum.True.getValue();             // 是否精品公开课

    // UI
    private View mRootView;
    private WeekCalendarView weekCalendarView;
    private RelativeLayout emptyLayout;
    private TextView noDataInfoTextView;
    private ListView mLiveLessonListView;
    private LiveLessonListAdapter mLiveLessonListAdapter;
    /**
     * Column 0 of each row is the calendar URL and column 1 the lessons-by-date URL.
     */
    private String[][] URL_ARRAY = {
            {Urls.LIVE_NEXT_TWO_MONTH_CALENDAR, Urls.LIVE_FIND_BY_TIME},
            {Urls.OPEN_LIVE_NEXT_TWO_MONTH_CALENDAR, Urls.OPEN_LIVE_FIND_BY_TIME}};// 0所有直播课程、1精品公开课

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment builds no view and none of the fields below are set.
        if (container == null) {
            return null;
        }
        // The selected date starts as today's date string.
        mCurrentDate = DateUtils.date2String(null, new Date());
        // getArguments() must be non-null, which newInstance ensures.
        openType = getArguments().getInt("openType");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void refreshData() {
        initData();
        initLiveList();
    }

    @Override
    protected void onAreaChange() {
        super.onAreaChange();
        refreshData();
    }

    @Override
    protected void onLevelChange() {
        super.onLevelChange();
        refreshData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the calendar is requested here; initLiveList is reached through refreshData, a date
        // selection or a retry.
        initData();
    }

    public void initData() {
        // The base fragment's content is cleared before setContentView puts the root view back
        // below.
        removeAllViews();

        // The root and its child views are inflated only once and reused on every refresh, so the
        // view fields keep pointing at the same views.
        if (mRootView == null) {
            mRootView = View.inflate(mActivity, R.layout.fragment_live_lesson_list, null);
            mLiveLessonListView = mRootView.findViewById(R.id.live_lesson_ListView);
            weekCalendarView = mRootView.findViewById(R.id.live_week_calendar);
            noDataInfoTextView = mRootView.findViewById(R.id.tv_no_data);
            emptyLayout = (RelativeLayout) mRootView.findViewById(R.id.my_live_timetable_empty);
        }

        // 初始化日历
        initCalendar();

        // 设置真实数据覆盖的内容
        setContentView(mRootView);
    }

    private void initCalendar() {
        // Before the root view exists there is no calendar view to bind, so no request is sent.
        if (mRootView == null) {
            return;
        }

        Map<String, String> parames = RequestParamsUtil.getParamsMapper();
        // Area comes from the "common_info" preferences, "" when unset; profession and level
        // filters come from CacheDataManager.
        SharedPreferences commonInfo = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        String areaId = commonInfo.getString("AREA_ID", "");
        parames.put("areaId", areaId);

        String profIds = CacheDataManager.getInstance().findFilterProfessionIdStr();
        parames.put("professionId", profIds);
        String levelId = CacheDataManager.getInstance().findFilterLevelIdStr();
        parames.put("levelId", levelId);

        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // openType equal to BooleanEnum.True picks the open-class calendar URL; any other value
        // picks the all-lessons one.
        String url = openType == BooleanEnum.True.getValue() ? URL_ARRAY[1][0] : URL_ARRAY[0][0];
        WepassHttpUtil.sendAsyncGetRequest(url, parames, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // System errors are shown by the activity's dialog and end handling here.
                if (mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // arg2 of -1 means a network failure; tapping the no-network view runs
                // initCalendar again with fresh parameters.
                if (msg.arg2 == -1) { //网络异常
                    View noNetworkView = showNoNetworkLayout();
                    noNetworkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initCalendar();
                        }
                    });
                } else if (msg.obj != null && msg.arg2 == 0) { // 接口返回正确
                    LiveCalendar liveCalendar = (LiveCalendar) msg.obj;
                    // The calendar gets its date range, lesson dates and the stored date, then
                    // locationPage runs before the listener below is attached.
                    weekCalendarView.initCalendar(liveCalendar.getStartDate(), liveCalendar.getEndDate(), liveCalendar.getTimes(), mCurrentDate);
                    weekCalendarView.locationPage();
                    weekCalendarView.setCalendarChangService(new ICalendarChangService() {
                        @Override
                        public void onNoMorePage() {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_calendar_page),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onDateSelected(String date) {
                            // The date is stored first because initLiveList reads mCurrentDate,
                            // not a parameter.
                            mCurrentDate = date;
                            // 刷新课程列表
                            initLiveList();
                        }
                    });
                } else { // 没有课程
                    showNoData();
                }
            }
        }, 0, LiveCalendar.class);
    }

    public void initLiveList() {
        // 如果所选日期早于当前时间，则不加载直播列表
        Date currentDate = DateUtils.String2Date(mCurrentDate, DateUtils.DEFAULT_DATE_FORMAT);
        // Today, from its midnight: the selected date parses to its midnight too.
        Date now = DateUtils.String2Date(DateUtils.getStringDateShort(), DateUtils.DEFAULT_DATE_FORMAT);
        // Dates that fail to parse, or that fall before today, show the "live over" state without
        // any request.
        if (currentDate == null || currentDate.compareTo(now) < 0) {
            showDataLayout(1);
            return;
        }

        // Reaching this point means the selected date is today or later: yesterday compares below
        // 0 and returns above, while today compares equal and continues.
        Map<String, String> parames = new HashMap<String, String>();
        SharedPreferences commonInfo = WepassApplication.getInstance().getSharedPreferences("common_info", Context.MODE_PRIVATE);
        String areaId = commonInfo.getString("AREA_ID", "");
        parames.put("areaId", areaId);
        // Unlike the calendar request, this one uses a plain HashMap, adds the selected date as
        // "time" and fills in the user id below.
        parames.put("time", mCurrentDate);

        String profIds = CacheDataManager.getInstance().findFilterProfessionIdStr();
        parames.put("professionId", profIds);
        String levelId = CacheDataManager.getInstance().findFilterLevelIdStr();
        parames.put("levelId", levelId);
        RequestParamsUtil.fillUserId(parames);

        // Column 1 of the chosen row is the lessons-by-date URL.
        String url = openType == BooleanEnum.True.getValue() ? URL_ARRAY[1][1] : URL_ARRAY[0][1];
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        WepassHttpUtil.sendAsyncPostRequest(url, parames, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if(mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) { //网络异常
                    View noNetworkView = showNoNetworkLayout();
                    noNetworkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initLiveList();
                        }
                    });
                } else if (msg.obj != null && msg.arg2 == 0) { // 接口返回正确
                    // The TypeToken passed below makes the response a List<LiveEntity>, so the
                    // unchecked cast matches it.
                    List<LiveEntity> courseList = (List<LiveEntity>) msg.obj;
                    if (courseList != null && courseList.size() > 0) {
                        // The adapter is built once with its display config and tag; later results
                        // swap its list and notify, so the ListView keeps the same adapter.
                        if (mLiveLessonListAdapter == null) {
                            // 设置显示风格
                            LiveAdapterConfig config = new LiveAdapterConfig(true, true, false);
                            mLiveLessonListAdapter = new LiveLessonListAdapter(mActivity, courseList, config, "livelessonlistfragment");
                            mLiveLessonListView.setAdapter(mLiveLessonListAdapter);
                        } else {
                            mLiveLessonListAdapter.setLiveCourseList(courseList);
                            mLiveLessonListAdapter.notifyDataSetChanged();
                        }
                        // 显示列表
                        showDataLayout(3);
                    } else {
                        // 没有数据
                        showDataLayout(2);
                    }
                } else { // 没有课程
                    // 没有数据
                    showDataLayout(2);
                }
            }
        }, 0, new TypeToken<List<LiveEntity>>() {
        }
        );
    }


    /*
     * 显示内容布局
     * @param 1直播结束、2无直播安排、3有直播课程
     */
    private void showDataLayout(int ret) {
        // 改变内容布局
        if (null == mLiveLessonListView)
            return;

        // Before the root view is inflated the method returns above, so these branches always find
        // the empty-layout views set.
        if (ret == 1) { //直播截止
            mLiveLessonListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noDataInfoTextView.setText(R.string.live_is_over);
        } else if (ret == 2) { //无直播安排
            mLiveLessonListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noDataInfoTextView.setText(R.string.today_no_live_schedule);
        } else {
            // Any value other than 1 or 2, as with the 3 used for a non-empty result, shows the
            // list and hides the empty layout.
            mLiveLessonListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void showNoData() {
        // Html.fromHtml turns the <br> into a line break and the font tag into a red-coloured span
        // for the base class's no-data layout.
        String strFormat = "此专业层次的教学资源暂未上线，请随时关注我们。<br>如有疑问可咨询<font color='#DB3030'>400-123-4567</font>";
        this.showNoDataLayout(Html.fromHtml(strFormat));
    }

    /**
     * 初始化函数
     *
     * @param openType int
     * @return LiveLessonListFragment
     */
    public final static LiveLessonListFragment newInstance(int openType) {
        // openType goes into the arguments Bundle, which the framework keeps with the fragment, so
        // onCreateView can read it back.
        LiveLessonListFragment mFragment = new LiveLessonListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("openType", openType);
        mFragment.setArguments(bundle);
        return mFragment;
    }
}
