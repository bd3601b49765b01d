/*
 * Restarts the settings screen on any preference change by finishing the activity and starting its
 * own intent again with the extra gotosetings set to "yes". Returning true lets the new value be
 * stored. Failures are only logged.
 */
package app.fragments;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	public final SettingsFragment fragment;
	public PreferenceChangeListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object pref) {
		Fragment ft = fragment;
		try {
			Intent intent = ft.getActivity().getIntent();
			intent.putExtra("gotosetings", "yes");
			ft.getActivity().finish();
			ft.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
