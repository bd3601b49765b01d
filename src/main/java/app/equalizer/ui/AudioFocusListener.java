/*
 * Reacts to audio-focus changes for one of three playback hosts, chosen by the kind given at
 * construction: 0 casts the wrapped context to Audio_preview, 1 to MediaPlaybackService, and any
 * other value to fltser. The Audio_preview and fltser branches follow the same pattern. A
 * transient loss pauses a running player and sets a flag, and a later gain resumes only when that
 * flag is set. A permanent loss pauses and clears the flag. The service branch does no work itself
 * and forwards the change to its handler.
 */
package app.equalizer.ui;

import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.video.player.audio.activ.Audio_preview;
import android.video.player.audio.service.MediaPlaybackService;
import android.video.player.audio.service.fltser;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Selects the branch in onAudioFocusChange; the context must be of the matching type, or the
     * cast throws ClassCastException.
     */
    public final int kind;
    public final ContextWrapper context;

    public AudioFocusListener(ContextWrapper contextWrapper, int i) {
        this.kind = i;
        this.context = contextWrapper;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        switch (this.kind) {
            case 0:
                MediaPlayer mediaPlayer = ((Audio_preview) this.context).player;
                Audio_preview audio_preview = (Audio_preview) this.context;
                // With no player there is nothing to pause or resume, so focus is handed back and
                // the button is not refreshed.
                if (mediaPlayer == null) {
                    audio_preview.audioManager.abandonAudioFocus(this);
                } else {
                    // -3 and -2 are AudioManager's transient losses (may duck, transient). The
                    // flag is set only if the player was running, so a later gain does not start a
                    // track the user had paused.
                    if (i == -3 || i == -2) {
                        if (mediaPlayer.isPlaying()) {
                            audio_preview.pausedByFocusLoss = true;
                            audio_preview.player.pause();
                        }
                    } else if (i != -1) {
                        // Gain (1) resumes only what a transient loss paused; other non-loss
                        // values change nothing except the button refresh below.
                        if (i == 1 && audio_preview.pausedByFocusLoss) {
                            audio_preview.pausedByFocusLoss = false;
                            audio_preview.resumePlayback();
                        }
                    } else {
                        // -1 is a permanent loss: clearing the flag keeps a later gain from
                        // resuming playback.
                        audio_preview.pausedByFocusLoss = false;
                        mediaPlayer.pause();
                    }
                    // Runs after every change once a player exists, so the play button matches the
                    // pause or resume just done.
                    audio_preview.updatePlayButton();
                }
                return;
            case 1:
                ((MediaPlaybackService) this.context).playerHandler.obtainMessage(4, i, 0).sendToTarget();
                return;
            default:
                MediaPlayer mediaPlayer2 = ((fltser) this.context).mediaPlayer;
                fltser audioOverlay = (fltser) this.context;
                if (mediaPlayer2 == null) {
                    audioOverlay.audioManager.abandonAudioFocus(this);
                } else {
                    if (i == -3 || i == -2) {
                        if (mediaPlayer2.isPlaying()) {
                            audioOverlay.started = true;
                            audioOverlay.mediaPlayer.pause();
                        }
                    } else if (i != -1) {
                        // The same rule as the preview branch: started marks a pause caused by
                        // transient loss, and only that pause is undone on gain.
                        if (i == 1 && audioOverlay.started) {
                            audioOverlay.started = false;
                            fltser.startPlayback(audioOverlay);
                        }
                    } else {
                        audioOverlay.started = false;
                        mediaPlayer2.pause();
                    }
                    audioOverlay.updatePlayButton();
                }
                return;
        }
    }
}
