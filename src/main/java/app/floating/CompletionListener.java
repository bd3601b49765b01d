/*
 * Handles the end of playback on the AudioPlayer's MediaPlayer by holding the service wake lock
 * for up to 30 seconds and posting messages 1 then 2 to the player's handler.
 */
package app.floating;

import android.media.MediaPlayer;
import android.video.player.audio.service.MediaPlaybackService;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer owner;

    public CompletionListener(AudioPlayer aud) {
        owner = aud;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        ((MediaPlaybackService) owner.service).wakeLock.acquire(30000L);
        owner.handler.sendEmptyMessage(1);
        owner.handler.sendEmptyMessage(2);
    }
}
