/*
 * Item click handler for TrackListFragment2. In selection mode a click toggles that row and
 * redraws it. Otherwise, when the TrackAdapter has a cursor, it posts a CursorTaskRunnable built
 * from the position, the value 2, this listener and the cursor, to run after the click returns.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import android.video.player.extras.OnItemClickCallback;
import app.ui.TrackAdapter;

public final class QueueLongClickListener implements OnItemClickCallback {

	public final TrackListFragment2 owner;

	public QueueLongClickListener(TrackListFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClicked(int position, View v) {
		if (owner.inSelectionMode) {
			TrackListFragment2.toggleSelection(owner, position);
			owner.recyclerView.getAdapter().notifyItemChanged(position);
			return;
		}
		final Cursor cursor = ((TrackAdapter) owner.recyclerView.getAdapter()).cursor;
		if (cursor == null)
			return;
		new Handler().post(new CursorTaskRunnable(position, 2, this, cursor));
	}
}
