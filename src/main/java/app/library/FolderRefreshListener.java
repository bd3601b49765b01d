package app.library;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FolderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final VideoListFragment fragment;

    public FolderRefreshListener(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    @Override
    public final void onRefresh() {
        VideoListFragment videoListFragment = this.fragment;
        // Swipe refresh reloads the folder currently shown, folderPath.
        videoListFragment.loadFolder(videoListFragment.folderPath);
    }
}
