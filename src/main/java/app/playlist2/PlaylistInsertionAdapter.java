/*
 * Room insertion adapter for either table, picked by type: type 0 writes playlist rows and any
 * other type writes playlist entries. Room takes the SQL from createQuery and calls bind once per
 * entity, and the positional bindings must follow that SQL's column list.
 */
package app.playlist2;

import android.video.player.video.db.AppDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.playlist2.model.MediaItem;
import app.playlist2.model.PlaylistEntry;

public final class PlaylistInsertionAdapter extends EntityInsertionAdapter {

    // 0 inserts playlists, anything else inserts playlist entries
    public final int type;

    public PlaylistInsertionAdapter(AppDatabase appDatabase, int i) {
        super(appDatabase);
        this.type = i;
    }

    @Override
    public final String createQuery() {
        switch (this.type) {
            case 0:
                // nullif(?, 0) turns an id of 0 into NULL, so a new playlist does not store 0 as
                // its key. OR REPLACE makes a row with a clashing id or other unique value replace
                // the old row instead of failing.
                return "INSERT OR REPLACE INTO `t_mu_plst` (`id`,`playlistName`,`sortOrder`,`item_count`) VALUES (nullif(?, 0),?,?,?)";
            default:
                // Entries use OR IGNORE instead: a conflicting row is dropped and the existing one
                // kept.
                return "INSERT OR IGNORE INTO `t_mu_plst_det` (`id`,`playlist_id`,`song_id`,`duration`,`album_id`,`artist`,`path`,`title`,`sortOrder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        switch (this.type) {
            case 0:
                MediaItem mediaItem = (MediaItem) obj;
                supportSQLiteStatement.bindLong(1, mediaItem.id);
                String str = mediaItem.playlistName;
                if (str == null) {
                    // Nullable strings get an explicit bindNull, as bindString does not accept
                    // null.
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, str);
                }
                supportSQLiteStatement.bindLong(3, mediaItem.sortOrder);
                supportSQLiteStatement.bindLong(4, mediaItem.itemCount);
                return;
            default:
                PlaylistEntry playlistEntry = (PlaylistEntry) obj;
                // Bindings 1 to 9 follow the column list: id, playlist_id, song_id, duration,
                // album_id, artist, path, title, sortOrder.
                supportSQLiteStatement.bindLong(1, playlistEntry.id);
                supportSQLiteStatement.bindLong(2, playlistEntry.playlistId);
                supportSQLiteStatement.bindLong(3, playlistEntry.songId);
                supportSQLiteStatement.bindLong(4, playlistEntry.duration);
                supportSQLiteStatement.bindLong(5, playlistEntry.albumId);
                String str2 = playlistEntry.artist;
                if (str2 == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, str2);
                }
                String str3 = playlistEntry.path;
                if (str3 == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, str3);
                }
                String str4 = playlistEntry.title;
                if (str4 == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, str4);
                }
                supportSQLiteStatement.bindLong(9, playlistEntry.sortOrder);
                return;
        }
    }
}
