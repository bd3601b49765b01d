/*
 * Drag rules for DragDropAdapter rows: only vertical drags are allowed, and swiping is disabled
 * because the swipe flags passed to makeMovementFlags are 0.
 */
package app.ui.playlist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.drag.DragCallback;

public final class ReorderCallback extends DragCallback {

    public ReorderCallback(DragDropAdapter callback) {
        super(callback);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }
}
