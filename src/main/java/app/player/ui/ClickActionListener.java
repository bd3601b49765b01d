package app.player.ui;

import android.view.View;

/**
 * Clicks in PlaybackSpeedDialog: 0 closes it, 1 resets the speed to 1x, 2 adds 0.05x, 3 takes
 * 0.05x off.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final PlaybackSpeedDialog owner;
    public final int kind;

    public ClickActionListener(PlaybackSpeedDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            owner.dismiss();
            return;
        }
        if (kind == 1) {
            owner.activity.setPlaybackSpeed(1.0f);
        } else {
            PlaybackSpeedDialog.adjustSpeed(owner, kind == 2 ? 0.05f : -0.05f);
        }
        owner.syncSeekBar();
    }
}
