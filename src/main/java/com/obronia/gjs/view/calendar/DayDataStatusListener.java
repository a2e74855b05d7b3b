/*
 * Callbacks a day item uses to report changes to its selected and today flags.
 */
package com.obronia.gjs.view.calendar;

import com.obronia.gjs.view.calendar.entity.DayData;

public interface DayDataStatusListener {
    void onSelectedStatusChanged(DayData dayData, boolean selected);

    void onTodayStatusChanged(DayData dayData, boolean today);
}
