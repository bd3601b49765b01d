/*
 * On the first finger-down on a playlist row's drag handle, asks the adapter's DragStartListener
 * to start dragging that row, and returns false so the touch is not consumed.
 */
package app.video.list;

import android.view.MotionEvent;
import android.view.View;

public final class PlaylistDragListener implements View.OnTouchListener {

    public final PlaylistAdapter adapter;
    public final PlaylistViewHolder holder;

    public PlaylistDragListener(PlaylistAdapter adapter, PlaylistViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            adapter.listener.onStartDrag(holder);
        }
        return false;
    }
}
