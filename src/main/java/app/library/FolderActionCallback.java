/*
 * Drives the contextual action bar for folders selected in FolderListFragment. A chosen menu item
 * turns the adapter's selected positions into folder paths. Hide sends those paths to the hide
 * confirmation; every other item scans them into media items and passes them to
 * MediaFiles.handleMenuAction. Closing the mode clears the fragment's actionMode and redraws and
 * empties the selection, so the next long press in FolderClickListener starts fresh.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import app.video.list.VideoListAdapter;
import android.video.player.extras.ServiceCallbacks;
import app.media.files.MediaFiles;
import app.model.FolderItem;
import uplayer.video.player.R;

public final class FolderActionCallback implements ActionMode.Callback {

    public final FolderListFragment fragment;

    public FolderActionCallback(FolderListFragment folderListFragment) {
        this.fragment = folderListFragment;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mod_v_folder, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so nothing is rebuilt on
        // re-preparation.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        FolderListFragment folderListFragment = this.fragment;
        VideoListAdapter videoListAdapter = folderListFragment.adapter;
        videoListAdapter.getClass();
        // Stays null if the adapter has no items or no selection, or if a lookup throws; the hide
        // and scan calls below then receive null paths.
        String[] pathsList = null;
        try {
            ArrayList arrayList = videoListAdapter.items;
            if (!(arrayList == null || videoListAdapter.selection == null)) {
                pathsList = new String[videoListAdapter.selection.size()];
                // Selection keys are adapter positions, kept in ascending order by
                // SparseBooleanArray. For example, selected keys 2 and 5 give a pathsList of
                // length 2 holding the folder paths of items 2 and 5.
                for (int i = 0; i < videoListAdapter.selection.size(); i++) {
                    pathsList[i] = ((FolderItem) videoListAdapter.items.get(videoListAdapter.selection.keyAt(i))).folder.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item.getItemId() == R.id.action_hide) {
            // Hide works on the folder paths directly and skips the media scan.
            MediaFiles.confirmHideFolder(folderListFragment.getContext(), pathsList);
            mode.finish();
            return true;
        }
        // Every other action needs media items, so the selected folders are scanned into a list
        // before the shared handler runs.
        ArrayList items = MediaFiles.scanMediaPaths(null, folderListFragment.getContext(), pathsList, 4, false);
        MediaFiles.handleMenuAction(folderListFragment.getContext(), items, item.getItemId(), new ServiceCallbacks(7, this, mode));
        mode.finish();
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        FolderListFragment folderListFragment = this.fragment;
        // Clearing this reference lets FolderClickListener open a new action mode on the next long
        // press.
        folderListFragment.actionMode = null;
        VideoListAdapter videoListAdapter = folderListFragment.adapter;
        if (folderListFragment.adapter != null) {
            SparseBooleanArray sparseBooleanArray = videoListAdapter.selection;
            if (sparseBooleanArray != null) {
                // Each selected row is redrawn before the selection is cleared, so its highlight
                // goes away.
                for (int i = 0; i < sparseBooleanArray.size(); i++) {
                    videoListAdapter.notifyItemChanged(sparseBooleanArray.keyAt(i));
                }
            }
            sparseBooleanArray.clear();
        }
    }
}
