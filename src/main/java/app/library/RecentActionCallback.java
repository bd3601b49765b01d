/*
 * Runs the contextual action mode for selected videos in RecentVideosFragment; it is built like
 * FolderVideosActionCallback and inflates the same menu. A menu choice sends the adapter's
 * selected items to MediaFiles.handleMenuAction and finishes the mode. Finishing triggers
 * onDestroyActionMode, which clears the fragment's actionMode field and the adapter selection.
 */
package app.library;

import android.util.SparseBooleanArray;
import android.video.player.extras.ServiceCallbacks;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

import app.video.list.VideoListAdapter2;
import app.media.files.MediaFiles;
import uplayer.video.player.R;

public final class RecentActionCallback implements ActionMode.Callback {

    public final RecentVideosFragment fragment;

    public RecentActionCallback(RecentVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mod_v_list, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        RecentVideosFragment recentVideosFragment = this.fragment;
        ArrayList items = recentVideosFragment.adapter.getSelectedItems();
        // ServiceCallbacks carries this callback and the mode together with the value 9, the same
        // value the folder videos callback passes.
        MediaFiles.handleMenuAction(recentVideosFragment.getContext(), items, item.getItemId(), new ServiceCallbacks(9, this, mode));
        if (mode != null) {
            mode.finish();
        }
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        RecentVideosFragment recentVideosFragment = this.fragment;
        // Setting actionMode back to null lets a later long press or a saved-state restore open
        // the mode again.
        recentVideosFragment.actionMode = null;
        VideoListAdapter2 videoListAdapter2 = recentVideosFragment.adapter;
        if (recentVideosFragment.adapter != null) {
            SparseBooleanArray sparseBooleanArray = videoListAdapter2.selection;
            if (sparseBooleanArray != null) {
                // Keys are adapter positions; each is redrawn before clear() so its selected look
                // is removed.
                for (int i = 0; i < sparseBooleanArray.size(); i++) {
                    videoListAdapter2.notifyItemChanged(sparseBooleanArray.keyAt(i));
                }
            }
            sparseBooleanArray.clear();
        }
    }
}
