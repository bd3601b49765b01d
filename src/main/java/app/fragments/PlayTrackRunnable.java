/*
 * A deferred task posted by QueueClickListener. It reads the song id at the clicked position from
 * the AlbumFragment adapter's cursor and passes it, with the fragment's activity, to
 * MusicUtils.cutSongById.
 */
package app.fragments;

import android.database.Cursor;
import android.provider.BaseColumns;

import app.media.actions.MusicUtils;
import app.ui.CutterAdapter;

public final class PlayTrackRunnable implements Runnable {

	public final QueueClickListener owner;
	public final int position;

	public PlayTrackRunnable(QueueClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void run() {
		final Cursor cursor = ((CutterAdapter) owner.owner.recyclerView.getAdapter()).cursor;
		// The cursor is checked again here because it is read when the task runs, not when the
		// click was posted. A null, empty or out-of-range cursor ends the task with no action.
		if (cursor == null)
			return;
		if (cursor.getCount() < 1)
			return;
		try {
			if (!cursor.moveToPosition(position))
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final long songId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		MusicUtils.cutSongById(owner.owner.getActivity(), songId);
	}
}
