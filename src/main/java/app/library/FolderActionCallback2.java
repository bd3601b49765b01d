/*
 * Drives the folder browser's contextual action bar. It inflates the menu and hands each menu
 * action to a delayed ActionTask. When the mode ends, it clears the fragment's action mode and the
 * adapter's selection.
 */
package app.library;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.video.list.FolderBrowserAdapter;

import uplayer.video.player.R;

public final class FolderActionCallback2 implements ActionMode.Callback {
   public final FolderBrowserFragment fragment;

   public FolderActionCallback2(FolderBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      (new Handler()).postDelayed(new ActionTask(this, item, mode, 0), 500L);
      return true;
   }

   @Override
   public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.action_mod_v_folder_browser, menu);
      return true;
   }

   @Override
   public final void onDestroyActionMode(ActionMode mode) {
      this.fragment.actionMode = null;
      FolderBrowserAdapter adapter = this.fragment.adapter;
      if(adapter != null) {
         SparseBooleanArray selection = adapter.selection;
         if(selection != null) {
            // Each selected row is redrawn while its key is still known, and only then is the
            // selection cleared.
            for(int i = 0; i < selection.size(); ++i) {
               adapter.notifyItemChanged(selection.keyAt(i));
            }
         }

         selection.clear();
      }
   }

   @Override
   public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return false;
   }
}
