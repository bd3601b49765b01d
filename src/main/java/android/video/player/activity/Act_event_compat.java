package android.video.player.activity;

import org.greenrobot.eventbus.EventBus;

/**
 * A screen that receives the app's EventBus posts while it is started.
 */
public class Act_event_compat extends AdActivity {

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
