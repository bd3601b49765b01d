/*
 * Item click handler for TrackListFragment. While an action mode is open, a click toggles that
 * row's selection and redraws the row. Otherwise, if the adapter has a cursor, it posts a
 * CursorTaskRunnable built from the position, the value 1, this listener and the cursor, to run
 * after the click returns.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import android.video.player.extras.OnItemClickCallback;
import app.ui.TrackAdapter;

public final class TrackClickListener implements OnItemClickCallback {

	public final TrackListFragment owner;

	public TrackClickListener(TrackListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClicked(int position, View v) {
		if (owner.actionMode != null) {
			if (owner.selectedItems != null) {
				TrackListFragment.toggleSelection(owner, position);
				owner.recyclerView.getAdapter().notifyItemChanged(position);
			}
			return;
		}
		final Cursor cursor = ((TrackAdapter) owner.recyclerView.getAdapter()).cursor;
		if (cursor == null)
			return;
		new Handler().post(new CursorTaskRunnable(position, 1, this, cursor));
	}
}
