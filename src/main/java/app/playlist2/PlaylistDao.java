/*
 * Room data access for two tables: t_mu_plst holds playlists (id, name, sortOrder, item_count) and
 * t_mu_plst_det holds their song entries. The constructor builds the insert and delete/update
 * adapters and the shared statements up front, each chosen by a type code, and the methods cast
 * the Object fields back when used. Reads acquire a pooled RoomSQLiteQuery, bind it and walk the
 * cursor, then close the cursor and release the query in finally. Writes run inside a transaction
 * that commits only when setTransactionSuccessful was reached.
 */
package app.playlist2;

import android.database.Cursor;
import android.video.player.video.db.AppDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import app.playlist2.model.MediaItem;
import app.playlist2.model.PlaylistEntry;

public final class PlaylistDao {

    /**
     * Type 0 statement: deletes a playlist row by id.
     */
    public final Object deletePlaylistStatement;

    /**
     * The AppDatabase every adapter and statement was built with; cast to RoomDatabase at each
     * use.
     */
    public final Object database;

    /**
     * Type 2 statement that sets a playlist's sortOrder by id; used by updatePlaylistSortOrder.
     */
    public Object defaultOptions;

    /**
     * Type 4 statement: deletes entries matching both playlist_id and song_id.
     */
    public final Object deleteSongStatement;

    /**
     * Type 1 statement that renames a playlist by id.
     */
    public final Object lock;

    /**
     * Inserts playlists with INSERT OR REPLACE and returns their row ids.
     */
    public final Object playlistInsertAdapter;

    /**
     * Updates playlist rows by id with UPDATE OR IGNORE.
     */
    public final Object playlistUpdateAdapter;

    /**
     * Deletes entries by their own id.
     */
    public final Object songDeleteAdapter;

    /**
     * Inserts entries with INSERT OR IGNORE.
     */
    public final Object songInsertAdapter;

    /**
     * Type 3 statement that sets an entry's sortOrder by id; used by updateSongSortOrder.
     */
    public Object sortSongStatement;


    /**
     * Deletes the given entries by id in one transaction: if any delete throws,
     * setTransactionSuccessful is skipped and endTransaction rolls them all back.
     */
    public final void deleteSongs(ArrayList arrayList) {
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        // Room throws here rather than run this blocking call beside an open suspending
        // transaction.
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((EntityDeletionOrUpdateAdapter) this.songDeleteAdapter).handleMultiple(arrayList);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Returns the entries of all listed playlists in one query, ordered by sortOrder across them,
     * so entries of different playlists can interleave. Ids {4, 9} produce IN(?,?) with 4 bound at
     * 1 and 9 at 2. A null array gets one placeholder bound to NULL, and since IN (NULL) never
     * matches, the list comes back empty.
     */
    public final ArrayList getSongsByPlaylists(long[] jArr) {
        PlaylistEntry entry;
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT * FROM t_mu_plst_det WHERE playlist_id IN(");
        int i = 1;
        int length = jArr == null ? 1 : jArr.length;
        StringUtil.appendPlaceholders(stringBuilder, length);
        stringBuilder.append(") ORDER BY sortOrder");
        // The argument count equals the placeholder count, so every ? has a slot.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(stringBuilder.toString(), length + 0);
        if (jArr == null) {
            acquire.bindNull(1);
        } else {
            i = 1;
            for (long j : jArr) {
                acquire.bindLong(i, j);
                i++;
            }
        }
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "playlist_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "song_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "album_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "artist");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "path");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "sortOrder");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                long j2 = query.getLong(columnIndexOrThrow2);
                long j3 = query.getLong(columnIndexOrThrow3);
                long j4 = query.getLong(columnIndexOrThrow4);
                long j5 = query.getLong(columnIndexOrThrow5);
                String string = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                String string2 = query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7);
                String string3 = query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8);
                int sortOrder = query.getInt(columnIndexOrThrow9);
                // The constructor takes album id before duration, the reverse of the column read
                // order above, and title before artist and path.
                entry = new PlaylistEntry(j2, j3, j5, j4, string3, string, string2, sortOrder);
                // The row id is not a constructor argument and is set afterwards.
                entry.id = query.getLong(columnIndexOrThrow);
                arrayList.add(entry);
            }
            return arrayList;
        } finally {
            // Runs even on exceptions, closing the cursor and returning the query object to Room's
            // pool.
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the highest entry sortOrder in playlist j. An aggregate always yields one row, so
     * the 0 fallback only covers a missing row; for a playlist without entries MAX is NULL and the
     * value read is whatever getInt returns for NULL.
     */
    public final int getMaxSongSortOrder(long j) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT MAX(sortOrder) from t_mu_plst_det WHERE playlist_id = ?", 1);
        acquire.bindLong(1, j);

        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Same as getMaxSongSortOrder, but over all playlists and with no parameters.
     */
    public final int getMaxPlaylistSortOrder()
    {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT MAX(sortOrder) from t_mu_plst", 0);
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts playlists whose name equals str. str must be non-null, since it goes straight to
     * bindString without the NULL branch that getPlaylistIdByName has.
     */
    public final int countPlaylistsNamed(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(playlistName) from t_mu_plst WHERE playlistName = ?", 1);
        acquire.bindString(1, str);
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the id of a playlist with this name, or 0 when none matches. There is no ORDER BY,
     * so which row wins among duplicate names is not fixed. A null name binds NULL, and = NULL
     * never matches, so it yields 0.
     */
    public final long getPlaylistIdByName(String str) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT id FROM t_mu_plst WHERE playlistName =?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getLong(0) : 0L;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Lists every playlist in sortOrder with its entry count computed live. The LEFT JOIN keeps
     * playlists without entries, and count(playlist_id) skips the NULLs the join gives them, so
     * such a playlist counts 0, not 1. The stored item_count column is not read.
     */
    public final ArrayList getAllPlaylists() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT t_mu_plst.id,t_mu_plst.playlistName,t_mu_plst.sortOrder,count(playlist_id) as item_count FROM t_mu_plst LEFT JOIN t_mu_plst_det on (t_mu_plst.id = t_mu_plst_det.playlist_id) GROUP BY t_mu_plst.id ORDER BY t_mu_plst.sortOrder", 0);
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Columns are read by position in SELECT order: 0 id, 1 name, 2 sortOrder, 3
                // count.
                MediaItem item = new MediaItem(query.isNull(1) ? null : query.getString(1), query.getInt(2));
                item.id = query.getLong(0);
                item.itemCount = query.getInt(3);
                arrayList.add(item);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts entries of song j in playlist l; the playlist id comes second in the signature but
     * binds to the first parameter. A null l binds NULL, which matches nothing, giving 0.
     */
    public final int countSongInPlaylist(long j, Long l) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_mu_plst_det WHERE playlist_id =? AND song_id =?", 2);
        if (l == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, l);
        }
        acquire.bindLong(2, j);
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Inserts playlists in one transaction and returns their row ids in argument order; a failure
     * skips setTransactionSuccessful, rolling back every insert, and the exception propagates.
     */
    public final long[] insertPlaylists(MediaItem... mediaItemArr) {
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            long[] insertAndReturnIdsArray = ((EntityInsertionAdapter) this.playlistInsertAdapter).insertAndReturnIdsArray(mediaItemArr);
            ((RoomDatabase) this.database).setTransactionSuccessful();
            return insertAndReturnIdsArray;
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Inserts entries in one transaction; rows that hit a constraint are skipped by OR IGNORE
     * rather than failing the batch.
     */
    public final void insertSongs(PlaylistEntry... entries) {
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            ((EntityInsertionAdapter) this.songInsertAdapter).insert(entries);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * Sets entry j's sortOrder to i. The shared statement is acquired outside the transaction and
     * released in the outer finally, so it returns to the pool whether or not the update commits.
     */
    public final void updateSongSortOrder(int i, long j) {
        RoomDatabase roomDatabase = (RoomDatabase) this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = ((SharedSQLiteStatement) this.sortSongStatement).acquire();
        acquire.bindLong(1, i);
        acquire.bindLong(2, j);
        try {
            roomDatabase.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                ((RoomDatabase) this.database).setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            ((SharedSQLiteStatement) this.sortSongStatement).release(acquire);
        }
    }

    /**
     * Sets playlist j's sortOrder to i, with the same acquire, transaction and release order as
     * updateSongSortOrder.
     */
    public final void updatePlaylistSortOrder(int i, long j) {
        RoomDatabase database = (RoomDatabase) this.database;
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = ((SharedSQLiteStatement) this.defaultOptions).acquire();
        acquire.bindLong(1, i);
        acquire.bindLong(2, j);
        try {
            database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                ((RoomDatabase) this.database).setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            ((SharedSQLiteStatement) this.defaultOptions).release(acquire);
        }
    }

    /**
     * Creates each adapter and statement once; the type codes select the SQL, so statement types 0
     * to 4 are playlist delete, rename, playlist sort, entry sort and entry delete.
     */
    public PlaylistDao(AppDatabase appDatabase) {
        this.database = appDatabase;
        this.playlistInsertAdapter = new PlaylistInsertionAdapter(appDatabase, 0);
        this.songInsertAdapter = new PlaylistInsertionAdapter(appDatabase, 1);
        this.songDeleteAdapter = new PlaylistDeleteUpdateAdapter(appDatabase, 0);
        this.playlistUpdateAdapter = new PlaylistDeleteUpdateAdapter(appDatabase, 1);
        this.deletePlaylistStatement = new PlaylistStatement(appDatabase, 0);
        this.lock = new PlaylistStatement(appDatabase, 1);
        this.defaultOptions = new PlaylistStatement(appDatabase, 2);
        this.sortSongStatement = new PlaylistStatement(appDatabase, 3);
        this.deleteSongStatement = new PlaylistStatement(appDatabase, 4);
    }

}
