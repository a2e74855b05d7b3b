/*
 * Gives the pull-to-refresh base list fragment a plain-list view through its factory hook. The
 * view is built in code with the host activity as context.
 */
package com.obronia.gjs.pulltorefresh.library.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obronia.gjs.pulltorefresh.library.PullToRefreshListView;

/**
 * Adds pull-to-refresh support to Fragment. Supports LIST only.
 */
public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The inflater and saved-state arguments are not read, so the layout depends only on the
		// activity.
		return new PullToRefreshListView(getActivity());
	}

}
