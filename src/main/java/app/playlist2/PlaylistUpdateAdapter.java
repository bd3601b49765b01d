/*
 * Supplies Room's delete-or-update SQL and bindings, chosen by kind. A kind of 0 deletes
 * tb_playlist_details rows by PlaylistDetail id, and any other value rewrites a tb_playlist row
 * from an ItemEntry. bind must receive the type that matches kind, or its cast throws.
 */
package app.playlist2;

import android.video.player.video.db.AppDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.ItemEntry;
import entity.PlaylistDetail;

@SuppressWarnings("unchecked")
public final class PlaylistUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public PlaylistUpdateAdapter(AppDatabase db, int type) {
        super(db);
        this.kind = type;
    }

    @Override
    public String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `tb_playlist_details` WHERE `id` = ?";
            default:
                // UPDATE OR IGNORE skips a row whose new values would break a constraint, instead
                // of aborting the statement.
                return "UPDATE OR IGNORE `tb_playlist` SET `id` = ?,`playlistName` = ?,`sortOrder` = ?,`video_count` = ? WHERE `id` = ?";
        }
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        switch (kind) {
            case 0:
                statement.bindLong(1, ((PlaylistDetail) entity).id);
                break;
            default:
                ItemEntry entry = (ItemEntry) entity;
                statement.bindLong(1, entry.id);
                String name = entry.playlistName;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                statement.bindLong(3, entry.sortOrder);
                statement.bindLong(4, entry.videoCount);
                // The id is bound twice, at 1 for SET and at 5 for WHERE, so the row is found by
                // its current id and keeps it.
                statement.bindLong(5, entry.id);
                break;
        }
    }
}
