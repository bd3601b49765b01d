/*
 * Room delete/update adapter serving one of two statements, picked by type: deleting one playlist
 * entry by id, or rewriting a whole playlist row by id. Room takes the SQL from createQuery and
 * calls bind once per entity to fill its parameters.
 */
package app.playlist2;

import android.video.player.video.db.AppDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.playlist2.model.MediaItem;
import app.playlist2.model.PlaylistEntry;

public final class PlaylistDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    // 0 deletes playlist entries, anything else updates playlists
    public final int type;

    public PlaylistDeleteUpdateAdapter(AppDatabase appDatabase, int i) {
        super(appDatabase);
        this.type = i;
    }

    @Override
    public final String createQuery() {
        switch (this.type) {
            case 0:
                return "DELETE FROM `t_mu_plst_det` WHERE `id` = ?";
            default:
                // OR IGNORE skips a row whose update would break a constraint instead of aborting
                // the batch.
                return "UPDATE OR IGNORE `t_mu_plst` SET `id` = ?,`playlistName` = ?,`sortOrder` = ?,`item_count` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        long j;
        switch (this.type) {
            case 0:
                // Only the entry id is needed for the delete.
                supportSQLiteStatement.bindLong(1, ((PlaylistEntry) obj).id);
                return;
            default:
                MediaItem mediaItem = (MediaItem) obj;
                supportSQLiteStatement.bindLong(1, mediaItem.id);
                String str = mediaItem.playlistName;
                if (str == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, str);
                }
                supportSQLiteStatement.bindLong(3, mediaItem.sortOrder);
                supportSQLiteStatement.bindLong(4, mediaItem.itemCount);
                j = mediaItem.id;
                // The id fills both the SET id slot and the WHERE slot, so the row's key stays as
                // it was.
                supportSQLiteStatement.bindLong(5, j);
                return;
        }
    }
}
