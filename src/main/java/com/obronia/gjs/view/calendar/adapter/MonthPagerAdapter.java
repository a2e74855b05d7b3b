/*
 * Month pager over 1000 pages where FIRST_ITEM_POSITION is the current month and each other
 * position is that many months away. Pages are grids whose adapters are built on demand and cached
 * by position through weak references, so a page rebuilt after collection gets a fresh adapter.
 * The today field anchors every position-to-month mapping and is shifted only briefly while a page
 * is built.
 */
package com.obronia.gjs.view.calendar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obronia.gjs.view.calendar.AllContentGridView;
import com.obronia.gjs.view.calendar.entity.DayData;
import com.obronia.gjs.view.calendar.utils.CalendarUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月份日历ViewPager的CalendarPagerAdapter
 *
 */
public class MonthPagerAdapter extends CalendarPagerAdapter {
    public static final int FIRST_ITEM_POSITION = 500;
    private static final int ADAPTER_ITEM_COUNT = 1000;
    private Calendar today;
    /**
     * Weak values let unused grid adapters be collected; every read checks the reference.
     */
    private Map<Integer, WeakReference<MonthGridAdapter>> adapterMap = new HashMap<Integer, WeakReference<MonthGridAdapter>>();

    public MonthPagerAdapter() {
        super();
        this.today = Calendar.getInstance();
    }

    @Override
    public int getSelectedDayItemPos() {
        Calendar selectedDate = getSelectedDate().getCalendar();
        int pageMonthDuration = CalendarUtils.getIntervalMonths(today, selectedDate);
        // Requires a selection; uses the same mapping as getItemPos, applied to the stored
        // selection.
        return FIRST_ITEM_POSITION + pageMonthDuration - 1;
    }

    @Override
    public int getTodayItemPos() {
        return FIRST_ITEM_POSITION;
    }

    private int getItemPos(Calendar calendar) {
        return CalendarUtils.getIntervalMonths(today, calendar) + FIRST_ITEM_POSITION - 1;
    }

    /**
     * 跳转到指定日期
     *
     * @param date 选中日期
     */
    @Override
    public void setSelectedDay(Calendar date) {
        Calendar newDay = CalendarUtils.clone(date);
        int pos = getItemPos(newDay);
        // If that month's grid adapter is gone, a detached day item becomes the selection
        // directly; otherwise the live grid marks the day, which then goes through its items'
        // status listener.
        if (adapterMap.get(pos) == null || adapterMap.get(pos).get() == null) {
            DayData curData = new DayData();
            curData.setStatusListener(this);
            curData.initial(newDay, today,date, today);
            setSelectedData(curData);
        } else {
            MonthGridAdapter adapter = adapterMap.get(pos).get();
            adapter.setSelectedDate(newDay);
        }
    }

    @Override
    public int getCount() {
        return ADAPTER_ITEM_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Held until the finally block so selections made while building report nothing outward,
        // even if building throws.
        setIsInit(true);
        try {
            GridView view = (GridView) super.instantiateItem(container, position);
            if (view == null) {
                view = new AllContentGridView(container.getContext());
                view.setNumColumns(fixedColNum);
            }
            CalendarGridAdapter adapter = null;
            if (adapterMap.get(position) != null) {
                adapter = adapterMap.get(position).get();
            }
            if (adapter == null) {
                // Shifts the shared today to this page's month, e.g. position 502 is two months
                // ahead, builds the grid, then shifts it back right after so other mappings still
                // see the current month.
                today.add(Calendar.MONTH, position - FIRST_ITEM_POSITION);
                adapter = new MonthGridAdapter(today, getSelectedDate() != null ?
                        getSelectedDate().getCalendar()
                        : today,this);
                today.add(Calendar.MONTH, FIRST_ITEM_POSITION - position);
                adapterMap.put(position, new WeakReference<MonthGridAdapter>((MonthGridAdapter) adapter));
            }
            // Only marks the selection when it falls on an enabled day of this grid.
            if (adapter.inRange(getSelectedDate().getCalendar())) {
                adapter.setSelectedDate(getSelectedDate() != null ? getSelectedDate().getCalendar() : today);
            }
            view.setAdapter(adapter);
            container.addView(view);
            return view;
        } finally {
            setIsInit(false);
        }
    }

    @Override
    protected void notifyGridDateChanged() {
        // Redraws every grid whose adapter is still alive.
        for (WeakReference<MonthGridAdapter> adapter : adapterMap.values()) {
            if (adapter.get() != null) {
                adapter.get().notifyDataSetChanged();
            }
        }
    }
   @Override
    public Calendar getPageDate(int position)
    {
        // Works on a clone so today is left unchanged; position 498 gives the month two before the
        // current one.
        Calendar result=CalendarUtils.clone(today);
        result.add(Calendar.MONTH,position- FIRST_ITEM_POSITION);
        return result;
    }
}
