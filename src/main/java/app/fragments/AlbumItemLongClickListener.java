/*
 * Starts album multi-selection on a long press. If no action mode is running, it starts one with
 * the fragment's actionModeCallback, marks the pressed row selected and tints the bar.
 */
package app.fragments;

import androidx.appcompat.app.AppCompatActivity;

import android.video.player.extras.OnItemLongClickCallback;

import app.media.actions.MediaUtils;
import app.ui.AlbumAdapter;

public final class AlbumItemLongClickListener implements OnItemLongClickCallback
{
    public final AlbumsFragment fragment;

    public AlbumItemLongClickListener(AlbumsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public boolean onItemLongClicked(int pos)
    {
        // Returning false while a mode is running leaves the press unconsumed, so a second mode is
        // never started.
        if (fragment.actionMode != null)
            return false;

        // Storing the mode switches taps to selection toggling until the callback clears it on
        // exit.
        fragment.actionMode =
                ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback);

        if (fragment.selectedPositions != null)
        {
            AlbumsFragment.toggleSelection(fragment, pos);
            AlbumAdapter ad = (AlbumAdapter) fragment.recyclerView.getAdapter();
            ad.notifyItemChanged(pos);
        }

        // tint the action mode bar
        MediaUtils.tintActionModeBar(fragment.getActivity());

        return true;
    }

}
