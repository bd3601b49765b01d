/*
 * Starts a drag for one DragDropAdapter row as soon as a finger goes down on its handle, by
 * passing the bound holder to the host's onStartDrag.
 */
package app.ui.playlist;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {

    public final DragDropAdapter adapter;
    public final DragDropViewHolder holder;

    public DragTouchListener(final DragDropAdapter adapter, final DragDropViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.adapter.host.onStartDrag(this.holder);
        }
        // Returning false leaves the touch unconsumed for other listeners.
        return false;
    }
}
