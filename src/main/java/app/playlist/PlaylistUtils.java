/*
 * Static helpers for music playlists. addTracksToPlaylist checks song ids against MediaStore and
 * appends them as rows numbered after the playlist's current end. expandPlaylists flattens several
 * playlists into one id array, in order, and handles the "recently added" row through a MediaStore
 * query instead of the database. The rename and delete dialogs mirror the video ones in
 * PlaylistManager, using kind 0 for their listeners.
 */
package app.playlist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.video.player.video.db.AppDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.actions.DismissListener;
import app.media.actions.MusicUtils;
import app.playlist2.PlaylistDao;
import app.playlist2.model.PlaylistEntry;
import uplayer.video.player.R;

/**
 * Music playlists (t_mu_plst): adding songs, expanding playlists to song ids, rename and delete
 * dialogs.
 */
public final class PlaylistUtils {
    /**
     * Id of the "recently added" row of the playlists tab; it is not stored in the database.
     */
    private static final long RECENTLY_ADDED_ID = 1000001L;

    private PlaylistUtils() {
    }

    /**
     * Opens (and creates or migrates) the playlist database before it is read.
     */
    public static void ensureReady(Context context) {
        // Called only for its side effect: the returned database is discarded.
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
    }

    /**
     * Lets the user pick a playlist (or a new one) for the songs.
     */
    public static void addToPlaylist(Context context, long[] ids) {
        // The (Object[]) null cast passes a null varargs array rather than an array holding one
        // null.
        new PlaylistPickerTask(context, ids).execute((Object[]) null);
    }

    /**
     * Appends the songs that are not in the playlist yet; returns how many were added.
     */
    public static int addTracksToPlaylist(Context context, long playlistId, long[] ids) {
        // Null or empty input returns 0 without querying MediaStore or touching the database.
        if (ids == null || ids.length == 0) {
            return 0;
        }
        PlaylistDao dao = AppDatabase.getInstance(context).playlistDao();
        String[] args = new String[ids.length];
        // Builds one placeholder per id with the ids as bound arguments; for example ids {5, 9}
        // give "_id IN (?,?)" with args {"5", "9"}.
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        // The order of these columns fixes the indexes read below: 0 id, 1 duration, 2 album id, 3
        // artist, 4 data path, 5 title.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE};
        Cursor cursor = MusicUtils.queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection.toString(), args, null);
        // When the query fails, nothing is inserted and the method reports 0.
        if (cursor == null) {
            return 0;
        }
        ArrayList<PlaylistEntry> entries = new ArrayList<>();
        try {
            // New songs are numbered after the playlist's current highest sort order; a maximum of
            // 4 and two new songs give 5 and 6.
            int order = dao.getMaxSongSortOrder(playlistId);
            // Songs keep the order of ids.
            for (long id : ids) {
                // Ids already stored are skipped, and an empty cursor skips every id. The stored
                // check only sees rows committed before this call, because the insert happens at
                // the end. A duplicate id within ids is therefore added once per occurrence.
                if (dao.countSongInPlaylist(id, playlistId) > 0 || !cursor.moveToFirst()) {
                    continue;
                }
                // The cursor is rescanned from its first row for each id, so the result follows
                // the order of ids rather than MediaStore's. An id that MediaStore lacks adds
                // nothing and uses up no sort number.
                do {
                    if (cursor.getLong(0) == id) {
                        entries.add(new PlaylistEntry(playlistId, id, cursor.getLong(2), cursor.getLong(1),
                                cursor.getString(5), cursor.getString(3), cursor.getString(4), ++order));
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // A single insert runs after the cursor is closed, and it runs even when entries is empty.
        dao.insertSongs(entries.toArray(new PlaylistEntry[0]));
        return entries.size();
    }

    /**
     * The song ids of the playlists, in playlist order; the "recently added" row gives the recent
     * songs.
     */
    public static long[] expandPlaylists(Context context, long[] playlistIds) {
        // Playlists are expanded one at a time, so the order of playlistIds is kept, and a song
        // that appears in several playlists appears several times.
        long[] result = new long[0];
        for (long playlistId : playlistIds) {
            long[] ids;
            // This sentinel row is not stored in the database, so its songs come from the
            // recent-songs query.
            if (playlistId == RECENTLY_ADDED_ID) {
                Cursor cursor = MusicUtils.queryRecentSongs(context);
                ids = MusicUtils.readSongIds(cursor);
                // The cursor is closed here because readSongIds only reads from it.
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                ArrayList entries = AppDatabase.getInstance(context).playlistDao().getSongsByPlaylists(new long[]{playlistId});
                ids = new long[entries.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = ((PlaylistEntry) entries.get(i)).songId;
                }
            }
            // The result grows by copying; for example, a result of 3 ids plus 2 new ids is copied
            // to length 5 and the new ids fill positions 3 and 4.
            int start = result.length;
            result = Arrays.copyOf(result, start + ids.length);
            System.arraycopy(ids, 0, result, start, ids.length);
        }
        return result;
    }

    public static void renamePlaylist(Context context, long id, String name) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edittext, null);
        EditText editText = view.findViewById(R.id.playlist_name);
        editText.setText(name);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.rename).setView(view)
                .setPositiveButton(android.R.string.ok, new RenameEntryListener(editText, context, id, 0))
                .setNegativeButton(android.R.string.cancel, new DismissListener(3)).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        editText.addTextChangedListener(new NameValidationWatcher(dialog, context, 0));
    }

    /**
     * Uses the same DismissListener kind 3 as renamePlaylist.
     */
    public static void deletePlaylist(Context context, long id) {
        new AlertDialog.Builder(context).setTitle(R.string.delete).setMessage(R.string.delete_playlist)
                .setPositiveButton(android.R.string.ok, new DeleteEntryListener(context, id, 0))
                .setNegativeButton(android.R.string.cancel, new DismissListener(3)).show();
    }
}
