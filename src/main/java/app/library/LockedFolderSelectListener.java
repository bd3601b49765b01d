/*
 * Long-press handler for the locked-folder list. When no action mode is open, it starts one,
 * toggles the pressed row in the adapter selection, redraws that row and tints the bar. A long
 * press while the mode is already open returns false and is left unconsumed.
 */
package app.library;

import android.util.SparseBooleanArray;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;
import app.media.actions.MediaUtils;
import app.video.list.LockedFolderAdapter;

public final class LockedFolderSelectListener implements OnItemLongClickCallback {
    public final LockedFoldersFragment owner;

    public LockedFolderSelectListener(LockedFoldersFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClicked(final int position) {

        /* Handle action mode */
        if (owner.actionMode != null) {
            return false;
        }

        AppCompatActivity actCompat = (AppCompatActivity) owner.getActivity();
        // Storing the mode on the owner makes the next long press return early.
        // onDestroyActionMode sets it back to null.
        owner.actionMode = actCompat.startSupportActionMode(owner.actionModeCallback);
        // at this point, action mode has turned on

        final LockedFolderAdapter lockedFolderAdapter = owner.adapter;

        if (lockedFolderAdapter != null) {


            SparseBooleanArray booleanArray = lockedFolderAdapter.selection;

            // Toggling deletes the key rather than storing false, so the selection's size equals
            // the number of selected rows.
            if (booleanArray.get(position, false)) {
                booleanArray.delete(position);
            } else {
                booleanArray.put(position, true);
            }

            lockedFolderAdapter.notifyItemChanged(position);
        }

        MediaUtils.tintActionModeBar(owner.getActivity());
        return true;
    }


}
