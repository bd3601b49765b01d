/*
 * Turns taps on the delay dialog's controls into delay changes. Action 0 zeroes the delay, 1 steps
 * it up, and every other value steps it down. Each change goes through the owning dialog, which
 * then redraws its value text.
 */
package app.player.ui;

import android.video.player.video.activity.VideoActivity;
import android.view.View;

import app.subtitle.AudioDelaySettings;

/**
 * Click listener for AudioDelayDialog.
 *
 * Action:
 *  0 = reset delay to 0
 *  1 = increase delay by 500 ms
 *  2 = decrease delay by 500 ms
 */
public final class AdjustClickListener implements View.OnClickListener {

    /**
     * Fixed at construction. Only 0 and 1 are matched exactly, so 2 and any other number fall
     * through to the decrease branch.
     */
    public final int action;
    public final AudioDelayDialog owner;

    public AdjustClickListener(AudioDelayDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;
        AudioDelayDialog owner = this.owner;
        switch (action) {
            case 0: {
                VideoActivity activity = owner.activity;
                if (activity != null) {
                    AudioDelaySettings settings = activity.subtitleLoader;
                    int currentDelay = settings != null ? settings.delay : 0;

                    // Skips both the write and the redraw when the delay is already zero. This
                    // includes the case with no settings object, since currentDelay is then 0.
                    if (currentDelay != 0) {

                        if (settings != null) {
                            settings.delay = 0;
                        }

                        owner.updateDelayText();
                    }
                }
                return;
            }
            case 1: {
                if (owner.activity != null) {
                    // Only the sign of the step matters, because adjustDelay adds or subtracts a
                    // fixed 500 ms. adjustDelay reads owner.activity without a check, which is why
                    // activity is tested above.
                    AudioDelayDialog.adjustDelay(owner, 0.05f);
                    owner.updateDelayText();
                }
                return;
            }
            default: {
                if (owner.activity != null) {
                    AudioDelayDialog.adjustDelay(owner, -0.05f);
                    owner.updateDelayText();
                }
                return;
            }
        }
    }
}
