/*
 * Supplies Room's insert SQL and bindings for two entity types, chosen once by kind. A kind of 0
 * writes ItemEntry rows into tb_playlist with INSERT OR REPLACE, and any other value writes
 * PlaylistDetail rows into tb_playlist_details with INSERT OR IGNORE. createQuery and bind switch
 * on the same kind, so entities must match it or the cast in bind throws.
 */
package app.playlist2;

import android.video.player.video.db.AppDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.ItemEntry;
import entity.PlaylistDetail;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistInsertAdapter extends EntityInsertionAdapter {
    public final int kind;

    public PlaylistInsertAdapter(AppDatabase db, int type) {
        super(db);
        this.kind = type;
    }

    @Override
    public String createQuery() {
        switch (kind) {
            case 0:
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted with
                // NULL as its id instead of 0.
                return "INSERT OR REPLACE INTO `tb_playlist` (`id`,`playlistName`,`sortOrder`,`video_count`) VALUES (nullif(?, 0),?,?,?)";
            default:
                return "INSERT OR IGNORE INTO `tb_playlist_details` (`id`,`playlist_id`,`videoPath`,`sortOrder`) VALUES (nullif(?, 0),?,?,?)";
        }
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        switch (kind) {
            case 0:
                ItemEntry entry = (ItemEntry) entity;
                // The binding order follows the column list: id, playlistName, sortOrder,
                // video_count.
                statement.bindLong(1, entry.id);
                String name = entry.playlistName;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                statement.bindLong(3, entry.sortOrder);
                statement.bindLong(4, entry.videoCount);
                break;
            default:
                PlaylistDetail detail = (PlaylistDetail) entity;
                statement.bindLong(1, detail.id);
                statement.bindLong(2, detail.playlistId);
                String path = detail.videoPath;
                if (path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, path);
                }
                statement.bindLong(4, detail.sortOrder);
                break;
        }
    }
}
