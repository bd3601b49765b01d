/*
 * Preference-change listener for the settings screen that reapplies the theme color on the hosting
 * activity, but only when that activity is a MainActivity.
 */
package app.fragments;

import android.video.player.activity.MainActivity;

import androidx.preference.Preference;

public final class ActivityRefreshListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment fragment;

    public ActivityRefreshListener(SettingsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        if (fragment.getActivity() instanceof  MainActivity)
            ((MainActivity)fragment.getActivity()).applyThemeColor();
        // Returning true lets the new preference value be saved.
        return true;
    }
}
