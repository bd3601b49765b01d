/*
 * Starts a drag of a queue row as soon as a finger goes down on it, by passing this row's holder
 * to the adapter's drag starter; returning false lets other handlers still receive the touch.
 */
package app.video.list;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {

    public final QueueAdapter adapter;
    public final QueueViewHolder holder;

    public DragTouchListener(QueueAdapter adapter, QueueViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked()
                == MotionEvent.ACTION_DOWN) {
            adapter.dragStarter.onStartDrag(holder);
        }
        return false;
    }
}
