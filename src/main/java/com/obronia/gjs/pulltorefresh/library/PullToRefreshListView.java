/*
 * Supplies a plain ListView as the refreshable view for the adapter-view pull container. Its list
 * reports the id android.R.id.list, and empty-view calls made on the list are sent to the
 * container.
 */
package com.obronia.gjs.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.obronia.gjs.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Receives the container's attributes, so ListView attributes in the layout apply to the
        // inner list.
        ListView lv = new InternalListView(context, attrs);
        // ListFragment按这个id找列表
        lv.setId(android.R.id.list);
        return lv;
    }

    /**
     * 直接对列表调setEmptyView时也走外层，让空数据提示放进外层的FrameLayout
     */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        /**
         * Reaches AdapterView's own setEmptyView, which the override above no longer calls.
         */
        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
