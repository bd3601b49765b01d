/*
 * Uses one listener class for the now-playing buttons, picking the action from `kind`. Kinds 0, 1
 * and 3 act through the activity alone. Every other kind needs the activity's playbackControl and
 * does nothing when it is null. Any exception thrown by an action is printed and the click is
 * dropped.
 */
package app.equalizer.ui;

import android.content.Intent;
import android.video.player.audio.activ.Activity_Playback;
import android.video.player.audio.activ.Activity_queue;
import android.view.View;

import app.media2.MediaPlaybackControl;
import app.playlist.PlaylistUtils;

/**
 * Buttons of the now-playing screen: 0 play/pause, 1 shuffle, 2 repeat (none, all, one), 3 play
 * queue, 4 add the song to a playlist, 5 previous (restart when past 2 s), 6 next.
 */
public final class ClickListener implements View.OnClickListener {
    public final Activity_Playback activity;
    public final int kind;

    public ClickListener(Activity_Playback activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        MediaPlaybackControl control = activity.playbackControl;
        try {
            // These kinds run before the null check, so play/pause, shuffle and the queue screen
            // still work with no playback control.
            switch (kind) {
                case 0:
                    activity.togglePlayPause();
                    return;
                case 1:
                    activity.toggleShuffle();
                    return;
                case 3:
                    activity.startActivity(new Intent(activity, Activity_queue.class));
                    return;
            }
            if (control == null) {
                return;
            }
            switch (kind) {
                case 2:
                    // Repeat cycles 0 → 2 → 1 → 0. Any value other than 0 or 2 also goes to 0.
                    int mode = control.getRepeatMode();
                    if (mode == 0) {
                        control.setRepeatMode(2);
                    } else if (mode == 2) {
                        // Moving into mode 1 also turns shuffle off when it is on, and refreshes
                        // the shuffle icon to match.
                        control.setRepeatMode(1);
                        if (control.getShuffleMode() != 0) {
                            control.setShuffleMode(0);
                            activity.updateShuffleIcon();
                        }
                    } else {
                        control.setRepeatMode(0);
                    }
                    activity.updateRepeatIcon();
                    break;
                case 4:
                    PlaylistUtils.addToPlaylist(activity, new long[]{control.getTotalDuration()});
                    break;
                case 5:
                    // The threshold is in milliseconds. At 1500 ms setShuffle(true) is called, and
                    // at 2500 ms the song seeks to 0.
                    if (control.getCurrentPosition() < 2000) {
                        control.setShuffle(true);
                    } else {
                        control.seekToPosition(0);
                    }
                    break;
                default:
                    // Every kind not handled above, 6 included, ends up here.
                    control.setAutoPlay(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
