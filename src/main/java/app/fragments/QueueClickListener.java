/*
 * Item click handler for an AlbumFragment list. When the adapter has a cursor, it posts a
 * PlayTrackRunnable for the position to a Handler on the current thread, so the lookup runs after
 * the click callback returns.
 */
package app.fragments;

import android.os.Handler;
import android.view.View;

import android.video.player.extras.OnItemClickCallback;
import app.ui.CutterAdapter;

public final class QueueClickListener implements OnItemClickCallback {

	public final AlbumFragment owner;

	public QueueClickListener(AlbumFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClicked(int position, View v) {
		if (((CutterAdapter) owner.recyclerView.getAdapter()).cursor == null)
			return;
		new Handler().post(new PlayTrackRunnable(this, position));
	}
}
