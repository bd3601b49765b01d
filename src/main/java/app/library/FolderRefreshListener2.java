/*
 * Turns a pull-to-refresh into a folder reload, setting needsReload first so that FolderLoadTask
 * shows the spinner.
 */
package app.library;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FolderRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
   public final FolderBrowserFragment fragment;

   public FolderRefreshListener2(FolderBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onRefresh() {
      FolderBrowserFragment fragment = this.fragment;
      fragment.needsReload = true;
      fragment.reload();
   }
}
