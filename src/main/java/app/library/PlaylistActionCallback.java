/*
 * Handles the contextual action bar for playlists. A menu action gathers the ids of the selected
 * rows and resolves them to media through PlaylistManager. It then passes that media and the item
 * id to MediaFiles.handleMenuAction and finishes the mode. Finishing runs onDestroyActionMode,
 * which clears the fragment's action mode and the selection.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;
import java.util.Arrays;

import app.video.list.PlaylistAdapter;
import entity.ItemEntry;
import android.video.player.extras.ServiceCallbacks;
import app.media.files.MediaFiles;
import app.playlist.PlaylistManager;

import uplayer.video.player.R;

public final class PlaylistActionCallback implements ActionMode.Callback {
   public final PlaylistFragment fragment;

   public PlaylistActionCallback(PlaylistFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      PlaylistFragment fragment = this.fragment;
      PlaylistAdapter adapter = fragment.adapter;
      long[] ids = null;
      int count = 0;
      try {
         // ids stays null if items or selection is null. If a lookup throws partway, only the ids
         // gathered before it are kept.
         if(adapter.items != null) {
            SparseBooleanArray selection = adapter.selection;
            if(selection != null) {
               ids = new long[selection.size()];
               // Keys come in ascending row order, so rows {2, 5} give ids [items[2].id,
               // items[5].id]; if the lookup for row 5 throws, count is 1 and the copy keeps only
               // the first id.
               for(int i = 0; i < selection.size(); ++i) {
                  int key = selection.keyAt(i);
                  ids[i] = ((ItemEntry)adapter.items.get(key)).id;
                  ++count;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         if(ids != null) {
            ids = Arrays.copyOf(ids, count);
         }
      }

      // ids can still be null here when no items or selection were available.
      ArrayList list = PlaylistManager.getMedia(fragment.getContext(), ids);
      MediaFiles.handleMenuAction(fragment.getContext(), list, item.getItemId(), new ServiceCallbacks(10, this, mode));
      if(mode != null) {
         mode.finish();
      }

      return true;
   }

   @Override
   public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.action_mod_v_playlist, menu);
      // The lock action is hidden in this menu.
      menu.findItem(R.id.action_lock).setVisible(false);
      return true;
   }

   @Override
   public final void onDestroyActionMode(ActionMode mode) {
      this.fragment.actionMode = null;
      PlaylistAdapter adapter = this.fragment.adapter;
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
      // Returns false because the menu is left as onCreateActionMode built it.
      return false;
   }
}
