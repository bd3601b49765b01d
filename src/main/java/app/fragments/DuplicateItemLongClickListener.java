/*
 * Long-click handler that opens action mode for DuplicateFragment and selects the pressed row.
 */
package app.fragments;

import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import adapters.DuplicateAdapter;
import app.media.actions.MediaUtils;

public final class DuplicateItemLongClickListener
        implements OnItemLongClickCallback {

    public final DuplicateFragment owner;

    public DuplicateItemLongClickListener(DuplicateFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClicked(int pos) {

        // Returning false while a mode is already open leaves the long press unhandled and starts
        // nothing new.
        if (owner.actionMode != null) {
            return false;
        }

        // The mode is stored on the fragment, where the click listener and
        // DuplicateActionModeCallback read it.
        owner.actionMode =
                ((AppCompatActivity)

                        owner.getActivity()).startSupportActionMode(owner.actionModeCallback);

        // With no selection list the mode still opens, but no row is marked.
        if (owner.selectedPositions != null) {
            DuplicateFragment.toggleSelection(owner, pos);
            ((DuplicateAdapter) owner.recyclerView.getAdapter()).notifyItemChanged(pos);
        }

        MediaUtils.tintActionModeBar(owner.getActivity());
        return true;
    }
}
