/*
 * Shows the signed-in student's live lessons as a swipeable month calendar above a list of one
 * day's lessons. On creation it takes "today" from the remote server time and requests the
 * calendar range and the dates that have lessons. When that succeeds it builds the first month
 * page in the flipper and loads today's lessons. Horizontal flings move currentCalendar one month
 * forward or back, limited by the start and end dates from the server, and build a new grid page
 * each time. Tapping a day repaints the old and new selection and requests that day's lessons. The
 * gesture detector and mCalendarParams must exist before any grid is built, and STATIC_TODAY,
 * STATIC_TODAY_INDEX and gridView are shared by these callbacks.
 */
package net.ralrivel.wepass.function.live.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.calendar.MonthCalendarAdapter;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.LiveCalendar;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.adapter.MyLiveRoomAdapter;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的直播课表
 *
 */
public class MyLiveTimetableActivity extends MainframeActivity {

    public static final String TAG = "net.ralrivel.wepass";

    /** 手势 */
    private GestureDetector gestureDetector = null;

    /**
     * Shows the visible month page. Paging adds the new page and then removes index 0, so after
     * each page turn it holds one child.
     */
    private ViewFlipper flipper = null;

    /**
     * Reassigned every time a month page is built. The item-click listener reads this field, so it
     * looks up cells in the newest grid.
     */
    private GridView gridView = null;

    private ListView listView;

    /**
     * Server response with the calendar's start and end dates and the list of date keys that have
     * lessons. It stays null until initCalendar's request succeeds, and grid building, cell
     * colouring and month paging all read it.
     */
    private LiveCalendar mCalendarParams;

    /**
     * 黑色
     */
    private int colorBlack;

    /**
     * 白色
     */
    private int colorWhite;

    /**
     * 灰色
     */
    private int colorGray;

    /**
     * 主色
     */
    private int colorMain;


    /**
     * 当前的日期
     */
    private String STATIC_TODAY = "";

    /**
     * 选中日期在日历中的索引
     */
    private int STATIC_TODAY_INDEX = -1;

    /** 日历对象 */
    Calendar currentCalendar = new GregorianCalendar();

    private TextView noDataTextView;

    /**
     * Background for a selected cell whose date is today. drawableOrange marks any other selected
     * day, and drawableDefault marks a cell that is no longer selected.
     */
    private Drawable drawableBlue;

    private Drawable drawableOrange;

    private Drawable drawableDefault;

    /**
     * Created from the first non-empty lesson response and reused after that.
     */
    private MyLiveRoomAdapter liveTimeAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_my_live_timetable);
        mTvHeaderTitle.setText(R.string.my_live);
        // Seeds the calendar from DateUtils.getRemoteServerTimeMillis instead of the new
        // GregorianCalendar's default time. The first month shown and today's key both follow that
        // value.
        currentCalendar.setTimeInMillis(DateUtils.getRemoteServerTimeMillis());
        colorBlack = getResources().getColor(R.color.common_text_color_4444);
        colorWhite = getResources().getColor(R.color.white);
        colorGray = getResources().getColor(R.color.common_text_color_999);
        colorMain = getResources().getColor(R.color.main_color);
        drawableBlue = getResources().getDrawable(R.drawable.calendar_today_selected);
        drawableOrange = getResources().getDrawable(R.drawable.calendar_today_not_selected);
        drawableDefault = getResources().getDrawable(R.drawable.calendar_default_background);
        View headerRightLayout = View.inflate(this, R.layout.activity_my_live_header_right_button_layout, null);
        this.setHeaderRightButtonLayout(headerRightLayout);
        headerRightLayout.findViewById(R.id.iv_calendar).setOnClickListener(this);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.live_list);
        noDataTextView = (TextView) findViewById(R.id.my_live_timetable_empty);
        // Today's key uses the same getTagTimeStr format as the cell keys, so plain string
        // equality finds today's cell. It must be set before the calendar response builds the
        // grid.
        STATIC_TODAY = DateUtils.getTagTimeStr(currentCalendar);
        initCalendar();
    }

    /**
     * 初始化日历参数
     */
    private void initCalendar() {
        // 发送网络请求
        Map<String,String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // The Handler is created on the main thread, so handleMessage may touch views. arg2
        // carries the status: 0 means success, -1 means network failure, and
        // isSysErrorAndShowDialog checks for system errors first.
        WepassHttpUtil.sendAsyncGetRequest(Urls.LIVE_MY_LIVE_CALENDAR, params, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before any branch runs, so the dialog closes on every outcome.
                LoadingProgressDialog.cancelLoadingDialog();
                // 系统错误
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // 网络错误
                if (msg.arg2 == -1) {
                    // Retry sends the whole calendar request again, not just the lesson list.
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            initCalendar();
                        }
                    });
                    return;
                } else if (msg.obj != null && msg.arg2 == 0) {// 请求成功
                    mCalendarParams = (LiveCalendar) msg.obj;
                    if (mCalendarParams == null) {
                        mCalendarParams = new LiveCalendar();
                    }
                    // With no start date from the server, both bounds are set to now from
                    // DateUtils.getNow, so the paging checks have a range to compare against.
                    if (mCalendarParams.getStartDate() == null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(DateUtils.getNow());
                        mCalendarParams.setStartDate(calendar.getTime());
                        mCalendarParams.setEndDate(calendar.getTime());
                    }
                    noDataTextView.setVisibility(View.VISIBLE);
                    // 获取手势
                    gestureDetector = new GestureDetector(MyLiveTimetableActivity.this, new MyGestureListener());
                    flipper = (ViewFlipper) findViewById(R.id.flipper);
                    // Clears pages from any earlier successful load so repeated loads do not stack
                    // pages in the flipper.
                    flipper.removeAllViews();

                    // Passes true for the starting page only; pages built while paging pass false.
                    flipper.addView(prepareCalendarContent(true), 0);

                    // 加载第一页日历所在日期的直播列表
                    loadMyLiveList(STATIC_TODAY);

                } else {
                    // Any other status, or a null body, shows the empty view instead of the list.
                    showDataLayout(false);
                    return;
                }
            }
        }, 0, LiveCalendar.class);
    }

    /**
     * 新建日历面板
     */
    private View prepareCalendarContent(boolean isCurrDate) {
        //当前页面的日期
        Calendar calendar = new GregorianCalendar();
        // Copies currentCalendar into a local calendar, so stepping through the days below does
        // not move the page's month.
        calendar.setTime(currentCalendar.getTime());
        View calendarView = View.inflate(this, R.layout.month_calendar_gridview, null);
        ((TextView) calendarView.findViewById(R.id.month)).setText(DateUtils.date2String(DateUtils.CHINESE_YY_MM, calendar.getTime()));
        int actualMaximum = calendar.getActualMaximum(Calendar.DATE); // 这个月的总天数
        calendar.set(Calendar.DAY_OF_MONTH, 1); // 设置为本月第1天
        // DAY_OF_WEEK is 1 for Sunday, so actualWeek - 1 blank cells put the 1st under its weekday
        // in a Sunday-first grid. Example: a 30-day month starting on Wednesday (4) gives 3 nulls
        // plus 30 dates, which is 33 cells.
        int actualWeek = calendar.get(Calendar.DAY_OF_WEEK); // 本月第1天是星期几
        
        //系统周日的日期值为1
        List day_of_months = new ArrayList();// 显示日历列表
        // Counts every cell: the blank leading cells plus one cell per day of the month.
        for (int i = 0; i < actualMaximum + actualWeek - 1; i++) {
            if (i < actualWeek - 1) {
                day_of_months.add(null);
            } else {
                // Each day's key is its date in getTagTimeStr format, the same form that is
                // compared with STATIC_TODAY and sent as the lesson query.
                String key = DateUtils.getTagTimeStr(calendar);
                String[] renderDate = new String[]{String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), key};
                // The index is set only when today falls inside this page's month. For other
                // months it keeps its earlier value.
                if (STATIC_TODAY.equals(key)) {
                    STATIC_TODAY_INDEX = i;
                }
                // The list size equals i at this point, so inserting at i appends the cell after
                // the blank cells.
                day_of_months.add(i, renderDate);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // The adapter gets the server's list of dates that have lessons, next to the day cells.
        MonthCalendarAdapter adapter = new MonthCalendarAdapter(this, day_of_months, mCalendarParams.getTimes(), isCurrDate);
        gridView = (GridView) calendarView.findViewById(R.id.gv_calendar);
        // Sends grid touches through the shared detector, so a fling over the grid changes the
        // month. Events the detector does not consume go on to the grid's normal handling, such as
        // item clicks.
        gridView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Restores the previously selected cell, found by its saved position, before the
                // new cell is highlighted.
                if (STATIC_TODAY_INDEX > -1) {
                    View clearView = gridView.getChildAt(STATIC_TODAY_INDEX);
                    clearRenderCell(clearView);
                }
                STATIC_TODAY_INDEX = position;
                View selectedView = gridView.getChildAt(position);
                renderCell(selectedView);
                // The tapped cell's tag is read as its date key and sent as the lesson query.
                String time = (String) selectedView.getTag();
                loadMyLiveList(time);
            }
        });
        gridView.setAdapter(adapter);
        return calendarView;
    }

    /**
     * 选中当前日期
     *
     * @param view 当前选中的本日期视图
     */
    private void renderCell(View view) {
        // Cells without a tag, such as the blank leading cells, are left unchanged.
        if (view == null || view.getTag() == null) {
            return;
        }
        String time = (String) view.getTag();
        // Today's cell gets the blue background when selected, and any other day gets orange. The
        // text is white in both cases.
        if (STATIC_TODAY.equals(time)) {
            view.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableBlue);
            ((TextView) view.findViewById(R.id.day_text_view)).setTextColor(colorWhite);
        } else {
            view.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableOrange);
            ((TextView) view.findViewById(R.id.day_text_view)).setTextColor(colorWhite);
        }
    }

    /**
     * 取消当前选中的日期
     *
     * @param view 当前选中的本日期视图
     */
    private void clearRenderCell(View view) {
        if (view == null || view.getTag() == null) {
            return;
        }

        String key = (String) view.getTag();
        // When today's cell loses the selection it keeps main-colour text, so today stays marked.
        if (key.equals(STATIC_TODAY)) {
            // 如果是今天-->背景默认，字体主色
            view.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableDefault);
            ((TextView) view.findViewById(R.id.day_text_view)).setTextColor(colorMain);
        } else {
            // 背景默认，字体黑色或者灰色
            view.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableDefault);
            // Other days get black text if they have lessons and grey text if not.
            int fontColor = findTextColor(key);
            ((TextView) view.findViewById(R.id.day_text_view)).setTextColor(fontColor);
        }
    }

    /**
     * 黑色或灰色
     */
    private int findTextColor(String time) {
        // getTimes lists the date keys that have lessons. A null list means no day has lessons, so
        // every day is grey.
        if (mCalendarParams.getTimes() != null) {
            return mCalendarParams.getTimes().contains(time) ? colorBlack : colorGray;
        } else {
            return colorGray;
        }
    }

    @Override
    public void onClick(View v) {
        // Both the header back button and the calendar icon close this screen.
        switch (v.getId()) {
            case R.id.btn_header_left_default_Layout:// 返回按钮
                finish();
                break;
            case R.id.iv_calendar:
                this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * 点击某一个日期加载对应日期的直播列表
     *
     * @param dateStr 日期
     */
    private void loadMyLiveList(final String dateStr) {
        Map<String,String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        // The date key in getTagTimeStr format selects which day's lessons the server returns.
        params.put("time", dateStr);
        LoadingProgressDialog.showLoadingProgressDialog(ActivityManager.getInstance().getCurrentActivity());
        // The TypeToken makes the response body parse as a List<Room>.
        WepassHttpUtil.sendAsyncPostRequest(Urls.LIVE_MY_LIVE_BY_DATE, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // 系统错误
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // 网络错误
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Retry requests the same dateStr that failed.
                            loadMyLiveList(dateStr);
                        }
                    });
                    return;
                } else if (msg.obj != null && msg.arg2 == 0) {// 请求成功

                    List<Room> liveList = (List<Room>) msg.obj;
                    // An empty result hides the list and shows the empty label. The adapter keeps
                    // its previous rows while hidden.
                    if (liveList == null || liveList.size() <= 0) {
                        showDataLayout(false);
                        return;
                    } else {
                        showDataLayout(true);
                    }
                        // Later results replace the adapter's data instead of appending, so the
                        // list only ever shows the chosen date.
                        if (liveTimeAdapter == null) {
                            liveTimeAdapter = new MyLiveRoomAdapter(MyLiveTimetableActivity.this, liveList);
                            listView.setAdapter(liveTimeAdapter);
                        } else {
                            liveTimeAdapter.setDataList(liveList);
                            liveTimeAdapter.notifyDataSetChanged();
                        }
                } else {
                    showDataLayout(false);
                    return;
                }
            }
        }, 0, new TypeToken<List<Room>>() {
        });
    }

    /**
     * 显示数据还是无数据视图
     *
     * @param showDataView 是否显示正常的数据视图
     */
    private void showDataLayout(boolean showDataView) {
        // Exactly one of the list and the empty label is visible after each call.
        if (showDataView) {
            findViewById(R.id.live_list).setVisibility(View.VISIBLE);
            findViewById(R.id.my_live_timetable_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.live_list).setVisibility(View.GONE);
            findViewById(R.id.my_live_timetable_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 日历手势监听
     *
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Only horizontal distance counts; velocity and vertical movement are ignored. Example: a
         * swipe from x=300 to x=100 gives 200, which is more than 120, so the next month opens. A
         * rightward swipe beyond 120 px opens the previous month.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > 120) { // left
                enterNextMonth(0);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                enterPrevMonth(0);
                return true;
            }
            return false;
        }
    }

    /**
     * 进入下一个月
     *
     * @param gvFlag 第几个gridview
     */
    private void enterNextMonth(int gvFlag) {
        // When DateUtils.monthSpace between the current page and the end date is 1, the page is
        // treated as the last month and a toast is shown.
        int month = DateUtils.monthSpace(currentCalendar.getTime(), mCalendarParams.getEndDate());
        if (1 == month) {// 已经是最后一个月
            toastShow(getResources().getString(R.string.no_more_calendar_page));
            return;
        }
        // The month is advanced before the page is built, so prepareCalendarContent renders the
        // new month.
        currentCalendar.add(Calendar.MONTH, 1); // 下一个月
        // The new page goes in after the current one (index 1 when gvFlag is 0). It is shown with
        // the left-push animation, and then the old page at index 0 is removed.
        flipper.addView(prepareCalendarContent(false), gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    /**
     * 进入上一个月
     *
     * @param gvFlag 第几个gridview
     */
    private void enterPrevMonth(int gvFlag) {
        // Same limit check as enterNextMonth, measured from the server's start date to the current
        // page.
        int month = DateUtils.monthSpace(mCalendarParams.getStartDate(), currentCalendar.getTime());
        if (1 == month) {// 已经是第一个月
            toastShow(getResources().getString(R.string.no_more_calendar_page));
            return;
        }
        currentCalendar.add(Calendar.MONTH, -1); // 上一个月
        // The previous month is also added at index 1. With two children, showPrevious wraps from
        // index 0 around to it.
        flipper.addView(prepareCalendarContent(false), gvFlag + 1);
        flipper.getChildCount();
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }
}
