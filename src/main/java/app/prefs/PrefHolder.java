package app.prefs;

import android.video.player.preferance.ExcludeSongPrefs;

import androidx.preference.Preference;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the value chosen in a preference dialog. Kind 0: the minimum song length of
 * ExcludeSongPrefs; the music lists reload with the new filter.
 */
public final class PrefHolder {
    public final int kind;
    public final Preference preference;

    public PrefHolder(int kind, Preference preference) {
        this.kind = kind;
        this.preference = preference;
    }

    public void onValueSet(int value) {
        if (kind == 0) {
            ((ExcludeSongPrefs) preference).setValue(value);
            EventBus.getDefault().post("filedel");
        }
    }
}
