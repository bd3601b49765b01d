/*
 * Preference-change listener that posts a "filedel" event on the default EventBus when MediaFiles
 * can load a last-played entry from the "localpref" shared preferences.
 */
package app.fragments;

import android.content.Context;

import androidx.preference.Preference;

import org.greenrobot.eventbus.EventBus;
import app.media.files.MediaFiles;

public final class CacheClearListener
        implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment fragment;

    public CacheClearListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference pref, Object obj) {

        Context ctx = fragment.getActivity();

        Object path = null;

        // A detached fragment has no activity; path then stays null and no event is posted.
        if (ctx != null)
            path = MediaFiles.loadLastPlayed(ctx.getSharedPreferences("localpref", 0));

        if (path != null)
            EventBus.getDefault().post("filedel");

        // Always returns true, so the change is kept whether or not an event was sent.
        return true;
    }
}
