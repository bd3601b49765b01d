/*
 * Runs the contextual action bar for the locked-folder video list, working on the selection held
 * by the LockedFolderFragment's adapter. The fragment stores the ActionMode that this callback
 * serves. Creating the mode inflates the locked-list menu. A menu click gathers the selected
 * MediaWrapper items, passes them with the menu id to MediaFiles.handleMenuAction, then ends the
 * mode. Ending the mode clears the fragment's reference, redraws the selected rows and empties the
 * selection, so a later long-press can start a fresh mode.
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
import app.video.list.LockedVideoAdapter;

import uplayer.video.player.R;

public final class FolderActionModeCallback implements ActionMode.Callback {

    public final LockedFolderFragment fragment;

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        LockedFolderFragment fragment = this.fragment;
        LockedVideoAdapter adapter = fragment.adapter;
        // Items are gathered in the SparseBooleanArray's key order, which is ascending position,
        // so a selection of {5, 2} yields the item at 2, then the one at 5. With no item list, an
        // empty list is still passed on.
        ArrayList selectedItems = new ArrayList<>();
        if (adapter.items != null) {
            SparseBooleanArray selection = adapter.selection;
            if (selection != null) {
                for (int i = 0; i < selection.size(); ++i) {
                    int position = selection.keyAt(i);
                    MediaWrapper item = (MediaWrapper) adapter.items.get(position);
                    selectedItems.add(item);
                }
            }
        }

        MediaFiles.handleMenuAction(fragment.getContext(), selectedItems, menuItem.getItemId(),
                new ServiceCallbacks(8, this, actionMode));
        // Finishing the mode leads to onDestroyActionMode, which resets the selection and the
        // fragment's actionMode.
        if (actionMode != null) {
            actionMode.finish();
        }

        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.action_mod_v_locked_list, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        LockedFolderFragment fragment = this.fragment;
        fragment.actionMode = null;
        LockedVideoAdapter adapter = fragment.adapter;
        if (adapter != null) {
            SparseBooleanArray selection = adapter.selection;
            if (selection != null) {
                // The selected keys are read before the clear below, because afterwards the rows
                // that need redrawing could no longer be found.
                for (int i = 0; i < selection.size(); ++i) {
                    int position = selection.keyAt(i);
                    adapter.notifyItemChanged(position);
                }
            }
            selection.clear();
        }

    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework that the menu needed no update.
        return false;
    }

    public FolderActionModeCallback(LockedFolderFragment fragment) {
        this.fragment = fragment;
    }
}
