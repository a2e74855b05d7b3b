package com.obronia.gjs.mymarket.view;

/**
 * Receives touch and orientation events from a market view; implementations are called back rather
 * than polling the view.
 */
public interface ITouchEventResponse {

    /**
     * 手指移动
     */
    void onTouchMove();

    /**
     * 横竖屏切换
     * @param isLandscape 是否横屏
     */
    void landscapeChange(boolean isLandscape);
}
