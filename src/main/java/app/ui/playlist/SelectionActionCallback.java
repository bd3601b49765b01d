/*
 * Drives the contextual action mode over the playlist detail list, using the fragment's adapter
 * selection as input. onCreateActionMode inflates the menu, and onPrepareActionMode syncs the
 * select-all checkbox with fragment.selectAll. onActionItemClicked either deletes the selected
 * entries from the database or passes their song ids to MusicUtils.playListDelayed, finishing the
 * mode in both cases. onDestroyActionMode then clears fragment.actionMode and empties the
 * selection.
 */
package app.ui.playlist;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.video.player.video.db.AppDatabase;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.view.ActionMode;

import android.video.player.extras.ServiceCallbacks;
import org.greenrobot.eventbus.EventBus;
import app.playlist2.model.PlaylistEntry;
import app.equalizer.ui.CheckedChangeListener;
import app.media.actions.MusicUtils;
import app.playlist2.PlaylistDao;
import uplayer.video.player.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class SelectionActionCallback implements ActionMode.Callback {

    public final PlaylistDetailFragment fragment;

    public SelectionActionCallback(PlaylistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.action_mod_m_playlist_det, menu);




        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The listener is detached before setChecked so that restoring the state does not fire
        // CheckedChangeListener; any failure, such as a missing action view, is printed and
        // ignored.
        try {
            MenuItem item = menu.findItem(R.id.action_select_all);
            View v = item.getActionView();
            CheckBox selectAllCheckBox = (CheckBox) v;
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(fragment.selectAll);
            selectAllCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(2, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false, reporting the menu as unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_remove) {
            AppDatabase db = AppDatabase.getInstance(fragment.getContext());
            PlaylistDao playlistDao = db.playlistDao();

            DragDropAdapter adapter = fragment.adapter;
            // Selected positions are mapped to PlaylistEntry objects; if a lookup throws, the
            // entries collected before it are still deleted.
            ArrayList<PlaylistEntry> selectedEntries = new ArrayList<>();
            if (adapter.items != null) {
                SparseBooleanArray selectedItems = adapter.selectedItems;
                if (selectedItems != null) {
                    try {
                        for (int i = 0; i < selectedItems.size(); i++) {
                            int position = selectedItems.keyAt(i);
                            selectedEntries.add((PlaylistEntry) adapter.items.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty list is passed when items or selectedItems is null.
            playlistDao.deleteSongs(selectedEntries);

            // Posting "playslschnged" makes the subscribed fragments reload, so the list reflects
            // the deletion.
            EventBus.getDefault().post("playslschnged");


            if (mode != null) {
                mode.finish();
            }
            return true;
        } else {
            // Any other item id goes to playListDelayed; songIds stays null without items or a
            // selection, and only the ids gathered before a failed lookup are kept.
            DragDropAdapter adapter = fragment.adapter;
            long[] songIds = null;
            if (adapter.items != null) {
                SparseBooleanArray selectedItems = adapter.selectedItems;
                if (selectedItems != null) {
                    int count = 0;
                    try {
                        // Ids follow the key order of selectedItems, which is ascending by
                        // position; selections at 4 and 1 give the ids of rows 1 and then 4.
                        songIds = new long[selectedItems.size()];
                        for (int i = 0; i < selectedItems.size(); i++) {
                            int position = selectedItems.keyAt(i);
                            songIds[i] = ((PlaylistEntry) adapter.items.get(position)).songId;
                            count++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (songIds != null) {
                            // Keeps only the filled prefix: with three selections and a failure on
                            // the third, count is 2 and the copy holds two ids.
                            songIds = Arrays.copyOf(songIds, count);
                        }
                    }
                }
            }
            Context context = fragment.getContext();
            // The clicked item id is passed along with the ids, and ServiceCallbacks carries this
            // callback and the mode.
            MusicUtils.playListDelayed(menuItem.getItemId(), context, new ServiceCallbacks(2, this, mode), songIds);
            if (mode != null) {
                mode.finish();
            }
            return true;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing actionMode lets the next long press open a new mode; the selection is emptied
        // and the rows redrawn so the checks disappear.
        fragment.actionMode = null;
        if (fragment.adapter != null) {
            fragment.adapter.selectedItems.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
