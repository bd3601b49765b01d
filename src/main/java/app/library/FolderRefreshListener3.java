/*
 * Swipe-to-refresh handler that rescans the folder the locked-folder fragment is showing, reusing
 * its stored folderPath.
 */
package app.library;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FolderRefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {

    public final LockedFolderFragment fragment;

    public FolderRefreshListener3(LockedFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        LockedFolderFragment fragment = this.fragment;
        fragment.loadFolder(fragment.folderPath);
    }
}
