/*
 * Swipe-to-refresh handler that makes ArtistFragment reload its data through startLoading.
 */
package app.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	public final ArtistFragment fragment;
	public RefreshListener(ArtistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		ArtistFragment fr = fragment;
		fr.startLoading();
	}
}
