package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.video.player.activity.PermissionActivityWithEventBus;
import android.video.player.video.db.AppDatabase;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.playlist2.PlaylistDao2;
import entities.ItemEntry;
import entities.PlaylistDetail;
import events.EventDispatcher;
import app.file.CreateDirectoryTask;
import app.fragments.SettingsFragment;
import helpers.PrefNames;
import models.ExcludedDirs;
import operations.FileDeleteTask;
import permissionhelpers.PermissionRequester;
import permissions.PermissionCallback;
import permissions.PermissionFragmentHost;
import permissions.PermissionRequest2;
import permissions.PermissionSupportFragment;
import app.playlist.PlaylistManager;
import uplayer.video.player.R;
import util.MediaUtils;
import worker.TaskAfterPermissionGranted;

/**
 * action selects the behaviour: 0 a new entry in a directory, 1 saving excluded directories, 2
 * TaskAfterPermissionGranted, 3 a new playlist, 4 adding to a playlist, any other value a
 * permission prompt. The roles of owner, target and data depend on action; the typed constructors
 * below show them.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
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
                    String name = ((EditText) target).getText().toString();
                    File file = new File((String) data, name);
                    // An existing name shows a toast. An empty name does nothing.
                    if (file.exists()) {
                        Toast.makeText((Context) owner, R.string.already_avail, 0).show();
                    } else if (name.length() > 0 && !file.exists()) {
                        Context context = (Context) owner;
                        MediaUtils.createStore(context).processEntry(new CreateDirectoryTask(context), new FileDeleteTask(file));
                        EventDispatcher.getDefault().post("filedel");
                    }
                    return;
                }
            case 1:
                {
                    // 0 is Context.MODE_PRIVATE.
                    SharedPreferences sharedPreferences = ((Context) owner).getSharedPreferences(PrefNames.prefsName, 0);
                    ExcludedDirs excludedDirs = new ExcludedDirs((ArrayList) target);
                    String json = new Gson().toJson(excludedDirs);
                    // commit writes synchronously, so the event is posted after the JSON is
                    // stored.
                    sharedPreferences.edit().putString("key_exclud_vid_dirv1", json).commit();
                    EventDispatcher.getDefault().post("filedel");
                    return;
                }
            case 2:
                new TaskAfterPermissionGranted(16, this).execute(null);
                return;
            case 3:
                {
                    String name = ((EditText) target).getText().toString();
                    Context context = (Context) owner;
                    PlaylistDao2 dao = AppDatabase.getInstance(context).playlistDao();
                    // The new playlist is ordered after all existing ones. For example, a maximum
                    // sortOrder of 4 gives it 5.
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(sortOrder) from tb_playlist", 0);
                    ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query((RoomDatabase) dao.database, query, false, null);
                    int maxOrder;
                    try {
                        maxOrder = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                    } finally {
                        // The cursor is closed and the query released even if reading throws.
                        cursor.close();
                        query.release();
                    }
                    ItemEntry playlist = new ItemEntry(name, maxOrder + 1);
                    PlaylistDao2 insertDao = AppDatabase.getInstance(context).playlistDao();
                    ItemEntry[] playlists = {playlist};
                    ((RoomDatabase) insertDao.database).assertNotSuspendingTransaction();
                    ((RoomDatabase) insertDao.database).beginTransaction();
                    long[] ids;
                    try {
                        // The insert runs in a transaction that is committed only if it returns
                        // without throwing.
                        ids = ((EntityInsertionAdapter) insertDao.playlistInsertionAdapter).insertAndReturnIdsArray(playlists);
                        ((RoomDatabase) insertDao.database).setTransactionSuccessful();
                    } finally {
                        ((RoomDatabase) insertDao.database).endTransaction();
                    }
                    // The id of the single inserted playlist.
                    long playlistId = ids[0];
                    ArrayList list = (ArrayList) data;
                    // A null or empty list creates the playlist with no entries and no toast. The
                    // change event is still posted.
                    if (list != null && list.size() > 0) {
                        int size = list.size();
                        PlaylistDetail[] details = new PlaylistDetail[size];
                        // Entries continue after the playlist's current maximum. For example, a
                        // maximum of 7 and 3 paths give orders 8, 9 and 10.
                        int order = AppDatabase.getInstance(context).playlistDao().getMaxSortOrder(playlistId) + 1;
                        for (int index = 0; index < size; index++) {
                            PlaylistDetail detail = new PlaylistDetail(order, (int) playlistId, (String) list.get(index));
                            order++;
                            details[index] = detail;
                        }
                        AppDatabase.getInstance(context).playlistDao().insertDetails(details);
                        Toast.makeText(context,
                                String.format(context.getString(R.string.files_add_playlist), Integer.valueOf(size)), 0)
                                .show();
                    }
                    EventDispatcher.getDefault().post("vidplayslschnged");
                    return;
                }
            case 4:
                // the first entry creates a new playlist, the others are existing playlists
                if (which == 0) {
                    PlaylistManager.createPlaylist((Context) owner, (ArrayList) target);
                } else {
                    ArrayList list = (ArrayList) target;
                    int size = list.size();
                    // Shifted by one because position 0 is the create entry, so data index 0 is
                    // list position 1.
                    long playlistId = ((ItemEntry) ((ArrayList) data).get(which - 1)).id;
                    PlaylistDetail[] details = new PlaylistDetail[size];
                    Context context = (Context) owner;
                    int order = AppDatabase.getInstance(context).playlistDao().getMaxSortOrder(playlistId) + 1;
                    for (int index = 0; index < size; index++) {
                        PlaylistDetail detail = new PlaylistDetail(order, (int) playlistId, (String) list.get(index));
                        order++;
                        details[index] = detail;
                    }
                    AppDatabase.getInstance(context).playlistDao().insertDetails(details);
                    Toast.makeText(context,
                            String.format(context.getString(R.string.files_add_playlist), Integer.valueOf(size)), 0)
                            .show();
                    EventDispatcher.getDefault().post("vidplayslschnged");
                }
                return;
            default:
                // -1 is DialogInterface.BUTTON_POSITIVE, which requests the permissions. Any other
                // button asks the callback to show the settings dialog.
                if (which == -1) {
                    if (target instanceof Fragment) {
                        Fragment fragment = (Fragment) target;
                        PermissionRequest2 request = (PermissionRequest2) data;
                        int requestCode = request.requestCode;
                        fragment.requestPermissions(request.perms, requestCode);
                    } else if (target instanceof android.app.Fragment) {
                        android.app.Fragment fragment = (android.app.Fragment) target;
                        PermissionRequest2 request = (PermissionRequest2) data;
                        int requestCode = request.requestCode;
                        fragment.requestPermissions(request.perms, requestCode);
                    } else {
                        // Any host that is not a support Fragment, a framework Fragment or an
                        // Activity throws.
                        if (!(target instanceof Activity)) {
                            throw new RuntimeException("Host must be an Activity or Fragment!");
                        }
                        PermissionRequester requester = PermissionRequester.of((Activity) target);
                        PermissionRequest2 request = (PermissionRequest2) data;
                        requester.request(request.requestCode, request.perms);
                    }
                } else {
                    PermissionCallback callback = (PermissionCallback) owner;
                    if (callback != null) {
                        PermissionRequest2 request = (PermissionRequest2) data;
                        int requestCode = request.requestCode;
                        List list = Arrays.asList(request.perms);
                        ((PermissionActivityWithEventBus) callback).showSettingsDialog(list);
                    }
                }
                return;
        }
    }

    /**
     * The permission host is the parent fragment when there is one, otherwise the activity.
     */
    public DialogClickHandler(PermissionSupportFragment fragment, PermissionRequest2 data, PermissionCallback owner) {
        action = 5;
        target = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity();
        this.data = data;
        this.owner = owner;
    }

    public DialogClickHandler(PermissionFragmentHost fragment, PermissionRequest2 data, PermissionCallback owner) {
        action = 5;
        target = fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment.getActivity();
        this.data = data;
        this.owner = owner;
    }

    public DialogClickHandler(EditText editText, Context context, ArrayList list) {
        action = 3;
        target = editText;
        owner = context;
        data = list;
    }

    /**
     * action 1 stores the list from target. The settings fragment is kept in data.
     */
    public DialogClickHandler(SettingsFragment settingsFragment, FragmentActivity activity, ArrayList list) {
        action = 1;
        data = settingsFragment;
        owner = activity;
        target = list;
    }

    public DialogClickHandler(EditText editText, String path, Context context) {
        action = 0;
        target = editText;
        data = path;
        owner = context;
    }
}
