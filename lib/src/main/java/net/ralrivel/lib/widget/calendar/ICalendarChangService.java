/*
 * Callbacks for a selected date string and for running out of pages.
 */
package net.ralrivel.lib.widget.calendar;

public interface ICalendarChangService {
    public void onDateSelected(String time);

    public void onNoMorePage();
}
