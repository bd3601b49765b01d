/*
 * Recovers from a MediaPlayer error of type 100 by releasing the AudioPlayer's player, putting a
 * fresh one in its place and posting message 3 to the handler two seconds later.
 */
package app.floating;

import android.media.MediaPlayer;
import android.os.Handler;
import android.video.player.audio.service.MediaPlaybackService;

public final class ErrorRecoveryListener implements MediaPlayer.OnErrorListener {
    public final AudioPlayer owner;

    public ErrorRecoveryListener(AudioPlayer aud) {
        owner = aud;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // 100: the media server died, so the player has to be recreated
        if (what != 100) {
            // Returning false leaves every other error unhandled here, so MediaPlayer goes on to
            // call its completion listener.
            return false;
        }
        // The new player has no data source yet, so prepared is cleared before the swap.
        owner.prepared = false;

        owner.mediaPlayer.release();
        owner.mediaPlayer = new MediaPlayer();
        owner.mediaPlayer.setWakeMode((MediaPlaybackService) owner.service, 1);
        Handler handler = owner.handler;
        handler.sendMessageDelayed(handler.obtainMessage(3), 2000L);
        return true;
    }
}
