/*
 * Runs the contextual action bar for tracks selected in SongsFragment. A menu click reads the
 * track ids at the selected positions from the adapter's cursor and passes them with the item id
 * to playListDelayed. Leaving the mode clears actionMode and the selection and redraws the list.
 */
package app.fragments;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.media.actions.MusicUtils;
import app.ui.TrackAdapter;
import android.video.player.extras.ServiceCallbacks;
import uplayer.video.player.R;

public final class TrackActionModeCallback2 implements ActionMode.Callback
{
    public final SongsFragment fragment;
    
    public TrackActionModeCallback2(SongsFragment f)
    {
        fragment = f;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.frg_action_mod, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // The cast requires the RecyclerView's adapter to be a TrackAdapter.
        Cursor c = ((TrackAdapter) fragment.recyclerView.getAdapter()).cursor;

        // With no cursor loaded there is nothing to read, but the click still counts as handled.
        if (c == null)
            return true;

        long[] list = MusicUtils.getIdsAtPositions(c, fragment.selectedPositions);

        MusicUtils.playListDelayed(item.getItemId(), fragment.getActivity(), new ServiceCallbacks(6, this, mode), list);

        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode)
    {
        // Clearing actionMode lets a later long press start a new mode; the full redraw drops
        // every selection highlight.
        fragment.actionMode = null;
        if (fragment.selectedPositions != null)
        {
            fragment.selectedPositions.clear();
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
