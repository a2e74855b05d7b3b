/*
 * Measures a GridView to the full height of all its rows.
 */
package com.obronia.gjs.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按全部内容撑开高度的GridView，用于月日历页
 */
public class AllContentGridView extends GridView {

    public AllContentGridView(Context context) {
        super(context);
    }

    public AllContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, so with AT_MOST the
        // grid reports every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
