/*
 * Connects media session transport controls to MediasessionActivity. Play, pause, next and
 * previous call the matching activity method first and then the base implementation. Stop and
 * play-from-search only call the base implementation.
 */
package app.video.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.video.player.video.activity.MediasessionActivity;
import android.view.KeyEvent;

import java.util.Objects;

/**
 * MediaSession回调
 */
public final class MediaSessionCallback extends MediaSessionCompat.Callback {

    public final MediasessionActivity activity;

    public MediaSessionCallback(MediasessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        Objects.toString(mediaButtonEvent);
        // Reads the KeyEvent from the standard extra. The return value comes only from the base
        // implementation.
        KeyEvent keyEvent = (KeyEvent) mediaButtonEvent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        if (keyEvent != null && keyEvent.getAction() == 0) {
            keyEvent.getKeyCode();
            keyEvent.toString();
        }
        // The base implementation turns media key presses into calls such as onPlay, onPause and
        // onSkipToNext, so hardware keys reach the methods below.
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public final void onPause() {
        MediasessionActivity act = this.activity;
        // Passes false to pausePlayback before the base implementation runs.
        act.pausePlayback(false);
        super.onPause();
    }

    @Override
    public final void onPlay() {
        MediasessionActivity act = this.activity;
        act.resumePlayback();
        super.onPlay();
    }

    @Override
    public final void onPlayFromSearch(String query, Bundle extras) {
        super.onPlayFromSearch(query, extras);
    }

    @Override
    public final void onSkipToNext() {
        MediasessionActivity act = this.activity;
        act.playNext();
        super.onSkipToNext();
    }

    @Override
    public final void onSkipToPrevious() {
        MediasessionActivity act = this.activity;
        act.playPrevious();
        super.onSkipToPrevious();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
