/*
 * Reads and writes playlist rows in tb_playlist and their video entries in tb_playlist_details
 * through Room. The constructor builds eight helpers, each an adapter or shared statement whose
 * SQL is picked by the int passed in, and stores them as Object fields that each method casts back
 * before use. Each method first calls assertNotSuspendingTransaction. Queries acquire a
 * RoomSQLiteQuery, bind it, read a Cursor, and close the cursor and release the query in finally.
 * Writes run inside a transaction that commits only if setTransactionSuccessful is reached.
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

import entity.ItemEntry;
import entity.PlaylistDetail;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistDao2 {
    // Stored as the AppDatabase passed in and cast to RoomDatabase at every use.
    public Object database;
    public Object playlistInsertAdapter;
    public Object detailInsertAdapter;
    public Object playlistUpdateAdapter;
    public Object detailUpdateAdapter;
    public Object deletePlaylistStatement;
    public Object renamePlaylistStatement;
    public Object playlistSortOrderStatement;
    public Object detailSortOrderStatement;

    // The second argument picks the SQL. For PlaylistInsertAdapter, 0 inserts playlists and 1
    // inserts details. For PlaylistUpdateAdapter, 0 deletes details by id and 1 updates playlists.
    // For PlaylistStatement2, 0 to 3 delete a playlist, rename it, set its sortOrder and set a
    // detail's sortOrder.
    public PlaylistDao2(AppDatabase db) {
        this.database = db;
        this.playlistInsertAdapter = new PlaylistInsertAdapter(db, 0);
        this.detailInsertAdapter = new PlaylistInsertAdapter(db, 1);
        this.playlistUpdateAdapter = new PlaylistUpdateAdapter(db, 0);
        this.detailUpdateAdapter = new PlaylistUpdateAdapter(db, 1);
        this.deletePlaylistStatement = new PlaylistStatement2(db, 0);
        this.renamePlaylistStatement = new PlaylistStatement2(db, 1);
        this.playlistSortOrderStatement = new PlaylistStatement2(db, 2);
        this.detailSortOrderStatement = new PlaylistStatement2(db, 3);
    }

    public void deleteDetails(PlaylistDetail... details) {
        ((RoomDatabase) database).assertNotSuspendingTransaction();
        ((RoomDatabase) database).beginTransaction();
        try {
            // This adapter was built with kind 0, whose SQL is a DELETE on tb_playlist_details by
            // id, so each detail's id picks the row removed. All deletions share one transaction,
            // so an exception rolls back the whole batch.
            EntityDeletionOrUpdateAdapter adapter = (EntityDeletionOrUpdateAdapter) playlistUpdateAdapter;
            adapter.handleMultiple(details);
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
        }
    }

    public int countPlaylistsNamed(String name) {
        // COUNT yields one row even when no playlist has the name, giving 0 in that case.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(playlistName) from tb_playlist WHERE playlistName = ?", 1);
        RoomDatabase db = (RoomDatabase) database;
        query.bindString(1, name);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query((RoomDatabase) database, query, false, null);
        try {
            int result = 0;
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public ArrayList getPlaylistsWithCount() {
        // The LEFT JOIN keeps playlists without details, and count(playlist_id) counts only
        // matched rows, so those playlists get 0. Rows are grouped by playlist id, so each
        // playlist yields one row, ordered by sortOrder.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT tb_playlist.id,tb_playlist.playlistName,tb_playlist.sortOrder,count(playlist_id) as video_count FROM tb_playlist LEFT JOIN tb_playlist_details on (tb_playlist.id = tb_playlist_details.playlist_id) GROUP BY tb_playlist.id ORDER BY tb_playlist.sortOrder", 0);
        RoomDatabase db = (RoomDatabase) database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query((RoomDatabase) database, query, false, null);
        try {
            int count = cursor.getCount();
            ArrayList<ItemEntry> result = new ArrayList<>(count);
            while (cursor.moveToNext()) {
                // Columns are read by position in the SELECT list: 0 id, 1 name, 2 sortOrder, 3
                // video_count. The id and count are set after construction.
                String name = cursor.isNull(1) ? null : cursor.getString(1);
                int sortOrder = cursor.getInt(2);
                ItemEntry entry = new ItemEntry(name, sortOrder);
                entry.id = cursor.getLong(0);
                entry.videoCount = cursor.getInt(3);
                result.add(entry);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public void insertDetails(PlaylistDetail... details) {
        ((RoomDatabase) database).assertNotSuspendingTransaction();
        ((RoomDatabase) database).beginTransaction();
        try {
            EntityInsertionAdapter adapter = (EntityInsertionAdapter) detailInsertAdapter;
            // Details go through INSERT OR IGNORE, so a detail whose key already exists is skipped
            // rather than failing the transaction.
            adapter.insert(details);
            ((RoomDatabase) database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) database).endTransaction();
        }
    }

    public ArrayList getDetailsForPlaylists(long[] ids) {
        StringBuilder sb = StringUtil.newStringBuilder();
        sb.append("SELECT * FROM tb_playlist_details WHERE playlist_id IN(");
        // A null array still gets one placeholder, bound to NULL below, and playlist_id IN(NULL)
        // is never true, so the result is empty. For ids {4, 9} the SQL ends IN(?,?) ORDER BY
        // sortOrder, with 4 bound at index 1 and 9 at index 2.
        int count = ids == null ? 1 : ids.length;
        StringUtil.appendPlaceholders(sb, count);
        sb.append(") ORDER BY sortOrder");
        String sql = sb.toString();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, count + 0);

        if (ids == null) {
            query.bindNull(1);
        } else {
            int idx = 1;
            for (long id : ids) {
                query.bindLong(idx, id);
                idx++;
            }
        }
        RoomDatabase db = (RoomDatabase) database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query((RoomDatabase) database, query, false, null);
        try {
            // SELECT * fixes no column order, so the indexes are looked up by name, and a missing
            // column throws.
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int playlistIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_id");
            int pathIdx = CursorUtil.getColumnIndexOrThrow(cursor, "videoPath");
            int orderIdx = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
            ArrayList<PlaylistDetail> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long pid = cursor.getLong(playlistIdIdx);
                String path = cursor.isNull(pathIdx) ? null : cursor.getString(pathIdx);
                int order = cursor.getInt(orderIdx);
                // PlaylistDetail takes sortOrder, playlist id and path in that order, and the row
                // id is set afterwards.
                PlaylistDetail detail = new PlaylistDetail(order, pid, path);
                long detailId = cursor.getLong(idIdx);
                detail.id = detailId;
                result.add(detail);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public int getMaxSortOrder(long playlistId) {
        int topIdx = 0;
        // MAX over no rows still returns one row holding NULL. A playlist with no details
        // therefore reaches getInt(0) on a null value, rather than keeping the default 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(sortOrder) from tb_playlist_details WHERE playlist_id = ?", 1);
        query.bindLong(1, playlistId);
        RoomDatabase db = (RoomDatabase) database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query((RoomDatabase) database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                topIdx = cursor.getInt(0);
            }
            return topIdx;
        } finally {
            cursor.close();
            query.release();
        }
    }

    // Sets one tb_playlist_details row's sortOrder, with orderVal bound to SET and itemId to WHERE
    // id. The statement is acquired before the transaction and released in the outer finally, so
    // it returns to the shared statement even if the update or commit throws.
    public void updateDetailSortOrder(int orderVal, long itemId) {
        RoomDatabase db = (RoomDatabase) database;
        db.assertNotSuspendingTransaction();
        
        SharedSQLiteStatement stmt = (SharedSQLiteStatement) detailSortOrderStatement;
        SupportSQLiteStatement acquired = stmt.acquire();
        acquired.bindLong(1, orderVal);
        acquired.bindLong(2, itemId);
        
        try {
            ((RoomDatabase) database).beginTransaction();
            try {
                acquired.executeUpdateDelete();
                ((RoomDatabase) database).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) database).endTransaction();
            }
        } finally {
            SharedSQLiteStatement releaseStmt = (SharedSQLiteStatement) detailSortOrderStatement;
            releaseStmt.release(acquired);
        }
    }

    // Same pattern as updateDetailSortOrder on tb_playlist. playlistIndex is bound as the row id
    // in WHERE.
    public void updatePlaylistSortOrder(int nextOrder, long playlistIndex) {
        RoomDatabase db = (RoomDatabase) database;
        db.assertNotSuspendingTransaction();
        
        SharedSQLiteStatement stmt = (SharedSQLiteStatement) playlistSortOrderStatement;
        SupportSQLiteStatement prepared = stmt.acquire();
        prepared.bindLong(1, nextOrder);
        prepared.bindLong(2, playlistIndex);
        
        try {
            ((RoomDatabase) database).beginTransaction();
            try {
                prepared.executeUpdateDelete();
                ((RoomDatabase) database).setTransactionSuccessful();
            } finally {
                ((RoomDatabase) database).endTransaction();
            }
        } finally {
            SharedSQLiteStatement resultStmt = (SharedSQLiteStatement) playlistSortOrderStatement;
            resultStmt.release(prepared);
        }
    }
}
