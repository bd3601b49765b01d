/*
 * Action-mode callback for DuplicateFragment's multi-selection: it inflates the selection menu,
 * passes the chosen menu item and the song ids at the selected positions to
 * MusicUtils.playListDelayed, and on exit clears the selection and redraws the list. It reads and
 * writes the fragment's actionMode, selectedPositions and recyclerView directly, so those fields
 * are the state the two classes share.
 */
package app.fragments;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import adapters.DuplicateAdapter;
import android.video.player.extras.ServiceCallbacks;
import app.media.actions.MusicUtils;

import uplayer.video.player.R;

public final class DuplicateActionModeCallback implements ActionMode.Callback {

    public final DuplicateFragment owner;

    public DuplicateActionModeCallback(DuplicateFragment owner) {

        this.owner = owner;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // Ids are looked up in the adapter's current cursor; with no cursor the click is consumed
        // without any action.
        Cursor cursor = ((DuplicateAdapter) owner.recyclerView.getAdapter()).cursor;
        if (cursor != null) {
            MusicUtils.playListDelayed(item.getItemId(), owner.getActivity(),
                    new ServiceCallbacks(5, this, mode),
                    MusicUtils.getIdsAtPositions(cursor, owner.selectedPositions));
        }


        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        mode.getMenuInflater().inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Clearing actionMode lets a later long click start a new mode, since
        // DuplicateItemLongClickListener refuses while it is set.
        owner.actionMode = null;

        if (owner.selectedPositions != null) {
            owner.selectedPositions.clear();
            // Every row is rebound because any number of rows may have been shown as selected.
            owner.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

}
