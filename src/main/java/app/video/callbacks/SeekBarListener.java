/*
 * Drives the video activity while the user scrubs the preview seek bar. onScrubStart creates or
 * reuses the activity's FramePreviewLoader, records the starting playback position and shows the
 * preview frame. onScrubMove turns the bar value into a loader time, starts a low-priority loader
 * thread when none is running, and shows the position with its offset from the start. onScrubStop
 * stops the loader, seeks with a 200 ms throttle and hides the preview. UI and seeking steps are
 * skipped when gestureMode is 3, and start and move do nothing without a media player.
 */
package app.video.callbacks;

import android.os.SystemClock;
import android.video.player.video.activity.VideoActivity;
import android.view.View;

import com.github.rubensousa.previewseekbar.PreviewBar;

import app.thumbnail.FramePreviewLoader;
import app.util.MediaUtils;

public final class SeekBarListener implements PreviewBar.OnScrubListener {
    public final VideoActivity activity;
    /**
     * Records whether this listener has shown previewFrame, so that start shows it only once and
     * stop hides it again.
     */
    public boolean overlayVisible;

    public SeekBarListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
        this.overlayVisible = false;
    }

    @Override
    public final void onScrubMove(PreviewBar bar, int seekValue, boolean z) {
        VideoActivity videoActivity = this.activity;
        if (videoActivity.videoView.mediaPlayer != null) {
            // The bar value's fraction of the maximum scales the media duration and is then
            // multiplied by 1000; for example, value 50 of max 100 with duration 60000 gives
            // 30000, then 30000000. The cast truncates before the multiplication.
            long mediaDuration = ((long) ((((float) seekValue) / ((float) videoActivity.seekBar.getMax())) * videoActivity.getMediaDuration())) * 1000L;
            FramePreviewLoader loader = videoActivity.pendingTask;
            if (loader != null) {
                // The time is updated on every move, whether or not a new thread is started.
                loader.timeMs = mediaDuration;
                // Restart the frame loader thread when it is not running
                if (loader.thread == null || loader.thread.getState() == Thread.State.TERMINATED) {
                    // A Thread cannot be started twice, so a finished loader gets a fresh Thread
                    // that wraps the same loader.
                    loader.thread = new Thread(loader);
                    loader.thread.setPriority(Thread.MIN_PRIORITY);
                    loader.thread.start();
                }
            }
            // With gestureMode 3, or while the activity is finishing, the loader still runs but no
            // position text is shown.
            if (videoActivity.gestureMode != 3 && !videoActivity.isFinishing()) {
                // Text is shown only for user-driven moves (z true) during a scrub that
                // onScrubStart marked with stateFlag.
                if (z && videoActivity.stateFlag && videoActivity.videoView.mediaPlayer != null) {
                    // The offset is measured from stateTime, which onScrubStart records; for
                    // example, value 90000 with stateTime 60000 shows a "+" and
                    // formatDuration(30000). A negative offset gets no "+" prefix.
                    long j = ((long) seekValue) - ((long) videoActivity.stateTime);
                    String format = String.format("%s ", MediaUtils.formatDuration((long) seekValue));
                    String delta = String.format("[%s%s]", j >= 0 ? "+" : "", MediaUtils.formatDuration(j));
                    videoActivity.showOverlayInfo(format, delta);
                    videoActivity.previewSeekText.setText(format + delta);
                }
            }
        }
    }

    @Override
    public final void onScrubStart(PreviewBar bar) {
        VideoActivity videoActivity = this.activity;
        if (videoActivity.videoView.mediaPlayer != null) {
            // The loader is created once and reused across scrubs; its imageView is set only at
            // creation.
            if (videoActivity.pendingTask == null) {
                videoActivity.pendingTask = new FramePreviewLoader(videoActivity);
                videoActivity.pendingTask.imageView = videoActivity.previewImage;
            }
            // Both fields are reset on each scrub because onScrubStop sets stopped to true.
            videoActivity.pendingTask.stopped = false;
            videoActivity.pendingTask.sourcePath = videoActivity.currentPath;
            if (videoActivity.gestureMode != 3) {
                videoActivity.stateFlag = true;
                videoActivity.showControls(-1);
                // Sets the baseline for the offset that onScrubMove displays.
                videoActivity.stateTime = videoActivity.videoView.mediaPlayer.getCurrentPosition();
                if (!this.overlayVisible) {
                    videoActivity.previewFrame.setVisibility(View.VISIBLE);
                    this.overlayVisible = true;
                }
            }
        }
    }

    @Override
    public final void onScrubStop(PreviewBar seekBarModel) {
        VideoActivity videoActivity = this.activity;
        FramePreviewLoader loader = videoActivity.pendingTask;
        if (loader != null) {
            // Loader shutdown runs before the gestureMode check, so it happens in every mode.
            loader.stopped = true;
            Thread thread = loader.thread;
            if (thread != null) {
                thread.interrupt();
            }
            loader.lastPath = "";
        }
        if (videoActivity.gestureMode != 3) {
            videoActivity.stateFlag = false;
            videoActivity.restartControlsTimer(true);
            if (seekBarModel != null) {
                long progress = seekBarModel.getProgress();
                if (videoActivity.videoView.mediaPlayer != null) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // No seek happens within 200 ms of the recorded lastTapTime; for example, a
                    // previous stop at 1000 and this one at 1150 is ignored.
                    if (elapsedRealtime - videoActivity.lastTapTime > 200) {
                        videoActivity.lastTapTime = elapsedRealtime;
                        videoActivity.seekToPosition(progress, videoActivity.getMediaDuration());
                    }
                }
            }
            // Hides the preview and clears the flag even when the seek was throttled or no player
            // exists.
            videoActivity.previewFrame.setVisibility(View.INVISIBLE);
            this.overlayVisible = false;
        }
    }
}
