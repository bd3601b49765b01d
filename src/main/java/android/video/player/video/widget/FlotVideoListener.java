/*
 * Passes player events to a floating ABVideoView_flot, writing playback state, video size and
 * sample aspect ratio straight into that view's public fields. Prepare sets state 2, notifies the
 * optional prepared listener and then starts playback. Completion sets both states to 5. Errors
 * set both to -1. The view's errorListener receives onCompletion both when playback ends and on
 * the first unhandled error while the view is attached. Size changes reach renderView, and trigger
 * a relayout, only when both dimensions are nonzero.
 */
package android.video.player.video.widget;

import player.api.BufferingListener;
import player.api.CompletionListener;
import player.api.PlayerInfoListener;
import player.api.PreparedListener;
import player.api.SeekValidator;
import player.api.VideoPlayer;
import player.api.VideoSizeListener;

/**
 * Seek-complete and buffering callbacks are no-ops here.
 */
public final class FlotVideoListener implements PlayerInfoListener, PreparedListener, VideoSizeListener, CompletionListener, BufferingListener, SeekValidator {
    /**
     * Every callback reads and writes this view's fields directly; nothing is copied or cached
     * here.
     */
    public final ABVideoView_flot flotVideoView;

    public FlotVideoListener(ABVideoView_flot flotVideoView) {
        this.flotVideoView = flotVideoView;
    }

    @Override
    public void onSeekComplete() {}

    @Override
    public void onBufferingUpdate(int percent) {}

    @Override
    public boolean onError(int what, int extra) {
        this.flotVideoView.currentState = -1;
        this.flotVideoView.targetState = -1;
        // retryCount gates the rest of the method: once it is above zero, later errors only reset
        // the two states. Nothing in this class lowers it again.
        if (this.flotVideoView.retryCount > 0) {
            return true;
        }
        this.flotVideoView.retryCount++;
        // errorHandler gets the first chance to handle the error. If it is absent or returns false,
        // errorListener is notified only when the view is attached and not already opening.
        // isOpening is set first so this happens once.
        if (this.flotVideoView.errorHandler == null || !this.flotVideoView.errorHandler.onError(what, extra)) {
            if (!(this.flotVideoView.isOpening || this.flotVideoView.getWindowToken() == null)) {
                this.flotVideoView.isOpening = true;
                if (this.flotVideoView.errorListener != null) {
                    this.flotVideoView.errorListener.onCompletion();
                }
            }
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer videoPlayer, int width, int height, int sarNum, int sarDen) {
        // The sizes come from the player's getters, so the width, height, sarNum and sarDen
        // arguments are not used.
        this.flotVideoView.videoWidth = videoPlayer.getVideoWidth();
        this.flotVideoView.videoHeight = videoPlayer.getVideoHeight();
        this.flotVideoView.videoSarWidth = videoPlayer.getVideoSarNum();
        this.flotVideoView.videoSarHeight = videoPlayer.getVideoSarDen();
        // A zero width or height skips the render update and the relayout, but the fields above
        // still keep those zeros.
        if (!(this.flotVideoView.videoWidth == 0 || this.flotVideoView.videoHeight == 0)) {
            if (this.flotVideoView.renderView != null) {
                this.flotVideoView.renderView.setVideoSize(this.flotVideoView.videoWidth, this.flotVideoView.videoHeight);
                this.flotVideoView.renderView.setVideoSampleAspectRatio(this.flotVideoView.videoSarWidth, this.flotVideoView.videoSarHeight);
            }
            this.flotVideoView.requestLayout();
        }
    }

    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        // State 2 is set before the prepared listener runs, so the listener already sees the view
        // as prepared. Playback then starts whatever targetState holds.
        this.flotVideoView.currentState = 2;
        if (this.flotVideoView.onPreparedListener != null) {
            this.flotVideoView.onPreparedListener.onPrepared(this.flotVideoView.mediaPlayer);
        }
        this.flotVideoView.startPlayback();
    }

    @Override
    public void onCompletion() {
        // Completion calls the same errorListener callback that the error path uses.
        this.flotVideoView.currentState = 5;
        this.flotVideoView.targetState = 5;
        if (this.flotVideoView.errorListener != null) {
            this.flotVideoView.errorListener.onCompletion();
        }
    }
}
