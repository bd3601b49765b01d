/*
 * Installed through VideoPlayer.setTrackListener; receives an ActionCallback when selected.
 */
package player.api;

import subtitle.ActionCallback;

public interface TrackListener {
    void onTrackSelected(ActionCallback callback);
}
