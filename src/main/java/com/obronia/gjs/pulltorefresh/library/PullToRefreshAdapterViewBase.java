/*
 * Adds pull-to-refresh to AbsListView subclasses by judging from the adapter and the edge children
 * whether the list sits at its top or bottom. isReadyForPullStart and isReadyForPullEnd each
 * report ready when there is no data. Adapter, item click and empty view calls are handed on to
 * the wrapped list. setEmptyView keeps the current empty view in mEmptyView so that the next call
 * can remove it.
 */
package com.obronia.gjs.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.obronia.gjs.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * 列表类（AbsListView）的下拉刷新：判断是否滚到顶/底，并转交Adapter、点击和空数据提示
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
    /**
     * The empty view now in the wrapper, or null; it is removed before a new one is added.
     */
    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) mRefreshableView).setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * 空数据提示放进列表所在的FrameLayout（从原父View中移出），列表为空时显示；传null去掉
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        if (mEmptyView != null) {
            refreshableViewWrapper.removeView(mEmptyView);
        }
        if (newEmptyView != null) {
            // A clickable view consumes the taps that land on it, so they do not reach the views
            // beneath.
            newEmptyView.setClickable(true);
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            // Adding a view that still has a parent throws, so it is detached first.
            if (newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            refreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Lists that implement EmptyViewMethodAccessor receive the view through
        // setEmptyViewInternal; any other list gets AbsListView's own setEmptyView.
        if (mRefreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            mRefreshableView.setEmptyView(newEmptyView);
        }
        mEmptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        // A missing or empty adapter leaves nothing to scroll, so a pull may always start.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The pull is allowed only while item 0 is shown and its top edge is not above the list's
        // top.
        if (mRefreshableView.getFirstVisiblePosition() <= 0) {
            View firstVisibleChild = mRefreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= mRefreshableView.getTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastItemPosition = mRefreshableView.getCount() - 1;
        int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition) {
            // getChildAt takes an on-screen index. With 10 items, first visible 6 and last visible
            // 9, child 3 holds item 9.
            View lastVisibleChild = mRefreshableView.getChildAt(lastVisiblePosition
                    - mRefreshableView.getFirstVisiblePosition());
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
            }
        }
        return false;
    }
}
