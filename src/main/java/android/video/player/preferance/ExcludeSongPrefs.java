package android.video.player.preferance;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * "Exclude short songs" setting: songs shorter than this many seconds are left out of the music
 * lists (MusicUtils.getMinDurationMs). Edited in ExcludeSongPrefsDialog.
 */
public class ExcludeSongPrefs extends DialogPreference {

    public ExcludeSongPrefs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getValue() {
        return getPersistedInt(0);
    }

    public void setValue(int seconds) {
        persistInt(seconds);
        setSummary(seconds + " s");
    }

    @Override
    public void onAttached() {
        super.onAttached();
        setSummary(getValue() + " s");
    }
}
