/*
 * ViewPager that, unless its height is exact, measures each attached page at its own width with
 * unbounded height and takes the tallest one.
 */
package com.obronia.gjs.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随内容变化的ViewPager：wrap_content时取最高一页的高度（ViewPager本身不支持wrap_content）
 */
public class MeasureHeightViewPager extends ViewPager {

    public MeasureHeightViewPager(Context context) {
        super(context);
    }

    public MeasureHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按原规则测量一次，ViewPager在这里才加入各页
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An EXACTLY height is kept from the first pass; only AT_MOST and UNSPECIFIED go through
        // the page scan.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = 0;
            // Only pages currently added as children are measured, so the height reflects those
            // pages alone.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Example: pages 120 and 180 px tall with 8 px top and bottom padding give an exact
            // height of 196.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }
}
