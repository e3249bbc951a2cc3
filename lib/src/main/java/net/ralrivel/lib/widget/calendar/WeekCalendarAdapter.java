/*
 * Pages through weeks in a ViewPager. Page n shows the seven days that start n*7 days after
 * calendarStartDate, drawn into one of the supplied views chosen by position modulo their count.
 * render writes each day's number and date tag into the cells and attaches click listeners. A
 * click restyles the old selection and records the new selectTime. It then sends that value to the
 * handler as a WeekCalendarView.dateSelected message and highlights the clicked cell. selectTime
 * and selectedView are shared by all pages.
 */
package net.ralrivel.lib.widget.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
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
 * 周历适配器
 */
public class WeekCalendarAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;
    /**
     * First day of page 0. Its weekday is not adjusted, so every page starts on that same weekday.
     */
    private Date calendarStartDate;
    private Handler handler = null;
    private String calendarDateTitleForm;
    private int weekSpace;
    /**
     * Construction time, including the time of day; findTextColor uses it as the cutoff.
     */
    private Date todayDate = null;
    private String STATIC_TODAY = "";
    /**
     * Cell last styled as selected; clearRenderCell resets it before a new selection.
     */
    private View selectedView = null;
    private List<String> hasCourseDateList = new ArrayList<String>();
    private String selectTime;
    private int colorBlack;
    private int colorWhite;
    private int colorGray;
    private int colorMain;
    private Drawable drawableBlue;
    private final Drawable drawableOrange;
    private Drawable drawableDefault;

    public WeekCalendarAdapter(List<View> views, Context context, Date calendarStartDate,
                               int weekSpace, String selectTime, List<String> hasCourseDateList) {
        this.views = views;
        this.calendarStartDate = calendarStartDate;
        this.context = context;
        this.hasCourseDateList = hasCourseDateList;
        this.weekSpace = weekSpace;
        this.calendarDateTitleForm = context.getResources().getString(R.string.calendar_date_title_form);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        this.STATIC_TODAY = DateUtils.getTagTimeStr(calendar);
        this.todayDate = calendar.getTime();
        // With no selection given, today is preselected.
        if (selectTime == null || selectTime.isEmpty()) {
            this.selectTime = DateUtils.getTagTimeStr(calendar);
        } else {
            this.selectTime = selectTime;
        }
        this.colorBlack = context.getResources().getColor(R.color.common_text_color_4444);
        this.colorWhite = context.getResources().getColor(R.color.white);
        this.colorGray = context.getResources().getColor(R.color.common_text_color_999);
        this.colorMain = context.getResources().getColor(R.color.main_color);
        this.drawableBlue = context.getResources().getDrawable(R.drawable.calendar_today_selected);
        this.drawableOrange = context.getResources().getDrawable(R.drawable.calendar_today_not_selected);
        this.drawableDefault = context.getResources().getDrawable(R.drawable.calendar_default_background);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The page count is weekSpace, regardless of how many views are supplied.
        return weekSpace;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are shared among pages: with 3 views, position 4 reuses views[1], and refresh
        // rewrites it for week 4.
        ViewGroup view = (ViewGroup) views.get(position % views.size());
        int idIndex = container.indexOfChild(view);
        try {
            // If the view is already a child, addView throws; the empty catch leaves it in place,
            // and refresh still rewrites its contents.
            if (idIndex == -1) {
                container.removeView(view);
            }
            container.addView(view);
        } catch (Exception e) {
        }
        refresh(view, position);
        return view;
    }

    public void refresh(ViewGroup container, int position) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(calendarStartDate);
        // Position 2 starts 14 days after calendarStartDate.
        calendar.add(Calendar.DATE, position * 7);
        render(container, calendar);
    }

    /**
     * Pages are never removed, so views stay in the container and are reused by instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
    }

    private void render(final ViewGroup renderGroup, Calendar calendar) {
        // Expects the page's second child to hold the seven day cells, each with a first child
        // that contains a day_text_view.
        ViewGroup dayCalendarBody = (ViewGroup) renderGroup.getChildAt(1);
        for (int i = 0; i < 7; i++) {
            // The title takes the year and month of the week's seventh day. Calendar.MONTH is
            // zero-based, so one is added to it.
            if (i == 6) {
                String weekDateTitle = String.format(calendarDateTitleForm, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                renderGroup.setTag(weekDateTitle);
            }
            final ViewGroup dayViewGroup = (ViewGroup) dayCalendarBody.getChildAt(i);
            ((TextView) dayViewGroup.findViewById(R.id.day_text_view)).setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            dayViewGroup.setTag(DateUtils.getTagTimeStr(calendar));
            ((TextView) dayViewGroup.findViewById(R.id.day_text_view)).setTag(DateUtils.getTagTimeStr(calendar));
            dayViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before selectTime changes, because clearRenderCell uses the old
                    // selectTime to choose the colour it restores.
                    clearRenderCell();
                    selectTime = dayViewGroup.getTag().toString();
                    selectedView = view;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.obj = selectTime;
                        message.what = WeekCalendarView.dateSelected;
                        handler.sendMessage(message);
                    }
                    // With selectTime now equal to this cell's tag, renderCell gives the cell the
                    // selected style.
                    renderCell(selectTime, dayViewGroup);
                }
            });
            renderCell(DateUtils.getTagTimeStr(calendar), dayViewGroup);
            // The calendar is advanced in place, so each pass of the loop reads the next day.
            calendar.add(Calendar.DATE, 1);
        }
    }

    private int findTextColor(String dateTag) {
        // Dark only for a course date that parses and is not before todayDate; an unparsable tag
        // stays gray.
        Date date = DateUtils.String2Date(dateTag, DateUtils.DEFAULT_DATE_FORMAT);
        if(hasCourseDateList != null && hasCourseDateList.contains(dateTag) && date != null && !date.before(todayDate)) {
            //有课程且不早于今天的日期显示为黑色
            return colorBlack;
        }
        return colorGray;
    }

    private void renderCell(String dateStr, ViewGroup renderGroup) {
        View convertView = renderGroup.getChildAt(0);
        TextView textView = (TextView) convertView.findViewById(R.id.day_text_view);
        // Today is blue with white text when selected, and otherwise has the default background
        // with the main colour. Another selected day is orange with white text. Any other day gets
        // the default background and the course-based colour.
        if (STATIC_TODAY.equals(dateStr)) {// 当天高亮
            if (!StringUtil.isEmpty(selectTime) && selectTime.equals(dateStr)) {
                // Records the inner cell so clearRenderCell can undo this style later.
                selectedView = convertView;
                textView.setBackgroundDrawable(drawableBlue);
                textView.setTextColor(colorWhite);
            } else {
                textView.setBackgroundDrawable(drawableDefault);
                textView.setTextColor(colorMain);
            }
        } else if (!StringUtil.isEmpty(selectTime) && selectTime.equals(dateStr)) {
            selectedView = convertView;
            textView.setBackgroundDrawable(drawableOrange);
            textView.setTextColor(colorWhite);
        }  else{// 未选中的普通日期
            textView.setBackgroundDrawable(drawableDefault);
            textView.setTextColor(findTextColor(convertView.getTag().toString()));

        }

    }

    private void clearRenderCell() {
        // Does nothing without a selection or a recorded cell; only the last selected cell is
        // reset.
        if (selectTime != null && selectTime.length() > 0 && selectedView != null) {
            selectedView.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableDefault);
            if (selectTime.equals(STATIC_TODAY)) {
                ((TextView) selectedView.findViewById(R.id.day_text_view)).setTextColor(colorMain);
            } else {
                selectedView.findViewById(R.id.day_text_view).setBackgroundDrawable(drawableDefault);
                int textColor = findTextColor(selectTime);
                ((TextView) selectedView.findViewById(R.id.day_text_view)).setTextColor(textColor);
            }

        }
    }

}
