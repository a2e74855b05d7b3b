/*
 * The pull-to-refresh header: its own layout height, kept in its LayoutParams and starting at 0,
 * is the visible height XListView changes. A fixed 60 dp content block is pinned to its bottom, so
 * pulling shows the content from the bottom edge up. setState switches between the arrow with a
 * hint and the progress bar with a refreshing text.
 */
package com.obronia.gjs.view;

import android.R.attr;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView顶部的下拉刷新提示：可见高度随手指变化，内容（箭头/进度圈、提示、上次更新时间）贴在底部
 */
public class XListViewHeader extends FrameLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private final LinearLayout mContent;
    private final TextView mArrowView;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    private final TextView mTimeTextView;
    private final int mContentHeight;
    /**
     * Starts as STATE_NORMAL to match the constructor's texts, so a first setState(STATE_NORMAL)
     * changes nothing.
     */
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mContentHeight = (int) (60 * density);
        // This 0 is what getVisiableHeight first returns; later heights are written into the same
        // params.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mContent = new LinearLayout(context);
        mContent.setGravity(Gravity.CENTER);
        int iconSize = (int) (24 * density);
        mArrowView = new TextView(context);
        mArrowView.setText("↓");
        mArrowView.setGravity(Gravity.CENTER);
        mArrowView.setTextColor(Color.GRAY);
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mProgressBar = new ProgressBar(context, null, attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        mContent.addView(mArrowView, new LinearLayout.LayoutParams(iconSize, iconSize));
        mContent.addView(mProgressBar, new LinearLayout.LayoutParams(iconSize, iconSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHintTextView = new TextView(context);
        mHintTextView.setTextColor(Color.GRAY);
        mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintTextView.setText("下拉刷新");
        mTimeTextView = new TextView(context);
        mTimeTextView.setTextColor(Color.GRAY);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTimeTextView.setText("上次更新时间：刚刚");
        texts.addView(mHintTextView);
        texts.addView(mTimeTextView);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (10 * density);
        mContent.addView(texts, textParams);

        // Gravity.BOTTOM keeps the content on the bottom edge while the frame is shorter, so its
        // top is cut off until the header reaches 60 dp.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight, Gravity.BOTTOM));
    }

    public void setState(int state) {
        // Move events call this on every step; an unchanged state leaves texts and rotation alone.
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mArrowView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mHintTextView.setText("正在刷新...");
        } else {
            mArrowView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // 拉过内容高度时箭头朝上，提示松手
            mArrowView.setRotation(state == STATE_READY ? 180 : 0);
            mHintTextView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
        }
        mState = state;
    }

    public void setVisiableHeight(int height) {
        // An upward drag can make the sum negative; clamping just closes the header.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public int getVisiableHeight() {
        return getLayoutParams().height;
    }

    /**
     * 内容高度，下拉超过它才会刷新
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    /**
     * 不能下拉刷新时内容不显示
     */
    public void setContentVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the content's space in layout, so the header lays out
        // the same.
        mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTime(String time) {
        // The time is shown after a fixed label.
        mTimeTextView.setText("上次更新时间：" + time);
    }
}
