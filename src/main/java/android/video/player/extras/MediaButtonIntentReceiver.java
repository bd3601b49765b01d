/*
 * Schedules message 1 on a shared ShuffleHandler one second after a first headset-hook press and
 * removes it on release, so only a hold of at least a second fires it.
 */
package android.video.player.extras;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Headset button: holding the hook button for a second opens MainActivity with "autoshuffle"
 * (ShuffleHandler); releasing it earlier cancels that.
 */
public final class MediaButtonIntentReceiver extends BroadcastReceiver {

    public static boolean shuffleStarted = false;
    public static ShuffleHandler handler;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK) return;
        if (handler == null) handler = new ShuffleHandler();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Auto-repeat downs while held are ignored, so the one-second timer is not restarted.
            if (event.getRepeatCount() == 0) {
                shuffleStarted = false;
                // The application context outlives this broadcast, unlike the receiver's context.
                handler.sendMessageDelayed(handler.obtainMessage(1, context.getApplicationContext()), 1000);
            }
        } else {
            handler.removeMessages(1);
        }
    }
}
