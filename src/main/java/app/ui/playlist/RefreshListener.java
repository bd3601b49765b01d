/*
 * Forwards each pull-to-refresh gesture from the SwipeRefreshLayout straight to the owning
 * fragment's refresh().
 */
package app.ui.playlist;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SwipeRecyclerFragment fragment;

    public RefreshListener(final SwipeRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        final int n = SwipeRecyclerFragment.DEFAULT_ID;
        this.fragment.refresh();
    }
}
