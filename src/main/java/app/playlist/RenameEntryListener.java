/*
 * Renames a playlist to the text of an EditText when a dialog button is clicked. It writes through
 * a shared prepared update statement inside a transaction and then posts a string event on the
 * default EventBus. Mode 0 uses playlistDao, whose statement is kept in its field named lock, and
 * posts one event; any other mode uses playlistDao2 and posts another.
 */
package app.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.video.player.video.db.AppDatabase;
import android.widget.EditText;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.playlist2.PlaylistDao;
import app.playlist2.PlaylistDao2;
import org.greenrobot.eventbus.EventBus;

public final class RenameEntryListener implements DialogInterface.OnClickListener {
    /**
     * 0 selects playlistDao; every other value selects playlistDao2.
     */
    public final int mode;
    public final EditText input;
    public final Context context;
    public final long id;

    public RenameEntryListener(EditText editText, Context context, long id, int mode) {
        this.mode = mode;
        this.input = editText;
        this.context = context;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        long id = this.id;
        Context context = this.context;
        EditText editText = this.input;
        switch (mode) {
            case 0: {
                // The text is read at click time, so the value last typed into the field is what
                // gets stored.
                String name = editText.getText().toString();
                PlaylistDao playlistDao = AppDatabase.getInstance(context).playlistDao();
                Object object = playlistDao.database;
                ((RoomDatabase) object).assertNotSuspendingTransaction();
                SharedSQLiteStatement sharedSQLiteStatement = (SharedSQLiteStatement) playlistDao.lock;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                // Parameter 1 is the new name and parameter 2 the playlist id. Swapping them would
                // target a row by the wrong value.
                if (name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, name);
                }
                statement.bindLong(2, id);
                // The update commits only if setTransactionSuccessful runs. On failure
                // endTransaction rolls back, the outer finally still releases the statement, and
                // no event is posted.
                try {
                    ((RoomDatabase) object).beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        ((RoomDatabase) object).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) object).endTransaction();
                    }
                } finally {
                    sharedSQLiteStatement.release(statement);
                }
                // Posted only after a committed rename.
                EventBus.getDefault().post("playslschnged");
                return;
            }
            default: {
                String name = editText.getText().toString();
                // Same sequence as mode 0, using playlistDao2's renamePlaylistStatement and
                // database.
                PlaylistDao2 playlistDao2 = AppDatabase.getInstance(context).playlistDao2();
                ((RoomDatabase) playlistDao2.database).assertNotSuspendingTransaction();
                SharedSQLiteStatement sharedSQLiteStatement = (SharedSQLiteStatement) playlistDao2.renamePlaylistStatement;
                SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
                if (name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, name);
                }
                statement.bindLong(2, id);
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
