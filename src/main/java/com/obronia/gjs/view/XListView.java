/*
 * A ListView with pull-to-refresh at the top and pull-up or tap to load more at the bottom. The
 * header, added at construction, is list position 0; the footer is added on the first setAdapter.
 * onTouchEvent divides drag distance by 1.8 and applies it to the header height or the footer
 * bottom margin. On release it may start a refresh or load and call the listener, then starts the
 * one shared Scroller that computeScroll plays back. A refresh or load stays open until
 * stopRefresh or stopLoadMore.
 */
package com.obronia.gjs.view;

import android.R.attr;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。顶部的XListViewHeader是第一个头部View（占列表位置0），
 * 底部提示在setAdapter时加为最后一个尾部View。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 回弹的是头部还是底部 */
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    /** 上拉超过这个距离(px)松手才加载更多 */
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /** 手指移动距离与提示拉出距离之比 */
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * Last raw Y of the finger; -1 means none, so the next event takes its own Y and moves
     * nothing.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Tells computeScroll whether the running scroll sets the header height or the footer margin.
     */
    private int mScrollBack;
    /**
     * The caller's listener; the list keeps this class as its real listener and forwards to it.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private Footer mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * Item count from onScroll, counting header and footer rows, so position mTotalItemCount - 1
     * is the footer.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Must go through super, since the override below only stores an outside listener.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView);
        mFooterView = new Footer(context);
        // 默认不能上拉加载，调用setPullLoadEnable(true)后才显示底部提示
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部提示只加一次，并且是最后一个尾部View
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Adding before super.setAdapter lets the list wrap the adapter with the footer
            // included.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only hides the content; a drag at the top still stretches the header and it springs
        // back, but no state change or refresh happens while disabled.
        mHeaderView.setContentVisible(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Clears any load still open so a new pull or tap can start one.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(Footer.STATE_NORMAL);
            // 点底部提示也能加载更多
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 刷新完成，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // With mPullRefreshing now false this animates the header down to 0.
            resetHeaderHeight();
        }
    }

    /**
     * 加载更多完成，底部恢复“查看更多”
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(Footer.STATE_NORMAL);
        }
    }

    /**
     * 头部显示的上次更新时间
     */
    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // The int cast drops fractions, so a finger step under 1.8 px adds nothing; negative sums
        // are clamped to 0 by the header.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Example: a 60 dp content at density 2 is 120 px, so the header turns ready above 120
            // px, after about 216 px of finger travel.
            mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // 头部拉出时保持列表停在顶部
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // 正在刷新时停在刚好露出内容的高度
        if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
            return;
        }
        // Example: refreshing at 200 px with 120 px content scrolls from 200 by -80; not
        // refreshing it scrolls to 0.
        int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The sum can go negative; the state is picked from it, but setBottomMargin ignores
        // negative values and the margin keeps its last value.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // Ready past 50 px of margin, about 90 px of upward finger travel.
            mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? Footer.STATE_READY : Footer.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Blocks a second load from a tap or release while one is open; stopLoadMore or
        // setPullLoadEnable(true) clears it.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(Footer.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Tested first and kept while the header is open, so an upward drag at the top
                // closes the header before the footer branch is considered.
                if (getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉，拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉，拉出底部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any other action, such as up or cancel, ends the drag: mLastY resets and an open
            // header or footer is settled.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when released past the content height;
                    // resetHeaderHeight then holds the header at that height.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // The margin is read before resetFooterHeight starts shrinking it.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The ListView still gets every event, so it scrolls and handles clicks as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame writes its current value into the target picked by
        // mScrollBack and posts another redraw; a new startScroll replaces the running one.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding so onTouchEvent can tell when the footer row is visible.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新、上拉加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 底部的“查看更多”提示，上拉时用底边距把它顶高
     */
    private static class Footer extends LinearLayout {
        final static int STATE_NORMAL = 0;
        final static int STATE_READY = 1;
        final static int STATE_LOADING = 2;

        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mHintView;
        private final int mContentHeight;

        Footer(Context context) {
            super(context);
            // Fixed 50 dp content height, e.g. 100 px at density 2.
            mContentHeight = (int) (50 * getResources().getDisplayMetrics().density);
            mContent = new LinearLayout(context);
            mContent.setGravity(Gravity.CENTER);
            mProgressBar = new ProgressBar(context, null, attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            mHintView = new TextView(context);
            mHintView.setTextColor(Color.GRAY);
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mHintView.setText("查看更多");
            mContent.addView(mProgressBar);
            mContent.addView(mHintView);
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
        }

        /**
         * Unlike the header, repeated states are not filtered; each call sets the texts again.
         */
        void setState(int state) {
            mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
            if (state == STATE_LOADING) {
                mHintView.setText("正在加载...");
            } else {
                mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
            }
        }

        void setBottomMargin(int height) {
            if (height < 0) {
                return;
            }
            // The margin sits on the inner content, so a larger margin makes the footer row taller
            // and lifts the hint.
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.bottomMargin = height;
            mContent.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
        }

        void hide() {
            // The footer row stays in the list with zero-height content, so list positions do not
            // change.
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = 0;
            mContent.setLayoutParams(lp);
        }

        void show() {
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = mContentHeight;
            mContent.setLayoutParams(lp);
        }
    }
}
