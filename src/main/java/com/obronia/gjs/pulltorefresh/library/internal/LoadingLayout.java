/*
 * Builds one hint bar in code: an icon or a small progress spinner beside a main text and an
 * optional "last updated" line. The container drives it through pullToRefresh, releaseToRefresh,
 * refreshing and reset. The label setters only store text, which appears at the next state change.
 * A header instance places its bar at the bottom of its own height, and a footer instance places
 * it at the top, so the bar is always next to the list.
 */
package com.obronia.gjs.pulltorefresh.library.internal;

import android.R.attr;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obronia.gjs.pulltorefresh.library.ILoadingLayout;

/**
 * 下拉（列表顶部）或上拉（列表底部）时露出的提示条：图标/进度圈、状态文字和上次更新时间。
 * 本身比提示条高，多出的部分是拉过头时露出的空白；提示条贴在靠列表的一侧。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final LinearLayout mInnerLayout;
    private final ImageView mHeaderImage;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    /**
     * Fixed at 60dp converted to pixels when the bar is built. The container doubles it for the
     * maximum pull.
     */
    private final int mContentSize;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates. For example, a density of 1.5 gives 90 px.
        mContentSize = (int) (60 * density);

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setGravity(Gravity.CENTER);
        mHeaderImage = new ImageView(context);
        // Both the icon and the spinner start hidden. reset below shows the icon only once a
        // drawable is set.
        mHeaderImage.setVisibility(View.GONE);
        mHeaderProgress = new ProgressBar(context, null, attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        int iconSize = (int) (20 * density);
        mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(iconSize, iconSize));
        mInnerLayout.addView(mHeaderProgress, new LinearLayout.LayoutParams(iconSize, iconSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setTextColor(Color.GRAY);
        mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mSubHeaderText.setVisibility(View.GONE);
        texts.addView(mHeaderText);
        texts.addView(mSubHeaderText);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (10 * density);
        mInnerLayout.addView(texts, textParams);

        // The bar is exactly mContentSize high. The rest of this view's height, set by the
        // container, stays empty on the far side from the list.
        addView(mInnerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mContentSize,
                fromStart ? Gravity.BOTTOM : Gravity.TOP));

        // The header uses pull-to-refresh wording, and the footer uses load-more wording.
        if (fromStart) {
            mPullLabel = "下拉刷新";
            mReleaseLabel = "松开立即刷新";
            mRefreshingLabel = "正在刷新...";
        } else {
            mPullLabel = "上拉加载更多";
            mReleaseLabel = "松开加载更多";
            mRefreshingLabel = "正在加载...";
        }
        // Applies the initial look: the pull label, no rotation, and the spinner hidden.
        reset();
    }

    /**
     * 提示条本身的高度，拉过它才算松手刷新
     */
    public final int getContentSize() {
        return mContentSize;
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        // Resets the rotation after releaseToRefresh, for when the finger moves back within the
        // bar height.
        mHeaderImage.setRotation(0);
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        // Turns the icon upside down to show that letting go will refresh.
        mHeaderImage.setRotation(180);
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        // The spinner takes the icon's place until reset runs.
        mHeaderImage.setVisibility(View.GONE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setRotation(0);
        // The icon shows only if setLoadingDrawable gave it a drawable.
        mHeaderImage.setVisibility(mHeaderImage.getDrawable() != null ? View.VISIBLE : View.GONE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // Null and empty labels both hide the line, so no blank row takes space.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        // While the spinner is showing, the new drawable is stored but the icon stays hidden.
        // reset shows it later.
        if (mHeaderProgress.getVisibility() != View.VISIBLE) {
            mHeaderImage.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Stored only. It shows at the next pullToRefresh or reset.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
        mSubHeaderText.setTypeface(tf);
    }
}
