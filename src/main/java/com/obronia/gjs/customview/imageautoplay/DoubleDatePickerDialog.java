package com.obronia.gjs.customview.imageautoplay;

import android.R.style;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 选择开始、结束两个日期的对话框，点“确定”时把两个日期一起回调
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker mDatePickerStart;
    private final DatePicker mDatePickerEnd;
    private final OnDateSetListener mCallBack;

    /**
     * 两个日期都回调，月份从0开始
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    /**
     * @param theme        对话框主题，0为默认
     * @param year         两个日期的初始年、月（从0开始）、日
     * @param isDayVisible 是否显示“日”，false时只选年月
     */
    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        mCallBack = callBack;
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDatePickerStart = addPicker(layout, "开始时间", year, monthOfYear, dayOfMonth, isDayVisible);
        mDatePickerEnd = addPicker(layout, "结束时间", year, monthOfYear, dayOfMonth, isDayVisible);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setView(scrollView);
    }

    private DatePicker addPicker(LinearLayout layout, String title, int year, int monthOfYear, int dayOfMonth,
                                 boolean isDayVisible) {
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(padding, padding, padding, 0);
        layout.addView(titleView);
        // 用滚轮样式，不显示日历
        DatePicker picker = new DatePicker(context, null, 0, style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        picker.init(year, monthOfYear, dayOfMonth, null);
        if (!isDayVisible) {
            View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        layout.addView(picker);
        return picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // 让正在输入的数字生效
            mDatePickerStart.clearFocus();
            mDatePickerEnd.clearFocus();
            mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(), mDatePickerStart.getMonth(),
                    mDatePickerStart.getDayOfMonth(), mDatePickerEnd, mDatePickerEnd.getYear(),
                    mDatePickerEnd.getMonth(), mDatePickerEnd.getDayOfMonth());
        }
    }
}
