/*
 * Swipe-to-refresh handler that asks the owning LockedFoldersFragment to reload its folder list.
 */
package app.library;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class LockedFolderRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
        public final LockedFoldersFragment owner;

        public LockedFolderRefreshListener(LockedFoldersFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onRefresh() {
            final String rootDir = LockedFoldersFragment.lockDirPath;
            owner.reload();
        }
    }
