/*
 * Long-click handler that starts DetailsFragment's action mode with its actionCallback and selects
 * the pressed row.
 */
package app.fragments;

import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.TrackAdapter;
import app.media.actions.MediaUtils;

public final class ListItemLongClickListener
        implements OnItemLongClickCallback {

    public final DetailsFragment owner;

    public ListItemLongClickListener(DetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onItemLongClicked(int pos) {

        // A long press while the mode is already open is refused by returning false.
        if (owner.actionMode != null) {
            return false;
        }

        owner.actionMode =
                ((AppCompatActivity)

                        owner.getActivity()).startSupportActionMode(owner.actionCallback);

        // With no selection list the mode still opens, but no row is marked.
        if (owner.selected != null) {
            DetailsFragment.toggleSelection(owner, pos);
            ((TrackAdapter) owner.recycler.getAdapter()).notifyItemChanged(pos);
        }

        MediaUtils.tintActionModeBar(owner.getActivity());
        return true;
    }
}
