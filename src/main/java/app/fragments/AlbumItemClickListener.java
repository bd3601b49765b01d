/*
 * Handles a tap on an album row. Outside action mode it reads the _id of the tapped row from the
 * adapter cursor and asks MainActivity to show its bucket view with 101. In action mode it toggles
 * that row's selection and redraws only that row.
 */
package app.fragments;

import android.database.Cursor;
import android.video.player.activity.MainActivity;
import android.video.player.extras.OnItemClickCallback;
import android.view.View;

import app.ui.AlbumAdapter;
import adapters.CursorAdapter;

public final class AlbumItemClickListener implements OnItemClickCallback
{
    public final AlbumsFragment fragment;

    public AlbumItemClickListener(AlbumsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public final void onItemClicked(int pos, View v)
    {
        // A null actionMode means no contextual mode is running, so the tap opens the album.
        if (fragment.actionMode == null)
        {
            // Hosts other than MainActivity ignore the tap.
            if (fragment.getActivity() instanceof MainActivity)
            {
                CursorAdapter adapter = fragment.adapter;
                String id;

                // read the album id at the clicked position
                try
                {
                    Cursor c = adapter.cursor;
                    // If the cursor is missing, cannot reach pos, or throws, id is null and
                    // showBucketFragment is still called with it.
                    if (c != null && c.moveToPosition(pos))
                        id = c.getString(c.getColumnIndex("_id"));
                    else
                        id = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    id = null;
                }

                ((MainActivity) fragment.getActivity()).showBucketFragment(101, id);
            }
        }
        // action mode is on here, so select/deselect the positions
        else
        {
            if(fragment.selectedPositions != null)
            {
                AlbumsFragment.toggleSelection(fragment, pos);
                // The cast requires the RecyclerView's adapter to be an AlbumAdapter.
                AlbumAdapter ad = (AlbumAdapter) fragment.recyclerView.getAdapter();
                ad.notifyItemChanged(pos);
            }
        }
    }
}
