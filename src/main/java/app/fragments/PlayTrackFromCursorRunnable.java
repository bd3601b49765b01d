/*
 * A deferred task that finds the song at a list position in the AlbumFragment adapter's cursor and
 * opens an audio preview of that song's file path, pausing current playback first. The owner's
 * target must be an AlbumFragment whose RecyclerView uses a CutterAdapter, or the casts throw.
 */
package app.fragments;

import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.fragment.app.FragmentActivity;

import app.dispatch.SwitchingListener;
import app.media.actions.MusicUtils;
import app.ui.CutterAdapter;

public final class PlayTrackFromCursorRunnable implements Runnable {

	public final SwitchingListener owner;
	public final int position;

	public PlayTrackFromCursorRunnable(SwitchingListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void run() {
		final Cursor cursor = ((CutterAdapter) ((AlbumFragment) owner.target).recyclerView.getAdapter()).cursor;
		if (cursor == null)
			return;
		// An empty cursor, or a position the cursor cannot move to, ends the task with no action.
		// An exception from moveToPosition is printed and also ends it.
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
		// Playback is paused before the preview opens. A failure to resolve the path or to open
		// the preview is only printed.
		MusicUtils.pauseIfPlaying();
		FragmentActivity context = ((AlbumFragment) owner.target).getActivity();
		try {
			MusicUtils.openAudioPreview(context, MusicUtils.getSongPath(context, songId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
