/*
 * Pull-to-refresh handler that calls TrackListFragment.reloadTracks on each swipe, replacing any
 * unfinished load with a new one.
 */
package app.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TrackRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	public final TrackListFragment owner;

	public TrackRefreshListener(TrackListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		owner.reloadTracks();
	}
}
