/*
 * Base grid adapter over a list of day items supplied by subclasses; it answers count and items
 * from that list and offers lookups that match a date against the list by day.
 */
package com.obronia.gjs.view.calendar.adapter;

import android.widget.BaseAdapter;

import com.obronia.gjs.view.calendar.entity.DayData;
import com.obronia.gjs.view.calendar.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 日历GridView的CalendarGridAdapter
 *
 */
public abstract class CalendarGridAdapter extends BaseAdapter {
    /**
     * Package-visible so subclasses can fill it, as MonthGridAdapter does in its constructor.
     */
    List<DayData> dayDataList;

    public CalendarGridAdapter(List<DayData> dayDatas) {
        dayDataList = dayDatas;
    }

    public List<DayData> getDayDataList() {
        return dayDataList;

    }

    @Override
    public int getCount() {
        return dayDataList.size();
    }

    @Override
    public DayData getItem(int position) {
        return dayDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public boolean inRange(Calendar calendar) {
        // Treats the list as consecutive days starting at its first entry, turning the day
        // interval minus one into an index; dates outside the list, or disabled days, return
        // false.
        int dayPos = CalendarUtils.getIntervalDays(dayDataList.get(0).getCalendar(), calendar) - 1;
        if (dayPos >= 0 && dayPos < dayDataList.size()) {
            return dayDataList.get(dayPos).isEnable();
        }
        return false;
    }

    public void setSelectedDate(Calendar selectedDate) {
        // Only marks matching days as selected; other days are left as they are.
        for (DayData dayData : dayDataList) {
            Calendar tmp = dayData.getCalendar();
            if (CalendarUtils.isSameDay(tmp, selectedDate)) {
                dayData.setSelected(true);
            }
        }
    }

    public void changeSelectedItem(Calendar calendar)
    {
        for(DayData dayData: dayDataList)
        {
            if(CalendarUtils.isSameDay(dayData.getCalendar(),calendar))
            {
                dayData.setSelected(true);
            }
        }
    }
}
