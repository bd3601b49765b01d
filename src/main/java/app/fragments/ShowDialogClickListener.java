/*
 * Click handler that shows TabOrderDialog through the settings fragment's parent FragmentManager.
 */
package app.fragments;

import androidx.preference.Preference;

public final class ShowDialogClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public ShowDialogClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        new TabOrderDialog().show(fragment.getParentFragmentManager(), "");
        // Returning true marks the click as handled.
        return true;
    }
}
