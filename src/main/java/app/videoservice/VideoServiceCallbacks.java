/*
 * Keeps VideoPlaybackService's playerState in step with the player, setting 2 and resuming on
 * prepare, and -1 on error.
 */
package app.videoservice;

import android.video.player.video.services.VideoPlaybackService;

import player.api.PreparedListener;
import player.api.SeekValidator;
import player.api.VideoPlayer;

/**
 * Routes player prepare and error callbacks into VideoPlaybackService.
 */
public final class VideoServiceCallbacks implements PreparedListener, SeekValidator {

    public final VideoPlaybackService service;

    public VideoServiceCallbacks(VideoPlaybackService service) {
        this.service = service;
    }

    @Override
    public boolean onError(int what, int extra) {
        service.playerState = -1;
        return true;
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        // The prepared state is stored before resumePlayback runs, so that call sees state 2.
        service.playerState = 2;
        service.resumePlayback();
    }
}
