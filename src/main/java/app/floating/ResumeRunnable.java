package app.floating;

import android.video.player.audio.service.MediaPlaybackService;

/**
 * Posted 500 ms after the local player followed a remote pause (kind 0) or play (kind 1); ends
 * the in-progress state set just before, so later changes are passed on again.
 */
public final class ResumeRunnable implements Runnable {
    public final MediaPlaybackService service;
    public final int kind;

    public ResumeRunnable(MediaPlaybackService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            service.remotePaused = false;
        } else {
            service.remoteStateChanging = false;
            service.castResumePending = false;
        }
    }
}
