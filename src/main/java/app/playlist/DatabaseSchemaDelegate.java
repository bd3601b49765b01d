/*
 * Supplies Room's open helper with the schema for version 2 of the database. It creates and drops
 * four tables with their indices and records an identity hash. It runs the database's registered
 * create, open and destructive-migration callbacks, and on open it checks that each table on disk
 * matches the expected layout. The only shared state is the AppDatabase_Impl passed in, whose
 * static accessors supply the callback lists and receive the opened connection.
 */
package app.playlist;

import android.video.player.video.db.AppDatabase_Impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Schema version 2 is handed to Room here and has to stay in step with PlaylistMigration, whose
 * migration ends at version 2.
 */
public final class DatabaseSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Owning database: onOpen attaches the opened connection to it, and each hook fetches its
     * callback list from it.
     */
    public final AppDatabase_Impl database;

    public DatabaseSchemaDelegate(AppDatabase_Impl appDatabase_Impl) {
        super(2);
        this.database = appDatabase_Impl;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Child table: once onOpen switches foreign keys on, playlist_id must name an existing
        // tb_playlist id, and deleting that tb_playlist row deletes its entries through ON DELETE
        // CASCADE.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_playlist_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `videoPath` TEXT, `sortOrder` INTEGER NOT NULL, FOREIGN KEY(`playlist_id`) REFERENCES `tb_playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique pair rejects the same videoPath twice in one playlist, so inserting (1,
        // "/a.mp4") a second time fails with a constraint error. SQLite treats NULLs as distinct
        // in unique indices, so rows with a null videoPath are not caught by it.
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_playlist_details_playlist_id_videoPath` ON `tb_playlist_details` (`playlist_id`, `videoPath`)");
        // onValidateSchema expects this non-unique index under this exact name, so renaming it
        // only here makes validation fail.
        supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_tb_playlist_details_playlist_id` ON `tb_playlist_details` (`playlist_id`)");
        // tb_playlist is created after the table that references it; SQLite does not check the
        // parent table at CREATE time, so this order works.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tb_playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistName` TEXT, `sortOrder` INTEGER NOT NULL, `video_count` INTEGER NOT NULL)");
        // Unique playlistName: an insert or update that repeats an existing name fails with a
        // constraint error.
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tb_playlist_playlistName` ON `tb_playlist` (`playlistName`)");
        // Same layout as tb_playlist, with item_count in place of video_count; PlaylistMigration
        // creates this table for databases coming from version 1.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `t_mu_plst` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistName` TEXT, `sortOrder` INTEGER NOT NULL, `item_count` INTEGER NOT NULL)");
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_mu_plst_playlistName` ON `t_mu_plst` (`playlistName`)");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `t_mu_plst_det` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `song_id` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `album_id` INTEGER NOT NULL, `artist` TEXT, `path` TEXT, `title` TEXT, `sortOrder` INTEGER NOT NULL, FOREIGN KEY(`playlist_id`) REFERENCES `t_mu_plst`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // A song_id can appear at most once per playlist, but the same song_id may appear in
        // different playlists.
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_mu_plst_det_playlist_id_song_id` ON `t_mu_plst_det` (`playlist_id`, `song_id`)");
        supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_t_mu_plst_det_playlist_id` ON `t_mu_plst_det` (`playlist_id`)");
        // Room keeps the schema identity hash in the fixed row with id 42 and compares it on later
        // opens. INSERT OR REPLACE overwrites any earlier value, so this literal must change
        // together with any schema change.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bf7c707efa64cd24c25956db3dbb9633')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // The tables are dropped before the callbacks run, so destructive-migration callbacks see
        // the database without these four tables.
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `tb_playlist_details`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `tb_playlist`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `t_mu_plst`");
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `t_mu_plst_det`");
        AppDatabase_Impl appDatabase_Impl = this.database;
        // A null list means no callbacks were registered, and the null check then skips the loop.
        List callbacks = AppDatabase_Impl.getDestructiveCallbacks(appDatabase_Impl);
        if (callbacks != null) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        AppDatabase_Impl appDatabase_Impl = this.database;
        // Room calls this after createAllTables. It only forwards to each registered create
        // callback, in list order.
        List callbacks = AppDatabase_Impl.getCreateCallbacks(appDatabase_Impl);
        if (callbacks != null) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
        AppDatabase_Impl appDatabase_Impl = this.database;
        // The steps run in a fixed order: attach the connection, switch on foreign keys, start
        // invalidation tracking, then notify the open callbacks. The callbacks therefore see a
        // fully set-up database.
        AppDatabase_Impl.setDatabase(appDatabase_Impl, supportSQLiteDatabase);
        supportSQLiteDatabase.execSQL("PRAGMA foreign_keys = ON");
        appDatabase_Impl.internalInitInvalidationTracker(supportSQLiteDatabase);
        List callbacks = AppDatabase_Impl.getOpenCallbacks(appDatabase_Impl);
        if (callbacks != null) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Room's standard pre-migration step, which drops its FTS content-sync triggers before any
        // migration runs.
        DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Checks the four tables in creation order. For each one it builds the expected TableInfo
        // and compares it with TableInfo.read from disk. The first mismatch returns a failing
        // result that shows both layouts, and success is returned only when all four match.
        HashMap hashMap = new HashMap(4);
        // Column arguments are name, SQL type, NOT NULL flag, primary-key position (1 for id, 0
        // for the rest) and no default value. They must agree with the CREATE statements, e.g.
        // videoPath is false because its TEXT column has no NOT NULL.
        hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, 1));
        hashMap.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0, null, 1));
        hashMap.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        HashSet hashSet = new HashSet(1);
        // Foreign key arguments are parent table, ON DELETE action, ON UPDATE action, child
        // columns and parent columns, and they must match the clause in createAllTables.
        hashSet.add(new TableInfo.ForeignKey("tb_playlist", "CASCADE", "NO ACTION", Arrays.asList("playlist_id"), Arrays.asList("id")));
        HashSet hashSet2 = new HashSet(2);
        // Index arguments are name, unique flag, columns and sort orders. Both indices from
        // createAllTables must appear under the same names.
        hashSet2.add(new TableInfo.Index("index_tb_playlist_details_playlist_id_videoPath", true, Arrays.asList("playlist_id", "videoPath"), Arrays.asList("ASC", "ASC")));
        hashSet2.add(new TableInfo.Index("index_tb_playlist_details_playlist_id", false, Arrays.asList("playlist_id"), Arrays.asList("ASC")));
        TableInfo tableInfo = new TableInfo("tb_playlist_details", hashMap, hashSet, hashSet2);
        TableInfo read = TableInfo.read(supportSQLiteDatabase, "tb_playlist_details");
        if (!tableInfo.equals(read)) {
            // The class name in the message only labels the error text.
            return new RoomOpenHelper.ValidationResult(false, "tb_playlist_details(android.video.player.video.db.model.table_playlist_details).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
        }
        HashMap hashMap2 = new HashMap(4);
        hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap2.put("playlistName", new TableInfo.Column("playlistName", "TEXT", false, 0, null, 1));
        hashMap2.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        hashMap2.put("video_count", new TableInfo.Column("video_count", "INTEGER", true, 0, null, 1));
        // tb_playlist has no foreign keys, so the expected set is empty.
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(1);
        hashSet4.add(new TableInfo.Index("index_tb_playlist_playlistName", true, Arrays.asList("playlistName"), Arrays.asList("ASC")));
        TableInfo tableInfo2 = new TableInfo("tb_playlist", hashMap2, hashSet3, hashSet4);
        TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "tb_playlist");
        if (!tableInfo2.equals(read2)) {
            return new RoomOpenHelper.ValidationResult(false, "tb_playlist(android.video.player.video.db.model.table_playlist).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
        }
        HashMap hashMap3 = new HashMap(4);
        hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap3.put("playlistName", new TableInfo.Column("playlistName", "TEXT", false, 0, null, 1));
        hashMap3.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        hashMap3.put("item_count", new TableInfo.Column("item_count", "INTEGER", true, 0, null, 1));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(1);
        hashSet6.add(new TableInfo.Index("index_t_mu_plst_playlistName", true, Arrays.asList("playlistName"), Arrays.asList("ASC")));
        TableInfo tableInfo3 = new TableInfo("t_mu_plst", hashMap3, hashSet5, hashSet6);
        TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "t_mu_plst");
        if (!tableInfo3.equals(read3)) {
            return new RoomOpenHelper.ValidationResult(false, "t_mu_plst(android.video.player.video.db.model.t_mu_plst).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
        }
        // Nine columns, matching the nine in createAllTables; a column added in one place has to
        // be added in the other too.
        HashMap hashMap4 = new HashMap(9);
        hashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap4.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, 1));
        hashMap4.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, 1));
        hashMap4.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        hashMap4.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0, null, 1));
        hashMap4.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        hashMap4.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        hashMap4.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        hashMap4.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        HashSet hashSet7 = new HashSet(1);
        hashSet7.add(new TableInfo.ForeignKey("t_mu_plst", "CASCADE", "NO ACTION", Arrays.asList("playlist_id"), Arrays.asList("id")));
        HashSet hashSet8 = new HashSet(2);
        hashSet8.add(new TableInfo.Index("index_t_mu_plst_det_playlist_id_song_id", true, Arrays.asList("playlist_id", "song_id"), Arrays.asList("ASC", "ASC")));
        hashSet8.add(new TableInfo.Index("index_t_mu_plst_det_playlist_id", false, Arrays.asList("playlist_id"), Arrays.asList("ASC")));
        TableInfo tableInfo4 = new TableInfo("t_mu_plst_det", hashMap4, hashSet7, hashSet8);
        TableInfo read4 = TableInfo.read(supportSQLiteDatabase, "t_mu_plst_det");
        // Unlike the earlier checks, the last table tests for equality and returns success
        // directly.
        if (tableInfo4.equals(read4)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "t_mu_plst_det(android.video.player.video.db.model.t_mu_plst_det).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
    }
}
