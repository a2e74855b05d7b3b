/*
 * Builds and draws the day cells of one month page. The constructor walks day by day from the
 * helper's start day to its end day for the given month, creating a day item for each with the
 * pager as status listener. getView colors each cell by its flags, and a click marks the tapped
 * day selected, leaving the listener to update the shared selection.
 */
package com.obronia.gjs.view.calendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.view.calendar.DayDataStatusListener;
import com.obronia.gjs.view.calendar.entity.DayData;
import com.obronia.gjs.view.calendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 月份日历GridView的CalendarGridAdapter
 *
 */
public class MonthGridAdapter extends CalendarGridAdapter implements View.OnClickListener {
    public MonthGridAdapter(Calendar curMonthDate, Calendar selectDate,DayDataStatusListener listener) {
        super(new ArrayList<DayData>());
        Calendar startTime = CalendarUtils.getFirstMondayToMonth(curMonthDate);
        Calendar endTime = CalendarUtils.getLastSundayToMonth(curMonthDate);
        int dayCount = CalendarUtils.getIntervalDays(startTime, endTime);
        Calendar todayCalendar=Calendar.getInstance();
        // Makes dayCount entries, one day apart; today is read once so every item compares against
        // the same moment.
        for (int i = 0; i < dayCount; i++) {
            DayData item = new DayData();
            item.setStatusListener(listener);
            // Each item gets its own clone because startTime keeps advancing.
            Calendar calendar = CalendarUtils.clone(startTime);
            item.initial(calendar, todayCalendar, selectDate, curMonthDate);
            startTime.add(Calendar.DAY_OF_YEAR, 1);
            dayDataList.add(item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            LayoutInflater lif = LayoutInflater.from(parent.getContext());
            convertView = lif.inflate(R.layout.view_calendar_month_item, null);
        }
        TextView dayText = (TextView) convertView.findViewById(R.id.month_text);
        final DayData itemData = getItem(position);
        // The item is stored on the cell so onClick can find it; a recycled cell has it
        // overwritten here.
        convertView.setTag(R.id.week_item_data, itemData);
        dayText.setText(new StringBuilder().append(itemData.getCalendar().get(Calendar.DAY_OF_MONTH)).toString());
        // Disabled days are grey and unclickable; among enabled days, selected wins over today.
        if (itemData.isEnable()) {
            if (itemData.isSelected()) {
                dayText.setBackgroundResource(R.drawable.calendar_selected);
                dayText.setTextColor(convertView.getResources().getColor(R.color.text_white));
            } else if (itemData.isToday()) {
                dayText.setBackgroundResource(R.drawable.calendar_today);
                dayText.setTextColor(convertView.getResources().getColor(R.color.color_568eff));
            } else {
                // Clearing the background matters because a recycled cell may still carry the
                // selected or today drawable.
                dayText.setBackgroundResource(0);
                dayText.setTextColor(convertView.getResources().getColor(R.color.color_4c5f70));
            }
            convertView.setOnClickListener(this);
        } else {
            dayText.setBackgroundResource(0);
            dayText.setTextColor(convertView.getResources().getColor(R.color.color_c4c4c4));
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        DayData item = (DayData) v.getTag(R.id.week_item_data);
        // Marks the day only; clearing the previous day and redrawing depend on the status
        // listener given to the constructor.
        item.setSelected(true);
    }

}
