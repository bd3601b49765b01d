/*
 * Handles clicks on Audio_preview's buttons by kind: 0 closes the screen, 1 cuts the track, 2
 * shares it, 3 hands it to the main player, and any other value passes its file paths to a delete
 * confirmation. Every kind except 0 acts only when audioId is at least 1, so an id below 1 makes
 * those buttons do nothing.
 */
package app.equalizer.ui;

import android.content.Intent;
import android.video.player.activity.MainActivity;
import android.video.player.audio.activ.Audio_preview;
import android.view.View;

import app.actions.FileUtils2;
import app.media.actions.MusicUtils;

public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final Audio_preview activity;

    public PlayerClickListener(Audio_preview activity2, int i) {
        this.kind = i;
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                try {
                    Audio_preview activity2 = this.activity;
                    long j = activity2.audioId;
                    if (j >= 1) {
                        // Exceptions from cutting are logged and swallowed, so the click never
                        // crashes the screen.
                        MusicUtils.cutSongById(activity2, j);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                Audio_preview audio_preview = this.activity;
                long j2 = audio_preview.audioId;
                if (j2 >= 1) {
                    // The single id is wrapped as a one-element array, and false is passed through
                    // unchanged.
                    MusicUtils.shareMedia(audio_preview, new long[]{j2}, false);
                    return;
                }
                return;
            case 3:
                Audio_preview audio_preview2 = this.activity;
                // Needs a bound service token as well as a valid id; without the token the click
                // does nothing.
                if (audio_preview2.serviceToken != null) {
                    long j4 = audio_preview2.audioId;
                    if (j4 >= 1) {
                        // Queues only this track from position 0, then stops the preview's own
                        // playback, opens MainActivity and finishes the preview, in that order.
                        MusicUtils.playAll(audio_preview2, new long[]{j4}, 0, false);
                        audio_preview2.stopPlayback();
                        audio_preview2.startActivity(new Intent(audio_preview2, MainActivity.class));
                        audio_preview2.finish();
                        return;
                    }
                    return;
                }
                return;
            default:
                try {
                    Audio_preview audio_preview5 = this.activity;
                    long j3 = audio_preview5.audioId;
                    if (j3 >= 1) {
                        // The track's paths are looked up from its id and handed to
                        // FileUtils2.confirmDelete; any failure is logged.
                        FileUtils2.confirmDelete(audio_preview5, MusicUtils.getSongPaths(audio_preview5, new long[]{j3}));
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
