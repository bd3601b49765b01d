/*
 * Action-mode callback for TrackListFragment. It shows the frg_action_mod menu and sends the
 * chosen item id, with the song ids of the selected rows, to MusicUtils.playListDelayed. When the
 * mode ends it clears the owner's action-mode reference and its selection.
 */
package app.fragments;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import android.video.player.extras.ServiceCallbacks;
import app.media.actions.MusicUtils;
import app.ui.TrackAdapter;
import uplayer.video.player.R;

public final class TrackActionModeCallback implements ActionMode.Callback {

	public final TrackListFragment owner;

	public TrackActionModeCallback(TrackListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		final MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.frg_action_mod, menu);
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		final Cursor cursor = ((TrackAdapter) owner.recyclerView.getAdapter()).cursor;
		// With no cursor the click is still consumed but does nothing. getIdsAtPositions maps the
		// selected positions to ids in the current cursor, and ServiceCallbacks wraps this
		// callback and the mode with the value 4.
		if (cursor != null) {
			MusicUtils.playListDelayed(item.getItemId(), owner.getActivity(), new ServiceCallbacks(4, this, mode),
					MusicUtils.getIdsAtPositions(cursor, owner.selectedItems));
		}
		return true;
	}

	/*
	 * Clears the selection when the action mode ends
	 */
	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Cleared first so TrackClickListener treats later taps as normal clicks rather than
		// selection toggles.
		owner.actionMode = null;
		// Clear selected positions
		if (owner.selectedItems != null) {
			owner.selectedItems.clear();
			// Redraws the whole list because any number of rows may have been selected.
			owner.recyclerView.getAdapter().notifyDataSetChanged();
		}
	}
}
