package app.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.video.player.activity.MainActivity;
import android.video.player.audio.activ.Activity_Playback;

import app.media.actions.MusicUtils;

/**
 * Service connections: 0 MainActivity to the video service, 1 MainActivity to the music service
 * (both refresh the now-playing bar through DispatchTask 0/1), 2 the music player screen to the
 * music service. The binding helpers have already stored the service before this runs.
 */
public final class PlaylistCallback implements ServiceConnection {
    public final Object target;
    public final int kind;

    public PlaylistCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (kind == 2) {
            Activity_Playback activity = (Activity_Playback) target;
            activity.playbackControl = MusicUtils.playbackService;
            activity.updateTrackInfo();
            activity.updatePlayPauseButton();
            activity.updateShuffleIcon();
            activity.updateRepeatIcon();
            activity.scheduleUpdate(1);
            if (activity.prefs != null && activity.prefs.getBoolean("is_visualzr", false)) {
                activity.setupVisualizer();
            }
            return;
        }
        if (kind == 1) {
            MainActivity.serviceClient = MusicUtils.playbackService;
        }
        new Handler(Looper.getMainLooper()).post(new DispatchTask(kind, this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (kind == 2) {
            ((Activity_Playback) target).playbackControl = null;
        } else if (kind == 1) {
            MainActivity.serviceClient = null;
        }
    }
}
