/*
 * Feeds ABVideoView_xtract from its player: rotation info, size changes, prepare and completion.
 * The video pixel size goes into surfaceWidth/surfaceHeight and the sample aspect ratio into
 * videoWidth/videoHeight. Both pairs go to renderView when the size is nonzero. Prepare sets state
 * 2, notifies mediaListener and applies a pending seek directly on mediaPlayer, but it does not
 * start playback. Completion sets currentState and displayState to 5.
 */
package android.video.player.video.widget;

import app.media.actions.MediaUtils;
import player.api.CompletionListener;
import player.api.PreparedListener;
import player.api.ScrubValidator;
import player.api.VideoPlayer;
import player.api.VideoSizeListener;

public final class XtractVideoListener implements VideoSizeListener, CompletionListener, PreparedListener, ScrubValidator {
    public final ABVideoView_xtract xtractVideoView;

    public XtractVideoListener(ABVideoView_xtract abVideoView_xtract) {
        this.xtractVideoView = abVideoView_xtract;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Only what == 10001 is acted on: extra is stored as rotation and forwarded to renderView.
        // All branches return true.
        switch (what) {
            case 10001:
                this.xtractVideoView.rotation = extra;
                if (this.xtractVideoView.renderView == null) {
                    return true;
                }
                this.xtractVideoView.renderView.setVideoRotation(extra);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer videoPlayer, int width, int height, int sarNum, int sarDen) {
        // The pixel size lands in the surface fields, while the SAR numerator and denominator land
        // in videoWidth/videoHeight. renderView receives them in that pairing.
        this.xtractVideoView.surfaceWidth = videoPlayer.getVideoWidth();
        this.xtractVideoView.surfaceHeight = videoPlayer.getVideoHeight();
        this.xtractVideoView.videoWidth = videoPlayer.getVideoSarNum();
        this.xtractVideoView.videoHeight = videoPlayer.getVideoSarDen();
        // A zero width or height leaves the fields updated but skips the render update and the
        // relayout.
        if (!(this.xtractVideoView.surfaceWidth == 0 || this.xtractVideoView.surfaceHeight == 0)) {
            if (this.xtractVideoView.renderView != null) {
                this.xtractVideoView.renderView.setVideoSize(this.xtractVideoView.surfaceWidth, this.xtractVideoView.surfaceHeight);
                this.xtractVideoView.renderView.setVideoSampleAspectRatio(this.xtractVideoView.videoWidth, this.xtractVideoView.videoHeight);
            }
            this.xtractVideoView.requestLayout();
        }
    }

    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        // State 2 is set before mediaListener runs, so the listener sees a prepared view.
        this.xtractVideoView.currentState = 2;
        if (this.xtractVideoView.mediaListener != null) {
            this.xtractVideoView.mediaListener.onPrepared(this.xtractVideoView.mediaPlayer);
        }
        this.xtractVideoView.surfaceWidth = videoPlayer.getVideoWidth();
        this.xtractVideoView.surfaceHeight = videoPlayer.getVideoHeight();
        if (this.xtractVideoView.pendingSeek != 0) {
            // A pending seek is applied only when the view reports a playback state. It is then
            // cleared to 0, so it runs once; otherwise it is kept.
            if (this.xtractVideoView.isInPlaybackState()) {
                // If the view is already playing, the progress update is scheduled before the seek
                // is issued.
                if (this.xtractVideoView.isActuallyPlaying()) {
                    this.xtractVideoView.scheduleProgressUpdate();
                }
                this.xtractVideoView.mediaPlayer.seekTo(this.xtractVideoView.pendingSeek);
                this.xtractVideoView.pendingSeek = 0;
            } else {
                this.xtractVideoView.pendingSeek = this.xtractVideoView.pendingSeek;
            }
        }
        // Unlike onVideoSizeChanged, this path does not call requestLayout.
        if (!(this.xtractVideoView.surfaceWidth == 0 || this.xtractVideoView.surfaceHeight == 0)) {
            if (this.xtractVideoView.renderView != null) {
                this.xtractVideoView.renderView.setVideoSize(this.xtractVideoView.surfaceWidth, this.xtractVideoView.surfaceHeight);
                this.xtractVideoView.renderView.setVideoSampleAspectRatio(this.xtractVideoView.videoWidth, this.xtractVideoView.videoHeight);
            }
        }
        MediaUtils.logEvent("com.android.vid.playstate");
    }

    /**
     * Completion only changes the two state fields; no listener is told.
     */
    @Override
    public void onCompletion() {
        this.xtractVideoView.currentState = 5;
        this.xtractVideoView.displayState = 5;
    }
}
