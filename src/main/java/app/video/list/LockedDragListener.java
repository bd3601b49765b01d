/*
 * Starts a drag of its row through the adapter's callback when a finger first touches the handle,
 * and returns false so the touch is not consumed.
 */
package app.video.list;

import android.view.MotionEvent;
import android.view.View;

public final class LockedDragListener implements View.OnTouchListener {

    public final PlaylistDetailsAdapter adapter;
    public final PlaylistRowHolder holder;

    public LockedDragListener(PlaylistDetailsAdapter adapter, PlaylistRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.callback.onStartDrag(holder);
        }
        return false;
    }
}
