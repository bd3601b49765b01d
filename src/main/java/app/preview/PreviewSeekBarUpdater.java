/*
 * Moves the preview frame and its time label along the seek bar as progress changes, and tracks
 * touch state in three flags. onProgressChanged moves the views only while both visible and
 * enabled are true. It reads every view and the seek bar from anchor, so anchor must be assigned
 * before that happens. onStartTrackingTouch sets touching. onProgressChanged clears touching on
 * every call, and onStopTrackingTouch clears both touching and pending.
 */
package app.preview;

import android.view.View;

import com.github.rubensousa.previewseekbar.PreviewSeekBar;

public final class PreviewSeekBarUpdater implements PreviewSeekBarListener {
    public final PreviewHost host;
    /**
     * Must be set before any progress change arrives with visible and enabled both true.
     */
    public PreviewVisibilityAnimator anchor;
    public boolean pending;
    public boolean touching;
    public boolean visible;

    public boolean enabled;

    public PreviewSeekBarUpdater(PreviewHost host) {
        this.host = host;
    }

    @Override
    public final void onProgressChanged(int n, boolean fromUser) {
        if (this.visible && this.enabled) {
            PreviewVisibilityAnimator previewVisibilityAnimator = this.anchor;
            View frame = previewVisibilityAnimator.previewFrame;
            View hostView = (View) previewVisibilityAnimator.host;
            // The frame's left edge can move between 0 and host width minus frame width. Example:
            // host 1000, frame 200, progress 25 of 100 gives 0.25 * 800 = 200.
            float frameRange = (float) (hostView.getWidth() - frame.getWidth());
            PreviewSeekBar previewSeekBar = previewVisibilityAnimator.seekBar;
            float frameX = ((float) previewSeekBar.getProgress() / (float) previewSeekBar.getMax()) * frameRange;
            float rtlRange = hostView.getWidth() - frame.getWidth();
            float rtlFrameX = (1.0f - ((float) previewSeekBar.getProgress() / (float) previewSeekBar.getMax())) * rtlRange;
            // A layout direction other than 0 (left-to-right) mirrors the position. In the same
            // example the frame goes to 0.75 * 800 = 600.
            if (previewSeekBar.getLayoutDirection() != 0) {
                frameX = rtlFrameX;
            }
            frame.setX(frameX);
            View timeView = previewVisibilityAnimator.timeView;
            int timeWidth = timeView.getWidth();
            float range = hostView.getWidth() - frame.getWidth();
            float progressX = (((float) previewSeekBar.getProgress()) / ((float) previewSeekBar.getMax())) * range;
            float halfTimeWidth = ((float) timeWidth) / 2.0f;
            // Center the time view over the middle of the preview frame
            float frameCenterX = ((float) frame.getWidth()) / 2.0f + progressX;
            // Mirrored form of frameCenterX - halfTimeWidth. With a 60-wide time view, the
            // left-to-right case gives 200 + 100 - 30 = 270, and the mirrored case gives 600 + 100
            // - 30 = 670.
            float rtlTimeX = ((1.0f - (((float) previewSeekBar.getProgress()) / ((float) previewSeekBar.getMax()))) * (hostView.getWidth() - frame.getWidth())) + (((float) frame.getWidth()) / 2.0f) - halfTimeWidth;
            float timeX;
            if (previewSeekBar.getLayoutDirection() != 0) {
                timeX = rtlTimeX;
            } else {
                timeX = frameCenterX - halfTimeWidth;
            }
            timeView.setX(timeX);
            // pending is raised at most once per gesture, and only for a user change made while
            // touching is false. The getClass call does nothing except throw if anchor is null.
            if (!this.pending && !this.touching && fromUser && !this.pending && this.visible) {
                this.anchor.getClass();
                this.pending = true;
            }
        }
        // Runs whether or not the views were moved.
        this.touching = false;
    }

    @Override
    public final void onStartTrackingTouch() {
        this.touching = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBarModel seekBarModel) {
        // Both flags are reset here whether or not pending was set.
        if (this.pending) {
            this.anchor.getClass();
        }
        this.pending = false;
        this.touching = false;
    }
}
