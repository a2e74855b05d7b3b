/*
 * Swaps the ListView that ListFragment builds for a pull container made by the subclass, at the
 * same position and with the same layout parameters. The rest of ListFragment's default layout is
 * kept as it was.
 */
package com.obronia.gjs.pulltorefresh.library.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obronia.gjs.pulltorefresh.library.PullToRefreshBase;

/**
 * 给ListFragment加上下拉刷新：用子类创建的下拉刷新列表替换ListFragment自带的ListView，
 * 里面的列表id仍是android.R.id.list，ListFragment的方法照常可用。
 */
abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default layout must be built first, because the old list is found inside it by id.
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        ListView lv = (ListView) layout.findViewById(android.R.id.list);
        ViewGroup parent = (ViewGroup) lv.getParent();

        // 原列表换成下拉刷新列表，位置和布局参数不变
        int lvIndex = parent.indexOfChild(lv);
        // The old list is removed before the new view is added, so the saved index points to the
        // same slot. Its layout params are reused, so the new view is sized exactly as the old
        // list was.
        parent.removeViewAt(lvIndex);
        parent.addView(onCreatePullToRefreshListView(inflater, savedInstanceState), lvIndex, lv.getLayoutParams());

        return layout;
    }

    /**
     * 创建替换进来的下拉刷新列表
     */
    protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
