/*
 * Moves trimStartPx or trimEndPx of the AudioEditor in listener by the finger's horizontal travel
 * since the press, refreshing markers and time labels on each move.
 */
package android.video.player.cutter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import trimmer.MarkerListener;

/**
 * A start or end marker of the editor: dragging moves that end of the selection (between 0, the
 * other marker and the end of the sound); the drop is reported to the listener.
 */
public class MarkerGripView extends ImageView {
    public MarkerListener listener;

    public MarkerGripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AudioEditor editor = (AudioEditor) listener;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                editor.draggingMarker = true;
                // Raw screen coordinates, so the delta does not change as the grip itself moves
                // with the markers.
                editor.touchStartX = event.getRawX();
                editor.savedStartPx = editor.trimStartPx;
                editor.savedEndPx = editor.trimEndPx;
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getRawX() - editor.touchStartX);
                if (this == editor.startMarker) {
                    // The start never passes the end and the end never falls below the start; e.g.
                    // start 100, end 300 and a drag of +250 give 350, capped at 300.
                    editor.trimStartPx = Math.min(editor.clampPosition(editor.savedStartPx + delta), editor.trimEndPx);
                } else {
                    editor.trimEndPx = Math.max(editor.clampPosition(editor.savedEndPx + delta), editor.trimStartPx);
                }
                editor.updateMarkers();
                editor.updateTimeLabels();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is reported like a drop.
                listener.onMarkerDragEnd(this);
                break;
        }
        return true;
    }
}
