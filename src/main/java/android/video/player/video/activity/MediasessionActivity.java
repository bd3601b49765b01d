package android.video.player.video.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.video.player.activity.PermissionActivityWithEventBus;

import app.video.callbacks.MediaSessionCallback;
import dialog.PlayerControls;

/**
 * Base of the video screen: keeps a media session while the screen exists, so media buttons and
 * system controls reach the PlayerControls methods.
 */
public abstract class MediasessionActivity extends PermissionActivityWithEventBus implements PlayerControls {
    public static MediaSessionCompat mediaSession;
    public PlaybackStateCompat.Builder stateBuilder;
    public boolean isSessionActive;
    public MediaSessionCompat session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaSession = session = new MediaSessionCompat(this, "VideoActivity");
        stateBuilder = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        mediaSession.setPlaybackState(stateBuilder.build());
        mediaSession.setCallback(new MediaSessionCallback(this));
        mediaSession.setActive(true);
        isSessionActive = true;
    }

    @Override
    protected void onDestroy() {
        isSessionActive = false;
        session.setActive(false);
        session.release();
        // A newer player screen may already have its own session in the shared field.
        if (mediaSession == session) {
            mediaSession = null;
        }
        super.onDestroy();
    }
}
