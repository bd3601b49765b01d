/*
 * Swipe-to-refresh handler for FolderVideosFragment that reloads the folder named by the
 * fragment's folderPath at the moment of the swipe.
 */
package app.library;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FolderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final FolderVideosFragment fragment;

    public FolderRefreshListener(FolderVideosFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    @Override
    public final void onRefresh() {
        FolderVideosFragment videoListFragment = this.fragment;
        videoListFragment.loadFolder(videoListFragment.folderPath);
    }
}
