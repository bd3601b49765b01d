/*
 * Deletes a playlist by id when a dialog button is clicked, then posts a string event on the
 * default EventBus. Mode 0 goes through playlistDao and posts one event string; any other mode
 * uses playlistDao2 and posts another.
 */
package app.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.video.player.video.db.AppDatabase;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.playlist2.PlaylistDao;
import app.playlist2.PlaylistDao2;
import org.greenrobot.eventbus.EventBus;

public final class DeleteEntryListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects playlistDao; every other value selects playlistDao2.
     */
    public final int mode;
    public final Context context;
    public final long id;

    public DeleteEntryListener(Context context, long id, int mode) {
        this.mode = mode;
        this.context = context;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        long id = this.id;
        Context context = this.context;
        switch (mode) {
            case 0: {
                PlaylistDao playlistDao = AppDatabase.getInstance(context).playlistDao();
                // Room throws here if the call comes from inside a suspending transaction, because
                // this is a blocking path.
                Object object = playlistDao.database;
                ((RoomDatabase) object).assertNotSuspendingTransaction();
                SharedSQLiteStatement sharedSQLiteStatement = (SharedSQLiteStatement) playlistDao.deletePlaylistStatement;
                // The shared prepared statement is borrowed. The outer finally releases it even
                // when the delete throws.
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                // The playlist id is the statement's only bound parameter.
                statement.bindLong(1, id);
                try {
                    ((RoomDatabase) object).beginTransaction();
                    try {
                        // endTransaction commits only if setTransactionSuccessful was reached. A
                        // failing delete rolls back, and the exception skips the event post below.
                        statement.executeUpdateDelete();
                        ((RoomDatabase) object).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) object).endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(statement);
                }
                // Posted only after a committed delete.
                EventBus.getDefault().post("playslschnged");
                return;
            }
            default: {
                // Same sequence as mode 0, but through playlistDao2's statement and database.
                PlaylistDao2 playlistDao2 = AppDatabase.getInstance(context).playlistDao2();
                ((RoomDatabase) playlistDao2.database).assertNotSuspendingTransaction();
                SharedSQLiteStatement sharedSQLiteStatement = (SharedSQLiteStatement) playlistDao2.deletePlaylistStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                statement.bindLong(1, id);
                try {
                    ((RoomDatabase) playlistDao2.database).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((RoomDatabase) playlistDao2.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) playlistDao2.database).endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(statement);
                }
                EventBus.getDefault().post("vidplayslschnged");
                return;
            }
        }
    }
}
