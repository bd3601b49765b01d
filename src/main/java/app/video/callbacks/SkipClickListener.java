/*
 * One click handler serves three buttons chosen by action: 0 hides the A-B repeat view, 1 sets
 * point A, and any other value sets point B, each from the player's current position. Setting one
 * point pushes the other back into order if they cross, enables repeat when B exceeds A by more
 * than 1000, and then consults handleAbRepeat about the horizontal menu.
 */
package app.video.callbacks;

import android.video.player.video.activity.VideoActivity;
import android.view.View;

import app.util.MediaUtils;

public final class SkipClickListener implements View.OnClickListener {
    public final int action;
    public final VideoActivity activity;

    public SkipClickListener(VideoActivity videoActivity, int action) {
        this.action = action;
        this.activity = videoActivity;
    }

    @Override
    public final void onClick(View view) {
        VideoActivity videoActivity;
        switch (this.action) {
            case 0:
                MediaUtils.setViewVisibility(this.activity.repeatABView, View.GONE);
                return;
            case 1:
                videoActivity = this.activity;
                try {
                    videoActivity.repeatStart = videoActivity.videoView.mediaPlayer.getCurrentPosition();
                    // A repeatEnd of 0 counts as unset and is left alone. Otherwise an A past B
                    // moves B to A plus 10000, capped at the duration: A 50000, B 30000 and
                    // duration 55000 give B 55000.
                    if (!(videoActivity.repeatEnd == 0 || videoActivity.repeatStart <= videoActivity.repeatEnd)) {
                        videoActivity.repeatEnd = Math.min(videoActivity.repeatStart + 10000, videoActivity.getMediaDuration());
                        videoActivity.repeatBTextView.setText(MediaUtils.formatDuration(videoActivity.repeatEnd));
                    }
                    videoActivity.repeatATextView.setText(MediaUtils.formatDuration(videoActivity.repeatStart));
                    // This only ever sets the flag. A gap of 1000 or less, such as A 5000 and B
                    // 6000, leaves it as it was, and the same holds when the duration cap put B at
                    // or before A.
                    if (videoActivity.repeatStart < videoActivity.repeatEnd && videoActivity.repeatEnd - videoActivity.repeatStart > 1000L) {
                        videoActivity.abRepeatEnabled = true;
                    }
                    // Runs on every set, even when the flag was not enabled by this click.
                    if (videoActivity.handleAbRepeat()) {
                        videoActivity.showHorizontalMenu(Boolean.FALSE);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                videoActivity = this.activity;
                try {
                    videoActivity.repeatEnd = videoActivity.videoView.mediaPlayer.getCurrentPosition();
                    // A B before A moves A to B minus 10000, floored at 0; for example, B 4000
                    // gives A 0. Unlike repeatEnd for A, a repeatStart of 0 is not treated as
                    // unset.
                    if (videoActivity.repeatEnd < videoActivity.repeatStart) {
                        videoActivity.repeatStart = Math.max(videoActivity.repeatEnd - 10000, 0);
                        videoActivity.repeatATextView.setText(MediaUtils.formatDuration(videoActivity.repeatStart));
                    }
                    videoActivity.repeatBTextView.setText(MediaUtils.formatDuration(videoActivity.repeatEnd));
                    // Same rule as for point A: the flag is only set, never cleared, and only when
                    // the gap exceeds 1000.
                    if (videoActivity.repeatStart < videoActivity.repeatEnd && videoActivity.repeatEnd - videoActivity.repeatStart > 1000L) {
                        videoActivity.abRepeatEnabled = true;
                    }
                    if (videoActivity.handleAbRepeat()) {
                        videoActivity.showHorizontalMenu(Boolean.FALSE);
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
