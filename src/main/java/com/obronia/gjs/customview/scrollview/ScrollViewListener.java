/*
 * Callback that receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.obronia.gjs.customview.scrollview;

/**
 * 滑动监听
 *
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);

}
