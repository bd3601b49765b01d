package tasks;

import android.database.Cursor;
import android.video.player.activity.MainActivity;

import app.media.actions.MusicUtils;

/**
 * Work MainActivity posts for later: 0 shuffle-plays every song, 1 ends the "press back again to
 * exit" window, 2 opens the drawer once on the first start, 3 reopens the settings after the
 * restart a settings change causes.
 */
public final class DelayedAction implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public DelayedAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        switch (kind) {
            case 0:
                Cursor cursor = MusicUtils.querySongsSorted(activity);
                long[] ids = MusicUtils.readSongIds(cursor);
                if (cursor != null) {
                    cursor.close();
                }
                MusicUtils.playAll(activity, ids, -1, true);
                break;
            case 1:
                activity.ratingChecked = false;
                break;
            case 2:
                activity.prefs.edit().putBoolean("firsttime", false).apply();
                activity.drawerFragment.drawerLayout.openDrawer(activity.drawerFragment.drawerView);
                break;
            default:
                activity.settingsClickListener.onClick(null);
        }
    }
}
