/*
 * Wraps a scrolling view so that pulling past its top or bottom edge shows a hint bar and starts a
 * refresh. Touches go first to onInterceptTouchEvent, which decides whether a vertical drag has
 * begun and in which direction, and then to onTouchEvent, which passes each move to pullEvent.
 * pullEvent scrolls the whole container and moves the state from RESET to PULL_TO_REFRESH and then
 * to RELEASE_TO_REFRESH. On release, setState either enters REFRESHING, animating until one bar is
 * fully shown and then calling the listener, or animates back to 0. While refreshing, the
 * container ignores touches until onRefreshComplete resets it.
 */
package com.obronia.gjs.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obronia.gjs.R;
import com.obronia.gjs.pulltorefresh.library.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的容器：上面是头部提示条，中间是可刷新的View（T），下面是底部提示条。
 * 两个提示条靠负的内边距藏在容器外，拉动时整个容器滚动把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this to get scroll distance. It also sets the hidden bar space
     * to twice the bar height.
     */
    static final float FRICTION = 2.0f;
    /**
     * Length of every animated scroll: the return to 0 and the slide that exposes a bar for
     * refreshing.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * 允许的拉动方向。刷新回调里的getCurrentMode()只会是PULL_FROM_START或PULL_FROM_END。
     */
    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 在顶部下拉刷新 */
        PULL_FROM_START,
        /** 在底部上拉加载 */
        PULL_FROM_END,
        /** 两个方向都可以 */
        BOTH;

        /** 旧名，同PULL_FROM_START */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        /** 布局里ptrMode属性的值：disabled=0，pullFromStart=1，pullFromEnd=2，both=3 */
        static Mode mapIntToValue(int modeInt) {
            // Matches by declaration order, so ptrMode 2 gives PULL_FROM_END. Any value outside 0
            // to 3 falls through to PULL_FROM_START.
            for (Mode value : values()) {
                if (value.ordinal() == modeInt) {
                    return value;
                }
            }
            return PULL_FROM_START;
        }

        /**
         * True for PULL_FROM_START and BOTH. Checked both when a drag starts and when choosing
         * which bars show the refreshing look.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 拉动松手（或setRefreshing）开始刷新时回调；刷新完成后调用onRefreshComplete()收起提示条
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * MANUAL_REFRESHING marks a refresh started by setRefreshing instead of by a release.
     * isRefreshing treats the two the same way.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /**
     * Smallest vertical move, in pixels, that can start a drag, taken from the platform's
     * ViewConfiguration.
     */
    private int mTouchSlop;
    /**
     * Y of the last accepted position. X is recorded on DOWN only so that mostly horizontal moves
     * can be rejected.
     */
    private float mLastMotionX, mLastMotionY;
    /**
     * DOWN position. pullEvent measures the whole pull from here, so the slop distance counts
     * toward the pull.
     */
    private float mInitialMotionY;
    private boolean mIsBeingDragged = false;
    private State mState = State.RESET;
    /**
     * The configured mode is mMode. mCurrentMode is the single direction of the current or last
     * pull, and is never BOTH.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;

    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    /**
     * At most one scroll animation runs at a time. smoothScrollTo cancels the previous one before
     * starting a new one.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Order matters here: the header must exist before getMaximumPullScroll reads its content
     * size.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
            if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
                // Only applied when the attribute is present. Otherwise mMode keeps its
                // PULL_FROM_START default.
                mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
            }
            a.recycle();
        }

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // This runs inside the base constructor, so a subclass implementation runs before the
        // subclass's own fields are initialised.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // 提示条比内容高一倍，拉过头时也不露空
        int maxPull = getMaximumPullScroll();
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, maxPull));
        // Height 0 with weight 1 lets the wrapper take all the height the two bars leave.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, maxPull));
        // Negative padding equal to the bar height pushes both bars outside the visible area at
        // scrollY 0. A negative scrollY then reveals the header, and a positive one reveals the
        // footer.
        setPadding(0, -maxPull, 0, -maxPull);
        updateUIForMode();
    }

    /**
     * 子类创建中间可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View已滚到顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 可刷新的View已滚到底部，可以开始上拉
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * 可刷新的View所在的FrameLayout（空数据提示也放在这里）
     */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    /**
     * Only recomputes mCurrentMode. The bars stay in the layout and are simply never pulled into
     * view when a direction is not allowed.
     */
    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    /**
     * 本次刷新的方向：PULL_FROM_START为下拉，PULL_FROM_END为上拉
     */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 头部和底部提示条的文字、图标一起设置
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final boolean isRefreshing() {
        // While this is true, both touch methods return false at once, so no new pull can begin.
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /**
     * 不用拉动直接开始刷新并回调监听；doScroll为true时先把头部提示条滚出来
     */
    public final void setRefreshing(boolean doScroll) {
        // Has no effect while a refresh is already running, so the listener is not called twice.
        if (!isRefreshing()) {
            // 主动刷新按下拉（BOTH时）处理
            updateUIForMode();
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /**
     * 数据刷新完成，收起提示条
     */
    public final void onRefreshComplete() {
        // RESET scrolls back to 0 without calling the listener. Calls made when no refresh is
        // running are ignored.
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    private void updateUIForMode() {
        // For example, BOTH becomes PULL_FROM_START. onInterceptTouchEvent overwrites this once a
        // drag picks a direction.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    private int getMaximumPullScroll() {
        // For example, a 60dp bar at density 2 is 120 px, so the maximum pull is 240 px. This is
        // also the height of each bar's view and of the negative padding.
        return Math.round(mHeaderLayout.getContentSize() * FRICTION);
    }

    private boolean isReadyForPull() {
        // True if either allowed edge is currently reached. Which edge the finger moves toward is
        // decided later, on MOVE.
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted, so children get every event.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        int action = event.getAction();
        // The gesture has ended, so the drag flag is cleared for the next DOWN.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once dragging, keep claiming the stream. After this returns true, the platform sends
        // further events to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded only when an edge is reached. A DOWN in the middle
                // of the list leaves the old values in place.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float y = event.getY();
                    float diff = y - mLastMotionY;
                    float oppositeDiff = event.getX() - mLastMotionX;
                    // The move must exceed the slop and be more vertical than horizontal. For
                    // example, with a slop of 16, a move of dy 20 and dx 30 is rejected.
                    if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        // A downward move (positive diff) at the top starts a header pull. An
                        // upward move at the bottom starts a footer pull. The chosen direction is
                        // stored in mCurrentMode for pullEvent and setState.
                        if (mMode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
        }
        // Returning true steals the gesture from the child, which then receives a cancel.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Same guard as in interception, so a refresh in progress is not disturbed.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps this view receiving the gesture when no child
                // consumed it. Dragging itself still needs mIsBeingDragged, which only
                // interception sets.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A refresh starts only if the pull passed the bar height and a listener exists.
                // Otherwise the container animates back to 0.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, false);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 按手指移动的距离（除以阻力系数）滚动容器，并切换“下拉刷新/松开刷新”状态
     */
    private void pullEvent() {
        // Scroll values are negative for the header and positive for the footer, to match the
        // negative padding layout.
        int newScrollValue;
        LoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Footer pull: for example, a DOWN at 400 and a current Y of 100 give max(300, 0) / 2
            // = 150. A reverse movement is clamped to 0.
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mFooterLayout;
        } else {
            // Header pull: for example, a DOWN at 100 and a current Y of 400 give min(-300, 0) / 2
            // = -150.
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mHeaderLayout;
        }
        // The value is clamped to the maximum pull inside setHeaderScroll. The state checks below
        // use the unclamped value.
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0) {
            int itemDimension = layout.getContentSize();
            // Within the bar height the state becomes PULL_TO_REFRESH. Beyond it, the state moves
            // to RELEASE_TO_REFRESH only from PULL_TO_REFRESH. So if the first accepted move is
            // already past the bar height, the state stays as it was until the pull falls back
            // within the bar height.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    private void setHeaderScroll(int value) {
        int maximumPullScroll = getMaximumPullScroll();
        // For example, with a maximum of 240, -300 becomes -240 and 300 becomes 240.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        scrollTo(0, value);
    }

    private void setState(State state, boolean doScroll) {
        // The state is stored before the bars are updated, so isRefreshing already reports the new
        // value to the listener.
        mState = state;
        switch (state) {
            case RESET:
                // Clears the drag flag too, so an onRefreshComplete that arrives mid-gesture also
                // ends the drag.
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0, false);
                break;
            case PULL_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // With BOTH, both bars show the refreshing look, whichever direction was pulled.
                if (mMode.permitsPullFromStart()) {
                    mHeaderLayout.refreshing();
                }
                if (mMode.permitsPullFromEnd()) {
                    mFooterLayout.refreshing();
                }
                // For example, a header bar of 120 px scrolls to -120, which exposes just the bar
                // and hides the extra space above it.
                if (doScroll) {
                    // 滚到提示条刚好露出，滚完再回调
                    int value = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getContentSize()
                            : -mHeaderLayout.getContentSize();
                    smoothScrollTo(value, true);
                } else {
                    // Without a scroll, the listener is called immediately, before this method
                    // returns.
                    callRefreshListener();
                }
                break;
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void smoothScrollTo(int scrollValue, final boolean refreshWhenDone) {
        // Cancelling marks the old animator's listener as cancelled, so a pending refresh callback
        // from it does not run.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Already at the target: no animation is made, and a requested refresh callback runs at
        // once.
        if (getScrollY() == scrollValue) {
            if (refreshWhenDone) {
                callRefreshListener();
            }
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per animation, because onAnimationEnd also runs after a cancel.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (refreshWhenDone && !mCancelled) {
                    callRefreshListener();
                }
            }
        });
        mScrollAnimator.start();
    }

    /**
     * Forwards each setting to both bars, so the header and footer never differ in labels, icon or
     * font.
     */
    private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mHeaderLayout.setRefreshingLabel(refreshingLabel);
            mFooterLayout.setRefreshingLabel(refreshingLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mHeaderLayout.setPullLabel(pullLabel);
            mFooterLayout.setPullLabel(pullLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mHeaderLayout.setReleaseLabel(releaseLabel);
            mFooterLayout.setReleaseLabel(releaseLabel);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            mHeaderLayout.setLoadingDrawable(drawable);
            mFooterLayout.setLoadingDrawable(drawable);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mHeaderLayout.setLastUpdatedLabel(label);
            mFooterLayout.setLastUpdatedLabel(label);
        }

        @Override
        public void setTextTypeface(Typeface typeface) {
            mHeaderLayout.setTextTypeface(typeface);
            mFooterLayout.setTextTypeface(typeface);
        }
    };
}
