/*
 * Base pager adapter that recycles grid pages and keeps the single selected day shared by every
 * page. Day items report selection and today changes through the DayDataStatusListener methods;
 * the adapter then notifies the outside listener, clears the previous selection and asks the
 * subclass to refresh its grids. The isInit flag lets subclasses silence the outside listener
 * while pages are being built.
 */
package com.obronia.gjs.view.calendar.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obronia.gjs.view.calendar.DayDataStatusListener;
import com.obronia.gjs.view.calendar.OnSelectedChangedListener;
import com.obronia.gjs.view.calendar.entity.DayData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历ViewPager的CalendarPagerAdapter
 *
 */
public abstract class CalendarPagerAdapter extends PagerAdapter implements DayDataStatusListener {
    /**
     * Seven columns, one per weekday.
     */
    protected static final int fixedColNum=7 ;
    /**
     * Pool of pages removed by destroyItem and reused by instantiateItem.
     */
    protected List<View> gridViews = new ArrayList<View>();

    private OnSelectedChangedListener selectedChangedListener;

    private DayData selectedData;
    private DayData todayData;

    private boolean isInit;

    public DayData getTodayData() {
        return todayData;
    }
    public void setTodayData(DayData todayData)
    {
        this.todayData = todayData;
    }
    public DayData getSelectedDate() {
        return selectedData;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes a pooled view if one exists; otherwise returns null and the subclass must create
        // the page.
        View view=null;
        if (gridViews.size() != 0) {
            view= gridViews.get(0);
            gridViews.remove(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view=(View)object;
        container.removeView(view);
        gridViews.add(view);
    }

    public void setSelectedData(DayData selectedData) {
        this.selectedData = selectedData;
    }

    @Override
    public void onSelectedStatusChanged(DayData dayData, boolean isSelected) {
        // The outside listener hears both selections and deselections, but nothing while isInit is
        // set.
        if (!isInit && selectedChangedListener != null)
        {
            selectedChangedListener.onSelectedChanged(dayData.getCalendar(), isSelected);
        }
        // Only a newly selected day that differs from the current one clears the old day and
        // redraws all grids; reselecting the same day does nothing more.
        if (isSelected && dayData != getSelectedDate())
        {
            if (getSelectedDate() != null)
                getSelectedDate().setSelected(false);
            setSelectedData(dayData);
            notifyGridDateChanged();
        }
    }

    @Override
    public void onTodayStatusChanged(DayData dayData,boolean isToday)
    {
        // Only a true flag is recorded.
        if (isToday)
        {
            setTodayData(dayData);
        }
    }

    public void setSelectedChangedListener(OnSelectedChangedListener listener)
    {
        selectedChangedListener = listener;
    }

    /**
     * 根据当前选择日期计算对应ViewPager的Item上的位置
     *
     * @return ViewPager的Item上的位置
     */
     public abstract int getSelectedDayItemPos();
    /**
     * 今天对应ViewPager的Item上的位置
     *
     * @return ViewPager的Item上的位置
     */
    public abstract int getTodayItemPos();
    /**
     * 通知驱动更新日期
     */
    protected abstract void notifyGridDateChanged();

    /**
     * 根据输入的日期设置选择日期
     * @param date 需要选中的日期
     */
    public abstract void setSelectedDay(Calendar date);
    public abstract Calendar getPageDate(int position);

    protected void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }
}
