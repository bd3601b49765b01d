/*
 * Drives the contextual action bar for multi-selection in ArtistFragment. It inflates the action
 * menu. On a menu click it reads the values at the selected positions from the adapter's cursor,
 * maps them to ids, and passes the clicked item id with those ids to MusicUtils.playListDelayed.
 * Closing the mode clears the selection and the fragment's actionMode reference.
 */
package app.fragments;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import android.video.player.extras.ServiceCallbacks;

import app.media.actions.MusicUtils;
import app.ui.ArtistAdapter;

import uplayer.video.player.R;

public final class FolderActionModeCallback implements ActionMode.Callback {
	public final ArtistFragment fragment;
	public FolderActionModeCallback(ArtistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		android.view.MenuInflater inflater = mode.getMenuInflater();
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
		ArtistFragment ft = fragment;
		long[] idlist;
		try {
			Cursor cursor = ((ArtistAdapter) ft.recyclerView.getAdapter()).cursor;
			// With no cursor nothing runs, yet the click is still reported as handled.
			if (cursor != null) {
				String[] values = MusicUtils.getValuesAtPositions(cursor, ft.artists, 100);
				idlist = MusicUtils.getIdsForCategories(ft.getContext(), values, 100);
				MusicUtils.playListDelayed(item.getItemId(), ft.getActivity(),
						new ServiceCallbacks(3, this, mode), idlist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		ArtistFragment ft = fragment;
		// Clearing actionMode lets MediaItemLongClickListener start a new mode and makes
		// MediaItemClickListener open rows instead of toggling them.
		ft.actionMode = null;
		if (ft.artists != null) {
			// notifyDataSetChanged redraws every row so all selection highlights disappear.
			ft.artists.clear();
			ft.recyclerView.getAdapter().notifyDataSetChanged();
		}
	}
}
