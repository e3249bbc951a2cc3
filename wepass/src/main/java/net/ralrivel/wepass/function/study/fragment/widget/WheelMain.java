/*
 * Fills NumberPickers found in the given view and reads them back as text. initDateTimePicker must
 * run before getTime, because getTime reads the pickers it looks up. The construction flag picks
 * which pickers show and which format getTime returns, and year or month changes reset the day
 * picker's maximum.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

import net.ralrivel.wepass.R;

/**
 * 日期或时间的滚轮选择：new WheelMain(view) 选年月日，getTime() 得 "yyyy-MM-dd"；
 * new WheelMain(view, true) 选时分，getTime() 得 "H:m"
 */
public class WheelMain {

    private static final int START_YEAR = 1950;

    public int screenheight;
    private final View view;
    private final boolean hasSelectTime;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public WheelMain(View view) {
        this(view, false);
    }

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * month 从 0 开始，与 Calendar 相同；选时分时从当前时刻开始
     */
    public void initDateTimePicker(int year, int month, int day) {
        // Years run from START_YEAR to the current year, and picker() clamps a later year down to
        // it.
        yearPicker = picker(R.id.timepicker_year, START_YEAR, Calendar.getInstance().get(Calendar.YEAR), year);
        // The 0-based month becomes 1 to 12 for display, and getTime and limitDay use this 1-based
        // value.
        monthPicker = picker(R.id.timepicker_month, 1, 12, month + 1);
        dayPicker = picker(R.id.timepicker_day, 1, 31, day);
        Calendar now = Calendar.getInstance();
        hourPicker = picker(R.id.timepicker_hour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        minutePicker = picker(R.id.timepicker_minute, 0, 59, now.get(Calendar.MINUTE));
        int dateVisibility = hasSelectTime ? View.GONE : View.VISIBLE;
        yearPicker.setVisibility(dateVisibility);
        monthPicker.setVisibility(dateVisibility);
        dayPicker.setVisibility(dateVisibility);
        hourPicker.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener dayLimit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitDay();
            }
        };
        yearPicker.setOnValueChangedListener(dayLimit);
        monthPicker.setOnValueChangedListener(dayLimit);
        // Called once up front so the starting month's length applies before any change.
        limitDay();
    }

    private NumberPicker picker(int id, int min, int max, int value) {
        NumberPicker picker = (NumberPicker) view.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps the start value, so year 1900 becomes 1950.
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }

    private void limitDay() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, then the date is set to day 1 of the picked month,
        // converted back to 0-based.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // For example, month 2 of 2024 gives 29.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public String getTime() {
        if (hasSelectTime) {
            return hourPicker.getValue() + ":" + minutePicker.getValue();
        }
        // Month and day are zero-padded and the year is not, giving 2024-03-05. The time branch
        // pads neither field, giving 9:5.
        return String.format("%d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }
}
