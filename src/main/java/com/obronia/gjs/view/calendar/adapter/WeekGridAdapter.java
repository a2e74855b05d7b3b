/*
 * Draws a week row of day cells, each with its day number and short weekday name, over a day list
 * passed in by the caller. Cells are recycled through a ViewHolder, colored by the item's enabled,
 * selected and today flags, and a tap marks the day selected for the item's status listener to
 * handle.
 */
package com.obronia.gjs.view.calendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.view.calendar.entity.DayData;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 周日历GridView的CalendarGridAdapter
 *
 */
public class WeekGridAdapter extends CalendarGridAdapter implements View.OnClickListener {
    public WeekGridAdapter(List<DayData> dayDatas) {
        super(dayDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflated cells get a holder so later binds skip the view lookups.
        if (null == convertView) {
            LayoutInflater lif = LayoutInflater.from(parent.getContext());
            convertView = lif.inflate(R.layout.view_calendar_week_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DayData itemData = getItem(position);
        // The day item uses a keyed tag so it coexists with the holder in the plain tag; onClick
        // reads it back.
        convertView.setTag(R.id.week_item_data, itemData);
        viewHolder.dayText.setText(new StringBuilder().append(itemData.getCalendar().get(Calendar.DAY_OF_MONTH)).toString());
        viewHolder.weekText.setText(itemData.getCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        // Disabled days are grey in both texts with no click handler; among enabled days selected
        // wins over today, and each branch sets both texts so recycled cells lose old colors.
        if (itemData.isEnable()) {
            if (itemData.isSelected()) {
                viewHolder.dayText.setBackgroundResource(R.drawable.calendar_selected);
                viewHolder.dayText.setTextColor(convertView.getResources().getColor(R.color.text_white));
                viewHolder.weekText.setTextColor(convertView.getResources().getColor(R.color.color_568eff));
            } else if (itemData.isToday()) {
                viewHolder.dayText.setBackgroundResource(R.drawable.calendar_today);
                viewHolder.dayText.setTextColor(convertView.getResources().getColor(R.color.color_568eff));
                viewHolder.weekText.setTextColor(convertView.getResources().getColor(R.color.color_568eff));
            } else {
                viewHolder.dayText.setBackgroundResource(0);
                viewHolder.dayText.setTextColor(convertView.getResources().getColor(R.color.color_617e97));
                viewHolder.weekText.setTextColor(convertView.getResources().getColor(R.color.color_617e97));
            }
            convertView.setOnClickListener(this);
        } else {
            viewHolder.dayText.setBackgroundResource(0);
            viewHolder.dayText.setTextColor(convertView.getResources().getColor(R.color.color_c4c4c4));
            viewHolder.weekText.setTextColor(convertView.getResources().getColor(R.color.color_c4c4c4));
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        DayData item = (DayData) v.getTag(R.id.week_item_data);
        // Only marks the day; deselecting the old day and redrawing are left to its status
        // listener.
        item.setSelected(true);
    }

    /**
     * Caches the two text views of one cell.
     */
    class ViewHolder {
        View rootView;
        TextView dayText;
        TextView weekText;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.dayText = get(R.id.week_item_day);
            this.weekText = get(R.id.week_item_week);
        }

        /**
         * Unchecked cast to whatever view type the caller assigns.
         */
        public <T extends View> T get(int id) {
            return (T) rootView.findViewById(id);
        }
    }
}
