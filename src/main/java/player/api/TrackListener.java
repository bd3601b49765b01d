package player.api;

import app.actions.ActionCallback;

/**
 * Receives an ActionCallback when a track is selected.
 */
public interface TrackListener {
    void onTrackSelected(ActionCallback callback);
}
