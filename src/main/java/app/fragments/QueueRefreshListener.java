/*
 * Pull-to-refresh handler that calls TrackListFragment2.loadTracks on each swipe.
 */
package app.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class QueueRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	public final TrackListFragment2 owner;

	public QueueRefreshListener(TrackListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		owner.loadTracks();
	}
}
