/*
 * Single callback, given the marker grip whose drag has just ended.
 */
package trimmer;

import android.video.player.cutter.MarkerGripView;

public interface MarkerListener {
    void onMarkerDragEnd(MarkerGripView marker);
}
