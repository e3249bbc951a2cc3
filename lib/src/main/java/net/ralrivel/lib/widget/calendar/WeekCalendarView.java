/*
 * Shows a date range as horizontally paged weeks with a month label on top and arrow buttons that
 * jump between months. initCalendar splits the range into week pages, labels each page with the
 * year and month of its last day, and records the pages where that label changes. The adapter
 * draws the pages and posts day taps to handler, which passes them on to the ICalendarChangService
 * listener; that listener is also told when a drag at the first or last page goes nowhere.
 * currentPosition, previousPosition and nextPosition are kept in step by the calc methods after
 * every swipe, arrow click or jump. initCalendar must run before locationPage, which moves to the
 * week holding the location date and clicks its cell.
 */
package net.ralrivel.lib.widget.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.ralrivel.lib.R;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;

/**
 * 日历表用户视图
 * 
 */
public class WeekCalendarView extends LinearLayout {

	/** 由月份显示选择到日期选择 **/
	public static final int dateSelected = 0x5B;

	/** 月份标题栏 **/
	private TextView titleTextView;

	/** 存储每个月份视图 **/
	private List<View> views;

	private WrapCalendarViewPager viewPager;

	private WeekCalendarAdapter weekCalendarAdapter;

	/**
	 * Index of the page on screen; calcPreviousPosition, calcNextPosition and resetTitle all read
	 * it, so it must be set before they run.
	 */
	private int currentPosition = 0;

	/**
	 * Target page of the previous arrow, or -1 when no earlier month start exists and the arrow is
	 * hidden.
	 */
	private int previousPosition = 0;

	/**
	 * Target page of the next arrow, or -1 when no later month start exists and the arrow is
	 * hidden.
	 */
	private int nextPosition = 0;

	/** 页面滑动状态标记 **/
	private boolean settled;
	
	/**
	 * One label per week page, built from the year and month of that week's Saturday; its size is
	 * the page count handed to the adapter.
	 */
	List<String> displayDateList = new ArrayList<String>();

	/**
	 * Indices into displayDateList where the label differs from the one before it, always starting
	 * with 0; the arrows jump between these pages.
	 */
	List<Integer> monthNavigatorList = new ArrayList<Integer>();
	
	/**
	 * After calculateNavigator this holds the Sunday that opens the first page, not the start date
	 * passed in.
	 */
	private Date mStartDate = null;
	
	/**
	 * Date string in DateUtils.DEFAULT_DATE_FORMAT; findLocationPage and the cell tags are
	 * compared with it as text.
	 */
	private String mLocationDate;

	/**
	 * Only inflates the layout; the child views are looked up in initCalendar, so the title and
	 * pager fields stay null until that runs.
	 */
	public WeekCalendarView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.week_calender_layout, this);
	}

	public WeekCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.week_calender_layout, this);
	}

	/**
	 * May stay null; every callback checks it before calling.
	 */
	private ICalendarChangService calendarChangService;

	public void setCalendarChangService(ICalendarChangService calendarChangService) {
		this.calendarChangService = calendarChangService;
	}

	/**
	 * 初始化日历表框架
	 */
	public void initCalendar(Date startDate, Date endDate, List<String> selectParam, String locationDate) {

		titleTextView = (TextView) findViewById(R.id.month);

		viewPager = (WrapCalendarViewPager) findViewById(R.id.calendar_viewpager_week);
		
		// Holds the raw start date only until calculateNavigator replaces it with the week-aligned
		// start.
		this.mStartDate = startDate;

		// 设置左右图片单击事件
		findViewById(R.id.previous_month).setOnClickListener(listener);
		findViewById(R.id.next_month).setOnClickListener(listener);

		// 用于定位日历表的默认日期
		// 如果没有默认日期，则定位为当前日期
		this.mLocationDate = locationDate;
		// An empty location falls back to today, formatted the same way findLocationPage formats
		// dates so the text comparison can match.
		if (StringUtil.isEmpty(locationDate)) {
			this.mLocationDate = DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, new Date());
		}

		// Ten page views from the same layout are handed to the adapter, however many weeks the
		// range holds.
		views = new ArrayList<View>();

		LinearLayout weekCalenderDecoratedView1 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView2 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView3 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView4 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView5 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView6 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView7 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView8 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView9 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);
		LinearLayout weekCalenderDecoratedView10 = (LinearLayout) View.inflate(
				getContext(), R.layout.calender_week_decorated, null);

		views.add(weekCalenderDecoratedView1);
		views.add(weekCalenderDecoratedView2);
		views.add(weekCalenderDecoratedView3);
		views.add(weekCalenderDecoratedView4);
		views.add(weekCalenderDecoratedView5);
		views.add(weekCalenderDecoratedView6);
		views.add(weekCalenderDecoratedView7);
		views.add(weekCalenderDecoratedView8);
		views.add(weekCalenderDecoratedView9);
		views.add(weekCalenderDecoratedView10);
		
		// Must run before the adapter is built: it fills displayDateList, whose size becomes the
		// page count, and swaps mStartDate for the aligned week start that the adapter receives.
		// The lists are only appended to, so this setup expects a single call.
		calculateNavigator(startDate, endDate);
		// 月历表的适配器
		weekCalendarAdapter = new WeekCalendarAdapter(views, getContext(), mStartDate,
				displayDateList.size(), this.mLocationDate, selectParam);
		
		// The adapter reports day taps through this handler as dateSelected messages.
		weekCalendarAdapter.setHandler(handler);
		viewPager.setAdapter(weekCalendarAdapter);
		
		// Starts on page 0; locationPage moves to the location date later.
		viewPager.setCurrentItem(currentPosition, true);
		
		calcPreviousPosition();
		calcNextPosition();
		
		resetTitle();
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Calendar c=  new GregorianCalendar();
				c.setTimeInMillis(System.currentTimeMillis());
				c.add(Calendar.WEEK_OF_YEAR, - (weekCalendarAdapter.getCount() / 2 - position));
				// Keeps the arrow targets and the title in step with swipes, doing the same work
				// as the arrow clicks.
				currentPosition = position;
				calcPreviousPosition();
				calcNextPosition();
				resetTitle();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.d("position", Integer.toString(arg0));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// settled tells whether the last drag turned into a settle. For example, on the
				// last page a drag sets it false, the pager cannot move and goes straight back to
				// IDLE, so onNoMorePage fires; a normal swipe passes through SETTLING first and
				// fires nothing.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// 停在首页或末页且未发生滑动时，通知已无更多页面
					if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !settled) {
						if (calendarChangService != null) {
							calendarChangService.onNoMorePage();
						}
					} else if (viewPager.getCurrentItem() == 0 && !settled) {
						if (calendarChangService != null) {
							calendarChangService.onNoMorePage();
						}
					}
					settled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					settled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					settled = true;
					break;
				default:
					break;
				}
			}

		});
		

	}

	/**
	 * 重新设置标题栏
	 */
	private void resetTitle() {
		String monthStr = displayDateList.get(currentPosition);
		titleTextView.setText(monthStr);
	}

	/**
	 * 定位到制定日期处
	 */
	public void locationPage() {
		// Does nothing until initCalendar has set viewPager; if no page holds the location date,
		// it stays on currentPosition.
		if (viewPager != null) {
			int locationPosition = findLocationPage();
			if (locationPosition >= 0) {
				currentPosition = locationPosition;
			}
			viewPager.setCurrentItem(currentPosition, true);
			// Any exception from this walk is caught and dropped, so the arrow targets and title
			// below are still updated.
			try {
				// For each page view attached to the pager, the second child is taken as the row
				// of day cells tagged with date strings, and the cell tagged with mLocationDate is
				// clicked so its listener runs as for a tap.
				for (int c = 0; c < viewPager.getChildCount(); c++) {
					LinearLayout currentCal = (LinearLayout) viewPager.getChildAt(c);
					LinearLayout linearLayout = (LinearLayout) currentCal.getChildAt(1);
					int count = linearLayout.getChildCount();
					for (int i = 0; i < count; i++) {
						if(((String)linearLayout.getChildAt(i).getTag()).equals(mLocationDate)) {
							linearLayout.getChildAt(i).performClick();
						}
					}
                }
			}catch (Exception e) {
            }
			calcPreviousPosition();
			calcNextPosition();
			resetTitle();
		}
	}

	/**
	 * Returns the page index whose week holds mLocationDate, or -1 if none does.
	 */
	private int findLocationPage() {
		// Steps one day at a time from the aligned mStartDate, seven days per page, so day d of
		// page p is mStartDate plus 7p+d days. For example, a location date 9 days after
		// mStartDate is reached at page 1, day 2, and 1 is returned.
		Calendar cal = Calendar.getInstance();
		cal.setTime(mStartDate);
		for (int page = 0; page < displayDateList.size(); page++) {
			for (int day = 0; day < 7; day++) {
				if (DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, cal.getTime()).equals(mLocationDate)) {
					return page;
				}
				cal.add(Calendar.DATE, 1);
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Swaps the height spec for UNSPECIFIED so the view measures to its full content height;
		// the size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.UNSPECIFIED);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Built with no looper argument, so it runs on the thread that creates the view; for a
	 * dateSelected message, obj must be the date String.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == dateSelected) {
				if(calendarChangService != null) {
					String date = (String) msg.obj;
					calendarChangService.onDateSelected(date);
				}
			}
		}
	};

	// 点击左右图片的事件
	OnClickListener listener = new OnClickListener() {
		// Each arrow is INVISIBLE while its target is -1, so taps only arrive when the target is a
		// real page index.
		public void onClick(View v) {
			// From the middle of a month the previous arrow goes to that month's first week; from
			// a month's first week it goes to the prior month's first week.
			if (v.getId() == R.id.previous_month) {
				currentPosition = previousPosition;
				calcPreviousPosition();
				calcNextPosition();
				viewPager.setCurrentItem(currentPosition, true);
				resetTitle();
			} else if (v.getId() == R.id.next_month) {
				currentPosition = nextPosition;
				calcNextPosition();
				calcPreviousPosition();
				viewPager.setCurrentItem(currentPosition, true);
				resetTitle();
			}
		}

	};
	

	private void calculateNavigator(Date startDate, Date endDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// DAY_OF_WEEK is 1 for Sunday, so this moves back to the Sunday of the start date's week;
		// adding 6 then lands on that week's Saturday, which gives the page its label.
		cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
		this.mStartDate = cal.getTime();
		cal.add(Calendar.DATE, 6);
		boolean stop = false;
		// Each pass labels one week, then moves to the next Saturday. The end check comes before
		// the label is added, so the week whose Saturday reaches endDate is still included and the
		// list always has at least one entry. For example, Saturdays 10 and 3 days before endDate
		// and 4 days after it give three pages.
		while (!stop) {
			if (cal.getTime().compareTo(endDate) >= 0) {
				stop = true;
			}
			String strTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
			displayDateList.add(strTime);
			cal.add(Calendar.DATE, 7);
		}
		String preMonth = null;
		// Records the first index of each run of equal labels; for example, labels A, A, B, B, B,
		// C give 0, 2, 5.
		for (int i = 0; i < displayDateList.size(); i++) {
			String currentMonth = displayDateList.get(i);
			if (preMonth == null) {
				monthNavigatorList.add(i);
			} else if (!preMonth.equals(currentMonth)) {
				monthNavigatorList.add(i);
			}
			preMonth = currentMonth;
			
		}
	}
	
	private void calcPreviousPosition() {
		int position = currentPosition;
		// Scans from the end for the largest month start below currentPosition. With starts 0, 2,
		// 5: from 3 it finds 2, from 2 it finds 0, and from 0 it finds none, so the target is -1
		// and the arrow is hidden.
		for (int i = monthNavigatorList.size() - 1; i >= 0; i--) {
			if (position > monthNavigatorList.get(i) && position > monthNavigatorList.get(i)) {
				position = monthNavigatorList.get(i);
				break;
			}
		}
		if (position < currentPosition) {
			previousPosition = position;
			findViewById(R.id.previous_month).setVisibility(View.VISIBLE);
		} else {
			previousPosition = -1;
			findViewById(R.id.previous_month).setVisibility(View.INVISIBLE);
		}
	}
	
	private void calcNextPosition() {
		int position = currentPosition;
		// Scans forward for the smallest month start above currentPosition. With starts 0, 2, 5
		// and current page 3 it finds 5; from 5 onward it finds none, so the target is -1 and the
		// arrow is hidden.
		for (int i = 0; i < monthNavigatorList.size(); i++) {
			if (position < monthNavigatorList.get(i) && position < monthNavigatorList.get(i)) {
				position = monthNavigatorList.get(i);
				break;
			}
		}
		if (position > currentPosition) {
			nextPosition = position;
			findViewById(R.id.next_month).setVisibility(View.VISIBLE);
		} else {
			nextPosition = -1;
			findViewById(R.id.next_month).setVisibility(View.INVISIBLE);
		}
	}

}
