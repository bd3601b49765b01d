/*
 * Handles a tap on a row of ArtistFragment's list. While an action mode is open, it toggles that
 * row's selection and redraws the row. Otherwise, when the host is MainActivity, it reads the _id
 * at that cursor position and asks the activity to show the bucket screen for it, passing null
 * when no id can be read.
 */
package app.fragments;

import android.database.Cursor;
import android.video.player.activity.MainActivity;
import android.video.player.extras.OnItemClickCallback;
import android.view.View;

import app.ui.ArtistAdapter;

public final class MediaItemClickListener implements OnItemClickCallback {
	public final ArtistFragment fragment;
	public MediaItemClickListener(ArtistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClicked(int ii, View v) {
		ArtistFragment Ft = fragment;
		if (Ft.actionMode != null) {
			// Without a selection list, taps during an action mode do nothing.
			if (Ft.artists != null) {
				ArtistFragment.toggleSelection(Ft, ii);
				((ArtistAdapter) Ft.recyclerView.getAdapter()).notifyItemChanged(ii);
			}
		} else if (Ft.getActivity() instanceof MainActivity) {
			ArtistAdapter adapter = Ft.adapter;
			// id of the row at the clicked position
			String id;
			try {
				Cursor cursor = adapter.cursor;
				// If moveToPosition fails, for example because the position is out of range, the
				// id is null.
				if (cursor != null && cursor.moveToPosition(ii))
					id = cursor.getString(cursor.getColumnIndex("_id"));
				else id = null;
			} catch (Exception e) {
				e.printStackTrace();
				id = null;
			}
			((MainActivity) Ft.getActivity()).showBucketFragment(
					100, id);
		}
	}
}
