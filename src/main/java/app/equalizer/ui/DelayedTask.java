package app.equalizer.ui;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.video.player.audio.activ.Activity_Playback;

/**
 * Delayed work of the now-playing screen. Kind 0 opens the system equalizer panel again; kind 1
 * refreshes the play, shuffle and repeat buttons after the screen resumed.
 */
public final class DelayedTask implements Runnable {
    public final Activity_Playback activity;
    public final int kind;

    public DelayedTask(Activity_Playback activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (kind == 0) {
            try {
                Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.getPackageName());
                intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, activity.playbackControl.getRepeatCount());
                activity.startActivityForResult(intent, 234);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.updatePlayPauseButton();
            activity.updateShuffleIcon();
            activity.updateRepeatIcon();
        }
    }
}
