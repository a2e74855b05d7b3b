/*
 * Supplies a PinnedSectionListView as the refreshable view for the adapter-view pull container. It
 * keeps the id android.R.id.list, and it routes empty-view calls made on the list to the
 * container, the same way the plain ListView variant does.
 */
package com.obronia.gjs.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obronia.gjs.customview.PinnedSectionListView;
import com.obronia.gjs.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、上拉加载的分组标题吸顶列表（PinnedSectionListView）
 */
public class PullToRefreshSectionListView extends PullToRefreshAdapterViewBase<PinnedSectionListView> {

    public PullToRefreshSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView lv = new InternalSectionListView(context, attrs);
        // Gives the list the standard list id, as the other list variants do, so code that looks
        // up the list by that id finds it.
        lv.setId(android.R.id.list);
        return lv;
    }

    /**
     * Calling setEmptyView on the list goes to the container. setEmptyViewInternal reaches the
     * list's own implementation instead.
     */
    class InternalSectionListView extends PinnedSectionListView implements EmptyViewMethodAccessor {

        public InternalSectionListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshSectionListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
