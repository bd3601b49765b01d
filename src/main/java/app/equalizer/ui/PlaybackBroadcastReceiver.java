/*
 * Receives broadcasts for five playback hosts, chosen by kind: 0 Audio_preview, 1 fltser, 2
 * VideoActivity, 3 VideoPlaybackService, and any other value videoflt. Every branch reacts to
 * AUDIO_BECOMING_NOISY by pausing its host. The VideoActivity branch also handles the app's sleep
 * action by clearing MyApplication.sleepTimer and finishing the activity.
 */
package app.equalizer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.video.player.MyApplication;
import android.video.player.audio.activ.Audio_preview;
import android.video.player.audio.service.fltser;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.services.VideoPlaybackService;
import android.video.player.video.services.videoflt;

public final class PlaybackBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final ContextWrapper context;

    public PlaybackBroadcastReceiver(ContextWrapper context2, int i) {
        this.kind = i;
        this.context = context2;
    }

    @Override
    public final void onReceive(Context context2, Intent intent) {
        int i = this.kind;
        ContextWrapper contextWrapper = this.context;
        switch (i) {
            case 0:
                // Calling equals on the constant tolerates an intent without an action; kinds 0 to
                // 2 accept that, while kind 3 and the default branch need a non-null action.
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    Audio_preview audio_preview = (Audio_preview) contextWrapper;
                    MediaPlayer mediaPlayer = audio_preview.player;
                    // Only a running player is paused, and the play button is refreshed only in
                    // that case.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        audio_preview.player.pause();
                        audio_preview.updatePlayButton();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    fltser audioOverlay = (fltser) contextWrapper;
                    MediaPlayer mediaPlayer2 = audioOverlay.mediaPlayer;
                    if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
                        audioOverlay.mediaPlayer.pause();
                        audioOverlay.updatePlayButton();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                String action = intent.getAction();
                // An intent without an action is ignored in this branch.
                if (action == null) {
                    return;
                }
                // Both actions are matched case-insensitively; the static timer reference is
                // dropped before the activity finishes.
                if (action.equalsIgnoreCase(MyApplication.sleepIntentAction)) {
                    MyApplication.sleepTimer = null;
                    ((VideoActivity) contextWrapper).finish();
                    return;
                } else if (action.equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
                    ((VideoActivity) contextWrapper).pausePlayback(false);
                    return;
                } else {
                    return;
                }
            case 3:
                // Calls equalsIgnoreCase on getAction directly, so this branch requires the
                // broadcast to carry an action.
                if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
                    VideoPlaybackService videoPlaybackService = (VideoPlaybackService) contextWrapper;
                    videoPlaybackService.pausePlayback();
                    return;
                }
                return;
            default:
                if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
                    videoflt videoOverlay = (videoflt) contextWrapper;
                    videoOverlay.pause();
                    return;
                }
                return;
        }
    }
}
