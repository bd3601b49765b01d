/*
 * Reloads the songs on a swipe-to-refresh gesture by calling loadSongs on the owning fragment.
 */
package app.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TrackRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener
{
    public final SongsFragment fragment;

    public TrackRefreshListener2(SongsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public final void onRefresh()
    {
        int activeFragId = SongsFragment.NO_POSITION;

        fragment.loadSongs();
    }

}
