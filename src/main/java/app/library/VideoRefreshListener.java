/*
 * Swipe-to-refresh handler for RecentVideosFragment. It clears the fragment's firstLoad flag
 * before calling reload, so reload always runs with firstLoad false.
 */
package app.library;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final RecentVideosFragment fragment;

    @Override
    public final void onRefresh() {
        RecentVideosFragment fragment = this.fragment;
        fragment.firstLoad = false;
        fragment.reload();
    }

    public VideoRefreshListener(RecentVideosFragment fragment) {
        this.fragment = fragment;
    }
}
