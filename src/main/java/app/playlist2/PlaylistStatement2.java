/*
 * Holds one reusable SQL statement per instance, picked by queryIndex, and any index above 2 gives
 * the details sortOrder update. The UPDATE statements bind the new value at 1 and the id at 2,
 * while the DELETE takes only the id.
 */
package app.playlist2;

import android.video.player.video.db.AppDatabase;

import androidx.room.SharedSQLiteStatement;

public final class PlaylistStatement2 extends SharedSQLiteStatement {
    public final int queryIndex;

    public PlaylistStatement2(AppDatabase db, int type) {
        super(db);
        this.queryIndex = type;
    }

    @Override
    public String createQuery() {
        switch (queryIndex) {
            case 0:
                return "DELETE FROM tb_playlist WHERE id = ?";
            case 1:
                return "UPDATE tb_playlist SET playlistName = ? WHERE id = ?";
            case 2:
                return "UPDATE tb_playlist SET sortOrder = ? WHERE id = ?";
            default:
                return "UPDATE tb_playlist_details SET sortOrder = ? WHERE id = ?";
        }
    }
}
