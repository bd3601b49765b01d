/*
 * Moves a version 1 database to version 2 by adding the t_mu_plst table and its t_mu_plst_det
 * child table with their indices, leaving the tb_playlist tables as they are.
 */
package app.playlist;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class PlaylistMigration extends Migration {
    public PlaylistMigration() {
        // Start and end versions. The end version must equal the version that
        // DatabaseSchemaDelegate passes to Room.
        super(1, 2);
    }

    @Override
    public final void migrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // IF NOT EXISTS lets a rerun on a database that already has the table pass without error.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_mu_plst (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, playlistName TEXT UNIQUE, sortOrder INTEGER NOT NULL, item_count INTEGER NOT NULL)");
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_t_mu_plst_playlistName ON t_mu_plst (playlistName)");
        // The cascade takes effect only once onOpen has switched foreign keys on.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_mu_plst_det (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, playlist_id INTEGER NOT NULL, song_id INTEGER NOT NULL, duration INTEGER NOT NULL, album_id INTEGER NOT NULL, artist TEXT, path TEXT, title TEXT, sortOrder INTEGER NOT NULL, FOREIGN KEY(playlist_id) REFERENCES t_mu_plst(id) ON UPDATE NO ACTION ON DELETE CASCADE )");
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_t_mu_plst_det_playlist_id_song_id ON t_mu_plst_det (playlist_id, song_id)");
        supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS index_t_mu_plst_det_playlist_id ON t_mu_plst_det (playlist_id)");
    }
}
