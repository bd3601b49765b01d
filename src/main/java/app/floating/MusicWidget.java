/*
 * Builds one RemoteViews holding the service's track name, artist and play state. It pushes that
 * same layout to every given widget id.
 */
package app.floating;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.video.player.audio.service.MediaPlaybackService;
import android.widget.RemoteViews;

import uplayer.video.player.R;

/**
 * Home-screen widget updater: shows the current track and a play/pause button on the given
 * widget ids.
 */
public final class MusicWidget {

    public void updateAll(MediaPlaybackService svc, int[] ids) {
        // Null ids do nothing. An empty array still goes through to updateAppWidget.
        if (ids == null) {
            return;
        }
        RemoteViews views = new RemoteViews(svc.getPackageName(), R.layout.widget_music);
        views.setTextViewText(R.id.txt_title, svc.getTrackName());
        views.setTextViewText(R.id.txt_subtitle, svc.getArtistName());
        // The button shows the pause icon while playing and the play icon otherwise.
        views.setImageViewResource(R.id.play_btn, svc.playing ? R.drawable.widget_music_pause : R.drawable.widget_music_play);
        Intent toggle = new Intent(MediaPlaybackService.TOGGLE).setClass(svc, MediaPlaybackService.class);
        // The tap sends the service's TOGGLE action. Request code 0 with FLAG_IMMUTABLE gives the
        // same PendingIntent on every update.
        views.setOnClickPendingIntent(R.id.play_btn, PendingIntent.getService(svc, 0, toggle, PendingIntent.FLAG_IMMUTABLE));
        AppWidgetManager.getInstance(svc).updateAppWidget(ids, views);
    }
}
