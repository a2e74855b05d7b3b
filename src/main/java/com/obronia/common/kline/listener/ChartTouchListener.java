/*
 * Abstract base for chart touch handling that joins a gesture-detector callback with a View touch
 * listener and keeps the last recognized gesture, starting at NONE.
 */
package com.obronia.common.kline.listener;

import android.view.GestureDetector;
import android.view.View;

/**
 * 用于处理在图表上的触摸事件
 *
 */
public abstract class ChartTouchListener extends
        GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public enum ChartGesture {
        NONE, DRAG, ZOOM, LONG_PRESS
    };
    
    // 最后的触摸手势
    protected ChartGesture mLastGesture = ChartGesture.NONE;

}
