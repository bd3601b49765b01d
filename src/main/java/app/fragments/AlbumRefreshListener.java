/*
 * Reloads the albums on a swipe-to-refresh gesture by calling loadAlbums on the owning fragment.
 */
package app.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class AlbumRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    public final AlbumsFragment fragment;

    public AlbumRefreshListener(AlbumsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public final void onRefresh()
    {
        int activeFragId = AlbumsFragment.NO_POSITION;

        fragment.loadAlbums();
    }

}
