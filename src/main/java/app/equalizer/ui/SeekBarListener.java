package app.equalizer.ui;

import android.video.player.audio.activ.Activity_Playback;
import android.widget.SeekBar;

/**
 * Seek bar listener shared by several screens; `kind` decides what `target` is. Kind 0: the
 * now-playing screen, where a drag seeks (rate limited by Activity_Playback.applySeek). Kind 3: a
 * band bar of the video equalizer (EqualizerConfig). Kind 4: the video speed bar.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object target;

    public SeekBarListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (kind == 0) {
            Activity_Playback activity = (Activity_Playback) target;
            activity.lastSeekTime = 0;
            activity.userSeeking = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (kind == 3) {
            // A band bar of the video equalizer; its id is the band index.
            app.player.ui.EqualizerConfig config = (app.player.ui.EqualizerConfig) target;
            config.bands.get(seekBar.getId()).level = progress;
            config.applyEffects();
        } else if (kind == 4 && fromUser) {
            // The video speed bar: progress (log2 speed + 1) * 100, so 0 is 0.5x and 200 is 2x.
            app.player.ui.PlaybackSpeedDialog dialog = (app.player.ui.PlaybackSpeedDialog) target;
            dialog.activity.setPlaybackSpeed((float) Math.pow(2, progress / 100.0 - 1));
            dialog.updateSpeedText();
        }
        if (kind == 0 && fromUser) {
            Activity_Playback activity = (Activity_Playback) target;
            if (activity.playbackControl == null) {
                return;
            }
            activity.pendingSeek = activity.duration * progress / 1000;
            Activity_Playback.applySeek(activity, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (kind == 0) {
            Activity_Playback activity = (Activity_Playback) target;
            Activity_Playback.applySeek(activity, true);
            activity.pendingSeek = -1;
            activity.userSeeking = false;
        }
    }
}
