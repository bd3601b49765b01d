/*
 * Handles a tap on a track row. Outside action mode it posts a CursorTaskRunnable with the
 * position and the adapter's current cursor. In action mode it toggles the row's selection and
 * redraws that row.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Handler;
import android.video.player.extras.OnItemClickCallback;
import android.view.View;

import app.ui.TrackAdapter;

public final class TrackItemClickListener implements OnItemClickCallback
{
    public final SongsFragment fragment;

    public TrackItemClickListener(SongsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public final void onItemClicked(int pos, View v)
    {
        if (fragment.actionMode == null)
        {
            Cursor c = ((TrackAdapter) fragment.recyclerView.getAdapter()).cursor;

            // Taps that come before any cursor is loaded are ignored.
            if (c == null)
                return;

            final int p = pos;

            Handler h = new Handler();
            // The runnable is given the cursor reference held now, and runs on a later pass of the
            // current thread's looper.
            h.post(new CursorTaskRunnable(p, 3, this, c));
        }
        // action mode is on here, so select/deselect the positions
        else
        {
            if(fragment.selectedPositions != null)
            {
                SongsFragment.toggleSelection(fragment, pos);
                TrackAdapter ad = (TrackAdapter) fragment.recyclerView.getAdapter();
                ad.notifyItemChanged(pos);
            }
        }

    }
}
