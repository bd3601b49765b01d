package app.media.files;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the folder list to show the last played video, after "lastplyed" has been written.
 */
public final class RecentListRefresher implements Runnable {
    @Override
    public void run() {
        EventBus.getDefault().post("last_played");
    }
}
