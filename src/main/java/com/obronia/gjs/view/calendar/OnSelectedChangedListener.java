package com.obronia.gjs.view.calendar;

import java.util.Calendar;

/**
 * 选择改变事件的监听器
 */
public interface OnSelectedChangedListener {

    /**
     * 当选择发生改变时的回调函数
     *
     * @param calendar 选中的日期
     * @param selected    是否被选中
     */
    void onSelectedChanged(Calendar calendar, boolean selected);

}
