/*
 * Runs the contextual action bar for albums picked in multi-selection. It inflates the shared
 * action menu. A menu click turns the selected rows into track ids and passes them to
 * MusicUtils.playListDelayed with the clicked item's id. Leaving the mode clears the fragment's
 * selection and redraws the list. The callback reads and writes the AlbumsFragment's adapter
 * cursor, selectedPositions, actionMode and recyclerView, so these must exist before the mode
 * starts.
 */
package app.fragments;

import android.database.Cursor;
import android.video.player.extras.ServiceCallbacks;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import app.media.actions.MusicUtils;
import uplayer.video.player.R;

public final class AlbumActionModeCallback implements ActionMode.Callback
{
    public final AlbumsFragment fragment;

    public AlbumActionModeCallback(AlbumsFragment f)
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
        // Returning false tells the framework the menu was not changed, so nothing is rebuilt when
        // the mode is refreshed.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        try
        {
            Cursor c = fragment.adapter.cursor;

            // With no cursor loaded there is nothing to look up, but the click is still reported
            // as handled.
            if (c == null)
                return true;

            // Selected rows become values first and then track ids; the same 101 argument goes to
            // both calls.
            String[] list = MusicUtils.getValuesAtPositions(c, fragment.selectedPositions, 101);
            long[] audiosForDir = MusicUtils.getIdsForCategories(fragment.getContext(), list, 101);

            FragmentActivity activity = fragment.getActivity();

            // The menu item's id chooses what playListDelayed does with the ids.
            MusicUtils.playListDelayed(
                    item.getItemId(),
                    activity, new ServiceCallbacks(3, this, mode), audiosForDir);

        } catch (Exception e)
        {
            // Any failure while reading the cursor or resolving ids is only logged, and the click
            // still counts as handled.
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode)
    {
        // Clearing actionMode lets the long-click listener start a new mode later.
        fragment.actionMode = null;
        if (fragment.selectedPositions != null)
        {
            fragment.selectedPositions.clear();
            // A full redraw is needed because any number of rows may have shown as selected.
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
