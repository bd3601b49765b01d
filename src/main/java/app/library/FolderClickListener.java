/*
 * Starts multi-selection on a long press in FolderListFragment. It opens the action mode with the
 * fragment's FolderActionCallback, toggles the pressed position in the adapter's selection and
 * tints the action bar. While a mode is already open, the press returns false and is not consumed.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.video.player.extras.OnItemLongClickCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.video.list.VideoListAdapter;
import app.media.actions.MediaUtils;

public final class FolderClickListener implements OnItemLongClickCallback {

    public final FolderListFragment fragment;

    public FolderClickListener(FolderListFragment folderListFragment) {
        this.fragment = folderListFragment;
    }

    @Override
    public final boolean onItemLongClicked(int position) {
        FolderListFragment folderListFragment = this.fragment;
        if (folderListFragment.actionMode != null) {
            return false;
        }
        // When lastPlayedShown is set, position 0 cannot start selection, but the press still
        // returns true and counts as handled.
        if (!folderListFragment.lastPlayedShown || position != 0) {
            folderListFragment.actionMode = ((AppCompatActivity) folderListFragment.getActivity()).startSupportActionMode(folderListFragment.actionCallback);
            VideoListAdapter videoListAdapter = folderListFragment.adapter;
            if (folderListFragment.adapter != null) {
                SparseBooleanArray sparseBooleanArray = videoListAdapter.selection;
                // Toggles the position: a selected position is deleted and an unselected one is
                // stored as true, so the selection holds only marked rows.
                if (sparseBooleanArray.get(position, false)) {
                    sparseBooleanArray.delete(position);
                } else {
                    sparseBooleanArray.put(position, true);
                }
                videoListAdapter.notifyItemChanged(position);
            }
            MediaUtils.tintActionModeBar(folderListFragment.getActivity());
        }
        return true;
    }
}
