/*
 * Carries the live calendar's selectable date range as two Dates and the days that have classes as
 * a list of strings.
 */
package net.ralrivel.wepass.entity;

import java.util.Date;
import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 直播日历：可选的日期范围和有课的日期（yyyy-MM-dd）
 */
public class LiveCalendar extends CommonEntity {
    private Date startDate;
    private Date endDate;
    private List<String> times;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * There is no setter for times; this returns the held list itself, so changes made through it
     * change this calendar.
     */
    public List<String> getTimes() {
        return times;
    }
}
