/*
 * Shows each week touching a month as one page, a seven-column GridView backed by its own
 * WeekGridAdapter. createDataModel sizes the adapter list to the week count and refills each
 * week's DayData, which report status changes back here. Lookups scan the week adapters for the
 * one holding a date, and setSelectedDay rebuilds for the date's month when no page holds it.
 */
package com.obronia.gjs.view.calendar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.obronia.gjs.view.calendar.entity.DayData;
import com.obronia.gjs.view.calendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekPagerAdapter extends CalendarPagerAdapter {
	private List<WeekGridAdapter> gridAdapters;

	public WeekPagerAdapter() {
		gridViews = new ArrayList<View>();
		gridAdapters = new ArrayList<WeekGridAdapter>();
		createDataModel(Calendar.getInstance());
	}

	private void createDataModel(final Calendar calendarDate) {
		// 结束日期（最后一周的周日）
		Calendar stratDate = CalendarUtils.getLastSundayToMonth(calendarDate);
		// 开始日期（第一周的周一）
		Calendar endDate = CalendarUtils.getFirstMondayToMonth(calendarDate);
		// Counts days inclusively from the first Monday to the last Sunday, so whole weeks result;
		// for March 2023, Feb 27 to Apr 2 gives 35 days and 5 pages.
		int totalDays = CalendarUtils.getIntervalDays(endDate, stratDate);
		if (totalDays % 7 != 0) {
			throw new RuntimeException("日期计算错误， 请检查");
		}
		// 周视图每周在一个GridView中展示，计算出行数
		int totalWeeks = totalDays / 7;
		final Calendar today = Calendar.getInstance();
		// 计算出日历GridView的当前数量与实际数量的差值，保证集合中容量的合理性
		int intervalCount = gridAdapters.size() - totalWeeks;
		// Adapters are dropped from the end or appended empty, so existing ones are reused and
		// only their lists are refilled.
		for (int i = 0; i < Math.abs(intervalCount); i++) {
			if (intervalCount > 0) {
				gridAdapters.remove(gridAdapters.size() - 1);
			} else {
				gridAdapters.add(new WeekGridAdapter(new ArrayList<DayData>()));
			}
		}
		// The finally clears the flag and refreshes the pager even if filling throws.
		setIsInit(true);
		try {
			for (int i = 0; i < totalWeeks; i++) {
				List<DayData> gridDatas = gridAdapters.get(i).getDayDataList();
				gridDatas.clear();
				for (int j = 0; j < 7; j++) { // 每个Grid展示1周

					DayData dayData = new DayData();
					dayData.setStatusListener(this);
					// Each cell gets its own copy because endDate keeps moving; today is passed as
					// the selected date too, so today's cell starts selected when it lies in the
					// month.
					Calendar clone = CalendarUtils.clone(endDate);
					dayData.initial(clone, today, today, calendarDate);
					gridDatas.add(dayData);
					endDate.add(Calendar.DAY_OF_YEAR, 1);
				}
				gridAdapters.get(i).notifyDataSetChanged();
			}
		} finally {
			setIsInit(false);
			notifyDataSetChanged();
		}
	}

	@Override
	public Calendar getPageDate(final int pos) {
		return null;
	}

	@Override
	public int getSelectedDayItemPos() {
		return getItemPos(getSelectedDate());
	}

	@Override
	public int getTodayItemPos() {
		return getItemPos(getTodayData());
	}

	private int getItemPos(DayData data) {
		return data == null ? -1 : getItemPos(data.getCalendar());
	}

	private int getItemPos(final Calendar date) {
		int pos = -1;
		for (int index = 0; index < gridAdapters.size(); index++) {
			if (gridAdapters.get(index).inRange(date)) {
				pos = index;
				break;
			}
		}
		return pos;
	}

	@Override
	public void setSelectedDay(Calendar date) {
		// When no page holds the date, the model is rebuilt for its month, and the second lookup
		// then finds it.
		int pos = getItemPos(date);
		if (pos < 0) {
			createDataModel(date);
			pos = getItemPos(date);
		}
		WeekGridAdapter adapter = gridAdapters.get(pos);
		adapter.changeSelectedItem(CalendarUtils.clone(date));
	}

	@Override
	public int getCount() {
		return gridAdapters.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new seven-column grid is made only when the parent returns none; the week adapter is
		// bound on each call.
		GridView gridView = (GridView) super.instantiateItem(container,
				position);
		if (gridView == null) {
			gridView = new GridView(container.getContext());
			gridView.setNumColumns(7);
		}
		gridView.setAdapter(gridAdapters.get(position));
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	protected void notifyGridDateChanged() {
		for (BaseAdapter adapter : gridAdapters) {
			adapter.notifyDataSetChanged();
		}
	}
}
