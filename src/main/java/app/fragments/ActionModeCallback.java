package app.fragments;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import android.video.player.extras.ServiceCallbacks;
import app.media.actions.MusicUtils;
import app.media2.MediaPlaybackControl;
import uplayer.video.player.R;

/**
 * Contextual bar for a QueueFragment's multi-select. The selection lives in
 * owner.adapter.selected.
 */
public final class ActionModeCallback implements ActionMode.Callback {

    public final QueueFragment owner;

    public ActionModeCallback(QueueFragment owner) {
        this.owner = owner;
    }

    // Called when the action mode is created; startActionMode() was called
    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.action_mod_m_queue, menu);
        return true;
    }

    // Called each time the action mode is shown. Always called after onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    @Override
    public final boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        if (item.getItemId() == R.id.action_remove) {

            // With no playback service bound, the selected ids are dropped, yet the mode still
            // closes.
            long[] list = owner.adapter.getSelectedIds();

            try {
                MediaPlaybackControl service = MusicUtils.playbackService;
                if (service != null) {
                    try {
                        service.addToQueue(list);
                    } catch (Exception e) {
                        // a failing service call is ignored
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mode != null) mode.finish(); // Action picked, so close the CAB

        } else {
            // Other items go through playListDelayed with a ServiceCallbacks that carries the
            // mode. This branch does not finish the mode itself.
            MusicUtils.playListDelayed(item.getItemId(), owner.getContext(), new ServiceCallbacks(6, this, mode), owner.adapter.getSelectedIds());
        }
        return true;
    }

    // Called when the user exits the action mode
    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode lets the next long press start a new mode. Clearing the selection
        // and refreshing removes the highlights.
        owner.actionMode = null;
        if (owner.adapter != null) {
            owner.adapter.selected.clear();
            owner.adapter.notifyDataSetChanged();
        }
    }

}
