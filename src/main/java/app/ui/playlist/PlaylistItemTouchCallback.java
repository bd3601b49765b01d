/*
 * Limits drags on the playlist list to up and down and turns swiping off by passing 0 as the swipe
 * flags. The rest of the drag handling stays with DragCallback.
 */
package app.ui.playlist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.drag.DragCallback;

public final class PlaylistItemTouchCallback extends DragCallback {

    public PlaylistItemTouchCallback(final PlaylistAdapter playlistAdapter) {
        super(playlistAdapter);
    }

    @Override
    public int getMovementFlags(
            final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }
}
