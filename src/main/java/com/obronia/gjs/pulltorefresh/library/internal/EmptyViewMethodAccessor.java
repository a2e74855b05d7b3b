package com.obronia.gjs.pulltorefresh.library.internal;

import android.view.View;

/**
 * Interface that allows PullToRefreshBase to hide the Empty View when required
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view without the extra handling done by setEmptyView, so PullToRefreshBase
	 * can manage visibility itself.
	 */
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
