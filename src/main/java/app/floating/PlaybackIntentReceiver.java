/*
 * Serves three kinds of broadcast for MediaPlaybackService, picked by the kind given at
 * construction: 0 reacts to audio becoming noisy, 1 carries transport and widget commands, and any
 * other value handles storage eject and mount. Each kind ignores intents it does not recognise.
 */
package app.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.video.player.audio.service.MediaPlaybackService;

public final class PlaybackIntentReceiver extends BroadcastReceiver {
    public final int kind;
    public final MediaPlaybackService service;

    public PlaybackIntentReceiver(MediaPlaybackService svc, int kind) {
        this.kind = kind;
        this.service = svc;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0: {
                // Matches the action ignoring case and pauses; unlike the pause command below, it
                // leaves pausedByFocusLoss as it was.
                if (intent.getAction().equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")) {
                    MediaPlaybackService svc = service;
                    svc.pause();
                    return;
                }
                return;
            }
            case 1: {
                MediaPlaybackService svc = service;
                String action = intent.getAction();
                String command = intent.getStringExtra("command");
                // Each command can come as a command extra or, for next, previous, togglepause and
                // pause, as a matching action; the checks run in this order and the first match
                // wins, so play and stop are reachable only through the extra.
                if ("next".equals(command) || "com.android.music.musicservicecommand.next".equals(action)) {
                    svc.gotoNext(true, true);
                } else if ("previous".equals(command) || "com.android.music.musicservicecommand.previous".equals(action)) {
                    svc.prev(true);
                } else if ("togglepause".equals(command) || "com.android.music.musicservicecommand.togglepause".equals(action)) {
                    if (svc.playing) {
                        svc.pause();
                        // Every pause requested here, whether by togglepause, pause or stop, also
                        // clears pausedByFocusLoss.
                        svc.pausedByFocusLoss = false;
                    } else {
                        svc.play();
                    }
                } else if ("pause".equals(command) || "com.android.music.musicservicecommand.pause".equals(action)) {
                    svc.pause();
                    svc.pausedByFocusLoss = false;
                } else if ("play".equals(command)) {
                    svc.play();
                } else if ("stop".equals(command)) {
                    // Stop is carried out as a pause plus a seek to 0 rather than through the
                    // service's stop.
                    svc.pause();
                    svc.pausedByFocusLoss = false;
                    svc.seek(0L);
                } else if ("appwidgetupdate".equals(command)) {
                    // The ids come from the appWidgetIds extra and are passed as they are to the
                    // matching widget updater, null when the extra is absent.
                    int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                    svc.widget.updateAll(svc, widgetIds);
                } else if ("appwidgetupdateimgprev".equals(command)) {
                    int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                    svc.widgetImgPrev.updateAll(svc, widgetIds);
                } else if ("appwidgetupdateleftimg".equals(command)) {
                    int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                    svc.widgetLeftImg.updateAll(svc, widgetIds);
                } else if ("appwidgetupdateimgshuffle".equals(command)) {
                    int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
                    svc.widgetImgShuffle.updateAll(svc, widgetIds);
                }
                return;
            }
            default: {
                MediaPlaybackService svc = service;
                String action = intent.getAction();
                if (action.equals("android.intent.action.MEDIA_EJECT")) {
                    // State is saved first, so what is kept is the playback state from before
                    // stop(true) runs; listeners then hear of both a queue change and a track
                    // change.
                    svc.saveState(true);
                    svc.storageMounted = false;
                    Uri uri = intent.getData();
                    String filename = uri.getPath();
                    svc.stop(true);
                    svc.notifyChange("com.android.music.queuechanged");
                    svc.notifyChange("com.android.music.metachanged_aby");
                } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                    // A mount is counted, the queue is reloaded, and only then is storage marked
                    // available and listeners told the queue and track have changed.
                    svc.mountCount++;
                    svc.reloadQueue();
                    svc.storageMounted = true;
                    svc.notifyChange("com.android.music.queuechanged");
                    svc.notifyChange("com.android.music.metachanged_aby");
                }
                return;
            }
        }
    }
}
