/*
 * Runs the action mode for FolderVideosFragment. The adapter's getSelectedItems list goes to
 * MediaFiles.handleMenuAction together with a ServiceCallbacks holding this callback and the mode,
 * and the mode is finished at once. Destroying the mode clears the fragment's actionMode, which
 * lets FolderLongClickListener start a new mode, then redraws and empties the selection.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import app.video.list.VideoListAdapter2;
import android.video.player.extras.ServiceCallbacks;
import app.media.files.MediaFiles;
import uplayer.video.player.R;

/**
 * Action mode for selected videos in FolderVideosFragment. It uses the same menu as the recent list.
 */
public final class FolderVideosActionCallback implements ActionMode.Callback {
    public final FolderVideosFragment fragment;

    public FolderVideosActionCallback(FolderVideosFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mod_v_list, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false leaves the menu unchanged on re-preparation.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        FolderVideosFragment videoListFragment = this.fragment;
        ArrayList items = videoListFragment.adapter.getSelectedItems();
        MediaFiles.handleMenuAction(videoListFragment.getContext(), items, item.getItemId(), new ServiceCallbacks(9, this, mode));
        // The null check on mode guards the finish call; the method still reports the item as
        // handled by returning true.
        if (mode != null) {
            mode.finish();
        }
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        FolderVideosFragment videoListFragment = this.fragment;
        videoListFragment.actionMode = null;
        VideoListAdapter2 videoListAdapter2 = videoListFragment.adapter;
        if (videoListFragment.adapter != null) {
            SparseBooleanArray sparseBooleanArray = videoListAdapter2.selection;
            if (sparseBooleanArray != null) {
                // Rows are refreshed while their keys still exist; clearing first would leave
                // their highlight drawn.
                for (int i = 0; i < sparseBooleanArray.size(); i++) {
                    videoListAdapter2.notifyItemChanged(sparseBooleanArray.keyAt(i));
                }
            }
            sparseBooleanArray.clear();
        }
    }
}
