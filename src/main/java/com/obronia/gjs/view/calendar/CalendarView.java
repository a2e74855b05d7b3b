/*
 * Compound view that shows either a one-row week calendar or a paged month calendar, chosen by a
 * style attribute read at construction. Construction inflates the layout, reads the style, strips
 * header views the week style does not use, installs the matching pager adapter and wires the
 * listeners. Selection state lives in the pager's adapter; this view forwards selection getters,
 * setters and the listener to it and keeps the month title in step with the visible page.
 */
package com.obronia.gjs.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.view.calendar.adapter.MonthPagerAdapter;
import com.obronia.gjs.view.calendar.adapter.WeekPagerAdapter;

import java.util.Calendar;
import java.util.Locale;

public class CalendarView extends LinearLayout implements View.OnClickListener {
    private TextView title;
    private View backToday;
    private CalendarViewPager pager;
    private LinearLayout indicator;
    private static final int CALENDAR_WEEK = 1;  //只用到周日历的显示
    private static final int CALENDAR_MONTH = 2; //用到月日历的显示
    /**
     * Either CALENDAR_WEEK or CALENDAR_MONTH; set by parseAttrs before any other step reads it.
     */
    private int style;


    public CalendarView(Context context) {
        super(context);
        init(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_calendar_month, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Must run before initView and the later steps, which all branch on style.
        parseAttrs(context, attrs);
        initView();
        if (style == CALENDAR_MONTH) {
            createIndicator();
        }
        setUIDataInfo();
        addEvent();
    }

    private void parseAttrs(Context context, AttributeSet attrs) {  //解析style属性，style==1时只用到周日历的显示
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // Reads the first attribute of the CalendarView styleable; a layout that omits it gets the
        // week calendar.
        style = a.getInt(0, CALENDAR_WEEK);
        a.recycle();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.header_info);
        pager = (CalendarViewPager) findViewById(R.id.calendar_content);
        indicator = (LinearLayout) findViewById(R.id.week_indicator);
        backToday = findViewById(R.id.back_today);
        if (style == CALENDAR_WEEK) {
            // Week style removes the title block, weekday indicator and back-to-today button, so
            // later code touches them only in month style.
            removeView(findViewById(R.id.title));
            removeView(indicator);
            removeView(backToday);
        }
    }

    private void setUIDataInfo() {
        if (style == CALENDAR_MONTH) {
            // Paging starts from the middle page of 1000, leaving 500 pages back and 499 forward.
            pager.setAdapter(new MonthPagerAdapter());
            pager.setCurrentItem(MonthPagerAdapter.FIRST_ITEM_POSITION);
            // With no selection yet the title shows the current month.
            if (pager.getAdapter().getSelectedDate() == null) {
                updateTitle(Calendar.getInstance());
            } else {
                updateTitle(pager.getAdapter().getSelectedDate().getCalendar());
            }
        } else {
            pager.setAdapter(new WeekPagerAdapter());
        }
    }

    /**
     * 动态添加周指示器的文字
     */
    private void createIndicator() {
        Calendar calendar = Calendar.getInstance();
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        // Moves the calendar to a Monday: Sunday steps forward one day, other days step back, e.g.
        // Wednesday (4) adds MONDAY (2) minus 4, which is -2 days.
        if (index == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, 1);
        } else {
            calendar.add(Calendar.DATE, Calendar.MONDAY - index);
        }
        for (int i = 0; i < 7; i++) {
            ScaledTextView item = new ScaledTextView(getContext());
            item.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                    Calendar.SHORT, Locale.getDefault()));
            item.setTextSize(15.0f);
            item.setTextColor(getResources().getColor(R.color.color_4c5f70));
            item.setGravity(Gravity.CENTER);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            // The weight is set after addView because the child only gets this layout's default
            // LayoutParams once added; equal weights split the row into seven equal columns.
            indicator.addView(item);
            ((LayoutParams) item.getLayoutParams()).weight = 1;
        }
    }

    private void updateTitle(Calendar calendar) {
        if (calendar != null) {
            // Short month name followed directly by the year with no separator, in the default
            // locale.
            title.setText(new StringBuilder().append(calendar.getDisplayName(Calendar.MONTH,
                    Calendar.SHORT, Locale.getDefault())).append(calendar.get(Calendar.YEAR))
                    .toString());
        }
    }

    private void addEvent() {
        if (style == CALENDAR_MONTH) {
            // Buttons are wired only in month style; week style removed back_today from the
            // layout.
            findViewById(R.id.header_last).setOnClickListener(this);
            findViewById(R.id.header_next).setOnClickListener(this);
            findViewById(R.id.back_today).setOnClickListener(this);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header on the month of the page that becomes current, whether reached
                // by swipe or by the header buttons.
                updateTitle(pager.PageDate(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_last:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case R.id.header_next:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.id.back_today:
                // Jumps to today's page first; setSelectedDate then marks today and moves the
                // pager to the selected day's page.
                pager.setCurrentItem(MonthPagerAdapter.FIRST_ITEM_POSITION);
                setSelectedDate(Calendar.getInstance());
                break;
            default:
                break;
        }
    }

    public Calendar getSelectedDate() {
        // Returns null when the adapter holds no selection.
        return pager.getAdapter().getSelectedDate() != null ? pager.getAdapter().getSelectedDate().getCalendar() : null;
    }

    public void setSelectedDate(Calendar calendar)
    {
        // The adapter records the day before the pager moves, since getSelectedDayItemPos reads
        // that record.
        pager.getAdapter().setSelectedDay(calendar);
        pager.setCurrentItem(pager.getAdapter().getSelectedDayItemPos());
    }

    public void setSelectedChangedListener(OnSelectedChangedListener listener) {
        pager.getAdapter().setSelectedChangedListener(listener);
    }
}
