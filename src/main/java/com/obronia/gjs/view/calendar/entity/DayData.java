/*
 * One calendar cell: a date with enabled, today and selected flags. initial sets all three from
 * the month, today and the selected date; the today and selected setters report changes to the
 * status listener, while setEnable does not.
 */
package com.obronia.gjs.view.calendar.entity;

import com.obronia.gjs.view.calendar.DayDataStatusListener;
import com.obronia.gjs.view.calendar.utils.CalendarUtils;

import java.util.Calendar;

public class DayData {
	private Calendar calendar;

	private boolean selected;

	private boolean today;

	private boolean enable;

	private DayDataStatusListener statusListener;

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * On a disabled day this changes neither the flag nor the listener.
	 */
	public void setSelected(boolean selected) {
		if (enable) {
			this.selected = selected;
			if (statusListener != null) {
				statusListener.onSelectedStatusChanged(this, selected);
			}
		}

	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
		if (statusListener != null) {
			statusListener.onTodayStatusChanged(this, today);
		}
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public DayDataStatusListener getStatusListener() {
		return statusListener;
	}

	public void setStatusListener(DayDataStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * 初始化
	 */
	public void initial(final Calendar clone, final Calendar today,
			final Calendar selectedDate, final Calendar monthDate) {
		this.calendar = clone;
		// Enabled is set first, so setSelected leaves days outside the month unselected; only the
		// month number is compared, not the year.
		setEnable(clone.get(Calendar.MONTH) == monthDate.get(Calendar.MONTH));
		setToday(CalendarUtils.isSameDay(clone, today));
		setSelected(CalendarUtils.isSameDay(clone, selectedDate));
	}
}
