/*
 * A ViewPager whose swipes can be blocked in one direction. Both onInterceptTouchEvent and
 * onTouchEvent record the x position at ACTION_DOWN and the signed displacement on each move or
 * lift; a negative value is a leftward finger movement, and when that direction is disabled the
 * event bypasses the ViewPager's own handling. dispatchTouchEvent keeps ancestors from
 * intercepting, so the pager sees the whole gesture.
 */
package com.obronia.gjs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollerViewPager extends ViewPager {

    private boolean disableScrollToLeft = false;
    private boolean disableScrollToRight = false;
    /**
     * Finger x at ACTION_DOWN and the displacement since then, shared by both touch methods;
     * ACTION_DOWN resets the displacement to zero, so a down event is never blocked.
     */
    private float startX;
    private float scrollX;
    /**
     * Direction of the last blocked swipe, true for left; starts true.
     */
    boolean isLeft = true;
    private static final int DEFAULT_OFFSCREEN_PAGES = 0;

    public ScrollerViewPager(Context context) {
        super(context);
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked on every event, so an enclosing scrolling parent cannot take over the gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            scrollX = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            // scrollX is updated while the finger moves, so a blocked direction takes effect
            // within the current gesture.
            scrollX = event.getX() - startX;
        }
        // Returning false leaves the event to the children instead of starting a page drag; down
        // at 500 and a move to 420 give -80, blocked when left scrolling is disabled.
        if ((disableScrollToLeft && scrollX < 0)
                || (disableScrollToRight && scrollX > 0)) {
            return result;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            scrollX = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            scrollX = event.getX() - startX;
        }
        // A blocked direction is recorded in isLeft and the event is not passed to the ViewPager,
        // so the page does not move.
        if (disableScrollToLeft && scrollX < 0) { //左滑动的时候
            isLeft = true;
        } else if (disableScrollToRight && scrollX > 0) { //右滑动的时候
            isLeft = false;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Reports the last blocked direction; it keeps that value after swipes are allowed again.
     */
    public boolean getScrollDirector() {
        return isLeft;
    }

    public boolean isDisableScrollToLeft() {
        return disableScrollToLeft;
    }

    /**
     * 是否禁止ViewPager向左滑动
     *
     * @param disableScroll true : 禁止向左滑动
     */
    public void setDisableScrollToLeft(boolean disableScroll) {
        this.disableScrollToLeft = disableScroll;
    }

    public boolean isDisableScrollToRight() {
        return disableScrollToRight;
    }

    /**
     * 是否禁止ViewPager向右滑动
     *
     * @param disableScroll true : 禁止向右滑动
     */
    public void setDisableScrollToRight(boolean disableScroll) {
        this.disableScrollToRight = disableScroll;
    }
}
