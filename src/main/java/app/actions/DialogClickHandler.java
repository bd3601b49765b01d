/*
 * Handles a dialog button click by carrying out one action stored with its arguments at
 * construction: creating an entry under a directory, saving excluded directories, starting a media
 * task, creating a playlist or adding paths to one. Playlist rows go through PlaylistDao2 from
 * AppDatabase, and sort orders are computed from the current maximum, so new rows sort after the
 * existing ones. Every branch except action 2 posts a string event on EventBus so that screens can
 * refresh.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.video.player.video.db.AppDatabase;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import app.playlist2.PlaylistDao2;
import entity.ItemEntry;
import entity.PlaylistDetail;
import app.file.CreateDirectoryTask;
import app.fragments.SettingsFragment;
import app.media.actions.MediaUtils;
import app.media.model.ExcludedDirs;
import app.media.task.MediaTask;
import request.FileDeleteTask;
import app.playlist.PlaylistManager;
import uplayer.video.player.R;
import org.greenrobot.eventbus.EventBus;

/**
 * action selects the behaviour: 0 a new entry in a directory, 1 saving excluded directories, 2
 * a new music playlist (MediaTask kind 16), 3 a new playlist, 4 adding to a playlist; any other
 * value does nothing. The roles of owner, target and data depend on action; the typed constructors
 * below show them.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Fixed by the constructor and read by onClick; an unmatched value makes a click do nothing.
     */
    public final int action;
    public final Object owner;
    public final Object target;
    public final Object data;

    public DialogClickHandler(Context context, Object target, Object data, int action) {
        this.action = action;
        this.owner = context;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                {
                    // The entry's name is the typed text, and data is the parent directory path.
                    String name = ((EditText) target).getText().toString();
                    File file = new File((String) data, name);
                    // An existing name only shows a short toast (0 is Toast.LENGTH_SHORT); an
                    // empty name does nothing and posts no event.
                    if (file.exists()) {
                        Toast.makeText((Context) owner, R.string.already_avail, 0).show();
                    } else if (name.length() > 0 && !file.exists()) {
                        Context context = (Context) owner;
                        // The work is handed to the service callbacks as a CreateDirectoryTask
                        // that carries a FileDeleteTask request for the new file.
                        app.util.MediaUtils.createServiceCallbacks(context).processEntry(new CreateDirectoryTask(context), new FileDeleteTask(file));
                        EventBus.getDefault().post("filedel");
                    }
                    return;
                }
            case 1:
                {
                    // The preferences file is named by MediaUtils.hiddenFolderName and opened in
                    // private mode (0).
                    SharedPreferences sharedPreferences = ((Context) owner).getSharedPreferences(MediaUtils.hiddenFolderName, 0);
                    ExcludedDirs excludedDirs = new ExcludedDirs((ArrayList) target);
                    // The list is wrapped in ExcludedDirs and stored as a single Gson JSON string
                    // under one key.
                    String json = new Gson().toJson(excludedDirs);
                    // commit writes synchronously, so the value is saved before the event below is
                    // posted.
                    sharedPreferences.edit().putString("key_exclud_vid_dirv1", json).commit();
                    EventBus.getDefault().post("filedel");
                    return;
                }
            case 2:
                // Passes this handler to a MediaTask of kind 16 to do the work; no event is posted
                // here.
                new MediaTask(16, this).execute((Object[]) null);
                return;
            case 3:
                {
                    String name = ((EditText) target).getText().toString();
                    Context context = (Context) owner;
                    PlaylistDao2 dao = AppDatabase.getInstance(context).playlistDao2();
                    // Reads the highest playlist sortOrder so the new playlist sorts last.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(sortOrder) from tb_playlist", 0);
                    ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query((RoomDatabase) dao.database, query, false, null);
                    int maxOrder;
                    try {
                        // With no row the maximum counts as 0. For example, a current maximum of 4
                        // gives the new playlist order 5.
                        maxOrder = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                    } finally {
                        cursor.close();
                        query.release();
                    }
                    // The insert runs inside a transaction, and the generated row id comes back as
                    // the first element of the array.
                    ItemEntry playlist = new ItemEntry(name, maxOrder + 1);
                    PlaylistDao2 insertDao = AppDatabase.getInstance(context).playlistDao2();
                    ItemEntry[] playlists = {playlist};
                    ((RoomDatabase) insertDao.database).assertNotSuspendingTransaction();
                    ((RoomDatabase) insertDao.database).beginTransaction();
                    long[] ids;
                    try {
                        ids = ((EntityInsertionAdapter) insertDao.playlistInsertAdapter).insertAndReturnIdsArray(playlists);
                        ((RoomDatabase) insertDao.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) insertDao.database).endTransaction();
                    }
                    long playlistId = ids[0];
                    ArrayList list = (ArrayList) data;
                    // A null or empty path list still creates the playlist but adds no entries and
                    // shows no toast.
                    if (list != null && list.size() > 0) {
                        int size = list.size();
                        PlaylistDetail[] details = new PlaylistDetail[size];
                        // Entries are numbered upward from the playlist's current maximum order
                        // plus one. For example, a maximum of 2 and three paths give orders 3, 4
                        // and 5.
                        int order = AppDatabase.getInstance(context).playlistDao2().getMaxSortOrder(playlistId) + 1;
                        for (int index = 0; index < size; index++) {
                            // The playlist id is narrowed to int to fit PlaylistDetail.
                            PlaylistDetail detail = new PlaylistDetail(order, (int) playlistId, (String) list.get(index));
                            order++;
                            details[index] = detail;
                        }
                        AppDatabase.getInstance(context).playlistDao2().insertDetails(details);
                        Toast.makeText(context,
                                String.format(context.getString(R.string.files_add_playlist), Integer.valueOf(size)), 0)
                                .show();
                    }
                    // Posted even when no entries were added, so lists refresh to show the new
                    // playlist.
                    EventBus.getDefault().post("vidplayslschnged");
                    return;
                }
            case 4:
                // the first entry creates a new playlist, the others are existing playlists
                if (which == 0) {
                    PlaylistManager.createPlaylist((Context) owner, (ArrayList) target);
                } else {
                    ArrayList list = (ArrayList) target;
                    int size = list.size();
                    // Entry which maps to data index which - 1 because entry 0 is the create
                    // option; for example, which 2 selects data.get(1).
                    long playlistId = ((ItemEntry) ((ArrayList) data).get(which - 1)).id;
                    PlaylistDetail[] details = new PlaylistDetail[size];
                    Context context = (Context) owner;
                    // Entries are appended after the playlist's existing maximum order, in the
                    // same way as action 3.
                    int order = AppDatabase.getInstance(context).playlistDao2().getMaxSortOrder(playlistId) + 1;
                    for (int index = 0; index < size; index++) {
                        PlaylistDetail detail = new PlaylistDetail(order, (int) playlistId, (String) list.get(index));
                        order++;
                        details[index] = detail;
                    }
                    AppDatabase.getInstance(context).playlistDao2().insertDetails(details);
                    Toast.makeText(context,
                            String.format(context.getString(R.string.files_add_playlist), Integer.valueOf(size)), 0)
                            .show();
                    EventBus.getDefault().post("vidplayslschnged");
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sets up action 3: the name field, the context and the paths to add to the new playlist.
     */
    public DialogClickHandler(EditText editText, Context context, ArrayList list) {
        action = 3;
        target = editText;
        owner = context;
        data = list;
    }

    /**
     * Sets up action 1: the list saved as excluded directories goes into target, and the fragment
     * into data.
     */
    public DialogClickHandler(SettingsFragment settingsFragment, FragmentActivity activity, ArrayList list) {
        action = 1;
        data = settingsFragment;
        owner = activity;
        target = list;
    }

    /**
     * Sets up action 0: the name field, the parent directory path and the context.
     */
    public DialogClickHandler(EditText editText, String path, Context context) {
        action = 0;
        target = editText;
        data = path;
        owner = context;
    }
}
