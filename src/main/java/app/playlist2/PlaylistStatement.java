/*
 * Shared, reusable Room statements for playlists and entries, chosen by type code. Callers bind
 * parameters by position: for the sortOrder updates the new value comes first and the row id
 * second.
 */
package app.playlist2;

import android.video.player.video.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PlaylistStatement extends SharedSQLiteStatement {

    // selects which statement this instance prepares
    public final int type;

    public PlaylistStatement(AppDatabase appDatabase, int i) {
        super(appDatabase);
        this.type = i;
    }

    @Override
    public final String createQuery() {
        switch (this.type) {
            case 0:
                return "DELETE FROM t_mu_plst WHERE id = ?";
            case 1:
                return "UPDATE t_mu_plst SET playlistName = ? WHERE id = ?";
            case 2:
                return "UPDATE t_mu_plst SET sortOrder = ? WHERE id = ?";
            case 3:
                return "UPDATE t_mu_plst_det SET sortOrder = ? WHERE id = ?";
            default:
                // Deletes every entry of that song in the playlist, including duplicates.
                return "DELETE FROM t_mu_plst_det WHERE playlist_id = ? AND song_id=?";
        }
    }
}
