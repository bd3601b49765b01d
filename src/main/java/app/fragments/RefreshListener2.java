package app.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Passes a swipe-to-refresh gesture to SwipeListFragment.reload, which flags any unfinished loader
 * as cancelled and starts a new one.
 */
public final class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    public final SwipeListFragment f;

    public RefreshListener2(SwipeListFragment f) {
        this.f = f;
    }

    @Override
    public final void onRefresh() {
        f.reload();
    }

}
