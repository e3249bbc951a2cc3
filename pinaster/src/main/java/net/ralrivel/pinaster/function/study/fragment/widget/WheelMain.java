/*
 * Sets up the date or time wheels found in the given view and reads the picked value back as a
 * string. initDateTimePicker must run before getTime, because it looks up the wheel fields and
 * gives each one its numeric adapter. In time mode the date wheels are hidden and the hour and
 * minute wheels start at the current time; otherwise the hour and minute wheels are hidden.
 */
package net.ralrivel.pinaster.function.study.fragment.widget;

import android.view.View;

import java.util.Calendar;

import net.ralrivel.pinaster.R;
import net.ralrivel.pinaster.function.study.fragment.adapter.WheelAdapter;

/**
 * 日期（年/月/日）或时间（时:分）滚轮选择器，作用于 listenobjectives_timepicker 布局。
 */
public class WheelMain {
    private static final int START_YEAR = 1900, END_YEAR = 2100;
    private final View view;
    private final boolean hasSelectTime;
    private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    /**
     * Must be set before initDateTimePicker to size the text; left at 0, the size falls back to
     * 20.
     */
    public int screenheight;

    public WheelMain(View view) {
        this(view, false);
    }

    /**
     * @param hasSelectTime true: pick hours and minutes; false: pick year, month and day
     */
    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    public View getView() {
        return view;
    }

    /**
     * @param month 0-based, as Calendar gives it
     */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        // Integer division: a screenheight of 1920 gives 19 * 3 = 57.
        int textSize = Math.max(screenheight / 100 * 3, 20);
        if (hasSelectTime) {
            Calendar now = Calendar.getInstance();
            wv_year.setVisibility(View.GONE);
            wv_month.setVisibility(View.GONE);
            wv_day.setVisibility(View.GONE);
            init(wv_hours, 0, 23, now.get(Calendar.HOUR_OF_DAY), "时", textSize);
            init(wv_mins, 0, 59, now.get(Calendar.MINUTE), "分", textSize);
        } else {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
            init(wv_year, START_YEAR, END_YEAR, year, "年", textSize);
            init(wv_month, 1, 12, month + 1, "月", textSize);
            init(wv_day, 1, 31, day, "日", textSize);
        }
    }

    /**
     * The adapter and the cyclic flag must be set before setCurrentItem, which does nothing
     * without an adapter. The index is the value minus min, so year 2024 becomes 124 and month
     * value 1 becomes 0.
     */
    private static void init(WheelView wheel, int min, int max, int value, String label, int textSize) {
        wheel.setAdapter(new NumericWheelAdapter(min, max));
        wheel.setCyclic(true);
        wheel.setLabel(label);
        wheel.TEXT_SIZE = textSize;
        wheel.setCurrentItem(value - min);
    }

    /**
     * @return "H:m" when picking a time, else "yyyy/MM/dd" (the day kept within the month)
     */
    public String getTime() {
        if (hasSelectTime) {
            // Indexes equal values because both wheels start at 0, with no padding, so 9:05 reads
            // 9:5.
            return wv_hours.getCurrentItem() + ":" + wv_mins.getCurrentItem();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month index is already 0-based, as Calendar expects. The day wheel always offers 31
        // days, so the day is clamped: 31 in February 2023 becomes 28.
        calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
        int day = Math.min(wv_day.getCurrentItem() + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return String.format("%d/%02d/%02d", wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1, day);
    }

    /** 连续整数 */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int min, max;

        NumericWheelAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getItemsCount() {
            return max - min + 1;
        }

        public String getItem(int index) {
            // Out-of-range indexes give null, which WheelView skips when drawing.
            return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
        }

        public int getMaximumLength() {
            return String.valueOf(max).length();
        }
    }
}
