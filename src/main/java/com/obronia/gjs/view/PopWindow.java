/*
 * Wraps an Android PopupWindow holding a caller's view, set to be outside-touchable, with a fully
 * transparent background and the platform dialog animation. The constructors differ in size and
 * focus; the show and dismiss methods pass through to the wrapped window, with showAtLocation
 * acting only when it is hidden and dismiss only when it is showing.
 */
package com.obronia.gjs.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopWindow {
    /**
     * Assigned in every constructor, so it is non-null once an instance exists.
     */
    private PopupWindow mPopupWindow;

    /**
     * 构造富有动画的弹出窗口
     * Constructor to use a animated custom view
     * 此时focusable 为 true
     * @param customView
     */
    public PopWindow(Context cntext, View customView, int flags) {
        // Fills the parent in both directions and takes focus, so it receives key events such as
        // back.
        mPopupWindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * 构造富有动画的弹出窗口
     * Constructor to use a animated custom view
     * 此时focusable 为 false
     * @param customView
     */
    public PopWindow(Context cntext, View customView) {
        // Sizes to its content and does not take focus, so key events go to the window beneath.
        mPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * Caller-given size, in pixels or LayoutParams constants, focusable like the full-screen form.
     */
    public PopWindow(Context cntext, View customView, int width, int height) {
        mPopupWindow = new PopupWindow(customView, width, height);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * Unlike showAtLocation, the drop-down forms do not check whether the window is already
     * showing.
     */
    public void showAsDropDown(View parent) {
        mPopupWindow.showAsDropDown(parent);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff,gravity);
    }

    public void showAtLocation(View parent,int gravity, int x, int y) {
        // Skips the call when already visible, so repeated calls do not show it again.
        if (null != mPopupWindow && !mPopupWindow.isShowing())
            mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    public boolean isShow() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }
}
