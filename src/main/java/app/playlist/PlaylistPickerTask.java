/*
 * Runs PlaylistUtils.ensureReady in the background step. Afterwards it shows a dialog listing
 * every playlist from playlistDao, with an extra first entry for a new playlist. Entry clicks go
 * to a MultiActionClickListener that receives the same list, and cancel goes to a
 * DialogButtonClickListener.
 */
package app.playlist;

import android.content.Context;
import android.video.player.video.db.AppDatabase;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import app.dialog.listeners.DialogButtonClickListener;
import app.dialog.listeners.MultiActionClickListener;
import app.playlist2.model.MediaItem;
import app.async.SimpleAsyncTask;

import java.util.ArrayList;

import uplayer.video.player.R;

public final class PlaylistPickerTask extends SimpleAsyncTask {
    public final Context context;
    /**
     * Not read in this class; the listeners receive the whole task.
     */
    public final long[] ids;

    public PlaylistPickerTask(Context context, long[] ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        PlaylistUtils.ensureReady(this.context);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        Context context = this.context;
        // With no Context there is nothing to build a dialog from, so the method returns.
        if (context == null) {
            return;
        }
        // The playlists are read here, when the dialog is built, not in doInBackground.
        ArrayList playlists = AppDatabase.getInstance(context).playlistDao().getAllPlaylists();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.playlist);
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.select_dialog_item);
        // The first entry creates a new playlist
        arrayAdapter.add(context.getString(R.string.new_));
        // Adapter position 0 is the new-playlist entry and position k+1 holds playlists.get(k), so
        // position 2 shows the second playlist.
        for (int i = 0; i < playlists.size(); i++) {
            arrayAdapter.add(((MediaItem) playlists.get(i)).playlistName);
        }
        builder.setNegativeButton(android.R.string.cancel, new DialogButtonClickListener(7, this));
        builder.setAdapter(arrayAdapter, new MultiActionClickListener(6, this, playlists));
        builder.show();
    }
}
