/*
 * Date helpers for the calendar views; none of them changes its arguments.
 */
package com.obronia.gjs.view.calendar.utils;

import java.util.Calendar;

public class CalendarUtils {
	public static final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

	/**
	 * Copies only the instant into a default-zone Calendar, so the source's zone and other
	 * settings are not carried over.
	 */
	public static Calendar clone(final Calendar calendar) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(calendar.getTimeInMillis());
		return cal;
	}
	
	/**
	 * 获取指定月分的天数
	 */
	public static int getDaysInMonth(final Calendar calendar) {
		Calendar clone = clone(calendar);
		clone.set(Calendar.DAY_OF_MONTH, 1);
		// roll wraps within the month, so day 1 rolled back by one lands on its last day, e.g. 31
		// in March.
		clone.roll(Calendar.DAY_OF_MONTH, -1);
		return clone.get(Calendar.DATE);
	}

	/**
	 * 计算两日期间隔天数， 计算结果包括两个端点日期
	 */
	public static int getIntervalDays(final Calendar startDate, final Calendar endDate) {
		// 结束时间和开始时间的毫秒值
		long endMilli = endDate.getTimeInMillis();
		long startMilli = startDate.getTimeInMillis();
		// Rounding absorbs daylight-saving hours, and +1 counts both ends: the same day gives 1,
		// Monday to Sunday gives 7.
		return Math.round((endMilli - startMilli) * 1.0f / MILLIS_IN_DAY) + 1;
	}
	
	/**
	 * Inclusive, with zero-based MONTH: Nov 2023 to Feb 2024 gives 0*12 + 1 + (12 - 10) + 1 = 4.
	 */
	public static int getIntervalMonths(final Calendar startDate, final Calendar endDate) {
		int yearInterval = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
		if(yearInterval == 0) {
			return endDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH) + 1;
		}
		return (yearInterval - 1) * 12  + endDate.get(Calendar.MONTH) + (12 - startDate.get(Calendar.MONTH)) + 1;
	}
	
	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so a Wednesday 1st moves 2 - 4 = -2 days back to
	 * Monday.
	 */
	public static Calendar getFirstMondayToMonth(final Calendar calendar) {
		Calendar firstDateOfMonth = clone(calendar);
		firstDateOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		int dayOfWeek = firstDateOfMonth.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SUNDAY) { // 若第一天为星期日，需要前移6天得到本周一
			firstDateOfMonth.add(Calendar.DAY_OF_YEAR, -6);
		} else {
			// 否则前移至本周一
			firstDateOfMonth.add(Calendar.DAY_OF_YEAR, 2 - dayOfWeek);
		}
		return firstDateOfMonth;
	}
	
	/**
	 * 计算指定月分最后一周的周日
	 */
	public static Calendar getLastSundayToMonth(final Calendar calendar) {
		Calendar lastdateOfMonth = clone(calendar);
		lastdateOfMonth.set(Calendar.DAY_OF_MONTH, getDaysInMonth(calendar));
		int dayOfWeek = lastdateOfMonth.get(Calendar.DAY_OF_WEEK);
		// 若最后一天不是星期日，则后移至本周日
		if (dayOfWeek != Calendar.SUNDAY) {
			// A Friday (6) moves 8 - 6 = 2 days forward.
			lastdateOfMonth.add(Calendar.DAY_OF_YEAR, 8 - dayOfWeek);
		}
		return lastdateOfMonth;
	}
	
	/**
	 * 判断两个日期是否相同
	 */
	public static boolean isSameDay(final Calendar date1, final Calendar date2) {
		if (date1 != null && date2 != null) {
			return date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR)
					&& date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
		} else {
			return false;
		}
	}
	
	/**
	 * 判断时间是否在范围内
	 */
	public static boolean inRange(final Calendar start, final Calendar end, final Calendar current) {
		// Both end days count as in range.
		return isSameDay(start, current) || isSameDay(end, current) || current.after(start) && current.before(end);
	}
}
