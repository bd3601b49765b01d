/*
 * Turns ItemTouchHelper gestures into calls on an ItemTouchAdapter. During a drag, onDragStarted
 * comes first, then one onItemMove for each row crossed, then onDragFinished when the row is
 * released.
 */
package app.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag of rows started by a long press or from their handles (no swipe); each step is
 * passed to the adapter.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    public final ItemTouchAdapter adapter;

    public DragCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down are allowed as drag directions, and the swipe flags are 0, so rows can
        // be reordered but never swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Both positions come from getAdapterPosition and can be NO_POSITION (-1) while the list
        // is mid-layout; the adapter receives them as they are.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so it keeps the dragged row
        // following the finger.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // This is also called with ACTION_STATE_IDLE (and a null holder) when the drag ends; only
        // the drag state starts it.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.onDragStarted();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the row's elevation and translation first, so the adapter is told only once
        // the view is back in place.
        super.clearView(recyclerView, viewHolder);
        adapter.onDragFinished();
    }
}
