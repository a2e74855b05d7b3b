/*
 * Gives the pull-to-refresh base list fragment an expandable-list view through its factory hook.
 * The view is created in code with the host activity as its context, so the inflater and saved
 * state passed in do not shape it.
 */
package com.obronia.gjs.pulltorefresh.library.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obronia.gjs.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * Adds pull-to-refresh support to Fragment. Supports EXPANDABLE_LIST only.
 */
public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

    @Override
    protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
            Bundle savedInstanceState) {
        // A new view is returned on each call, so the base class decides how often this hook runs.
        return new PullToRefreshExpandableListView(getActivity());
    }

}
