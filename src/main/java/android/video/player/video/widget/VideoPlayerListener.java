/*
 * Routes events from the main player to an ABVideoView: track text, seek and load timing, rotation
 * info, size changes, prepare and completion. Prepare is the busiest path. It records load time,
 * sets state 2, applies any pending seek and pushes the size to renderView. It starts playback
 * when targetState is 3, then may schedule a resume to a saved position. Saved positions are read
 * from preferences under decoderPrefix + "prog". Completion passes the same prefix to
 * MediaFiles.resetProgress and then notifies errorHandler.
 */
package android.video.player.video.widget;

import android.text.Html;
import android.video.player.MyApplication;

import com.google.android.material.snackbar.Snackbar;

import app.fragments.DeferredAction;
import app.media.actions.MediaUtils;
import app.media.files.MediaFiles;
import player.api.CompletionListener;
import player.api.PlayerInfoListener;
import player.api.PreparedListener;
import player.api.ScrubValidator;
import player.api.TrackListener;
import player.api.VideoPlayer;
import player.api.VideoSizeListener;
import subtitle.ActionCallback;

import uplayer.video.player.R;

public final class VideoPlayerListener implements VideoSizeListener, CompletionListener, TrackListener, PreparedListener, ScrubValidator, PlayerInfoListener {
    public final ABVideoView videoView;

    public VideoPlayerListener(ABVideoView abVideoView) {
        this.videoView = abVideoView;
    }

    @Override
    public void onTrackSelected(ActionCallback callback) {
        // Text is shown only after layout is ready and a status view exists. callback.text must be
        // a String holding HTML, because it is cast and parsed with Html.fromHtml.
        if (this.videoView.isLayoutReady && callback != null && this.videoView.statusText != null) {
            this.videoView.statusText.setText(Html.fromHtml((String) callback.text));
        }
    }

    @Override
    public void onSeekComplete() {
        if (this.videoView.progressMonitor != null) {
            // seekCost is the milliseconds elapsed since lastSeekTime. For example, a lastSeekTime
            // 250 ms before now gives 250.
            this.videoView.progressMonitor.seekCost = System.currentTimeMillis() - this.videoView.lastSeekTime;
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Only what == 10001 is acted on. Its extra is stored in gravity and passed to
        // setVideoRotation. Every branch returns true, so all info events count as handled.
        switch (what) {
            case 10001:
                this.videoView.gravity = extra;
                if (this.videoView.renderView == null) {
                    return true;
                }
                this.videoView.renderView.setVideoRotation(extra);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer videoPlayer, int width, int height, int sarNum, int sarDen) {
        // Values come from the player's getters rather than from the callback arguments.
        this.videoView.videoWidth = videoPlayer.getVideoWidth();
        this.videoView.videoHeight = videoPlayer.getVideoHeight();
        this.videoView.videoSarWidth = videoPlayer.getVideoSarNum();
        this.videoView.videoSarHeight = videoPlayer.getVideoSarDen();
        // Zero sizes still overwrite the fields, but they cause no render update or relayout.
        if (!(this.videoView.videoWidth == 0 || this.videoView.videoHeight == 0)) {
            if (this.videoView.renderView != null) {
                this.videoView.renderView.setVideoSize(this.videoView.videoWidth, this.videoView.videoHeight);
                this.videoView.renderView.setVideoSampleAspectRatio(this.videoView.videoSarWidth, this.videoView.videoSarHeight);
            }
            this.videoView.requestLayout();
        }
    }

    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        if (this.videoView.progressMonitor != null) {
            // loadCost is the milliseconds from openStartTime to this callback.
            this.videoView.progressMonitor.loadCost = System.currentTimeMillis() - this.videoView.openStartTime;
        }
        this.videoView.currentState = 2;
        if (this.videoView.prepareListener != null) {
            this.videoView.prepareListener.onPrepared(this.videoView.mediaPlayer);
        }
        this.videoView.videoWidth = videoPlayer.getVideoWidth();
        this.videoView.videoHeight = videoPlayer.getVideoHeight();
        // A pendingSeek of zero means no seek. Any other value goes to seekTo before playback is
        // started below. It is not cleared here.
        if (this.videoView.pendingSeek != 0) {
            this.videoView.seekTo(this.videoView.pendingSeek);
        }
        // With no known size there is nothing to resize for, so playback starts at once if
        // targetState asks for it.
        if (this.videoView.videoWidth == 0 || this.videoView.videoHeight == 0) {
            if (this.videoView.targetState == 3) {
                this.videoView.startPlayback();
            }
        } else if (this.videoView.renderView != null) {
            this.videoView.renderView.setVideoSize(this.videoView.videoWidth, this.videoView.videoHeight);
            this.videoView.renderView.setVideoSampleAspectRatio(this.videoView.videoSarWidth, this.videoView.videoSarHeight);
            // Starting is held back only when renderView wants to wait for a resize and the stored
            // sarNumerator/sarDenominator pair differs from the video size. For example, a
            // 1920x1080 video with a stored 1280x720 skips starting here but still reaches the
            // resume block.
            if (!this.videoView.renderView.shouldWaitForResize() || (this.videoView.sarNumerator == this.videoView.videoWidth && this.videoView.sarDenominator == this.videoView.videoHeight)) {
                if (this.videoView.targetState == 3) {
                    this.videoView.startPlayback();
                } else if (!this.videoView.isPlaying()) {
                    this.videoView.seekForward();
                }
            }
        }
        if (this.videoView.decoderPrefix != null && this.videoView.preferences != null) {
            // sleepEnabled forces a resume even when save_resume_time is off, and it suppresses
            // the prompt. It is cleared here, so it applies to one prepare only.
            boolean forceResume = MyApplication.instance.sleepEnabled;
            if (forceResume) {
                MyApplication.instance.sleepEnabled = false;
            }
            if (this.videoView.playerConfig.preferences.getBoolean("save_resume_time", true) || forceResume) {
                long savedPosition = this.videoView.preferences.getLong(this.videoView.decoderPrefix + "prog", 0);
                // Resuming also needs canPlay. The seek runs through DeferredAction on uiHandler
                // 300 ms later, after this method returns.
                if (savedPosition > 0 && this.videoView.canPlay) {
                    this.videoView.uiHandler.postDelayed(new DeferredAction(1, savedPosition, this.videoView), 300);
                    if (!forceResume) {
                        if (this.videoView.overlayView != null) {
                            // The snackbar stays for 3500 ms. Its start-over action gets
                            // savedPosition through DelayedClickListener.
                            this.videoView.snackbar = Snackbar.make(this.videoView.overlayView, this.videoView.getResources().getString(R.string.resume_ask), 3500).setAction(this.videoView.getResources().getString(R.string.start_over), new DelayedClickListener(this.videoView, savedPosition));
                            this.videoView.snackbar.show();
                        }
                    }
                }
            }
        }
        MediaUtils.logEvent("com.android.vid.playstate");
    }

    @Override
    public void onCompletion() {
        // Completion marks the view paused and sets both states to 5 before the saved progress for
        // decoderPrefix is reset.
        this.videoView.isPaused = true;
        this.videoView.currentState = 5;
        this.videoView.targetState = 5;
        MediaFiles.resetProgress(this.videoView.decoderPrefix, this.videoView.preferences, true);
        if (this.videoView.errorHandler != null) {
            this.videoView.errorHandler.onCompletion();
        }
    }
}
