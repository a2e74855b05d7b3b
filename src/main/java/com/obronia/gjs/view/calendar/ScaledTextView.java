/*
 * Measures as a TextView, then, when scale is positive, replaces the height with width times
 * scale.
 */
package com.obronia.gjs.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obronia.gjs.R;

/**
 * 日历文字：scale属性大于0时，高度按宽度的scale倍计算（如1为正方形格子）；代码创建时不缩放
 */
public class ScaledTextView extends TextView {
    /**
     * 0 when built from code or the attribute is missing, which keeps normal measuring.
     */
    private float scale;

    public ScaledTextView(Context context) {
        super(context);
    }

    public ScaledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaledTextView);
        scale = a.getFloat(R.styleable.ScaledTextView_scale, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scale > 0) {
            // Runs after super.onMeasure so the width is known; e.g. width 47 with scale 0.5 gives
            // 23.5, cut to 23.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * scale));
        }
    }
}
