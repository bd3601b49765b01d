/*
 * Drives the contextual action bar for playlists multi-selected in a SwipeRecyclerFragment. When a
 * menu item is tapped, the selected adapter positions are turned into playlist ids. The delete
 * item looks up the names for those ids and shows a numbered confirmation dialog. Every other item
 * expands the playlists and hands the result to MusicUtils.playListDelayed. Either way the mode is
 * finished, which leads to onDestroyActionMode clearing the fragment's actionMode reference and
 * the adapter's selection, and rebinding the rows that were selected.
 */
package app.ui.playlist;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.video.player.extras.ServiceCallbacks;
import android.video.player.video.db.AppDatabase;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;

import app.actions.DismissListener;
import app.dialog.listeners.MultiActionClickListener;
import app.media.actions.MusicUtils;
import app.playlist.PlaylistUtils;
import app.playlist2.PlaylistDao;
import app.playlist2.model.MediaItem;
import uplayer.video.player.R;

public final class ActionModeCallback implements ActionMode.Callback {

    /**
     * Owning fragment. Its adapter supplies the selection and the playlist list, and its
     * actionMode field is reset when the mode ends.
     */
    public final SwipeRecyclerFragment fragment;

    public ActionModeCallback(final SwipeRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        long[] mSelectedPlaylist;
        PlaylistAdapter adapter = this.fragment.adapter;
        try {
            ArrayList<MediaItem> mPlaylistsList = adapter.playlists;
            mSelectedPlaylist = null;
            if (mPlaylistsList != null) {
                // Holds one id per selected position, in the ascending key order of the
                // SparseBooleanArray: selected keys 1 and 3 give {playlists[1].id,
                // playlists[3].id}. It stays null when the adapter has no list, and any failure,
                // such as a key past the end of the list, also leaves it null.
                mSelectedPlaylist = new long[adapter.selectedItems.size()];
                for (int i = 0; i < adapter.selectedItems.size(); i++) {
                    int key = adapter.selectedItems.keyAt(i);
                    mSelectedPlaylist[i] = adapter.playlists.get(key).id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSelectedPlaylist = null;
        }

        if (item.getItemId() == R.id.action_delete) {
            Context ctx = this.fragment.getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.delete);

            PlaylistDao DAO12 = AppDatabase.getInstance(ctx).playlistDao();
            StringBuilder sql = StringUtil.newStringBuilder();
            sql.append("SELECT playlistName FROM t_mu_plst WHERE id IN(");
            // With no ids, one placeholder is still written and bound to NULL below, so the
            // statement stays valid. id IN(NULL) matches no row, so the message ends up empty.
            // Three ids instead produce IN(?,?,?), bound at indices 1 to 3.
            int argCount = mSelectedPlaylist == null ? 1 : mSelectedPlaylist.length;
            StringUtil.appendPlaceholders(sql, argCount);
            RoomSQLiteQuery SQLQuery12 = RoomSQLiteQuery.acquire(sql.append(")").toString(), 0 + argCount);

                if (mSelectedPlaylist == null) {
                    SQLQuery12.bindNull(1);
                } else {
                    int _item = 1;
                    for (long n : mSelectedPlaylist) {
                        SQLQuery12.bindLong(_item, n);
                        _item++;
                    }
                }
                RoomDatabase database = (RoomDatabase) DAO12.database;
                database.assertNotSuspendingTransaction();
                // Runs the lookup on the calling thread. The cursor and the pooled query are
                // released in the finally block even if reading fails.
                Cursor _cursor = DBUtil.query(database, SQLQuery12, false, null);
                int count;
                String[] _result;
                try {
                    count = _cursor.getCount();
                    // The array is sized from getCount and filled in cursor order, which need not
                    // follow the order of the selected ids. A NULL name is stored as null and
                    // later appended as the text null.
                    _result = new String[count];
                    int i = 0;
                    while (_cursor.moveToNext()) {
                        String file = _cursor.isNull(0) ? null : _cursor.getString(0);
                        _result[i] = file;
                        i++;
                    }
                } finally {
                    _cursor.close();
                    SQLQuery12.release();
                }

                StringBuilder message = new StringBuilder();
                int childCount = 1;
                // Builds one numbered line per name: two names give "1. A", then "2. B", each
                // followed by a newline.
                for (int i = 0; i < count; i++) {
                    message.append(childCount + ". ").append(_result[i]).append("\n");
                    childCount++;
                }

                builder.setMessage(message.toString());

                // The positive button receives the same id array, which may be null. This method
                // deletes nothing itself.
                builder.setPositiveButton(ctx.getString(
                        R.string.delete), new MultiActionClickListener(ctx, mSelectedPlaylist, 7));
                builder.setNegativeButton(android.R.string.cancel, new DismissListener(9));
                builder.show();
                // Finishing the mode right after show() leaves the dialog open but clears the
                // selection through onDestroyActionMode. The ids already live in their own array,
                // so clearing does not affect them.
                if (mode != null) {
                    mode.finish();
                }
                return true;

            }
        // Every menu item other than delete ends up here. The selected ids go through
        // PlaylistUtils.expandPlaylists, and the result is passed to MusicUtils.playListDelayed
        // together with the clicked item id.
        long[] idList = PlaylistUtils.expandPlaylists(this.fragment.getContext(), mSelectedPlaylist);
        Context context = this.fragment.getContext();
        MusicUtils.playListDelayed(item.getItemId(), context,
                new ServiceCallbacks(2, this, mode), idList);
        if (mode != null) {
            mode.finish();
        }

        return true;
        }

        @Override
        public boolean onCreateActionMode (ActionMode mode, Menu menu){
            // Returning true lets the mode start. Returning false would abort it.
            mode.getMenuInflater().inflate(R.menu.action_mod_m_playlist, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode (ActionMode mode){
            // Cleared first so that ItemClickListener can open a new mode on the next long press.
            this.fragment.actionMode = null;
            PlaylistAdapter adapter = this.fragment.adapter;
            if (adapter != null) {
                SparseBooleanArray selectedItems = adapter.selectedItems;
                if (selectedItems != null) {
                    // Each selected row is notified before clear(), so its rebind, which reads
                    // selectedItems, shows it unselected. Clearing first would lose the positions
                    // that need refreshing.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        adapter.notifyItemChanged(selectedItems.keyAt(i));
                    }
                    selectedItems.clear();
                }
            }
        }

        @Override
        public boolean onPrepareActionMode (ActionMode mode, Menu menu){
            try {
                // Hides select-all. findItem returns null when the menu lacks that item, and the
                // resulting exception is caught. Returning false reports the menu as unchanged.
                menu.findItem(R.id.action_select_all).setVisible(false);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return false;
        }
    }
