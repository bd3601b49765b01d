/*
 * Handler that, on message 1 carrying a Context, opens MainActivity with an autoshuffle extra, and
 * does so only while MediaButtonIntentReceiver.shuffleStarted is false.
 */
package android.video.player.extras;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.video.player.activity.MainActivity;

public final class ShuffleHandler extends Handler {


    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1 && !MediaButtonIntentReceiver.shuffleStarted) {
            final Context c = (Context) msg.obj;
            Intent newIntent = new Intent();
            newIntent.putExtra("autoshuffle", "true");
            newIntent.setClass(c, MainActivity.class);
            // NEW_TASK lets the activity start from a context that is not an activity; CLEAR_TOP
            // brings an existing MainActivity forward and removes activities above it.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            c.startActivity(newIntent);
            // Set after starting, so later messages do nothing while the flag stays true.
            MediaButtonIntentReceiver.shuffleStarted = true;
        }
    }
}
