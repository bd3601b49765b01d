/*
 * Builds the SQLite open helper from Room's configuration, tracks changes on the four playlist
 * tables and lazily creates one instance of each DAO per database. The static accessors expose
 * mCallbacks and set mDatabase for code outside the class.
 */
package android.video.player.video.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

import app.playlist.DatabaseSchemaDelegate;
import app.playlist2.PlaylistDao;
import app.playlist2.PlaylistDao2;

/**
 * The implementation Room looks up by name for AppDatabase; the schema itself is in
 * DatabaseSchemaDelegate.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile PlaylistDao playlistDao;
    private volatile PlaylistDao2 playlistDao2;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The string is the schema identity RoomOpenHelper checks against the opened database.
        RoomOpenHelper callback = new RoomOpenHelper(config, new DatabaseSchemaDelegate(this), "bf7c707efa64cd24c25956db3dbb9633");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes to these tables notify observers registered through the tracker.
        return new InvalidationTracker(this, "tb_playlist_details", "tb_playlist", "t_mu_plst", "t_mu_plst_det");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed in the configuration.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // One transaction, so a failure part-way leaves every table as it was.
        beginTransaction();
        try {
            // Detail tables are emptied before their playlist tables.
            for (String table : new String[]{"tb_playlist_details", "tb_playlist", "t_mu_plst_det", "t_mu_plst"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public PlaylistDao playlistDao() {
        // Double-checked creation: the volatile field is read without the lock, then rechecked
        // under it, so concurrent callers get the same DAO.
        if (playlistDao == null) {
            synchronized (this) {
                if (playlistDao == null) {
                    playlistDao = new PlaylistDao(this);
                }
            }
        }
        return playlistDao;
    }

    @Override
    public PlaylistDao2 playlistDao2() {
        if (playlistDao2 == null) {
            synchronized (this) {
                if (playlistDao2 == null) {
                    playlistDao2 = new PlaylistDao2(this);
                }
            }
        }
        return playlistDao2;
    }

    @Override
    public void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    /**
     * All three callback getters return the same mCallbacks list.
     */
    public static List getDestructiveCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getOpenCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Replaces the database handle the base class uses for its queries.
     */
    public static void setDatabase(AppDatabase_Impl impl, SupportSQLiteDatabase db) {
        impl.mDatabase = db;
    }
}
