/*
 * Row click handler for DetailsFragment: in action mode it toggles the row's selection, otherwise
 * it posts a kind-0 CursorTaskRunnable that hands every song id in the adapter's cursor to
 * playAll, starting at the clicked position.
 */
package app.fragments;

import android.database.Cursor;
import android.os.Handler;
import android.video.player.extras.OnItemClickCallback;
import android.view.View;

import app.ui.TrackAdapter;

public final class ListItemClickListener implements OnItemClickCallback {

    public final DetailsFragment owner;

    public ListItemClickListener(DetailsFragment owner) {

        this.owner = owner;
    }

    @Override
    final public void onItemClicked(int position, View v) {

        if (owner.actionMode != null) {

            if (owner.selected != null) {
                DetailsFragment.toggleSelection(owner, position);
                ((TrackAdapter) owner.recycler.getAdapter()).notifyItemChanged(position);
            }
            return;
        }
        Cursor cursor = ((TrackAdapter) owner.recycler.getAdapter()).cursor;

        // Nothing happens while the adapter has no cursor.
        if (cursor != null)
            new Handler().post(new CursorTaskRunnable(position, 0, this, cursor));
    }
}
