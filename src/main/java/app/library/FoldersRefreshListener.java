/*
 * Swipe-to-refresh handler for FolderListFragment that sets fromCacheLoad before calling
 * reloadFolders, so the reload already sees the flag.
 */
package app.library;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FoldersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final FolderListFragment folderListFragment;

    public FoldersRefreshListener(FolderListFragment folderListFragment) {
        this.folderListFragment = folderListFragment;
    }

    @Override
    public final void onRefresh() {
        this.folderListFragment.fromCacheLoad = true;
        this.folderListFragment.reloadFolders();
    }
}
