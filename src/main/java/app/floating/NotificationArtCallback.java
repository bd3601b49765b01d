/*
 * Each callback reads the service's notificationBuilder and playing flag at the moment it runs,
 * does nothing while the builder is null, and calls the static showNotification with a pause
 * action when playing or a play action otherwise. The artwork argument is null in onStart and
 * onCancel and the delivered bitmap in onThumbnail, while forceUpdate is passed through unchanged.
 */
package app.floating;

import android.graphics.Bitmap;
import android.video.player.audio.service.MediaPlaybackService;

import app.listeners.TaskCallback;

import uplayer.video.player.R;

/**
 * Redraws the playback notification as artwork loading proceeds. It draws without art at start,
 * with the bitmap when one arrives, and again without art on cancel.
 */
public final class NotificationArtCallback implements TaskCallback {
    /**
     * Handed unchanged to every showNotification call this callback makes.
     */
    public final boolean forceUpdate;
    public final MediaPlaybackService service;

    public NotificationArtCallback(MediaPlaybackService service, boolean z) {
        this.service = service;
        this.forceUpdate = z;
    }


    @Override
    public final void onCancel() {
        MediaPlaybackService mediaPlaybackService = this.service;
        // A cancel draws without art, with the toggle button matching the playing state. Like the
        // other callbacks, it checks notificationBuilder first.
        if (mediaPlaybackService.notificationBuilder == null) {
            return;
        }
        if (mediaPlaybackService.playing) {
            MediaPlaybackService.showNotification(mediaPlaybackService, mediaPlaybackService.createAction(R.drawable.widget_music_pause, mediaPlaybackService.getString(R.string.pausesong), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null, forceUpdate);
        } else {
            MediaPlaybackService.showNotification(mediaPlaybackService, mediaPlaybackService.createAction(R.drawable.widget_music_play, service.getString(R.string.play), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null, forceUpdate);
        }
    }

    /**
     * Nothing is redrawn when loading finishes, so the notification keeps whatever onThumbnail or
     * an earlier call last drew.
     */
    @Override
    public final void onFinish() {
    }

    @Override
    public final void onStart() {
        final MediaPlaybackService mediaPlaybackService = this.service;
        if (mediaPlaybackService.notificationBuilder == null) {
            return;
        }
        // Both branches use the same toggle-pause action string; only the icon and label differ.
        if (mediaPlaybackService.playing) {
            MediaPlaybackService.showNotification(mediaPlaybackService, mediaPlaybackService.createAction(R.drawable.widget_music_pause, mediaPlaybackService.getString(R.string.pausesong), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null, forceUpdate);
        } else {
            MediaPlaybackService.showNotification(mediaPlaybackService, mediaPlaybackService.createAction(R.drawable.widget_music_play, mediaPlaybackService.getString(R.string.play), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), null, forceUpdate);
        }
    }

    @Override
    public final void onThumbnail(Bitmap bitmap) {
        final MediaPlaybackService mediaPlaybackService = this.service;
        if (mediaPlaybackService.notificationBuilder == null) {
            return;
        }
        // Because playing is read again here, a state change between onStart and the bitmap's
        // arrival shows up in the button drawn with the art.
        if (mediaPlaybackService.playing) {
            MediaPlaybackService.showNotification(mediaPlaybackService, mediaPlaybackService.createAction(R.drawable.widget_music_pause, mediaPlaybackService.getString(R.string.pausesong), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), bitmap, forceUpdate);
        } else {
            MediaPlaybackService.showNotification(mediaPlaybackService, mediaPlaybackService.createAction(R.drawable.widget_music_play, mediaPlaybackService.getString(R.string.play), "mp3player.mp3cutter.ringtonemaker.togglepausefromnotification"), bitmap, forceUpdate);
        }
    }
}
