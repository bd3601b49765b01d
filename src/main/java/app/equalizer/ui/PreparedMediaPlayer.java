/*
 * A MediaPlayer that acts as its own prepared listener: it marks itself prepared and then forwards
 * the event to the Audio_preview held in activity, which must be set before preparing.
 */
package app.equalizer.ui;

import android.media.MediaPlayer;
import android.video.player.audio.activ.Audio_preview;

public final class PreparedMediaPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
    public Audio_preview activity;
    public boolean prepared = false;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.prepared = true;
        this.activity.onPrepared(mediaPlayer);
    }
}
