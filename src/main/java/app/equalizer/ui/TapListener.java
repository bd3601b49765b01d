package app.equalizer.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.video.player.audio.activ.Activity_Playback;

/**
 * Handler of the now-playing screen. Kind 0: message 1 refreshes the progress and schedules the
 * next refresh after the delay updateProgress returns.
 */
public final class TapListener extends Handler {
    public final Activity_Playback activity;
    public final int kind;

    public TapListener(Activity_Playback activity, int kind) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (kind == 0 && msg.what == 1) {
            activity.scheduleUpdate(activity.updateProgress());
        }
    }
}
