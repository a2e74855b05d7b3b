package com.obronia.gjs.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Defines Loading Layout View for PullToRefresh.
 * <p/>
 * This is the View that is added to the Refreshable View and displayed by the
 * user to easily indicate that the Pull-to-Refresh is in progress.
 */
public interface ILoadingLayout {

    /**
     * Set the label displayed when refreshing
     *
     * @param refreshingLabel - CharSequence to display
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the label displayed during "Pull to Refresh"
     *
     * @param pullLabel - CharSequence to display
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * Set the label displayed during "Release to Refresh"
     *
     * @param releaseLabel - CharSequence to display
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the custom Drawable to display on the right. Depending on the type of Loading Layout being used this
     * may not be used. Please check the documentation to check if this is the case.
     *
     * @param drawable - Custom Drawable
     */
    void setLoadingDrawable(Drawable drawable);

    /**
     * Set the label displayed during "Last Updated with 上次更新：%1$s"
     *
     * @param label - CharSequence to display
     */
    void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the Typeface to be used. Depending on the type of Loading Layout
     * being used this may not be used. Please check the documentation to check if this is the case.
     *
     * @param typeface - Typeface to be used
     */
    void setTextTypeface(Typeface typeface);
}
