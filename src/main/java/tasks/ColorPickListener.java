package tasks;

import android.video.player.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

import uplayer.video.player.R;

/**
 * Stores the theme colour picked in the colour dialog and tells the screens to recolour.
 */
public final class ColorPickListener {
    public final MainActivity activity;

    public ColorPickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onColorSelected(int color) {
        activity.prefs.edit().putInt(activity.getString(R.string.key_primarycolor), color).apply();
        EventBus.getDefault().post("thmclr");
    }
}
