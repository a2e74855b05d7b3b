/*
 * A calendar pager that requires a CalendarPagerAdapter, hands it out typed and asks it for a
 * page's date.
 */
package com.obronia.gjs.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.obronia.gjs.customview.MeasureHeightViewPager;
import com.obronia.gjs.view.calendar.adapter.CalendarPagerAdapter;

import java.util.Calendar;

/**
 * 日历的ViewPager：每页一周或一月，高度随日历格子变化
 */
public class CalendarViewPager extends MeasureHeightViewPager {

    public CalendarViewPager(Context context) {
        super(context);
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CalendarPagerAdapter getAdapter() {
        // Casts the pager's adapter, so any other adapter type makes this throw
        // ClassCastException.
        return (CalendarPagerAdapter) super.getAdapter();
    }

    /**
     * 某一页对应的日期（周视图没有单页日期，返回null）
     */
    public Calendar PageDate(int position) {
        return getAdapter().getPageDate(position);
    }
}
