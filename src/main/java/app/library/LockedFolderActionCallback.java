/*
 * Action-mode callback for LockedFoldersFragment. For any menu item, it turns the selected adapter
 * positions into folder paths and lists the locked files under them. It passes those files and the
 * item id to MediaFiles.handleMenuAction, then finishes the mode. Ending the mode clears the
 * owner's actionMode reference and the selection.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.video.player.video.obj.MediaWrapper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import android.video.player.extras.ServiceCallbacks;
import app.media.files.MediaFiles;
import app.model.FolderItem;
import app.video.list.LockedFolderAdapter;
import uplayer.video.player.R;

public final class LockedFolderActionCallback implements ActionMode.Callback {
  public final LockedFoldersFragment owner;

  public LockedFolderActionCallback(LockedFoldersFragment owner) {
    this.owner = owner;
  }

  @Override
  public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {

    LockedFolderAdapter lockedFolderAdapter = owner.adapter;

    String[] selectedPaths = null;

    // If the items or the selection are null, selectedPaths stays null and is passed on as null.
    if (lockedFolderAdapter.items != null) {
      SparseBooleanArray mSelection = lockedFolderAdapter.selection;
      if (mSelection != null) {
        selectedPaths = new String[mSelection.size()];
        for (int index = 0; index < mSelection.size(); index++) {
          // Keys are adapter positions into items, read in ascending order. A key past the end of
          // the list throws here.
          int key = mSelection.keyAt(index);
          FolderItem folderItem = lockedFolderAdapter.items.get(key);
          selectedPaths[index] = folderItem.folder.getPath();
        }
      }
    }

    ArrayList<MediaWrapper> selectedFiles =
        MediaFiles.listLockedFiles(owner.getContext(), selectedPaths);

    MediaFiles.handleMenuAction(
        owner.getContext(),
        selectedFiles,
        item.getItemId(),
        new ServiceCallbacks(8, this, actionMode));

    // Finishing triggers onDestroyActionMode, which clears the selection after the action.
    if (actionMode != null) {
      actionMode.finish();
    }

    return true;
  }

  @Override
  public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
    actionMode.getMenuInflater().inflate(R.menu.action_mod_v_locked_folder, menu);
    return true;
  }

  /**
   * Each selected row is notified before the keys are cleared, because the loop needs them. The
   * rows then redraw without the selection.
   */
  @Override
  public void onDestroyActionMode(ActionMode actionMode) {

    owner.actionMode = null;
    if (owner.adapter != null) {
      SparseBooleanArray selection = owner.adapter.selection;
      if (selection != null) {
        for (int index = 0; index < selection.size(); index++) {
          owner.adapter.notifyItemChanged(selection.keyAt(index));
        }
      }
      selection.clear();
    }
  }

  /**
   * Returning false tells the framework the menu was not changed.
   */
  @Override
  public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
    return false;
  }
}
